package br.com.rentevia.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.resourcelisteners.ActionStatusListener;
import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

/**
 * 
 * This class is to interact with the Reminders->ActionStatus APIs
 * To take an action on a reminder or to retrieve the action list.
 * 
 *
 */
public class ActionStatus extends RestfulResource{
	/*
	 * Instance Variables
	 */
	private String name=""; //Not part of API; Created for local convenience
	private String actionId="";
	private String actionStatusId="";
	private String actionTime="";
	private String active="";
	private Calendar calendarDateTime; //Not Part of API; Created for local convenience
	private boolean completed;
	private String notes="";
	private String reminderId="";
	private String timeTaken="";
	private String reminderCreatedAt="";
	
	//----------------GETTERS and SETTERS--------------
	public Calendar getCalendarDateTime() {
		return calendarDateTime;
	}
	public void setCalendarDateTime(Calendar calendarDateTime) {
		this.calendarDateTime = calendarDateTime;
	}
	public String getName() {
		return name==null?"":name;
	}
	public void setName(String name) {
		// This checks the current notes field, not the argument, so it only acts when notes were
		// stored through setCleanNotes with medication data.
		if(notes.contains("medicationID")){
			try{
				// Backslashes in the notes are turned into double quotes so the escaped medication
				// JSON parses as an object.
				JsonElement jelement = new JsonParser().parse(getNotes().replace("\\", "\""));
				JsonObject jobject = jelement.getAsJsonObject();
				Medication med = new Medication();
				med.setMedicationId(jobject.get("medicationID").getAsString());
				med.setUserId(getUserId());
		    	med.load();
				// Any name looked up here is overwritten by the assignment below, so the argument
				// always wins.
				this.name = ((Medication)med.getBatch().get(0)).getMedicationName();
			}catch(Exception e){
				// A failed lookup is only printed; the name passed in is still set.
				e.printStackTrace();
			}
		}
		this.name = name;
	}
	public String getActionId() {
		return actionId;
	}
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
	public String getActionStatusId() {
		return actionStatusId;
	}
	public void setActionStatusId(String actionStatusId) {
		this.actionStatusId = actionStatusId;
	}
	public String getActionTime() {
		return actionTime;
	}
	/**
	 * Returns the action time shifted by the calendar's zone offset, as milliseconds in a string.
	 * For example 1000 with a zone offset of 3600000 gives "3601000". Empty or null action time is
	 * returned as is.
	 */
	public String getActionTimeWithTimezone(){
		if(actionTime == null || actionTime.equalsIgnoreCase(""))
			return actionTime;
		else
			return getCalendarDateTime().getTimeInMillis()+getCalendarDateTime().getTimeZone().getOffset(getCalendarDateTime().getTimeInMillis())+"";
	}
	public void setActionTime(String actionTime) {
		this.actionTime = actionTime;
	}
	public String getActive() {
		return active;
	}
	public void setActive(String active) {
		this.active = active;
	}
	public boolean isCompleted() {
		return completed;
	}
	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
	public void setCompleted(String completed) {
		this.completed = Boolean.parseBoolean(completed);
	}
	public String getNotes() {
		return notes;
	}
	/**
	 * Stores notes exactly as given, skipping the medication parsing done by setNotes.
	 */
	public void setCleanNotes(String notes){
		this.notes=notes;
	}
	public void setNotes(String notes) {
		// Notes holding a medication id are parsed, used to build the name as "Take:" plus the
		// medication name, and then cleared. Each run of backslashes left from the escaped
		// quotes (sent escaped twice) stands for one quote.
		if(notes.contains("medicationID")){
			try{
				JsonElement jelement = new JsonParser().parse(notes.replaceAll("\\\\+", "\""));
				JsonObject jobject = jelement.getAsJsonObject();
				Medication med = new Medication();
				med.setMedicationId(jobject.get("medicationID").getAsString());
				med.setUserId(getUserId());
		    	med.load();
				this.name = "Take:"+med.getMedicationName();
			}catch(Exception e){
				e.printStackTrace();
			}
			// Notes are cleared even when the lookup fails, so the medication JSON is never kept
			// by this setter.
			this.notes = "";
		}else{
			this.notes = notes;
		}
	}
	public String getReminderId() {
		return reminderId;
	}
	public void setReminderId(String reminderId) {
		this.reminderId = reminderId;
	}
	public String getTimeTaken() {
		return timeTaken;
	}
	public void setTimeTaken(String timeTaken) {
		this.timeTaken = timeTaken;
	}
	/**
	 * Formats the calendar time as 12 hour time with AM/PM; returns an empty string if the
	 * calendar is null.
	 */
	public String getTime(){
		String returnString="";
		try{
	        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
			returnString = sdf.format(calendarDateTime.getTimeInMillis());
		} catch (Exception ex ){
			ex.printStackTrace();
		}
		return returnString;
	}
	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}
	//--------------------END GETTTERS and SETTERS--------------
	/**
	 * Returns if item is Due, i.e. if now is after calendarDateTime
	 */
	public boolean isDue(){
		// calendarDateTime must be set before this is called.
		Calendar currentCalendar = Calendar.getInstance();
		if(calendarDateTime.getTimeInMillis()<currentCalendar.getTimeInMillis()){
			return true;
		} else{
			return false;
		}
	}
	
	/**
	 * Maps remote JSON keys to local field names; built once and reused.
	 */
	@Override
	public HashMap<String, String> getAttributesMap() {
		if(attributesMap==null){
			// In order, so the user is set before the notes, whose medication is loaded for it.
			attributesMap = new LinkedHashMap<String, String>();
			attributesMap.put("userID", "userId");
			attributesMap.put("notes", "notes");
			attributesMap.put("active", "active");
			attributesMap.put("actionID", "actionId");
			attributesMap.put("completed", "completed");
			attributesMap.put("timeTaken", "timeTaken");
			attributesMap.put("actionTime", "actionTime");
			attributesMap.put("reminderID", "reminderId");
			attributesMap.put("actionStatusID", "actionStatusId");
		}
		return attributesMap;
	}

	@Override
	public String primaryKeyName() {
		return "actionStatusId";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "actionStatusID";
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
		// The start and end date filters go straight into the path, so both must be set before
		// all() is called.
		return "Reminders/ActionStatusList/"+this.getUserId()+"/"+getStartDateFilter()+"/"+getEndDateFilter();
	}

	@Override
	public String getAllUri(String term) {
		return null;
	}

	@Override
	public String createUri() {
		return "Reminders/TakeAction";
	}

	@Override
	public String createBatchUri() {
		return "Reminders/TakeActionList";
	}

	@Override
	public String updateUri() {
		return "";
	}

	@Override
	public String updateBatchUri() {
		return null;
	}

	@Override
	public String destroyUri() {
		return "Reminders/RemoveActionTaken";
	}

	@Override
	public String destroyBatchUri() {
		return null;
	}

	@Override
	public String listJsonKeyName() {
		return "actionStatusList";
	}
	@Override
	public RestfulResource getNewInstance() {
		return new ActionStatus();
	}
	
	/**
	 * Marks this reminder as complete
	 * and notifies all ActionStatusListener(s)
	 * @return true if action was completed successfully
	 */
	public boolean complete(){
		// actionID and reminderID go in unquoted, so they must already be valid JSON numbers; the
		// action time is sent with the zone offset added.
		String jsonString="{\"timeTaken\":"+quote(getTimeTaken())+", \"actionID\":"+getActionId()+
				", \"userID\":"+quote(getUserId())+", \"notes\":"+quote(getNotes())+", \"completed\":"+isCompleted()+", \"actionTime\":"+getActionTimeWithTimezone()+
				", \"reminderID\":"+getReminderId()+"}";
		boolean success = post(createUri(), jsonString);
		if(resourceListeners!=null){
			for(RestfulResourceListener l:resourceListeners){
				// Each listener is cast to ActionStatusListener on success, so every registered
				// listener must implement it.
				if(success){
					((ActionStatusListener)l).completed(this);
				}else{
					l.error(this);
				}
			}
		}
		return success;
	}
	/**
	 * Marks this reminder as skipped
	 * and notifies all ActionStatusListener(s)
	 * @return true if action was skipped successfully
	 */
	public boolean skip(){
		// Skipping sends the current time as timeTaken, quoted, instead of the stored value.
		String jsonString="{\"timeTaken\":\""+System.currentTimeMillis()+"\", \"actionID\":"+getActionId()+
				", \"userID\":"+quote(getUserId())+", \"notes\":"+quote(getNotes())+", \"completed\":"+isCompleted()+", \"actionTime\":"+getActionTimeWithTimezone()+
				", \"reminderID\":"+getReminderId()+"}";
		boolean success = post(createUri(), jsonString);
		if(resourceListeners!=null){
			for(RestfulResourceListener l:resourceListeners){
				if(success){
					((ActionStatusListener)l).skipped(this);
				}else{
					l.error(this);
				}
			}
		}
		return success;
	}
	/**
	 * Removes the action taken on this reminder
	 * and notifies all ActionStatusListener(s)
	 * @return true if action was removed successfully
	 */
	public boolean remove(){
		// Unlike complete and skip, the raw actionTime is sent here with no zone offset.
		String jsonString="{\"timeTaken\":"+quote(getTimeTaken())+", \"actionID\":"+getActionId()+", \"userID\":"+quote(getUserId())+
				", \"notes\":"+quote(getNotes())+", \"completed\":"+isCompleted()+", \"actionTime\":"+getActionTime()+", \"reminderID\":"+getReminderId()+"}";
		
		boolean success = post(destroyUri(), jsonString);
		if(resourceListeners!=null){
			for(RestfulResourceListener l:resourceListeners){
				if(success){
					((ActionStatusListener)l).removed(this);
				}else{
					l.error(this);
				}
			}
		}
		return success;
	}
	/**
	 * Returns the correct json string to create/update/delete a batch
	 */
	@Override
	public String getBatchJsonString(String userId) {
		// Each action is written with a trailing comma, which is removed when the list is closed.
		String jsonString = "{\"userID\": "+quote(userId)+", \"actionList\": [";
		if(batch!=null){
			for(int i=0; i<batch.size(); i++){
				ActionStatus as = (ActionStatus)batch.get(i);
				jsonString+="{\"timeTaken\":"+quote(as.getTimeTaken())+", " +
						"\"actionID\":"+as.getActionId()+", " +
						"\"notes\":"+quote(as.getNotes())+", " +
						"\"completed\":"+as.isCompleted()+", " +
						"\"actionTime\":"+as.getActionTime()+", " +
						"\"reminderID\":"+as.getReminderId()+"}";
				jsonString+=", ";
			}
		}
		jsonString+="]}";
		// Also strips every "null" text, which removes null ids but also any "null" inside notes
		// or other values.
		jsonString = jsonString.replace(", ]", "]").replace("null", "");
		return jsonString;
	}

	/**
	 * Returns the value as a quoted and escaped JSON string literal
	 */
	private static String quote(String value){
		// A null value becomes the quoted text "null", not a JSON null.
		return new JsonPrimitive(value==null?"null":value).toString();
	}

	
	/**
	 * GETs the response and uses the response to load the json from it.
	 * 
	 * If everything goes well, no errors happen and the server returns a 200 or 201
	 * as the HTTP status code, you can assume the request was successful
	 * @param uri
	 * @return true if request was successful, false otherwise
	 */
	@Override
	public boolean get(String uri){
		boolean success = false;
		try{
			httpClient = getThreadSafeClient();
			httpClient.getConnectionManager().closeExpiredConnections();
			HttpGet request = new HttpGet(REMOTE_URL+uri);
			request.addHeader("accept", "application/json");
			
			HttpResponse response = httpClient.execute(request);
	 
			BufferedReader buffer = new BufferedReader(
					new InputStreamReader((response.getEntity().getContent())));
	
			StringBuffer contentBuffer = new StringBuffer();
			String str = "";
			while ((str = buffer.readLine()) != null) {
				contentBuffer.append(str);
			} 
			
			if(!IS_PRODUCTION){
				System.out.println("JALMEREN GET");
				System.out.println(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Calendar.getInstance().getTimeInMillis()));
				System.out.println("REQUEST URL: "+request.getURI());
				System.out.println("RESPONSE: "+contentBuffer.toString());
			}
			// These plain text bodies mean an empty result; any other non-empty body is parsed as
			// JSON.
			if(!"".equals(contentBuffer.toString()) && !"Records not found.".equals(contentBuffer.toString()) && 
					!"No records found.".equals(contentBuffer.toString()) && !"No records found".equals(contentBuffer.toString())){
				try{
					json = new JsonParser().parse(contentBuffer.toString()).getAsJsonObject();
					// The user id is added to the response so loadFromJsonList can copy it into
					// every item.
					json.addProperty("userID", userId);
				}catch(Exception e){
					// Any body that fails to parse is reported with this fixed message.
					remoteError = "Invalid username or password";
					success = false;
					e.printStackTrace();
				}
			}else if(("Records not found.".equals(contentBuffer.toString()) || 
					"No records found.".equals(contentBuffer.toString()) || "No records found".equals(contentBuffer.toString()))){
				success = false;
				remoteError = contentBuffer.toString();
				// Early return for no records; the client is shut down here because the shutdown
				// at the end is skipped.
				httpClient.getConnectionManager().shutdown();
				response.getEntity().consumeContent();
				return success;
			}
			if(response.getStatusLine().getStatusCode()==200||response.getStatusLine().getStatusCode()==201){
				success = true;
			}else{
				// json may still hold an earlier response if this one was empty.
				if(json!=null){
					// Only status 200 and 201 count as success; for other codes the error message
					// is read from the JSON.
					remoteError = json.get("errorMessage").toString().replace("\"", "");
				}
				success = false;
			}
			response.getEntity().consumeContent();
		}catch(ClientProtocolException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		// The connection manager is shut down after every call, including failures.
		httpClient.getConnectionManager().shutdown();
		return success;
	}
	
	
	@Override
	public ArrayList<RestfulResource> loadFromJsonList(){
		ArrayList<RestfulResource> resources = new ArrayList<RestfulResource>();
		if(json==null)
			return resources;
		else{
			resources = new ArrayList<RestfulResource>();
			try{
				// Probe call: a list key that is not an array throws here, and an empty list is
				// returned.
				json.getAsJsonArray(listJsonKeyName());
			}catch(Exception e){
				resources = new ArrayList<RestfulResource>();
				return resources;
			}
			JsonArray elementsArray = json.getAsJsonArray(listJsonKeyName());
			// Relies on the userID property that get added to the response.
			String userId = json.get("userID").getAsString();
			if(elementsArray==null)
				resources = new ArrayList<RestfulResource>();
			else{
				for(int i=0; i<elementsArray.size(); i++){
					RestfulResource resource = getNewInstance();
					JsonObject jsonObject = elementsArray.get(i).getAsJsonObject();
					jsonObject.addProperty("userID", userId);
					resource.loadFromJson(jsonObject);
					resources.add(resource);
				}
			}
		}
		return resources;
	}
	
	public String getReminderCreatedAt() {
		return reminderCreatedAt;
	}
	/**
	 * Adds the local zone offset to the stored milliseconds; a value that is not a number throws
	 * NumberFormatException.
	 */
	public String getReminderCreatedAtWithTimezone(){
		if(reminderCreatedAt == null || reminderCreatedAt.equalsIgnoreCase(""))
			return reminderCreatedAt;
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.setTimeInMillis(Long.parseLong(reminderCreatedAt));
		return currentCalendar.getTimeInMillis()+currentCalendar.getTimeZone().getOffset(currentCalendar.getTimeInMillis())+"";
	}
	public void setReminderCreatedAt(String reminderCreatedAt) {
		this.reminderCreatedAt = reminderCreatedAt;
	}
	@Override
	public ArrayList<RestfulResource> all() {
		ArrayList<RestfulResource> tempBatch = new ArrayList<RestfulResource>();
		batch = new ArrayList<RestfulResource>();
		boolean success = get(getAllUri());
		if(success){
			tempBatch = loadFromJsonList();
			//Sorts array
			for(int i=0; i<tempBatch.size(); i++){
				for(int j=0; j<tempBatch.size(); j++){
					Calendar cal1 = Calendar.getInstance();
					Calendar cal2 = Calendar.getInstance();
					try{
						cal1.setTimeInMillis(Long.parseLong(((ActionStatus)tempBatch.get(i)).getTimeTaken()));
						cal2.setTimeInMillis(Long.parseLong(((ActionStatus)tempBatch.get(j)).getTimeTaken()));
					}catch(Exception e){
						e.printStackTrace();
					}
					if(cal1.before(cal2)){
						
						RestfulResource temp = tempBatch.get(i);
						tempBatch.set(i, tempBatch.get(j));
						tempBatch.set(j, temp);
					}
				}
			}
			batch = tempBatch;
		}
		// Listeners are notified whether or not the request succeeded; batch is left empty on
		// failure.
		notifyBatchLoaded(success);
		return batch;
	}
}
