package br.com.rentevia.jalmeren.api.models;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One reminder fixed to a date and time, both kept as text.
 */
public class SpecificDateReminderSchedule {
	private String date;
	private String time;
	
	/**
	 * Creates a new empty specific reminder schedule
	 * object that can be filled out, and translated to
	 * JSON string form.
	 */
	public SpecificDateReminderSchedule() {}
	
	/**
	 * Creates a new SpecificDateReminderSchedule filled
	 * with the values taken from the supplied JSON string.
	 * @param json
	 */
	public SpecificDateReminderSchedule(String json) {
		JsonObject jsonObj = new JsonParser().parse(json).getAsJsonObject();
		
		// Accepts either a bare {date, time} object or one wrapped in "SpecificDate". The check is
		// on the raw text, so a date that contains the word also triggers unwrapping.
		if (json.contains("SpecificDate"))
			jsonObj = jsonObj.get("SpecificDate").getAsJsonObject();
		
		date = jsonObj.get("date").getAsString();
		time = jsonObj.get("time").getAsString();
	}

	/**
	 * Creates a new SpecificDateReminderSchedule filled
	 * with the values taken from the supplied JSON object.
	 * @param json
	 */
	public SpecificDateReminderSchedule(JsonElement json) {
		// Unlike the String constructor, this one needs the "SpecificDate" wrapper.
		JsonObject jsonObj = json.getAsJsonObject().get("SpecificDate").getAsJsonObject();
		
		date = jsonObj.get("date").getAsString();
		time = jsonObj.get("time").getAsString();
	}	
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	/**
	 * Converts the specific date schedule to a JSON string
	 */
	public String toJson() { 
		String s = "";
		
		// Gson writes the date and time fields, which gives the same wrapped shape that the
		// JsonElement constructor reads.
		s += "{\"SpecificDate\":" + new Gson().toJson(this) + "}";
		
		return s;
	}
	
	public String toString() {	
		return getDate() + ", " + getTime();
	}
	
	/**
	 * Retrieves the calendar object prepared with the 
	 * specific date and time found in this object. 
	 * @return Calendar
	 */
	public Calendar getCalendar() {
		Calendar cal = Calendar.getInstance();
		try {
			// Dates such as "Jan 05, 2014" and "Jan 05 2014" are both accepted. If parsing fails,
			// the current time is returned.
			if (getDate().contains(",")) {
				cal.setTimeInMillis((new SimpleDateFormat("MMM dd, yyyy hh:mm a").parse(getDate() + " " + getTime()).getTime()));
			} else {
				cal.setTimeInMillis((new SimpleDateFormat("MMM dd yyyy hh:mm a").parse(getDate() + " " + getTime()).getTime()));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cal;
	}
}
