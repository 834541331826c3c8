/*
 * Maps one pharmacy entry of a SOAP reply onto plain fields: name, identifiers, address, phone,
 * map position and distance. The SoapObject constructor checks each of twelve named properties in
 * turn. It copies text from a SoapPrimitive or a String and parses Latitude, Longitude and
 * Distance into doubles. The KvmSerializable methods expose the same twelve values by index in one
 * fixed order, 0 to 8 as strings and 9 to 11 as Double, and getProperty and getPropertyInfo must
 * keep that order in step.
 */
package com.jalmeren.jalmeren.familywize;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Pharmacy implements KvmSerializable {

	
	/**
	 * Declaration order here follows the index order used by getProperty, from pharmacyName at 0
	 * to distance at 11.
	 */
	public String pharmacyName;
	public String nABP;
	public String chainCode;
	public String address1;
	public String address2;
	public String city;
	public String state;
	public String zipCode;
	public String phone;
	/**
	 * The three doubles default to 0.0 when their property is absent, so a pharmacy at 0.0, 0.0
	 * may simply have had no coordinates in the reply.
	 */
	public double latitude;
	public double longitude;
	public double distance;
	public String quantity;

	public Pharmacy()
	{

	}

	public Pharmacy(SoapObject soap)
	{
		// A null SoapObject gives an object with every field at its default, the same as the
		// no-argument constructor.
		if (soap != null)
		{
			if (soap.hasProperty("PharmacyName"))
			{
				Object obj = soap.getProperty("PharmacyName");
				// Only an exact SoapPrimitive or a String is taken; any other value, such as a
				// nested SoapObject, leaves the field null.
				if (obj != null && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj;
					this.pharmacyName = j.toString();
				}
				else if (obj != null && obj instanceof String)
				{
					String j = (String) obj;
					this.pharmacyName = j;
				}
			}

			if (soap.hasProperty("NABP"))
			{
				Object obj = soap.getProperty("NABP");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj;
					this.nABP = j.toString();
				}
				else if (obj != null && obj instanceof String)
				{
					String j = (String) obj;
					this.nABP = j;
				}
			}

			if (soap.hasProperty("ChainCode"))
			{
				Object obj = soap.getProperty("ChainCode");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj;
					this.chainCode = j.toString();
				}
				else if (obj != null && obj instanceof String)
				{
					String j = (String) obj;
					this.chainCode = j;
				}
			}

			// If the reply omits Address2, address2 stays null rather than an empty string.
			if (soap.hasProperty("Address1"))
			{
				Object obj = soap.getProperty("Address1");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj;
					this.address1 = j.toString();
				}
				else if (obj != null && obj instanceof String)
				{
					String j = (String) obj;
					this.address1 = j;
				}
			}

			if (soap.hasProperty("Address2"))
			{
				Object obj = soap.getProperty("Address2");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj;
					this.address2 = j.toString();
				}
				else if (obj != null && obj instanceof String)
				{
					String j = (String) obj;
					this.address2 = j;
				}
			}

			if (soap.hasProperty("City"))
			{
				Object obj = soap.getProperty("City");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj;
					this.city = j.toString();
				}
				else if (obj != null && obj instanceof String)
				{
					String j = (String) obj;
					this.city = j;
				}
			}

			if (soap.hasProperty("State"))
			{
				Object obj = soap.getProperty("State");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj;
					this.state = j.toString();
				}
				else if (obj != null && obj instanceof String)
				{
					String j = (String) obj;
					this.state = j;
				}
			}

			// ZipCode is kept as text, which keeps leading zeros that a numeric type would drop.
			if (soap.hasProperty("ZipCode"))
			{
				Object obj = soap.getProperty("ZipCode");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj;
					this.zipCode = j.toString();
				}
				else if (obj != null && obj instanceof String)
				{
					String j = (String) obj;
					this.zipCode = j;
				}
			}

			// Phone is stored in whatever format the reply uses; it is not checked or reformatted.
			if (soap.hasProperty("Phone"))
			{
				Object obj = soap.getProperty("Phone");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj;
					this.phone = j.toString();
				}
				else if (obj != null && obj instanceof String)
				{
					String j = (String) obj;
					this.phone = j;
				}
			}

			if (soap.hasProperty("Latitude"))
			{
				Object obj = soap.getProperty("Latitude");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj;
					// Text such as "40.7" becomes 40.7; blank or non-numeric text throws
					// NumberFormatException, and the pharmacy is not built at all.
					this.latitude = Double.parseDouble(j.toString());
				}
				else if (obj != null && obj instanceof Number)
				{
					double j = (Double) obj;
					this.latitude = j;
				}
			}

			if (soap.hasProperty("Longitude"))
			{
				Object obj = soap.getProperty("Longitude");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj;
					this.longitude = Double.parseDouble(j.toString());
				}
				else if (obj != null && obj instanceof Number)
				{
					double j = (Double) obj;
					this.longitude = j;
				}
			}

			if (soap.hasProperty("Distance"))
			{
				Object obj = soap.getProperty("Distance");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj;
					// Distance is taken as given in the reply; it is not worked out from latitude
					// and longitude here.
					this.distance = Double.parseDouble(j.toString());
				}
				else if (obj != null && obj instanceof Number)
				{
					double j = (Double) obj;
					this.distance = j;
				}
			}

		}
	}

	@Override
	public Object getProperty(int index) {
		Object ret = null;
		switch (index) {
		case 0:
			ret = pharmacyName;
			break;	
		case 1:
			ret = nABP;
			break;	
		case 2:
			ret = chainCode;
			break;	
		case 3:
			ret = address1;
			break;	
		case 4:
			ret = address2;
			break;	
		case 5:
			ret = city;
			break;	
		case 6:
			ret = state;
			break;	
		case 7:
			ret = zipCode;
			break;	
		case 8:
			ret = phone;
			break;	
		case 9:
			// Cases 9 to 11 box the doubles into Double objects, matching Double.class in
			// getPropertyInfo.
			ret = latitude;
			break;	
		case 10:
			ret = longitude;
			break;	
		case 11:
			ret = distance;
			break;

		}
		return ret;
	}

	@Override
	public int getPropertyCount() {
		// A new property needs this count, both switches and the constructor changed together,
		// with the indices kept contiguous from 0.
		return 12;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// An index outside 0 to 11 leaves info untouched, just as getProperty returns null for it.
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PharmacyName";
			break;	
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "NABP";
			break;	
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ChainCode";
			break;	
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Address1";
			break;	
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Address2";
			break;	
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "City";
			break;	
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "State";
			break;	
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ZipCode";
			break;	
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Phone";
			break;	
		case 9:
			info.type = Double.class;
			info.name = "Latitude";
			break;	
		case 10:
			info.type = Double.class;
			info.name = "Longitude";
			break;	
		case 11:
			info.type = Double.class;
			info.name = "Distance";
			break;

		}
		
	}

	@Override
	public void setProperty(int index, Object value) {
		
	}

	
}
