// Part of the stand-in for the agent-care SOAP service, which can't be had here: one element of
// a reply, written as the service's data-contract XML.
package agentcare;

import java.util.ArrayList;
import java.util.List;

/** A reply element: text, nil, or child elements in the order added. */
public final class Reply {
	final String name;
	final String text;
	final List<Reply> children = new ArrayList<Reply>();
	private boolean nil;

	private Reply(String name, String text) {
		this.name = name;
		this.text = text;
	}

	/** An element with children, added with put and add. */
	public static Reply of(String name) {
		return new Reply(name, null);
	}

	/** A child holding text; a null value is sent as nil, "" as an empty element. */
	public Reply put(String name, Object value) {
		children.add(value == null ? new Reply(name, null).nil() : new Reply(name, value.toString()));
		return this;
	}

	public Reply add(Reply child) {
		children.add(child);
		return this;
	}

	private Reply nil() {
		nil = true;
		return this;
	}

	void write(StringBuilder xml, String name) {
		xml.append('<').append(name);
		if (nil) {
			xml.append(" i:nil=\"true\"/>");
			return;
		}
		xml.append('>');
		if (text != null) {
			xml.append(escape(text));
		}
		for (Reply child : children) {
			child.write(xml, child.name);
		}
		xml.append("</").append(name).append('>');
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
