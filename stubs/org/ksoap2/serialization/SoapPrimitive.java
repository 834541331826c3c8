/*
 * Replacement of the ksoap2 library class org.ksoap2.serialization.SoapPrimitive, written for this
 * project from its callers: the text of a leaf element of a SOAP answer.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

	private final String value;

	/**
	 * ksoap2's also takes namespace and name.
	 */
	public SoapPrimitive(String value) {
		this.value = value;
	}

	/** The element's text; "" for an empty element. */
	@Override
	public String toString() {
		return value;
	}
}
