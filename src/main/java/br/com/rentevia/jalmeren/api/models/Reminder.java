/*
 * Models a reminder and writes its JSON by hand, because its actions and schedule do not fit the
 * flat attribute map that RestfulResource reflects over. getMembersJson builds the shared body,
 * and toJson, getJsonString and toParceableString each wrap it in a different envelope.
 * loadFromJson reads the same shapes back, so the parceable form survives a round trip through the
 * String constructor. After all() fills batch, getAsActionListByDateTime expands every loaded
 * reminder's schedule into timed ActionStatus rows for one day.
 */
package br.com.rentevia.jalmeren.api.models;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * A reminder: a name and notes, the actions to take and the schedule saying when. createdAt is
 * the creation time in epoch milliseconds, set by the server.
 */
public class Reminder extends RestfulResource {

	private String reminderId;
	private String name;
	private String notes;
	private String createdAt;
	/**
	 * Starts empty so that addReminderAction works on a new reminder; loadFromJson replaces the
	 * whole list on each load.
	 */
	private ArrayList<ReminderAction> reminderActions = new ArrayList<ReminderAction>();
	private ReminderSchedule reminderSchedule;

	public Reminder() {
		super();
	}

	/**
	 * Rebuilds a reminder from the output of toParceableString.
	 */
	public Reminder(String parceable) {
		super();
		// Throws when the text is not valid JSON or is not an object, since Gson's parse and
		// getAsJsonObject check both.
		loadFromJson(new JsonParser().parse(parceable).getAsJsonObject());
	}

	public String getReminderId() {
		return reminderId;
	}

	public void setReminderId(String reminderId) {
		this.reminderId = reminderId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public ArrayList<ReminderAction> getReminderActions() {
		return reminderActions;
	}

	public void setReminderActions(ArrayList<ReminderAction> reminderActions) {
		this.reminderActions = reminderActions;
	}

	public void addReminderAction(ReminderAction reminderAction) {
		reminderActions.add(reminderAction);
	}

	public boolean hasReminderAction() {
		// The null check covers a list set to null through setReminderActions.
		return reminderActions != null && !reminderActions.isEmpty();
	}

	public ReminderSchedule getReminderSchedule() {
		return reminderSchedule;
	}

	public void setReminderSchedule(ReminderSchedule reminderSchedule) {
		this.reminderSchedule = reminderSchedule;
	}

	public boolean hasReminderSchedule() {
		// loadFromJson always sets a schedule object, so the null check alone cannot tell. A type
		// of -1 also counts as no schedule, and getMembersJson then leaves the key out.
		return reminderSchedule != null && reminderSchedule.getScheduleType() != -1;
	}

	/**
	 * The schedule type, or -1 without a schedule.
	 */
	public int getReminderScheduleType() {
		return reminderSchedule == null ? -1 : reminderSchedule.getScheduleType();
	}

	public String getReminderSchedulesAsJsonString() {
		return reminderSchedule == null ? "" : reminderSchedule.getSchedulesAsJsonString();
	}

	private static String text(String value) {
		// Keeps the word null out of the hand-built JSON by writing a missing name or id as "".
		return value == null ? "" : value;
	}

	/**
	 * The actions as a JSON array; with ids, each action also carries its actionID and reminderID,
	 * and a medication action its medication, so that a reminder rebuilt from it has the name.
	 */
	private String getReminderActionsJson(boolean withIds) {
		String s = "[";
		for (ReminderAction action : reminderActions) {
			// Each action's own JSON must start with "{" and hold at least one member, because the
			// ids are spliced in after that brace with a trailing comma. For action JSON
			// {"actionType":"0"} with ids "a1" and "r1", the result is
			// {"actionID":"a1","reminderID":"r1","actionType":"0"}.
			String actionJson = action.toJson();
			if (withIds) {
				actionJson = "{\"actionID\":\"" + text(action.getActionId()) + "\",\"reminderID\":\""
						+ text(action.getReminderId()) + "\"," + actionJson.substring(1);
			}
			if (withIds && action.getMedication() != null && action.getMedication().getMedicationId() != null) {
				// Runs after the id splice, so the medication becomes the first member, ahead of
				// actionID.
				actionJson = "{\"medication\":" + new Gson().toJson(action.getMedication()) + "," + actionJson.substring(1);
			}
			// A comma goes before every item except the first, so an empty action list gives [].
			s += (s.equals("[") ? "" : ",") + actionJson;
		}
		return s + "]";
	}

	private String getMembersJson(boolean withIds) {
		// extraData is always sent empty; the schedule is the only optional member.
		return "\"name\":\"" + text(name) + "\",\"reminderActionList\":" + getReminderActionsJson(withIds)
				+ ",\"extraData\":\"\""
				+ (hasReminderSchedule() ? ",\"reminderSchedule\":" + reminderSchedule.toJson() : "")
				+ ",\"notes\":\"" + text(notes) + "\"";
	}

	/**
	 * The reminder as the API takes it: {"reminder":{name, reminderActionList, extraData,
	 * reminderSchedule (only when set), notes}}. Values are written as they are, unescaped.
	 */
	public String toJson() {
		return "{\"reminder\":{" + getMembersJson(false) + "}}";
	}

	/**
	 * Body of the create, update and delete requests: the user and reminder ids next to toJson's
	 * "reminder" object.
	 */
	@Override
	public String getJsonString() {
		// Overrides RestfulResource's reflective builder, so the base create, update and destroy
		// post this body to the Reminders paths.
		return "{\"userID\":\"" + text(userId) + "\",\"reminderID\":\"" + text(reminderId) + "\",\"reminder\":{"
				+ getMembersJson(true) + "}}";
	}

	/**
	 * The reminder as one flat JSON object, in the same form as the items of the list response.
	 */
	public String toParceableString() {
		// The top-level keys match getAttributesMap, so the String constructor restores
		// reminderId, userId and createdAt as well as name and notes.
		return "{\"reminderID\":\"" + text(reminderId) + "\",\"userID\":\"" + text(userId) + "\",\"createdAt\":\""
				+ text(createdAt) + "\"," + getMembersJson(true) + "}";
	}

	/**
	 * Loads the plain attributes, then the actions and the schedule. A reminder without a schedule
	 * gets an empty one.
	 */
	@Override
	public void loadFromJson(JsonObject jsonObject) {
		// The base step fills reminderId, userId, name, notes and createdAt through
		// getAttributesMap; the actions and the schedule are not in that map.
		super.loadFromJson(jsonObject);
		reminderActions = new ArrayList<ReminderAction>();
		if (jsonObject.get("reminderActionList") != null && jsonObject.get("reminderActionList").isJsonArray()) {
			for (JsonElement element : jsonObject.getAsJsonArray("reminderActionList")) {
				JsonObject actionJson = element.getAsJsonObject();
				// A carried medication is taken as it is; the server's empty one is loaded by id.
				JsonElement medication = actionJson.get("medication") instanceof JsonObject ? actionJson.remove("medication") : null;
				// Built after the removal, so the constructor never sees the medication key; the
				// carried copy is set just below.
				ReminderAction action = new ReminderAction(actionJson);
				if (medication != null) {
					action.setMedication(new Gson().fromJson(medication, Medication.class));
				}
				// Notes are taken from the action JSON after construction, and only when they are
				// a plain value.
				if (actionJson.get("notes") != null && actionJson.get("notes").isJsonPrimitive()) {
					action.setNotes(actionJson.get("notes").getAsString());
				}
				reminderActions.add(action);
			}
		}
		// A fresh schedule on every load, so nothing from an earlier schedule survives when the
		// JSON has none.
		reminderSchedule = new ReminderSchedule();
		if (jsonObject.get("reminderSchedule") != null && jsonObject.get("reminderSchedule").isJsonObject()) {
			reminderSchedule.loadFromJson(jsonObject.getAsJsonObject("reminderSchedule"));
		}
	}

	/**
	 * The scheduled actions of the loaded reminders (the batch) that fall on the given day, one
	 * ActionStatus per reminder action and scheduled time, in time order. Monthly schedules are
	 * placed in the day's month.
	 */
	public ArrayList<RestfulResource> getAsActionListByDateTime(Calendar day) {
		ArrayList<RestfulResource> actionList = new ArrayList<RestfulResource>();
		// Works on the list last filled by all() or setBatch, not on this reminder's own fields;
		// with no batch the result is empty.
		if (batch == null) {
			return actionList;
		}
		for (RestfulResource resource : batch) {
			Reminder reminder = (Reminder) resource;
			ReminderSchedule schedule = reminder.getReminderSchedule();
			if (schedule == null) {
				continue;
			}
			for (ReminderAction action : reminder.getReminderActions()) {
				// Medication and refill actions are named by the action, the others by the
				// reminder.
				String actionName = action.getActionType().equals("0") || action.getActionType().equals("1")
						? action.getTextToDisplay() : reminder.getName();
				for (ActionStatus actionStatus : schedule.getAsActionList(day)) {
					Calendar time = actionStatus.getCalendarDateTime();
					// A monthly entry matches on day of month alone. One set for the 15th at 09:00
					// is kept for any day whose day of month is 15, then moved into that day's
					// year and month, and its action time is rewritten in epoch milliseconds.
					if (schedule.getScheduleType() == ReminderSchedule.SCHEDULE_TYPE_MONTHLY) {
						if (time.get(Calendar.DAY_OF_MONTH) != day.get(Calendar.DAY_OF_MONTH)) {
							continue;
						}
						time.set(Calendar.YEAR, day.get(Calendar.YEAR));
						time.set(Calendar.MONTH, day.get(Calendar.MONTH));
						actionStatus.setActionTime(time.getTimeInMillis() + "");
					} else if (time.get(Calendar.YEAR) != day.get(Calendar.YEAR)
							|| time.get(Calendar.DAY_OF_YEAR) != day.get(Calendar.DAY_OF_YEAR)) {
						// Every other schedule type must fall on the same calendar day, compared
						// by year and day of year.
						continue;
					}
					// A reminder loaded without its own user id falls back to the user id of the
					// instance that holds the batch.
					actionStatus.setUserId(reminder.getUserId() == null || reminder.getUserId().equals("") ? userId : reminder.getUserId());
					actionStatus.setActionId(action.getActionId());
					actionStatus.setReminderId(reminder.getReminderId());
					actionStatus.setName(actionName);
					String created = reminder.getCreatedAt();
					// A missing creation time is sent as "0".
					actionStatus.setReminderCreatedAt(created == null || created.equals("") ? "0" : created);
					actionList.add(actionStatus);
				}
			}
		}
		// Sorts ascending by scheduled time across all reminders, so actions from different
		// reminders interleave.
		Collections.sort(actionList, new Comparator<RestfulResource>() {
			public int compare(RestfulResource a, RestfulResource b) {
				return ((ActionStatus) a).getCalendarDateTime().compareTo(((ActionStatus) b).getCalendarDateTime());
			}
		});
		return actionList;
	}

	@Override
	public HashMap<String, String> getAttributesMap() {
		if (attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			// Keys are the API's names and values the property names, so "reminderID" is read and
			// written through getReminderId and setReminderId.
			attributesMap.put("reminderID", "reminderId");
			attributesMap.put("userID", "userId");
			attributesMap.put("name", "name");
			attributesMap.put("notes", "notes");
			attributesMap.put("createdAt", "createdAt");
		}
		return attributesMap;
	}

	@Override
	public String primaryKeyName() {
		return "reminderId";
	}

	@Override
	public String remotePrimaryKeyName() {
		// create looks for this key in the response to store the new id through setReminderId.
		return "reminderID";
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
		return "Reminders/List/" + userId;
	}

	@Override
	public String getAllUri(String term) {
		return null;
	}

	@Override
	public String createUri() {
		return "Reminders/Add";
	}

	@Override
	public String updateUri() {
		return "Reminders/Update";
	}

	@Override
	public String destroyUri() {
		return "Reminders/Delete";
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

	@Override
	public String listJsonKeyName() {
		return "reminderList";
	}

	@Override
	public RestfulResource getNewInstance() {
		return new Reminder();
	}

}
