/*
 * Replacement of the ksoap2 library class org.ksoap2.HeaderProperty, written for this project from
 * its callers: one extra HTTP request header for HttpTransportSE.call.
 */
package org.ksoap2;

public class HeaderProperty {

	private final String key;
	private final String value;

	public HeaderProperty(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
