/*
 * Models one reminder action, read from Gson JSON and written back out as hand-built JSON text.
 * The JSON constructors pass the object to loadFromJson, which walks the ordered attribute map and
 * calls the matching String setter for each key by reflection. The action-type and medication-id
 * setters also copy their values into the shared ReminderExtraData and Medication objects.
 * getTextToDisplay turns the numeric action type into a label, using the extra data's vital id for
 * vitals, and toJson nests the extra data's own JSON.
 */
package br.com.rentevia.jalmeren.api.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReminderAction {

	/**
	 * Action type codes, held as decimal strings in actionType and as ints in the extra data's
	 * actionTypeId.
	 */
	public static final int ACTION_TYPE_MEDICATION = 0;
	public static final int ACTION_TYPE_PHARMACY = 1;
	public static final int ACTION_TYPE_LAB = 2;
	public static final int ACTION_TYPE_DOC_VISIT = 3;
	public static final int ACTION_TYPE_PROCEDURE = 4;
	public static final int ACTION_TYPE_IMMUNIZATION = 5;
	public static final int ACTION_TYPE_EXERCISE = 6;
	public static final int ACTION_TYPE_DRINK_WATER = 7;
	public static final int ACTION_TYPE_VITAL = 8;
	
	private String reminderId = "";
	private String actionId = "";
	private String actionType = "";
	private String medicationId = "0";
	private ReminderExtraData extraData;
	private Medication medication;
	private String notes = "";
	private String startDate = "";
	private String userId = "";
	
	/**
	 * Creates only the Medication before loading, while the JsonObject and JsonElement
	 * constructors create only the ReminderExtraData, so which helper exists depends on the
	 * constructor used.
	 */
	public ReminderAction(String jsonString) {
		super();
		medication = new Medication();
		JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();
		this.loadFromJson(jsonObject);
	}
	
	public ReminderAction(JsonObject jsonObject) {
		super();
		extraData = new ReminderExtraData();
		this.loadFromJson(jsonObject);
	}
	
	public ReminderAction(JsonElement jsonElement) {
		super();
		extraData = new ReminderExtraData();
		this.loadFromJson(jsonElement.getAsJsonObject());
	}
	
	/**
	 * Type "0" is the medication type, so getTextToDisplay has a number to parse even before any
	 * setter runs.
	 */
	public ReminderAction(){
		super();
		actionType = "0";
		extraData = new ReminderExtraData();
		medication = new Medication();
	}

	public String getReminderId() {
		return reminderId;
	}

	public void setReminderId(String reminderId) {
		this.reminderId = reminderId;
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getActionType() {
		return actionType;
	}

	/**
	 * Keeps the string field and the extra data's int id in step, e.g. 8 gives "8" here and 8
	 * there.
	 */
	public void setActionType(int actionType) {
		this.actionType = actionType+"";
		this.extraData.setActionTypeId(actionType);
	}
	
	/**
	 * A null or empty string stores 0 in the extra data but leaves the raw string here;
	 * non-numeric text throws NumberFormatException.
	 */
	public void setActionType(String actionType) {
		int actionValue = 0;
		if(actionType != null && !actionType.isEmpty()){
			actionValue = Integer.parseInt(actionType);
		}
		this.actionType = actionType;
		this.extraData.setActionTypeId(actionValue);
	}
	
	public ReminderExtraData getExtraData() {
		return extraData;
	}

	public void setExtraData(ReminderExtraData extraData) {
		this.extraData = extraData;
	}

	public void setExtraData(String jsonString){
		extraData = new ReminderExtraData(jsonString);
	}
	
	public String getMedicationId() {
		return medicationId;
	}

	public void setMedicationId(int medicationId) {
		this.medicationId = medicationId+"";
		medication.setMedicationId(medicationId+"");
		extraData.setMedicationId(medicationId);
	}

	/**
	 * The parse-and-format round trip normalises the stored id, e.g. "007" becomes "7", while the
	 * Medication still receives the raw string. Both helpers are null-checked because no
	 * constructor creates both.
	 */
	public void setMedicationId(String medicationId) {
		int medIdInt = Integer.parseInt(medicationId);
		this.medicationId = medIdInt+"";
		if(medication != null){
			medication.setMedicationId(medicationId);
		}
		if(extraData!=null){
			extraData.setMedicationId(medIdInt);
		}
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Medication getMedication() {
		return medication;
	}

	/**
	 * The id is taken from the given medication, so the two cannot disagree after this call.
	 */
	public void setMedication(Medication medication) {
		this.medication = medication;
		this.medicationId = medication.getMedicationId();
	}

	/**
	 * Builds the Medication from the current medicationId and userId, so both must be set first;
	 * in loadFromJson the map order sets them before "medication".
	 */
	public void setMedication(String jsonString){
		Medication medication = new Medication();
        medication.setMedicationId(medicationId+"");
        medication.setUserId(userId);
        medication.load();
		this.medication = medication;
	}

	public String getStartDate() {
		return startDate;
	}
	
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTextToDisplay(){
		String returnString = "";

		// An empty or non-numeric actionType throws here; a code with no case, or a vital id other
		// than the two handled, returns "". Example: type "1" with a medication gives
		// "Refill:\r\n" plus its name.
		switch(Integer.parseInt(actionType)){

			case ACTION_TYPE_MEDICATION:
				if(medication != null){
					returnString = "Take:\r\n"+medication.getMedicationName();
				}
				break;
			case ACTION_TYPE_PHARMACY:
				if(medication != null){
					returnString = "Refill:\r\n"+medication.getMedicationName();
				}
				break;
			case ACTION_TYPE_LAB:
				returnString = "Lab Visit";
				break;
			case ACTION_TYPE_DOC_VISIT:
				returnString = "Doctor Visit";
				break;
			case ACTION_TYPE_PROCEDURE:
				returnString = "Procedure";
				break;
			case ACTION_TYPE_IMMUNIZATION:
				returnString = "Immunization";
				break;

			case ACTION_TYPE_EXERCISE:
				returnString = "Exercise";
				break;

			case ACTION_TYPE_DRINK_WATER:
				returnString = "Drink water";
				break;

			case ACTION_TYPE_VITAL:
				switch(getExtraData().getVitalId()){
					case ReminderExtraData.VITALS_BLOOD_PRESSURE:
						returnString = "Measure Blood Pressure and Heart Rate";
						break;
					case ReminderExtraData.VITALS_BLOOD_GLUCOSE:
						returnString = "Measure Blood Glucose";
						break;
				}
		}

		return returnString;
	}
	
	/**
	 * Type and medication id are written unquoted as numbers. Example: type "7", id "0", empty
	 * notes gives {"actionType":7,"medicationID":0,"extraData":{"ActionTypeID":7},"notes":""}.
	 */
	public String toJson(){
		String jsonRepresentation = "";
		jsonRepresentation += "{\"actionType\":"+getActionType()+"";
		jsonRepresentation += ",";
		jsonRepresentation += "\"medicationID\":"+getMedicationId()+"";
		jsonRepresentation += ",";
		jsonRepresentation += "\"extraData\":"+getExtraData().toJson()+"";
		jsonRepresentation += ",";
		jsonRepresentation += "\"notes\":\""+getNotes()+"\"";
		jsonRepresentation += "}";
		return jsonRepresentation;
	}
	
	public HashMap<String, String> getAttributesMap(){

        // Insertion order is the setter call order in loadFromJson, and it matters: extraData
        // replaces the helper after actionType is set, and medication is built after medicationID
        // and userID.
        LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
        attributes.put("actionType", "actionType" );
        attributes.put("reminderID", "reminderId" );
        attributes.put("actionID", "actionId" );
        attributes.put("startDate", "startDate" );
        attributes.put("extraData", "extraData" );
        attributes.put("userID", "userId" );
        attributes.put("medicationID", "medicationId" );
        attributes.put("medication", "medication" );
		return attributes;
	}
	
	public void loadFromJson( JsonObject jsonObject ){

        for (Map.Entry<String, String> entry : getAttributesMap().entrySet()) {
		  
		  Method  loadedMethod;
		  String  setterName = "set";
		  String remoteName = entry.getKey();
		  String localName = entry.getValue();
		  
		  
		  // Capitalises the local name into a setter, e.g. "startDate" becomes "setStartDate".
		  setterName += localName.substring(0, 1).toUpperCase() + localName.substring(1);
		    
		    try
		    {
		    	// Only one-String-argument overloads are looked up. Any exception is printed and
		    	// the loop moves on to the next attribute.
		    	loadedMethod = this.getClass().getMethod(setterName, String.class);
		    	if(jsonObject.get(remoteName)!=null){
		    		// The element's JSON text has every double quote removed, so "7" becomes 7 and
		    		// a nested object reaches its setter without quotes.
		    		String objectToSet = jsonObject.get(remoteName).toString().replace("\"", "");
		    		// Any value whose text contains "null" is passed as an empty string.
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
