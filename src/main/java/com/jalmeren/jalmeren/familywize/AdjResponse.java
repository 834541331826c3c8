/*
 * Holds one SOAP reply made of a Drug and a collection of claims, built by passing the named child
 * objects to the Drug and VectorRxClaim constructors. The KvmSerializable methods expose the same
 * two values by index, 0 for Drug and 1 for RxClaims.
 */
package com.jalmeren.jalmeren.familywize;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class AdjResponse implements KvmSerializable {

	
	public Drug drug;
	public VectorRxClaim rxClaims;

	public AdjResponse()
	{

	}

	public AdjResponse(SoapObject soap)
	{
		if (soap != null)
		{
			if (soap.hasProperty("Drug"))
			{
				SoapObject j = (SoapObject) soap.getProperty("Drug");
				this.drug = new Drug(j);
			}

			// A missing child leaves its field null; a child that is present is cast to SoapObject
			// before it is parsed.
			if (soap.hasProperty("RxClaims"))
			{
				SoapObject j = (SoapObject) soap.getProperty("RxClaims");
				this.rxClaims = new VectorRxClaim(j);
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		Object ret = null;
		switch (index) {
		case 0:
			ret = drug;
			break;	
		case 1:
			ret = rxClaims;
			break;

		}
		return ret;
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = Drug.class;
			info.name = "Drug";
			break;	
		case 1:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "RxClaims";
			break;

		}
		
	}

	@Override
	public void setProperty(int index, Object value) {
		
	}

	
}
