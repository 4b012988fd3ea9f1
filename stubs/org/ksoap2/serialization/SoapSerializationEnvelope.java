// Stand-in for the ksoap2 library (not served by any reachable registry): writes the request
// envelope from a SoapObject tree and reads the reply into SoapObject, SoapPrimitive or SoapFault.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/**
	 * Never read in this stub; in ksoap2 it changes how the request is written.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * The reply's result: null when the response element is empty, its one child, or a Vector of
	 * its children. A fault is thrown.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject body = (SoapObject) bodyIn;
		if (body == null || body.getPropertyCount() == 0) {
			return null;
		}
		if (body.getPropertyCount() == 1) {
			return body.getProperty(0);
		}
		Vector<Object> results = new Vector<Object>();
		for (int i = 0; i < body.getPropertyCount(); i++) {
			results.add(body.getProperty(i));
		}
		return results;
	}

	/** The request as SOAP 1.1 XML. */
	public String write() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<v:Envelope xmlns:i=\"").append(XSI)
				.append("\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:v=\"").append(ENV)
				.append("\"><v:Header /><v:Body>");
		if (bodyOut instanceof SoapObject) {
			SoapObject request = (SoapObject) bodyOut;
			writeElement(xml, request.name, request.namespace, null, request);
		}
		return xml.append("</v:Body></v:Envelope>").toString();
	}

	private static void writeElement(StringBuilder xml, String name, String namespace,
			String parentNamespace, Object value) {
		xml.append('<').append(name);
		if (namespace != null && !namespace.equals(parentNamespace)) {
			xml.append(" xmlns=\"").append(escape(namespace)).append('"');
		}
		String inner = namespace != null ? namespace : parentNamespace;
		if (value == null) {
			xml.append(" i:nil=\"true\" />");
		} else if (value instanceof SoapObject) {
			xml.append('>');
			for (PropertyInfo child : ((SoapObject) value).properties) {
				writeElement(xml, child.name, child.namespace, inner, child.value);
			}
			xml.append("</").append(name).append('>');
		} else {
			// Every simple value, numbers too, is typed d:string here; ksoap2 picks the xsd type
			// from the value's class.
			xml.append(" i:type=\"d:string\">").append(escape(value.toString()))
					.append("</").append(name).append('>');
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	/** Reads a reply envelope into bodyIn. */
	public void parse(InputStream in) throws IOException {
		Element envelope;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			// ksoap2 throws XmlPullParserException for a malformed reply; this stub turns it into
			// an IOException.
			throw new IOException("unreadable SOAP reply: " + e.getMessage(), e);
		}
		Element body = firstChild(envelope, "Body");
		Element content = body == null ? null : firstChild(body, null);
		if (content == null) {
			throw new IOException("SOAP reply without a body");
		}
		if ("Fault".equals(content.getLocalName()) && ENV.equals(content.getNamespaceURI())) {
			bodyIn = new SoapFault(text(firstChild(content, "faultcode")),
					text(firstChild(content, "faultstring")),
					text(firstChild(content, "faultactor")), text(firstChild(content, "detail")));
		} else {
			SoapObject response = new SoapObject(content.getNamespaceURI(), content.getLocalName());
			addChildren(response, content);
			bodyIn = response;
		}
	}

	private static void addChildren(SoapObject target, Element element) {
		for (Element child : children(element)) {
			target.addProperty(child.getLocalName(), read(child));
		}
	}

	private static Object read(Element element) {
		if ("true".equals(element.getAttributeNS(XSI, "nil"))) {
			return null;
		}
		// xsi:type is ignored here, so typed text stays a SoapPrimitive; ksoap2 turns, say, d:int
		// into an Integer.
		if (children(element).isEmpty() && !element.getTextContent().isEmpty()) {
			return new SoapPrimitive(element.getNamespaceURI(), element.getLocalName(),
					element.getTextContent());
		}
		SoapObject object = new SoapObject(element.getNamespaceURI(), "anyType");
		addChildren(object, element);
		return object;
	}

	private static List<Element> children(Element element) {
		List<Element> children = new ArrayList<Element>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				children.add((Element) node);
			}
		}
		return children;
	}

	private static Element firstChild(Element element, String localName) {
		for (Element child : children(element)) {
			if (localName == null || localName.equals(child.getLocalName())) {
				return child;
			}
		}
		return null;
	}

	private static String text(Element element) {
		return element == null ? null : element.getTextContent();
	}
}
