/*
 * Both constructors do nothing, so any parsed reply content is dropped, and the KvmSerializable
 * methods describe an object with zero properties.
 */
package com.jalmeren.jalmeren.familywize;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * The Response element of an RxClaim. Nothing reads its content, so it keeps no fields and
 * serializes no properties.
 */
public class Response implements KvmSerializable {

	public Response()
	{

	}

	/**
	 * Accepts the parsed element only so that one can be built from a reply; the element is never
	 * read.
	 */
	public Response(SoapObject soap)
	{

	}

	@Override
	public Object getProperty(int index) {
		return null;
	}

	@Override
	public int getPropertyCount() {
		// With a count of zero, the index-based methods below are never given a valid index.
		return 0;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {

	}

	@Override
	public void setProperty(int index, Object value) {

	}
}
