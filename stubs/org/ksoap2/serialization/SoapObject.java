// Stand-in for the ksoap2 library (not served by any reachable registry): a complex element.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An element with child elements, kept in the order added. A parsed element that has no type
 * name is called "anyType", so an empty one reads "anyType{}".
 */
public class SoapObject {
	final String namespace;
	final String name;
	final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		PropertyInfo property = new PropertyInfo();
		property.setName(name);
		property.setValue(value);
		return addProperty(property);
	}

	public SoapObject addProperty(PropertyInfo property) {
		properties.add(property);
		return this;
	}

	/** Adds the object itself, not a copy: what is added to it later is sent too. */
	public SoapObject addSoapObject(SoapObject child) {
		PropertyInfo property = new PropertyInfo();
		property.setName(child.name);
		property.setNamespace(child.namespace);
		property.setValue(child);
		return addProperty(property);
	}

	/** The first child of that name; null for a nil element. */
	public Object getProperty(String name) {
		for (PropertyInfo property : properties) {
			if (property.name.equals(name)) {
				return property.value;
			}
		}
		throw new RuntimeException("illegal property: " + name);
	}

	/** Whether a child of that name is there, nil or not. */
	public boolean hasProperty(String name) {
		for (PropertyInfo property : properties) {
			if (property.name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	public String getPropertyAsString(String name) {
		return getProperty(name).toString();
	}

	public int getPropertyCount() {
		return properties.size();
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name).append('{');
		for (PropertyInfo property : properties) {
			text.append(property.name).append('=').append(property.value).append("; ");
		}
		return text.append('}').toString();
	}
}
