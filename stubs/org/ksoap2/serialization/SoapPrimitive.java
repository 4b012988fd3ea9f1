// Stand-in for the ksoap2 library (not served by any reachable registry): an element's text.
package org.ksoap2.serialization;

/** An element that holds only text; toString is that text. */
public class SoapPrimitive {
	final String namespace;
	final String name;
	final String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
