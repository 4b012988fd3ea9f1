// Part of the stand-in for the agent-care SOAP service, which can't be had here: the operation
// element of a request.
package agentcare;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** What the app sent, read by element name at any depth. */
public final class Request {
	final Element element;
	/** The agent and schema of the session whose token the request carries. */
	Session session;

	Request(Element element) {
		this.element = element;
	}

	/** The text of the first element of that name; null when absent or nil. */
	public String get(String name) {
		List<Element> found = all(name);
		if (found.isEmpty() || "true".equals(found.get(0).getAttributeNS(Store.XSI, "nil"))) {
			return null;
		}
		return found.get(0).getTextContent();
	}

	/** Every element of that name ("*": any), at any depth, in document order. */
	public List<Element> all(String name) {
		List<Element> found = new ArrayList<Element>();
		collect(element, name, found);
		return found;
	}

	private static void collect(Element parent, String name, List<Element> found) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				if (name.equals("*") || name.equals(node.getLocalName())) {
					found.add((Element) node);
				}
				collect((Element) node, name, found);
			}
		}
	}

	public Session session() {
		return session;
	}
}
