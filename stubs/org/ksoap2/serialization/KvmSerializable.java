/*
 * Replacement of the ksoap2 library interface org.ksoap2.serialization.KvmSerializable, written for
 * this project from its callers: a complex type that lists its fields by index.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

	Object getProperty(int index);

	int getPropertyCount();

	/** Fills info with the name and type of the field at index. */
	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

	void setProperty(int index, Object value);
}
