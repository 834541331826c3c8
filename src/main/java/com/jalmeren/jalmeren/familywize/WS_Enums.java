package com.jalmeren.jalmeren.familywize;

/**
 * Enumerations of the SOAP client.
 */
public class WS_Enums {

	/** Type of PharmacyLookup.soapVersion, which nothing reads; requests always use SOAP 1.1. */
	public enum SoapProtocolVersion {
	}
}
