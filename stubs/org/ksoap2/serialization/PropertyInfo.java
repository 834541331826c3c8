/*
 * Replacement of the ksoap2 library class org.ksoap2.serialization.PropertyInfo, written for this
 * project from its callers: the name and type of one field of a KvmSerializable.
 */
package org.ksoap2.serialization;

import java.util.Vector;

public class PropertyInfo {

	public static final Class STRING_CLASS = String.class;
	public static final Class VECTOR_CLASS = Vector.class;

	public String name;
	public Object type;
}
