/*
 * Holds a monthly reminder as a day number plus a time string, read from and written to JSON
 * nested under a "Monthly" key. getCalendar places that day and time in the current month, and
 * toString builds a label from the ordinal table DAYS.
 */
package br.com.rentevia.jalmeren.api.models;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MonthlyReminderSchedule {

	/**
	 * Indexed by day minus one, each entry ending in a space; the loop fixes suffixes so 21, 22,
	 * 23 and 31 become "21st ", "22nd ", "23rd ", "31st ", while 11 to 13 keep "th".
	 */
	public static final String DAYS[] = new String[31];
	static{
		DAYS[0] = "1st ";
		DAYS[1] = "2nd ";
		DAYS[2] = "3rd ";
		for (int i = 3; i < 31; i++) {
			DAYS[i] = (i+1)+"th ";
			if ((i+1)%10==1 && (i+1)!=11)
				DAYS[i] = DAYS[i].replace("th", "st");
			if ((i+1)%10==2 && (i+1)!=12)
				DAYS[i] = DAYS[i].replace("th", "nd");
			if ((i+1)%10==3 && (i+1)!=13)
				DAYS[i] = DAYS[i].replace("th", "rd");
		}
	}
	
	private int dayOfMonth;
	private String dayOfMonthTime;
	
	public MonthlyReminderSchedule() {
	}

	public MonthlyReminderSchedule(String jsonString) {
		// Expects {"Monthly":{"dayOfMonth":..,"dayOfMonthTime":..}}; a missing key gives null and
		// the getAs call throws.
		JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject().get("Monthly").getAsJsonObject();
		dayOfMonth = jsonObject.get("dayOfMonth").getAsInt();
		dayOfMonthTime = jsonObject.get("dayOfMonthTime").getAsString();
	}
	public MonthlyReminderSchedule(JsonElement jsonElement) {
		JsonObject jsonObject = jsonElement.getAsJsonObject().get("Monthly").getAsJsonObject();
		dayOfMonth = jsonObject.get("dayOfMonth").getAsInt();
		dayOfMonthTime = jsonObject.get("dayOfMonthTime").getAsString();
	}			

	public String getDayOfMonthTime() {
		return dayOfMonthTime;
	}
	public void setDayOfMonthTime(String dayOfMonthTime) {
		this.dayOfMonthTime = dayOfMonthTime;
	}
	public int getDayOfMonth() {
		return dayOfMonth;
	}
	public void setDayOfMonth(int dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	
	public Calendar getCalendar() {
		Calendar calendar = Calendar.getInstance();
		try {
			// Pattern "d hh:mm a" reads text such as "15 08:30 PM" for its time of day; on
			// ParseException the calendar stays at the current moment.
			calendar.setTimeInMillis(new SimpleDateFormat("d hh:mm a").parse(getDayOfMonth()+" "+getDayOfMonthTime()).getTime());
			// Day is set to 1 before the year and month change so a large day cannot roll into the
			// next month, then it is clamped, e.g. day 31 in a 30-day month becomes 30.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
			calendar.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
			calendar.set(Calendar.DAY_OF_MONTH, Math.min(getDayOfMonth(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;	
	}
	
	public String toJson(){
		String jsonRepresentation = "";
		jsonRepresentation += "{\"Monthly\":";
		// Gson writes both instance fields but not the static DAYS, giving e.g.
		// {"Monthly":{"dayOfMonth":5,"dayOfMonthTime":"08:30 AM"}}.
		jsonRepresentation += new Gson().toJson(this);
		jsonRepresentation += "}";
		return jsonRepresentation;
	}

	@Override
	public String toString() {
		String returnString = "";
		// dayOfMonth must be 1 to 31 or the array index throws; 3 with "08:30 AM" reads "3rd of
		// each month at 08:30 AM".
		returnString += DAYS[dayOfMonth - 1] + " of each month at ";
		returnString += dayOfMonthTime;
		return returnString;
	} 
	
}
