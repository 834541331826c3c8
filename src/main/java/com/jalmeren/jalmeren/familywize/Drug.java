/*
 * Maps one drug entry of a SOAP reply onto plain fields. The SoapObject constructor copies each
 * named property it finds, taking text from a SoapPrimitive or a String and parsing PackageSize
 * into a double. The KvmSerializable methods then expose the six values by index 0 to 5, with
 * names and types that match.
 */
package com.jalmeren.jalmeren.familywize;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Drug implements KvmSerializable {

	
	public String nDC;
	public String drugName;
	public String strength;
	/**
	 * Kept as raw text from the reply; nothing here turns it into a number.
	 */
	public String mony;
	public String type;
	/**
	 * Stays 0.0 when PackageSize is absent or of an unmatched type, so a 0.0 here can't be told
	 * apart from a missing value.
	 */
	public double packageSizeField;

	public Drug()
	{

	}

	public Drug(SoapObject soap)
	{
		if (soap != null)
		{
			if (soap.hasProperty("NDC"))
			{
				Object obj = soap.getProperty("NDC");
				// getClass().equals matches SoapPrimitive exactly, so a subclass falls through to
				// the String check, and if that also fails the field stays null.
				if (obj != null && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj;
					this.nDC = j.toString();
				}
				else if (obj != null && obj instanceof String)
				{
					String j = (String) obj;
					this.nDC = j;
				}
			}

			if (soap.hasProperty("DrugName"))
			{
				Object obj = soap.getProperty("DrugName");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj;
					this.drugName = j.toString();
				}
				else if (obj != null && obj instanceof String)
				{
					String j = (String) obj;
					this.drugName = j;
				}
			}

			if (soap.hasProperty("Strength"))
			{
				Object obj = soap.getProperty("Strength");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj;
					this.strength = j.toString();
				}
				else if (obj != null && obj instanceof String)
				{
					String j = (String) obj;
					this.strength = j;
				}
			}

			if (soap.hasProperty("Mony"))
			{
				Object obj = soap.getProperty("Mony");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj;
					this.mony = j.toString();
				}
				else if (obj != null && obj instanceof String)
				{
					String j = (String) obj;
					this.mony = j;
				}
			}

			if (soap.hasProperty("Type"))
			{
				Object obj = soap.getProperty("Type");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj;
					this.type = j.toString();
				}
				else if (obj != null && obj instanceof String)
				{
					String j = (String) obj;
					this.type = j;
				}
			}

			if (soap.hasProperty("PackageSize"))
			{
				Object obj = soap.getProperty("PackageSize");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj;
					// parseDouble turns text such as "30" into 30.0. It throws
					// NumberFormatException on empty or non-numeric text, which aborts the whole
					// constructor.
					this.packageSizeField = Double.parseDouble(j.toString());
				}
				else if (obj != null && obj instanceof Number)
				{
					double j = (Double) obj;
					this.packageSizeField = j;
				}
			}

		}
	}

	@Override
	public Object getProperty(int index) {
		Object ret = null;
		switch (index) {
		case 0:
			ret = nDC;
			break;	
		case 1:
			ret = drugName;
			break;	
		case 2:
			ret = strength;
			break;	
		case 3:
			ret = mony;
			break;	
		case 4:
			ret = type;
			break;	
		case 5:
			// The double is boxed into a Double here, matching the Double.class type that
			// getPropertyInfo reports for index 5.
			ret = packageSizeField;
			break;

		}
		return ret;
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases in getProperty and getPropertyInfo; indices outside 0 to
		// 5 return null and leave info unset.
		return 6;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "NDC";
			break;	
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DrugName";
			break;	
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Strength";
			break;	
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Mony";
			break;	
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Type";
			break;	
		case 5:
			info.type = Double.class;
			info.name = "PackageSize";
			break;

		}
		
	}

	@Override
	public void setProperty(int index, Object value) {
		
	}

	
}
