/*
 * Holds the Response, DrugCost and Pharmacy parts of a claim element taken from a ksoap2 response,
 * and exposes them to ksoap2 by index through KvmSerializable.
 */
package com.jalmeren.jalmeren.familywize;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class RxClaim implements KvmSerializable {

	public Response response;
	public DrugCost drugCost;
	public Pharmacy pharmacy;

	public RxClaim(){}

	/**
	 * Null input leaves all three fields null. Each child is looked up by element name, and a
	 * missing child leaves its field null. A present child that is not a SoapObject throws
	 * ClassCastException.
	 */
	public RxClaim(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("Response")) {
			SoapObject obj = (SoapObject)soapObject.getProperty("Response");
			response = new Response(obj);
		}
		if (soapObject.hasProperty("DrugCost")) {
			SoapObject obj = (SoapObject)soapObject.getProperty("DrugCost");
			drugCost = new DrugCost(obj);
		}
		if (soapObject.hasProperty("Pharmacy")) {
			SoapObject obj = (SoapObject)soapObject.getProperty("Pharmacy");
			pharmacy = new Pharmacy(obj);
		}
	}

	/**
	 * Indices 0 to 2 must keep the same order as getPropertyInfo, which supplies the matching
	 * names and types. Any other index gives null.
	 */
	@Override
	public Object getProperty(int index) {
		switch(index){
		case 0:
			return response;
		case 1:
			return drugCost;
		case 2:
			return pharmacy;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch(index){
		case 0:
			info.type = Response.class;
			info.name = "Response";
			break;
		case 1:
			info.type = DrugCost.class;
			info.name = "DrugCost";
			break;
		case 2:
			info.type = Pharmacy.class;
			info.name = "Pharmacy";
			break;
		default:break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
	}
}
