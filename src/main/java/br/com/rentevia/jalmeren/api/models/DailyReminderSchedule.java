/*
 * Holds a daily reminder schedule made of time strings and a weekday bitmask, where Monday is 1
 * and each following day doubles up to Sunday at 64. It is read from and written to JSON wrapped
 * under a "Daily" key. It formats the mask as readable day names or two-letter codes, and the
 * times as a comma-separated list.
 */
package br.com.rentevia.jalmeren.api.models;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class DailyReminderSchedule {

	public static int REMINDER_DATE_MONDAY = 1;
	public static int REMINDER_DATE_TUESDAY = 2;
	public static int REMINDER_DATE_WEDNESDAY = 4;
	public static int REMINDER_DATE_THURSDAY = 8;
	public static int REMINDER_DATE_FRIDAY = 16;
	public static int REMINDER_DATE_SATURDAY = 32;
	public static int REMINDER_DATE_SUNDAY = 64;
	/**
	 * 127 is the sum of all seven day bits: 1 + 2 + 4 + 8 + 16 + 32 + 64.
	 */
	public static int REMINDER_DATE_EVERY_DAY = 127;

	private String[] times;
	private int selectedDays;

	public DailyReminderSchedule() {
		times = new String[0];
		selectedDays = 0;
	}

	/**
	 * Expects {"Daily":{"selectedDays":n,"times":[...]}}, the same shape toJson writes.
	 * selectedDays must be written as an integer, because its text is passed to Integer.parseInt.
	 */
	public DailyReminderSchedule(String jsonString) {
		final JsonObject jWrapper 
			= new JsonParser().parse(jsonString).getAsJsonObject()
				.get("Daily")
				.getAsJsonObject();

		selectedDays = Integer.parseInt(""+jWrapper.get("selectedDays").getAsNumber());
		times = (new Gson()).fromJson(jWrapper.get("times").toString(), String[].class);
	}

	public String[] getTimes() {
		return times;
	}

	public void setTimes(String[] times) {
		this.times = times;
	}

	public int getSelectedDays() {
		return selectedDays;
	}

	public void setSelectedDays(String selectedDays) {
		this.selectedDays = Integer.parseInt(selectedDays);
	}

	public String getSelectedDaysWithMask() {
		String days = "";

		int selectedDays = this.selectedDays;
		int[] arrDays = {
				REMINDER_DATE_MONDAY,
				REMINDER_DATE_TUESDAY,
				REMINDER_DATE_WEDNESDAY,
				REMINDER_DATE_THURSDAY,
				REMINDER_DATE_FRIDAY,
				REMINDER_DATE_SATURDAY,
				REMINDER_DATE_SUNDAY
		};
		String[] arrStringDays = {
				"Mon",
				"Tue",
				"Wed",
				"Thu",
				"Fri",
				"Sat",
				"Sun"
		};
		ArrayList<String> arrStringSelectedDays = new ArrayList<String>();

		if (selectedDays == REMINDER_DATE_EVERY_DAY) {
			return "Every Day";
		}

		// Greedy subtraction from Sunday down recovers each set bit: 5 adds "Wed" and then "Mon",
		// and the reversed join below gives "Mon, Wed". A mask of 0 or less skips the loop and
		// yields an empty string.
		while (selectedDays > 0) {
			for (int i=6; i >= 0; i--) {
				if (selectedDays >= arrDays[i]) {
					arrStringSelectedDays.add(arrStringDays[i]);
					selectedDays -= arrDays[i];
				}
			}
		}

		for (int i=arrStringSelectedDays.size()-1; i >= 0; i--) {
			days += arrStringSelectedDays.get(i);
			days += ", ";
		}
		if (days.length() > 0) {
			days = days.substring(0, days.length()-2);
		}

		return days;
	}

	public String getSelectedDaysWithMaskForCalendar() {
		String days = "";
		
		int selectedDays = this.selectedDays;
		int[] arrDays = {
				REMINDER_DATE_MONDAY,
				REMINDER_DATE_TUESDAY,
				REMINDER_DATE_WEDNESDAY,
				REMINDER_DATE_THURSDAY,
				REMINDER_DATE_FRIDAY,
				REMINDER_DATE_SATURDAY,
				REMINDER_DATE_SUNDAY
		};
		String[] arrStringDays = {
				"MO",
				"TU",
				"WE",
				"TH",
				"FR",
				"SA",
				"SU"
		};
		ArrayList<String> arrStringSelectedDays = new ArrayList<String>();
		
		// Same decomposition, but with comma-only separators and no "Every Day" shortcut, so 127
		// becomes "MO,TU,WE,TH,FR,SA,SU".
		while (selectedDays > 0) {
			for (int i=6; i >= 0; i--) {
				if (selectedDays >= arrDays[i]) {
					arrStringSelectedDays.add(arrStringDays[i]);
					selectedDays -= arrDays[i];
				}
			}
		}
		
		for (int i=arrStringSelectedDays.size()-1; i >= 0; i--) {
			days += arrStringSelectedDays.get(i);
			days += ",";
		}
		if (days.length() > 0) {
			days = days.substring(0, days.length()-1);
		}
		
		return days;
	}
	
	public String getTimesWithMask() {
		return arrayToString(times);
	}
	
	private String arrayToString(String[] strings) {
		String s = "";
		
		for (String string : strings) {
			// Skips a time whose text already appears anywhere in the result, so
			// ["08:00","20:00","08:00"] gives "08:00, 20:00".
			if (!s.contains(string)) {
				s += string;
				s += ", ";
			}
		}
		
		if (!s.isEmpty()) {
			s = s.substring(0, s.length() - 2);
		}
			
		return s;
	}
	
	public String toJson() {
		String jsonRepresentation = "";
		jsonRepresentation += "{\""+"Daily"+"\":";
		// Gson writes only the instance fields times and selectedDays, because it leaves out
		// static fields by default, so the String constructor can read the output back.
		jsonRepresentation += (new Gson()).toJson(this);
		jsonRepresentation += "}";
		
		return jsonRepresentation;
	}

}
