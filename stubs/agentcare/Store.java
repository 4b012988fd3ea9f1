// Part of the stand-in for the agent-care SOAP service, which can't be had here: its state, an
// XML document loaded from the data file and changed as operations run.
package agentcare;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class Store {
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public final Document document;

	Store(File data) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setIgnoringComments(true);
		document = factory.newDocumentBuilder().parse(data);
	}

	/**
	 * The elements an XPath expression selects; values are passed as $v1, $v2 … and never written
	 * into the expression.
	 */
	public List<Element> all(String path, final String... values) {
		XPath xpath = XPathFactory.newInstance().newXPath();
		xpath.setXPathVariableResolver(name -> {
			int index = Integer.parseInt(name.getLocalPart().substring(1)) - 1;
			return values[index] == null ? "" : values[index];
		});
		try {
			NodeList nodes = (NodeList) xpath.evaluate(path, document, XPathConstants.NODESET);
			List<Element> found = new ArrayList<Element>();
			for (int i = 0; i < nodes.getLength(); i++) {
				found.add((Element) nodes.item(i));
			}
			return found;
		} catch (Exception e) {
			throw new IllegalArgumentException(path, e);
		}
	}

	/** The first element selected, or null. */
	public Element one(String path, String... values) {
		List<Element> found = all(path, values);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The first element selected, or a fault with that message. */
	public Element get(String message, String path, String... values) throws Fault {
		Element found = one(path, values);
		if (found == null) {
			throw new Fault(message);
		}
		return found;
	}

	/** The schema of that name, or a fault. */
	public Element schema(String name) throws Fault {
		return get("Unknown data source " + name, "/agentcare/dataSource/schema[@name=$v1]", name);
	}

	/** The customer of that number in that schema, or a fault. */
	public Element customer(String schema, String number) throws Fault {
		return get("No customer found with customer number " + number + ".",
				"/agentcare/customer[@schema=$v1 and @number=$v2]", schema, number);
	}

	/** A new child element with attributes given as name, value pairs. */
	public Element add(Element parent, String name, String... attributes) {
		Element child = document.createElement(name);
		for (int i = 0; i < attributes.length; i += 2) {
			child.setAttribute(attributes[i], attributes[i + 1]);
		}
		parent.appendChild(child);
		return child;
	}

	/** The elements of that name under the parent, at any depth, in document order. */
	static List<Element> children(Element parent, String name) {
		List<Element> found = new ArrayList<Element>();
		NodeList nodes = parent.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++) {
			found.add((Element) nodes.item(i));
		}
		return found;
	}

	/** Whether the schema is African: its name does not contain South_Africa, as the app reads it. */
	static boolean african(String schema) {
		return !schema.contains("South_Africa");
	}

	/** The piece of a device that stands as its smart card: a decoder linked alone is its own card. */
	static String card(Element device) {
		return device.getAttribute("smartCard").isEmpty() ? "decoder" : "smartCard";
	}

	/** The number after the highest one already used by that attribute of those elements. */
	public long next(String path, String attribute, long first) {
		long next = first;
		for (Element element : all(path)) {
			next = Math.max(next, Long.parseLong(element.getAttribute(attribute)) + 1);
		}
		return next;
	}
}
