/*
 * Replacement of the ksoap2 library class org.ksoap2.serialization.SoapObject, written for this
 * project from its callers: an element with a namespace, a name and an ordered list of named
 * properties. Requests are built from it, and complex elements of answers are read into it.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	String getNamespace() {
		return namespace;
	}

	String getName() {
		return name;
	}

	String getPropertyName(int index) {
		return names.get(index);
	}

	/**
	 * Appends a property; names may repeat, as for list items. The value is a SoapObject, a
	 * SoapPrimitive, null (a nil element) or, in requests, any object written through toString.
	 */
	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public int getPropertyCount() {
		return values.size();
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	/** The value of the first property with that name, or null when there is none. */
	public Object getProperty(String name) {
		// ksoap2's SoapObject throws a RuntimeException here for an unknown name instead.
		int i = names.indexOf(name);
		return i < 0 ? null : values.get(i);
	}

	public boolean hasProperty(String name) {
		return names.contains(name);
	}

	/** For example "Pharmacy{PharmacyName=Walgreens; City=Boston; }". */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < values.size(); i++)
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		return sb.append('}').toString();
	}
}
