/*
 * Replacement of the ksoap2 library class org.ksoap2.SoapFault, written for this project from its
 * callers: a Fault element of a SOAP answer, of which the callers read the fault text.
 */
package org.ksoap2;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Unlike ksoap2's, no IOException subclass and no faultcode, faultactor or detail.
 */
public class SoapFault {

	/** The human-readable reason: faultstring in SOAP 1.1, Reason/Text in SOAP 1.2. */
	public String faultstring;

	SoapFault(Element fault) {
		NodeList text = fault.getElementsByTagNameNS("*", "faultstring");
		if (text.getLength() == 0)
			text = fault.getElementsByTagNameNS("*", "Text");
		if (text.getLength() > 0)
			faultstring = text.item(0).getTextContent();
	}

	@Override
	public String toString() {
		return "SoapFault: " + faultstring;
	}
}
