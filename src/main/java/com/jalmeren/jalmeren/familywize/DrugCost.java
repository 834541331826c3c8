/*
 * Holds the two cost figures of a SOAP reply, Copay and PlanPay, as text. The SoapObject
 * constructor copies each one it finds from a SoapPrimitive or a String, and the KvmSerializable
 * methods report them back as string properties 0 and 1.
 */
package com.jalmeren.jalmeren.familywize;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DrugCost implements KvmSerializable {

	
	/**
	 * Both values stay strings, so any arithmetic needs parsing by the caller; each is null when
	 * its property is absent or is not text.
	 */
	public String copay;
	public String planPay;

	public DrugCost()
	{

	}

	public DrugCost(SoapObject soap)
	{
		if (soap != null)
		{

			if (soap.hasProperty("Copay"))
			{
				Object obj = soap.getProperty("Copay");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj;
					this.copay = j.toString();
				}
				else if (obj != null && obj instanceof String)
				{
					String j = (String) obj;
					this.copay = j;
				}
			}

			if (soap.hasProperty("PlanPay"))
			{
				Object obj = soap.getProperty("PlanPay");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj;
					this.planPay = j.toString();
				}
				else if (obj != null && obj instanceof String)
				{
					String j = (String) obj;
					this.planPay = j;
				}
			}

		}
	}

	@Override
	public Object getProperty(int index) {
		// Any index other than 0 or 1 returns null.
		String ret = null;
		switch (index) {
		case 0:
			ret = copay;
			break;	
		case 1:
			ret =  planPay;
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
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Copay";
			break;	
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PlanPay";
			break;

		}
		
	}

	@Override
	public void setProperty(int index, Object value) {
		
	}

	
}
