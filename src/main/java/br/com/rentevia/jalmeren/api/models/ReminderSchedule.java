package br.com.rentevia.jalmeren.api.models;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds one reminder's schedule. scheduleType says which of the daily, monthly or specific-date
 * parts is in use; the other parts are kept but ignored.
 */
public class ReminderSchedule {
	public static final int SCHEDULE_TYPE_DAILY = 0;
	public static final int SCHEDULE_TYPE_MONTHLY = 1;
	public static final int SCHEDULE_TYPE_SPECIFIC = 2;

	private int scheduleId;
	private int reminderId;
	private int scheduleType;
	private int startDate;
	private int actionType;
	
	private DailyReminderSchedule dailySchedule;
	private ArrayList<MonthlyReminderSchedule> monthlySchedules;
	private ArrayList<SpecificDateReminderSchedule> specificSchedules;
	
	public ReminderSchedule() {
		// -1 matches no SCHEDULE_TYPE constant, so the JSON, text and action-list methods return
		// empty results until a type is set.
		scheduleType = -1;
		dailySchedule = new DailyReminderSchedule();
		monthlySchedules = new ArrayList<MonthlyReminderSchedule>();
		specificSchedules = new ArrayList<SpecificDateReminderSchedule>();
	}
	
	public ReminderSchedule(String scheduleJson) {
		dailySchedule = new DailyReminderSchedule();
		monthlySchedules = new ArrayList<MonthlyReminderSchedule>();
		specificSchedules = new ArrayList<SpecificDateReminderSchedule>();
		
		// Every backslash becomes a double quote before parsing, so any escaped content inside the
		// string is changed as well.
		String fixed = scheduleJson.replace("\\", "\"");
		JsonObject jsonObj = new JsonParser().parse(fixed).getAsJsonObject();
		
		loadFromJson(jsonObj);
	}
	
	public int getScheduleId() { return scheduleId; }
	public void setScheduleId(int scheduleId) { this.scheduleId = scheduleId; }
	public void setScheduleId(String scheduleId) { this.scheduleId = Integer.parseInt(scheduleId); }
	
	public int getReminderId() { return reminderId; }
	public void setReminderId(int reminderId) { this.reminderId = reminderId; }
	public void setReminderId(String reminderId) { this.reminderId = Integer.parseInt(reminderId); }

	/**
	 * Retrieves the schedule type number
	 * @return
	 */
	public int getScheduleType() { return scheduleType; }
	public void setScheduleType(int scheduleType) { this.scheduleType = scheduleType; }
	public void setScheduleType(String scheduleType) { this.scheduleType = Integer.parseInt(scheduleType); }
	
	public int getStartDate() { return startDate; }
	public void setStartDate(int startDate) { this.startDate = startDate; }
	/**
	 * Parsed as a long and then cast to int, so a value above Integer.MAX_VALUE keeps only its low
	 * 32 bits and can come out negative.
	 */
	public void setStartDate(String startDate) { this.startDate = (int)Long.parseLong(startDate); }

	/**
	 * Retrieves the integer action type
	 * @return
	 */
	public int getActionType() { return actionType; }
	/**
	 * Retrieves the action type as a string
	 * @return
	 */
	public String getActionTypeAsString() {
		// Any type other than medication is reported as a refill.
		return actionType == ReminderAction.ACTION_TYPE_MEDICATION ? "Take:" : "Refill:";
	}
	public void setActionType(int actionType) { this.actionType = actionType; }
	public void setActionType(String actionType) { this.actionType = Integer.parseInt(actionType); }
	
	public DailyReminderSchedule getDailySchedule() { return dailySchedule; }
	public void setDailySchedule(DailyReminderSchedule dailySchedule) { this.dailySchedule = dailySchedule; }
	
	public ArrayList<MonthlyReminderSchedule> getMonthlySchedules() { return monthlySchedules; }
	public void setMonthlySchedules(ArrayList<MonthlyReminderSchedule> monthlySchedules) { this.monthlySchedules = monthlySchedules; }
	
	public ArrayList<SpecificDateReminderSchedule> getSpecificSchedules() { return specificSchedules; }
	public void setSpecificSchedules(ArrayList<SpecificDateReminderSchedule> specificSchedules) { this.specificSchedules = specificSchedules; }
	
	/**
	 * Sets the schedule from the API JSON string
	 * @param {String} schedule
	 */
	public void setSchedule(String schedule) {
		// Drops the first and last character, the quotes around the schedule that is embedded as a
		// JSON string. An empty string makes substring throw, and loadFromJson passes an empty
		// string whenever the value contains "null".
		String fixed = schedule.substring(1, schedule.length() - 1);
		
		JsonObject jsonObj = new JsonParser().parse(fixed).getAsJsonObject();
		
		// The type is chosen by searching the raw text. "Daily" is tested first, so any text
		// containing that word is treated as daily, even if it names another type.
		if (fixed.contains("Daily")) {
			// Set the schedule type to daily
			setScheduleType(SCHEDULE_TYPE_DAILY);
			setDailySchedule(new DailyReminderSchedule(jsonObj.toString()));
			
		} else if (fixed.contains("Monthly")) {
			// Set the schedule type to monthly
			setScheduleType(SCHEDULE_TYPE_MONTHLY);
			JsonArray arr = jsonObj.get("Monthlies").getAsJsonArray();
			Iterator<JsonElement> iter = arr.iterator();
			while (iter.hasNext()) {
				// Entries are appended, so calling this twice adds duplicates to the list.
				addMonthlyReminder(new MonthlyReminderSchedule(iter.next()));
			}
		} else if (fixed.contains("SpecificDates")) {
			// Set the schedule type to specific dates and times
			setScheduleType(SCHEDULE_TYPE_SPECIFIC);
			JsonArray arr = jsonObj.get("SpecificDates").getAsJsonArray();
			Iterator<JsonElement> iter = arr.iterator();
			while (iter.hasNext()) {
				addSpecificReminder(new SpecificDateReminderSchedule(iter.next()));
			}
		}
	}
	
	public void addMonthlyReminder(MonthlyReminderSchedule reminder) {
		monthlySchedules.add(reminder);
	}
	
	public void addSpecificReminder(SpecificDateReminderSchedule reminder) {
		specificSchedules.add(reminder);
	}
	
	/**
	 * Retrieves the schedules of the current type as a JSON string
	 * @return {String} Schedule JSON string, empty for an unknown type
	 */
	public String getSchedulesAsJsonString() {
		String s = "";
		
		Gson gson = new Gson();
		
		switch (scheduleType) {
		case SCHEDULE_TYPE_DAILY:
			s = gson.toJson(getDailySchedule());
			break;
		case SCHEDULE_TYPE_MONTHLY:
			s = gson.toJson(getMonthlySchedules());
			break;
		case SCHEDULE_TYPE_SPECIFIC:
			s = gson.toJson(getSpecificSchedules());
			break;
		default:
			break;
		}
		
		return s;
	}
	
	/**
	 * Builds the API-ready JSON string of the schedules
	 * @return String containing the API-ready JSON string of the schedules
	 */
	public String toJson() {
		String s = "";
		
		s += "{";
		
		s += "\"schedule\" : [";
		switch (scheduleType) {
		case SCHEDULE_TYPE_DAILY:
			s += getDailySchedule().toJson();
			break;
		case SCHEDULE_TYPE_MONTHLY:
			s += "{ \"Monthlies\" : [";
			
			Iterator<MonthlyReminderSchedule> monthlyIter = getMonthlySchedules().iterator();
			
			while (monthlyIter.hasNext()) {
				s += monthlyIter.next().toJson();
				s += ",";
			}
			// Drop the trailing separator
			if (s.endsWith(",")) {
				s = s.substring(0, s.length() - 1);
			}
			
			s+= "] }";
			break;
		case SCHEDULE_TYPE_SPECIFIC:
			s += "{ \"SpecificDates\" : [";
				
			Iterator<SpecificDateReminderSchedule> specificIter = getSpecificSchedules().iterator();
			
			while (specificIter.hasNext()) {
				s += specificIter.next().toJson();
				s += ",";
			}
			// Drop the trailing separator
			if (s.endsWith(",")) {
				s = s.substring(0, s.length() - 1);
			}
			
			s += "]}";
			break;
		default:
			break;
		}
		
		s += "]";
		
		s += "}";
		
		return s;
	}
	
	/**
	 * Used by the load from JSON method to map between object attributes and JSON keys.
	 * @return A map of model attributes to those received from JSON response objects
	 */
	public HashMap<String, String> getAttributesMap() {
		HashMap<String, String> attributesMap = new HashMap<String, String>();
		
		attributesMap.put("scheduleID", "scheduleId");
		attributesMap.put("reminderID", "reminderId");
		// The setter found by reflection for this key is setSchedule(String), but loadFromJson
		// calls it directly.
		attributesMap.put("schedule", "schedule");
		attributesMap.put("startDate", "startDate");
		attributesMap.put("actionType", "actionType");
		
		return attributesMap;
	}
	
	/**
	 * Loads model data from the parsed JSON object, mapped
	 * to the attributes map associated with this model.
	 * @param {JsonObject} jsonObject The JSON object containing json record
	 */
	public void loadFromJson(JsonObject jsonObject) {
		HashMap<String, String> attributesMap = getAttributesMap();
		
		Iterator<Map.Entry<String, String>> iter = attributesMap.entrySet().iterator();
		
		while (iter.hasNext()) {
			Map.Entry<String, String> pairs = iter.next();
			
			String remoteAttributeName = pairs.getKey();
			String localAttributeName = pairs.getValue();
			
			// Turns the local name into a setter name, for example "scheduleId" becomes
			// "setScheduleId". Only the String overload is looked up.
			String methodName = "set" + localAttributeName.substring(0, 1).toUpperCase() + localAttributeName.substring(1);
			try {
				Method setter = getClass().getMethod(methodName, new Class[] { String.class });
				
				// check to see if the key exists
				if (jsonObject.get(remoteAttributeName) != null) {
					// toString() keeps the JSON quotes, so a number arrives as "\"12\"". The
					// String setters would then fail in parseInt. The exception is only printed,
					// and the loop goes on to the next key.
					String val = jsonObject.get(remoteAttributeName).toString();
					
					if (setter.toString().contains("setSchedule")) {
						// Any value that contains the text "null" is replaced with "", even when
						// "null" is only part of a longer value.
						setSchedule(val.contains("null") ? "" : val);
					} else {
						setter.invoke(this, new Object[] { (val.contains("null") ? "" : val) });
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Retrieves a human readable depiction of the schedule object
	 * @return
	 */
	public String toString() {
		String toReturn = "";
		
		switch (scheduleType) {
		case SCHEDULE_TYPE_DAILY:
			toReturn += getDailySchedule().getSelectedDaysWithMask() + ", " + getDailySchedule().getTimesWithMask();
			break;
		case SCHEDULE_TYPE_MONTHLY:
			Iterator<MonthlyReminderSchedule> monthlyIter = getMonthlySchedules().iterator();
			while (monthlyIter.hasNext()) {
				toReturn += monthlyIter.next().toString() + "\n";
			}
			break;
		case SCHEDULE_TYPE_SPECIFIC:
			Iterator<SpecificDateReminderSchedule> specificIter = getSpecificSchedules().iterator();
			while (specificIter.hasNext()) {
				toReturn += specificIter.next().toString() + "\n";
			}
			break;
		default:
			break;
		}
		return toReturn;
	}
	
	/**
	 * Retrieves an ArrayList of ActionStatus items representing the schedule that is 
	 * contained within this ReminderSchedule. The calendar reference passed through
	 * the parameter is used as a template for the current date, and located
	 * time zone information.
	 * @param currentDate
	 * @return ArrayList<ActionStatus>
	 */
	public ArrayList<ActionStatus> getAsActionList(Calendar currentDate) {
		ArrayList<ActionStatus> actionList = new ArrayList<ActionStatus>();
		
		ActionStatus as;
		
		switch (scheduleType) {
		case SCHEDULE_TYPE_DAILY:
			for (String time : getDailySchedule().getTimes()) {
				as = new ActionStatus();
				Calendar c = (Calendar) currentDate.clone();
				try {
					// The parse gives a time on the parser's default date. The next line then
					// moves it onto currentDate's year, month and day while keeping the hour and
					// minute. If the parse fails, c stays a copy of currentDate and is still
					// added.
					c.setTimeInMillis((new SimpleDateFormat("hh:mm a").parse(time)).getTime());
					c.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				as.setCalendarDateTime(c);
				as.setActionTime(c.getTimeInMillis() + "");
				
				String DayOfWeek = getDailySchedule().getSelectedDaysWithMask();
				// Short day name in the default locale, for example "Mon". It has to match the
				// text in the days mask.
				String currentDay = new SimpleDateFormat("EEE").format(c.getTime());
				
				// Only if the current item matches the day of the week do we add it
				// to the ArrayList of ActionStatus items that represent the day's schedules.
				if (DayOfWeek.contains("Every Day")) {
					actionList.add(as);
				}
				else if (DayOfWeek.contains(currentDay)) {
					actionList.add(as);
				}
			}
			break;
		case SCHEDULE_TYPE_MONTHLY:
			Iterator<MonthlyReminderSchedule> monthlyMultipleDateIterator = getMonthlySchedules().iterator();
			while (monthlyMultipleDateIterator.hasNext()) {
				MonthlyReminderSchedule mrs = monthlyMultipleDateIterator.next();
				as = new ActionStatus();
				as.setCalendarDateTime(mrs.getCalendar());
				as.setActionTime(mrs.getCalendar().getTimeInMillis() + "");
				actionList.add(as);
			}
			break;
		case SCHEDULE_TYPE_SPECIFIC:
			Iterator<SpecificDateReminderSchedule> specificReminderIterator = getSpecificSchedules().iterator();
			while (specificReminderIterator.hasNext()) {
				SpecificDateReminderSchedule specificSchedule = specificReminderIterator.next();
				as = new ActionStatus();
				as.setCalendarDateTime(specificSchedule.getCalendar());
				as.setActionTime(specificSchedule.getCalendar().getTimeInMillis() + "");
				actionList.add(as);
			}
			break;
		default:
			break;
		}
		
		return actionList;
	}
}
