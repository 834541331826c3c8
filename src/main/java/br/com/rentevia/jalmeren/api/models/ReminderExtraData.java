/*
 * Holds a reminder action's type id plus an optional medication id or vital id, parsed from a JSON
 * string and written back by toJson. Zero counts as absent: toJson adds a TypeData object only
 * when some id is positive.
 */
package br.com.rentevia.jalmeren.api.models;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReminderExtraData {

	/**
	 * Vital ids read by ReminderAction.getTextToDisplay to pick a measurement label.
	 */
	public static final int VITALS_BLOOD_PRESSURE = 1;
	public static final int VITALS_BLOOD_GLUCOSE = 2;
			
	private int medicationId;
	private int vitalId;
	private int actionTypeId;
	
	public ReminderExtraData(){
		super();
	}
	
	public ReminderExtraData(String jsonString){
		super();
		// Backslashes become double quotes before parsing. ActionTypeID is read unconditionally,
		// while TypeData and each id inside it are optional.
		JsonObject jsonData = new JsonParser().parse(jsonString.replace("\\", "\"")).getAsJsonObject();
		actionTypeId = jsonData.get("ActionTypeID").getAsInt();
		if(jsonData.has("TypeData")){
			JsonObject typeData = jsonData.get("TypeData").getAsJsonObject();
			// The raw input text is searched for the key, so an id left unread stays 0.
			if(jsonString.contains("medicationID")){
				medicationId = typeData.get("medicationID").getAsInt();
			}
			if (jsonString.contains("vitalID")) {
				vitalId = typeData.get("vitalID").getAsInt();
			}
		}
	}
	
	
		
	public int getMedicationId() {
		return medicationId;
	}
	public void setMedicationId(int medicationId) {
		this.medicationId = medicationId;
	}
	public int getVitalId() {
		return vitalId;
	}
	public void setVitalId(int vitalId) {
		this.vitalId = vitalId;
	}
	public int getActionTypeId() {
		return actionTypeId;
	}
	public void setActionTypeId(int actionTypeId) {
		this.actionTypeId = actionTypeId;
	}

	private boolean hasTypedData(){
		return this.getMedicationId() > 0 || this.getVitalId() > 0;
	}

	private boolean hasMedication(){
		// A medication id is written only for the medication and pharmacy action types.
		return this.getMedicationId() > 0 && (this.getActionTypeId() == ReminderAction.ACTION_TYPE_MEDICATION || this.getActionTypeId() == ReminderAction.ACTION_TYPE_PHARMACY);
	}

	private boolean hasVital(){
		return this.getVitalId() > 0;
	}

	/**
	 * Example: type 8 with vital 1 gives {"ActionTypeID":8,"TypeData": {"vitalID":1}}. A
	 * medication id on a type other than medication or pharmacy still opens TypeData but writes
	 * nothing inside it, giving "TypeData": {}.
	 */
	public String toJson(){
		String jsonRepresentation = "";
		jsonRepresentation += "{";
		jsonRepresentation += "\"ActionTypeID\":"+this.getActionTypeId()+"";

		if(hasTypedData()){
			jsonRepresentation += ",";
			jsonRepresentation += "\"TypeData\": {";
			if(hasMedication()){
				jsonRepresentation += "\"medicationID\":"+this.getMedicationId()+"";
			}
			if(hasVital()){
				// The comma is needed only when a medication id was written just before.
				jsonRepresentation += hasMedication() ? "," : "";
				jsonRepresentation += "\"vitalID\":"+this.getVitalId()+"";
			}
			jsonRepresentation += "}";

		}

		jsonRepresentation += "}";
		return jsonRepresentation;
	}

	/**
	 * A plain HashMap, so loadFromJson visits the keys in no fixed order.
	 */
	public HashMap<String, String> getAttributesMap(){

		HashMap<String, String> attributes = new HashMap<String, String>();
		attributes.put("medicationID", "medicationId" );
		attributes.put("vitalID", "vitalId" );
		attributes.put("ActionTypeID", "actionTypeId" );

		return attributes;
	}

	public void loadFromJson( JsonObject jsonObject ){

		for (Map.Entry<String, String> entry : this.getAttributesMap().entrySet()) {

			Method  loadedMethod;
			String  setterName = "set";
			String remoteName = entry.getKey();
			String localName = entry.getValue();


			setterName += localName.substring(0, 1).toUpperCase() + localName.substring(1);

			try
			{
				// Looks for a setter taking one String. Any exception is printed and the next
				// attribute is tried.
				loadedMethod = this.getClass().getMethod(setterName, String.class);
				if(jsonObject.get(remoteName)!=null){
					String objectToSet = jsonObject.get(remoteName).toString().replace("\"", "");
					loadedMethod.invoke(this, objectToSet.contains("null") ? "" : objectToSet );
				}
			}
			catch (Exception e)
			{
				//couldn't set
				e.printStackTrace();
			}
		}

	}
}
