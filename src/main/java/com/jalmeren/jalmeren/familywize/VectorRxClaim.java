/*
 * Turns a parsed SOAP element into a Vector by walking its children in reply order and wrapping
 * each nested element.
 */
package com.jalmeren.jalmeren.familywize;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/**
 * List of claims from a SOAP reply: every child element that has children of its own becomes one
 * RxClaim, whatever its name; leaf and nil children are skipped.
 */
public class VectorRxClaim extends Vector<RxClaim> {

	public VectorRxClaim(SoapObject soap)
	{
		if (soap == null)
			return;
		for (int i = 0; i < soap.getPropertyCount(); i++) {
			Object obj = soap.getProperty(i);
			// The instanceof check also rejects null and plain values such as SoapPrimitive, so
			// only nested elements reach the RxClaim constructor.
			if (obj instanceof SoapObject)
				add(new RxClaim((SoapObject) obj));
		}
	}
}
