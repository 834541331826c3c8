/*
 * Vital is a REST-backed health record whose type id, data payload and date fields are filled from
 * the server's JSON through the key map in getAttributesMap. all() fetches one user's vitals of
 * one type within a date window, then sorts them newest first. Immunizations are ordered by a date
 * read from inside vitalData; every other type is ordered by vitalDate as epoch milliseconds.
 * vitalTypeId must be set before all() or getAllUri() is called, because both read it. The typed
 * setters at the end build vitalData as backslash-escaped JSON before the record is sent.
 */
package br.com.rentevia.jalmeren.api.models;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class Vital extends RestfulResource{
	
	/**
	 * Type codes are ints, but vitalTypeId is a String, so callers compare against the decimal
	 * text, as all() does with "10" for VITAL_TYPE_IMMUNIZATION.
	 */
	public static final int VITAL_TYPE_BLOODPRESSURE = 1;
	public static final int VITAL_TYPE_BLOODGLUCOSE = 2;
	public static final int VITAL_TYPE_SLEEPINGPATTERN = 3;
	public static final int VITAL_TYPE_MOOD = 4;
	public static final int VITAL_TYPE_ASTHMA = 5;
	public static final int VITAL_TYPE_WEIGHT = 6;
	public static final int VITAL_TYPE_HEIGHT = 7;
	public static final int VITAL_TYPE_EXERCISE = 8;
	public static final int VITAL_TYPE_CHOLESTEROL = 9;
	public static final int VITAL_TYPE_IMMUNIZATION = 10;
	public static final int VITAL_TYPE_MEDICALPROCEDURE = 11;
	public static final int VITAL_TYPE_FAMILYHISTORY = 12;
	public static final int VITAL_TYPE_TEMPERATURE = 14;
	public static final int VITAL_TYPE_PROTIMEINR = 15;
	public static final int VITAL_TYPE_A1C = 16;
	
	private String vitalId;
	private String vitalTypeId;
	/**
	 * Holds a JSON object as text with escaped quotes, written by the typed setters below or
	 * filled from the server.
	 */
	private String vitalData;
	/**
	 * Read by VitalComparator with Long.parseLong, so for non-immunization types it must be epoch
	 * milliseconds in decimal.
	 */
	private String vitalDate;
	
	public Vital() {
		super();
	}
	
	public void setVitalId (String vitalId){
		this.vitalId = vitalId;
	}
	public String getVitalTypeId() {
		return vitalTypeId;
	}
	public void setVitalTypeId(String vitalTypeId) {
		this.vitalTypeId = vitalTypeId;
	}
	public String getVitalData() {
		return vitalData;
	}
	public void setVitalData(String vitalData) {
		this.vitalData = vitalData;
	}
	public String getVitalDate() {
		return vitalDate;
	}
	public void setVitalDate(String vitalDate) {
		this.vitalDate = vitalDate;
	}
	
	@Override
	public String listJsonKeyName() {
		return "vitalsList";
	}

	@Override
	public String primaryKeyName() {
		return "vitalId";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "vitalID";
	}

	/**
	 * Keys are the server's JSON names and values are this class's field names, so remote
	 * "vitalID" fills vitalId; the map is built once and then reused.
	 */
	@Override
	public HashMap<String, String> getAttributesMap() {
		if (attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			attributesMap.put("userID", "userId");
			attributesMap.put("vitalID", "vitalId");
			attributesMap.put("vitalTypeID", "vitalTypeId");
			attributesMap.put("vitalData", "vitalData");
			attributesMap.put("vitalDate", "vitalDate");
		}

		return attributesMap;
	}

	@Override
	public String createUri() {
		return "Vitals/Add";
	}

	@Override
	public String updateUri() {
		return "Vitals/Update";
	}

	@Override
	public String destroyUri() {
		return "Vitals/Delete";
	}

	@Override
	public String createBatchUri() {
		return null;
	}

	@Override
	public String updateBatchUri() {
		return null;
	}

	@Override
	public String destroyBatchUri() {
		return null;
	}

	public String getVitalId() {
		return vitalId;
	}

	@Override
	public String loadUri() {
		return null;
	}

	@Override
	public String loadJsonKeyName() {
		return null;
	}

	@Override
	public String getAllUri() {
		
		// Defaulting to "0" makes the window start at the epoch, so every older record is
		// included.
		if(startDateFilter == null) {
			startDateFilter = "0";
		}
		
		// The default end is now plus 100000 ms, for example 1700000000000 becomes 1700000100000.
		// It is stored on the field, so later calls on this instance keep that same end.
		if(endDateFilter == null) { 
			Date d = new Date();
			endDateFilter = Long.toString(d.getTime() + 100000);
		}
		
		// Path segments are user id, type id, start and end in that order, for example
		// Vitals/List/7/10/0/1700000100000.
		return "Vitals/List/"+user.getUserId()+"/"+vitalTypeId+"/"+startDateFilter+"/"+endDateFilter;
	}
	

	@Override
	public String getAllUri(String term) {
		return null;
	}

	@Override
	public RestfulResource getNewInstance() {
		return new Vital();
	}
	
	@Override
	public ArrayList<RestfulResource> all() {
		// batch is reset first, so a failed get returns an empty list rather than an earlier
		// result.
		batch = new ArrayList<RestfulResource>();
		
		boolean success = get(getAllUri());
		if(success) {
			batch = loadFromJsonList();
		}
		
		// Immunizations are sorted by the date stored inside vitalData, newest first
		if(vitalTypeId.equals("10")){
			class ImmunizationsComparator implements Comparator<RestfulResource> {
				public int compare(RestfulResource o1, RestfulResource o2) {
					Vital r1 = (Vital) o1;
					Vital r2 = (Vital) o2;
					Calendar calendar1 = Calendar.getInstance();
					Calendar calendar2 = Calendar.getInstance();
					try {
						// Text "\\n" becomes a newline, then each remaining backslash becomes a
						// double quote before Gson parses the text.
						String JsonObjectString = r1.getVitalData().replace("\\\\n", "\n").replace("\\", "\"");
						JsonObject vitalDataObject = new JsonParser().parse(JsonObjectString).getAsJsonObject();
						// The date must read like "Mar 05, 2014" in the default locale. If parsing
						// fails, the calendar keeps the current time, so that record sorts as if
						// it were dated now.
						calendar1.setTime(new SimpleDateFormat("MMM dd, yyyy").parse(vitalDataObject.get("date").toString().replaceAll("\"","")));
						
						JsonObjectString = r2.getVitalData().replace("\\\\n", "\n").replace("\\", "\"");
						vitalDataObject = new JsonParser().parse(JsonObjectString).getAsJsonObject();
						calendar2.setTime(new SimpleDateFormat("MMM dd, yyyy").parse(vitalDataObject.get("date").toString().replaceAll("\"","")));
							
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Comparing the second record to the first gives descending order. For
					// example, a March date sorts before a January date.
					return calendar2.compareTo(calendar1);
				}
			}
			
			Collections.sort(batch,new ImmunizationsComparator());
		}else{
			// Other vitals are sorted by their millisecond timestamp, newest first
			class VitalComparator implements Comparator<RestfulResource> {
				public int compare(RestfulResource o1, RestfulResource o2) {
					Vital r1 = (Vital) o1;
					Vital r2 = (Vital) o2;
					
					Calendar calendar1 = Calendar.getInstance();
					Calendar calendar2 = Calendar.getInstance();
						
					// For r1 = 1000 and r2 = 2000, calendar2.compareTo(calendar1) is positive, so
					// r2 is placed before r1.
					calendar1.setTimeInMillis(Long.parseLong(r1.getVitalDate()));
					
					calendar2.setTimeInMillis(Long.parseLong(r2.getVitalDate()));
					return calendar2.compareTo(calendar1);
				}
			}
			
			Collections.sort(batch,new VitalComparator());
	  
		}
		
		// Listeners are notified after sorting and on both outcomes, with success telling them
		// whether the list came from the server.
		notifyBatchLoaded(success);
		return batch;
	}
	
	@Override
	public boolean destroy() {
		// The body carries only userID and vitalID. The server identifies the record by these, not
		// by the vitalData or vitalDate fields.
		String jsonDestroy = "";
		jsonDestroy += "{"
				+ "\"userID\":\"" + getUserId() + "\""
				+ ","
				+ "\"vitalID\":\"" + getVitalId() + "\""
				+ "}";
		
		boolean success = post(destroyUri(), jsonDestroy);
		if(success) {
			// Clear the primary key through its setter once the record is deleted
			String methodName = "set"+primaryKeyName().substring(0,1).toUpperCase()+primaryKeyName().substring(1);  
			try {
				Class parameterTypes[] = {String.class};
				Class<?> cls = getClass();
				Method method = cls.getMethod(methodName, parameterTypes);
				
				// The cast passes null as the single String argument rather than as an empty
				// argument array. Any reflection failure is only printed, and success is still
				// reported.
				method.invoke(this, (Object)(null));
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		notifyDestroyed(success);
		return success;
	}

	// The setters below build vitalData as JSON with escaped quotes, the form the server stores

	public void setBloodPressureVitalData(String systolic, String diastolic,
			String rate, String notes, String rhythm) {
		// Keys use short codes in an order unrelated to the parameters: rhythm goes to RH,
		// diastolic to D, rate to R, notes to N and systolic to S. Values are concatenated as
		// given, so a null argument appears as the text null.
		vitalData = "{\\\"RH\\\":\\\""+rhythm+"\\\", \\\"D\\\":\\\""+diastolic+"\\\", \\\"R\\\":\\\""+rate+"\\\", \\\"N\\\":\\\""+notes+"\\\", \\\"S\\\":\\\""+systolic+"\\\"}";
	}

	public void setCholesterolVitalData(String hdl, String ldl, String total, String triglyceride, String notes) {
		// hdl maps to H, total to T, triglyceride to G and ldl to L. As in the other setters,
		// notes maps to N.
		vitalData = "{\\\"H\\\":\\\""+hdl+"\\\", \\\"T\\\":\\\""+total+"\\\", \\\"G\\\":\\\""+triglyceride+"\\\", \\\"L\\\":\\\""+ldl+"\\\", \\\"N\\\":\\\""+notes+"\\\"}";	
	}
	
	public void setSleepingPatternsVitalData(String sleepingTime, String timesAwakened, String notes){
		vitalData = "{\\\"S\\\":\\\""+sleepingTime+"\\\", \\\"A\\\":\\\""+timesAwakened+"\\\", \\\"N\\\":\\\""+notes+"\\\"}";	
	}
	
	public void setEmotionsVitalData(String moodId, String notes) {
		// The mood is stored under MoodID, not a one-letter code.
		vitalData = "{\\\"N\\\":\\\""+notes+"\\\", \\\"MoodID\\\":\\\""+moodId+"\\\"}";
	}

	public void setAsthmaVitalData(String severity, String remedy,
			String surround, String When, String notes, String where, String activity) {
		vitalData = "{\\\"severity\\\":\\\""+severity+"\\\", \\\"remedy\\\":\\\""+remedy+"\\\", \\\"surround\\\":\\\""
	+surround+"\\\", \\\"when\\\":\\\""+When+"\\\", \\\"N\\\":\\\""+notes+"\\\", \\\"where\\\":\\\""+where+"\\\", \\\"activity\\\":\\\""+activity+"\\\"}";
	}

	public void setBloodGlucoseVitalData(String volume, String unit, String note, String meal, String insulin) {
		// Unlike the blood pressure form, meal and insulin use full-word keys here.
		vitalData = "{ \\\"V\\\":\\\""+volume+"\\\", \\\"U\\\":\\\""+unit+"\\\", \\\"N\\\":\\\""+note+"\\\", \\\"meal\\\":\\\""+meal+"\\\", \\\"insulin\\\":\\\""+insulin+"\\\"}";
		
	}

	public void setWeightVitalData(String weight, String bmi, String unit) {
		vitalData = "{ \\\"W\\\":\\\""+weight+"\\\", \\\"B\\\":\\\""+bmi+"\\\", \\\"U\\\":\\\""+unit+"\\\"}";
		
	}
	
	public void setExerciseVitalData(String time, String notes, String exercise, String calories) {
		vitalData = "{ \\\"T\\\":\\\""+time+"\\\", \\\"E\\\":\\\""+exercise+"\\\", \\\"C\\\":\\\""+calories+"\\\", \\\"N\\\":\\\""+notes+"\\\"}";
		
	}

	public void setHeightVitalData(String height, String unit) {
		vitalData = "{ \\\"H\\\":\\\""+height+"\\\", \\\"U\\\":\\\""+unit+"\\\"}";
		
	}

	
	public void setImmunizationData(String type, String sequenceNumber, String notes, String date) {
		// The date written here is the value the immunization comparator later parses, so it must
		// follow the "MMM dd, yyyy" pattern for sorting to work.
		vitalData = "{ \\\"type\\\":\\\""+type+"\\\", \\\"sequenceNumber\\\":\\\""+sequenceNumber+"\\\", \\\"N\\\":\\\""+notes+"\\\", \\\"date\\\":\\\""+date+"\\\"}";
		
	}
	
	public void setProcedureData(String condition, String physician, String lengthOfStay, String notes,
							     String hospital, String date, String procedure) {
		// The date here is stored as given and is not read by the comparator, because only type
		// "10" records are sorted by an embedded date.
		vitalData = "{ \\\"condition\\\":\\\""+condition+"\\\", \\\"physician\\\":\\\""+physician+"\\\", " +
			    "\\\"lengthOfStay\\\":\\\""+lengthOfStay+"\\\", \\\"N\\\":\\\""+notes+"\\\", " +
			    "\\\"hospital\\\":\\\""+hospital+"\\\", \\\"date\\\":\\\""+date+"\\\", " +
			    "\\\"procedure\\\":\\\""+procedure+"\\\"}";
		
	}
	
	public void setFamilyHistoryData(String condition, String relativeName, String notes, String relationship,
									 String dateOfDeath, String regionOfOrigin, String dateOfBirth) {
		vitalData = "{ \\\"condition\\\":\\\""+condition+"\\\", \\\"relativeName\\\":\\\""+relativeName+"\\\", " +
				"\\\"N\\\":\\\""+notes+"\\\", \\\"relationship\\\":\\\""+relationship+"\\\", " +
				"\\\"dateOfDeath\\\":\\\""+dateOfDeath+"\\\", \\\"regionOfOrigin\\\":\\\""+regionOfOrigin+"\\\", " +
				"\\\"dateOfBirth\\\":\\\""+dateOfBirth+"\\\"}";
		
	}
	
	public void setProtimeINRData(String notes, String protimeinr){
		// Note this setter takes notes first, while the INR value goes under I.
		vitalData = "{ \\\"N\\\":\\\""+notes+"\\\", \\\"I\\\":\\\""+protimeinr+"\\\"}";
		
	}
	
	public void setA1CData(String notes, String a1c){
		// The A1C value goes under A, although the parameter order is notes and then a1c.
		vitalData = "{ \\\"A\\\":\\\""+a1c+"\\\", \\\"N\\\":\\\""+notes+"\\\"}";
		
	}
	
	public void setTemperatureData(String temperature, String measuringSystem, String notes){
		// measuringSystem is stored under U, the key the weight, height and blood glucose forms
		// also use for their unit.
		vitalData = "{ \\\"T\\\":\\\""+temperature+"\\\", \\\"U\\\":\\\""+measuringSystem+"\\\", \\\"N\\\":\\\""+notes+"\\\"}";
		
	}
	
}
