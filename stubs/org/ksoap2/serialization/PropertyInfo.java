// Stand-in for the ksoap2 library (not served by any reachable registry): a named property.
package org.ksoap2.serialization;

/** One child element of a SoapObject: its name, namespace (null: the parent's) and value. */
public class PropertyInfo {
	String name;
	String namespace;
	Object value;

	public void setName(String name) {
		this.name = name;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
