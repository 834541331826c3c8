/*
 * Models one user medication record exchanged with a REST service through the RestfulResource
 * base, whose attribute map pairs each remote JSON key with a local property name. Several setters
 * reshape incoming text: extraData is unwrapped from a backslash-quoted JSON object down to its
 * "rx" string, image URLs get spaces encoded, and schedule lists are parsed into ReminderSchedule
 * objects appended to schedules. getDrugInformationUrl runs a separate product-info GET through a
 * one-off local resource that shares this object's listeners. upgradeReminder reads the legacy
 * reminders string and creates and saves one Reminder per legacy category found.
 */
package br.com.rentevia.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;

public class Medication extends RestfulResource {

	private String medicationId;
	private String notes;
	private String productName;
	private String drugName;
	private String extraData;
	private String dosage;
	private String productId;
	private String drugId;
	private String imageUrl;
	/**
	 * Starts as an empty list so setMedicationScheduleList can append straight away; setSchedules
	 * swaps in the caller's list reference.
	 */
	private ArrayList<ReminderSchedule> schedules = new ArrayList<ReminderSchedule>();
	/**
	 * Legacy reminder data in backslash-quoted JSON form, read by upgradeReminder,
	 * getLaboratoryKey and the hasOld checks.
	 */
	private String reminders;
	
	public Medication() {
	}
	
	public Medication(String jsonString) {
		// Throws if the text does not parse as a JSON object.
		loadFromJson(new JsonParser().parse(jsonString).getAsJsonObject());
	}

	public String getMedicationId() {
		return medicationId;
	}

	public void setMedicationId(String medicationID) {
		this.medicationId = medicationID;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getDrugName() {
		return drugName;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	/**
	 * Wraps the stored rx value as an escaped JSON object, e.g. rx "abc" gives {\"rx\":\"abc\"},
	 * to be embedded as a string value in a request body (getJsonString adds the quotes).
	 */
	public String getExtraData() {
		return "{\\\"rx\\\":\\\""+ extraData + "\\\"}";
	}
	
	/**
	 * Returns the stored rx value itself, with none of the escaping getExtraData adds.
	 */
	public String getExtraDataWhitoutMask() {		
		return extraData;
	}

	public void setExtraData(String extraData) {
		// Reset first so that empty input, "{}" or a parse failure leaves "" instead of an earlier
		// value; null input reaches isEmpty and throws a NullPointerException that is not caught
		// here.
		this.extraData = "";
		
		try {
			if (!extraData.isEmpty() && !extraData.equals("{}")) {
				// The regex "\\\\" matches a single backslash, and each one becomes a double
				// quote: {\rx\:\abc\} turns into {"rx":"abc"} and the stored value is abc. Only
				// JsonParseException is caught, so a missing "rx" key or non-object text throws
				// out of the setter.
				String jsonToParse = extraData.replaceAll("\\\\", "\"");
				this.extraData = new JsonParser().parse(jsonToParse).getAsJsonObject().get("rx").getAsString();
			}
		} 
		catch (JsonParseException e) {
			e.printStackTrace();
			this.extraData = "";
		}
	}
	
	/**
	 * Stores the value exactly as given, skipping the unwrapping in setExtraData.
	 */
	public void setExtraDataWithoutMask(String extraData){
		this.extraData = extraData;
	}

	public String getDosage() {
		return dosage;
	}

	public void setDosage(String dosage) {
		this.dosage = dosage;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getDrugId() {
		return drugId;
	}

	public void setDrugId(String drugId) {
		this.drugId = drugId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		// Only spaces are encoded, so "my pill.png" is stored as "my%20pill.png"; a null argument
		// throws.
		this.imageUrl = imageUrl.replace(" ", "%20");
	}
	
	public ArrayList<ReminderSchedule> getSchedules() {
		return schedules;
	}

	public void setSchedules(ArrayList<ReminderSchedule> schedules) {
		this.schedules = schedules;
	}

	/**
	 * Returns "" no matter what schedules holds.
	 */
	public String getMedicationScheduleList() {
		return "";
	}
	
	public String getReminders() {
		return reminders;
	}

	public void setReminders(String reminders) {
		this.reminders = reminders;
	}

	public String getMedicationName(){
		// Uses productName unless it is null or empty, then drugName, which may itself be null.
		return productName!=null && !productName.isEmpty()?productName:drugName;
	}

	public void setMedicationScheduleList(String medicationSchedules) {
		// Literal backslash-to-quote replacement, the same convention as setExtraData. The result
		// must be an object with a "medicationSchedules" array, and each element is passed on as
		// JSON text. Entries are appended, so calling this twice duplicates schedules.
		String jsonString = medicationSchedules.replace("\\", "\"");
		JsonArray jsonArray = new JsonParser().parse(jsonString).getAsJsonObject().get("medicationSchedules").getAsJsonArray();
		for (JsonElement jsonElement : jsonArray) {
			ReminderSchedule schedule = new ReminderSchedule(jsonElement.toString());
			schedules.add(schedule);
		}
	}
	
	public String getDrugInformationUrl() {
		// A final local copy, because a local class can capture only final or effectively final
		// locals.
		final String pId = productId;
		// One-off resource that only loads product info; its other URIs return null or "".
		class Dummy extends RestfulResource
		{
			public String loadUri() {
				return "Drugs/ProductInfo/"+pId;
			}
			
			public HashMap<String,String> getAttributesMap() {
				// Builds a new map on each call, pulling only monograph and genericName from the
				// response.
				attributesMap = new HashMap<String,String>();
				attributesMap.put("monograph","monograph");
				attributesMap.put("genericName","genericName");
				return attributesMap;
			}
			
			@Override
			public String primaryKeyName() {
				return "";
			}
			
			@Override
			public String remotePrimaryKeyName() {
				return "";
			}
			
			@Override
			public String loadJsonKeyName() {
				return "";
			}
			
			@Override
			public String getAllUri() {
				return null;
			}
			
			@Override
			public String getAllUri(String term) {
				return null;
			}
			
			@Override
			public String createUri() {
				return null;
			}
			
			@Override
			public String createBatchUri() {
				return null;
			}
			
			@Override
			public String updateUri() {
				return null;
			}
			
			@Override
			public String updateBatchUri() {
				return null;
			}
			
			@Override
			public String destroyUri() {
				return null;
			}
			
			@Override
			public String destroyBatchUri() {
				return null;
			}
			
			@Override
			public String listJsonKeyName() {
				return "";
			}
			
			@Override
			public RestfulResource getNewInstance() {
				return null;
			}
			
			@Override
			public boolean load() {
				// Unlike Medication.load, this load reports the result to listeners through
				// notifyLoaded.
				boolean success = get(loadUri());
				notifyLoaded(success);
				return success;
			}
			
			
		};
		Dummy dummy = new Dummy();
		// Copying the listeners lets this medication's listeners see the product-info load result.
		for (RestfulResourceListener resourceListener : resourceListeners) {
			dummy.addResourceListener(resourceListener);
		}
		
		// The boolean result is ignored; the answer is read from the returned JSON below.
		dummy.load();
		
		// JsonElement.toString keeps JSON quoting, so a string monograph abc comes back as "abc"
		// with the quotes; a missing key gives "".
		return dummy.getJson().has("monograph") ? dummy.getJson().get("monograph").toString() : "";
	}

	@Override
	public HashMap<String, String> getAttributesMap() {
		// Built once and cached in the inherited attributesMap. Left side is the remote key and
		// right side the property, so "packageID" feeds productId. "medicationScheduleList" has no
		// field but does have the getter and setter pair that parses into schedules.
		if (attributesMap==null)
		{
			attributesMap = new HashMap<String,String>();
			attributesMap.put("medicationID","medicationId");
			attributesMap.put("notes", "notes");
			attributesMap.put("packageName", "productName");
			attributesMap.put("drugName", "drugName");
			attributesMap.put("extraData", "extraData");
			attributesMap.put("dosage", "dosage");
			attributesMap.put("packageID", "productId");
			attributesMap.put("drugID", "drugId");
			attributesMap.put("imageURL","imageUrl");
			attributesMap.put("medicationScheduleList","medicationScheduleList");
			attributesMap.put("reminders","reminders");
		}
		return attributesMap;
	}
	
	@Override
	public String loadJsonKeyName() {
		return "";
	}

	@Override
	public String primaryKeyName() {
		return "medicationId";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "medicationID";
	}

	@Override
	public String loadUri() {
		// Uses the inherited userId field, while the list URIs take the id from user.getUserId().
		return "Medications/"+userId+"/"+medicationId;
	}
	
	@Override
	public String getAllUri() {
		return "Medications/"+user.getUserId();
	}
	
	@Override
	public String getAllUri(String term) {
		return "Medications/" + user.getUserId();
	}
	
	@Override
	public String createUri() {
		return null;
	}
	
	/**
	 * Batch create and batch update share one endpoint; the single-item create, update and destroy
	 * URIs are null.
	 */
	@Override
	public String createBatchUri() {
		return "Medications/Add";
	}	
	
	@Override
	public String updateUri() {
		return null;
	}
	
	@Override
	public String updateBatchUri() {
		return "Medications/Add";
	}
	
	@Override
	public String destroyUri() {
		return null;
	}
	
	@Override
	public String destroyBatchUri() {
		return "Medications/Delete";
	}

	@Override
	public String listJsonKeyName() {
		return "medicationList";
	}

	@Override
	public RestfulResource getNewInstance() {
		return new Medication();
	}
	
	@Override
	public boolean load() {
		// Listeners are not notified here.
		boolean success = get(loadUri());
		if (success) {
			// The response wraps the record in the "medicationList" array and only its first
			// element is loaded; an empty array throws IndexOutOfBoundsException.
			JsonObject jsonMedication = json.get(listJsonKeyName()).getAsJsonArray().get(0).getAsJsonObject();
			loadFromJson(jsonMedication);
		}
		return success;
	}
	
	public void upgradeReminder() {
		try {
			// Normalises the legacy text in four steps: backslashes become quotes, empty "" pairs
			// are dropped, and quotes around array brackets are removed so arrays stored as
			// strings parse as real arrays, e.g. {\MedicationReminder\:\[...]\} becomes
			// {"MedicationReminder":[...]}. A null reminders value throws here and is caught
			// below.
			String oldReminders = getReminders().replace("\\", "\"");
			oldReminders = oldReminders.replace("\"\"", "");
			oldReminders = oldReminders.replace("\"[", "[");
			oldReminders = oldReminders.replace("]\"", "]");
			JsonObject jsonOldReminders = new JsonParser().parse(oldReminders).getAsJsonObject();
			// The text is parsed before this length check, so malformed short strings still fail
			// and are caught.
			if (hasOldReminders()) { 					
				if (hasOldMedicationReminders()) {
					// Only the first MedicationReminder entry is used, and it becomes a daily
					// schedule.
					String newReminders = jsonOldReminders.get("MedicationReminder").getAsJsonArray().get(0).toString();					
					ReminderSchedule reminderSchedule = new ReminderSchedule();
					DailyReminderSchedule dailySchedule = new DailyReminderSchedule(newReminders);
					reminderSchedule.setDailySchedule(dailySchedule);
					reminderSchedule.setScheduleType(ReminderSchedule.SCHEDULE_TYPE_DAILY);
					ReminderAction reminderAction = new ReminderAction();
					reminderAction.setActionType(ReminderAction.ACTION_TYPE_MEDICATION);
					reminderAction.setMedication(this);
					ReminderExtraData extraData = new ReminderExtraData();
					extraData.setActionTypeId(ReminderAction.ACTION_TYPE_MEDICATION);
					// A non-numeric medication id throws NumberFormatException. It is caught at
					// the end, so the remaining categories are skipped while reminders already
					// saved stay saved.
					extraData.setMedicationId(Integer.parseInt(getMedicationId()));
					reminderAction.setExtraData(extraData);
					Reminder reminder = new Reminder();
					reminder.setName(getDrugName());
					reminder.setUserId(getUserId());
					reminder.addReminderAction(reminderAction);
					reminder.setReminderSchedule(reminderSchedule);
					reminder.save();
				}
				
				if (hasOldRefillReminders()) {
					// Every SpecificDates entry from every RefillReminder item is merged into one
					// specific-date schedule under a single Reminder.
					JsonArray newRemindersJsonArray = jsonOldReminders.get("RefillReminder").getAsJsonArray();	
					ReminderSchedule reminderSchedule = new ReminderSchedule();
					reminderSchedule.setScheduleType(ReminderSchedule.SCHEDULE_TYPE_SPECIFIC);
					for (JsonElement jsonElement : newRemindersJsonArray) {
						JsonArray specificDatesJsonArray = jsonElement.getAsJsonObject().get("SpecificDates").getAsJsonArray();
						for (JsonElement innerJsonElement : specificDatesJsonArray) {
							SpecificDateReminderSchedule specificSchedule = new SpecificDateReminderSchedule(innerJsonElement.toString());
							reminderSchedule.addSpecificReminder(specificSchedule);
						}
					}
					ReminderAction reminderAction = new ReminderAction();
					reminderAction.setActionType(ReminderAction.ACTION_TYPE_PHARMACY);
					reminderAction.setMedication(this);
					ReminderExtraData extraData = new ReminderExtraData();
					extraData.setActionTypeId(ReminderAction.ACTION_TYPE_PHARMACY);
					extraData.setMedicationId(Integer.parseInt(getMedicationId()));
					reminderAction.setExtraData(extraData);
					Reminder reminder = new Reminder();
					reminder.setName("Pharmacy Refill");
					reminder.setUserId(getUserId());
					reminder.addReminderAction(reminderAction);
					reminder.setReminderSchedule(reminderSchedule);
					reminder.save();
				}
				
				if (hasOldLaboratoryReminders()) {
					// getLaboratoryKey picks whichever of the two legacy lab key spellings is
					// present.
					JsonArray newRemindersJsonArray = jsonOldReminders.get(getLaboratoryKey()).getAsJsonArray();				
					ReminderSchedule reminderSchedule = new ReminderSchedule();
					reminderSchedule.setScheduleType(ReminderSchedule.SCHEDULE_TYPE_SPECIFIC);
					for (JsonElement jsonElement : newRemindersJsonArray) {
						JsonArray specificDatesJsonArray = jsonElement.getAsJsonObject().get("SpecificDates").getAsJsonArray();
						for (JsonElement innerJsonElement : specificDatesJsonArray) {
							SpecificDateReminderSchedule specificSchedule = new SpecificDateReminderSchedule(innerJsonElement.toString());
							reminderSchedule.addSpecificReminder(specificSchedule);
						}
					}					
					// The lab action gets no medication and no medication id, unlike the other
					// three categories.
					ReminderAction reminderAction = new ReminderAction();
					reminderAction.setActionType(ReminderAction.ACTION_TYPE_LAB);
					ReminderExtraData extraData = new ReminderExtraData();
					extraData.setActionTypeId(ReminderAction.ACTION_TYPE_LAB);
					reminderAction.setExtraData(extraData);
					Reminder reminder = new Reminder();
					reminder.setName("Laboratory Visit");
					reminder.setUserId(getUserId());
					reminder.addReminderAction(reminderAction);
					reminder.setReminderSchedule(reminderSchedule);
					reminder.save();
				}
				
				if (hasOldDocVisitReminders()) {
					JsonArray newRemindersJsonArray = jsonOldReminders.get("DocVisitReminder").getAsJsonArray();				
					ReminderSchedule reminderSchedule = new ReminderSchedule();
					reminderSchedule.setScheduleType(ReminderSchedule.SCHEDULE_TYPE_SPECIFIC);
					for (JsonElement jsonElement : newRemindersJsonArray) {
						JsonArray specificDatesJsonArray = jsonElement.getAsJsonObject().get("SpecificDates").getAsJsonArray();
						for (JsonElement innerJsonElement : specificDatesJsonArray) {
							SpecificDateReminderSchedule specificSchedule = new SpecificDateReminderSchedule(innerJsonElement.toString());
							reminderSchedule.addSpecificReminder(specificSchedule);
						}
					}					
					ReminderAction reminderAction = new ReminderAction();
					reminderAction.setActionType(ReminderAction.ACTION_TYPE_DOC_VISIT);
					reminderAction.setMedication(this);
					ReminderExtraData extraData = new ReminderExtraData();
					extraData.setActionTypeId(ReminderAction.ACTION_TYPE_DOC_VISIT);
					extraData.setMedicationId(Integer.parseInt(getMedicationId()));
					reminderAction.setExtraData(extraData);
					Reminder reminder = new Reminder();
					reminder.setName("Doctor Visit");
					reminder.setUserId(getUserId());
					reminder.addReminderAction(reminderAction);
					reminder.setReminderSchedule(reminderSchedule);
					reminder.save();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean hasOldReminders(){
		// True only for non-null reminders longer than five characters.
		return (getReminders()!=null && getReminders().length()>5);
	}
	
	public boolean hasOldMedicationReminders(){
		// This is a substring test on the raw text, so the key name appearing anywhere, even
		// inside a value, counts as present.
		return hasOldReminders() && getReminders().contains("MedicationReminder");
	}
	
	public boolean hasOldRefillReminders(){
		return hasOldReminders() && getReminders().contains("RefillReminder");
	}
	
	public boolean hasOldLaboratoryReminders(){
		return hasOldReminders() && (getReminders().contains("LabReminder") || getReminders().contains("LaboratoryReminder"));
	}
		
	public boolean hasOldDocVisitReminders(){
		return hasOldReminders() && getReminders().contains("DocVisitReminder");
	}
	
	private String getLaboratoryKey(){
		// Prefers "LabReminder" when both spellings appear; returns "" when neither does, a case
		// upgradeReminder never reaches because it checks first.
		return getReminders().contains("LabReminder")?"LabReminder":getReminders().contains("LaboratoryReminder")?"LaboratoryReminder":"";
	}
	
	public boolean hasImage(){
		return imageUrl!=null && !imageUrl.isEmpty();
	}
	
}
