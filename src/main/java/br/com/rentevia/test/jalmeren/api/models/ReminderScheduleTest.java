/*
 * Checks ReminderSchedule.toJson() for its three schedule kinds. Each kind is chosen by
 * setScheduleType() and filled by a matching setter: type 0 with a daily schedule, type 1 with
 * monthly entries and type 2 with specific dates. The output always wraps a single entry in a
 * "schedule" array, and each expected string is compared character for character, including spaces
 * and key order.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.DailyReminderSchedule;
import br.com.rentevia.jalmeren.api.models.MonthlyReminderSchedule;
import br.com.rentevia.jalmeren.api.models.ReminderSchedule;
import br.com.rentevia.jalmeren.api.models.SpecificDateReminderSchedule;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

public class ReminderScheduleTest {

	@Test
	public void testReminderScheduleWithDailyReminders() {
		ReminderSchedule reminderSchedule = new ReminderSchedule();
		// Type 0 pairs with setDailySchedule(), and the type is set before the schedule is
		// attached.
		reminderSchedule.setScheduleType(0);
		
		DailyReminderSchedule dailySchedule = new DailyReminderSchedule();
		// selectedDays is passed in as the string "127" but is expected in the JSON as the bare
		// number 127, without quotes.
		dailySchedule.setSelectedDays("127");
		// The times are written in the order they appear in the array, before selectedDays.
		dailySchedule.setTimes(new String[]{"8:00 AM", "10:00 AM"});
		
		reminderSchedule.setDailySchedule(dailySchedule);
		
		Assert.assertEquals("{\"schedule\" : [{\"Daily\":{\"times\":[\"8:00 AM\",\"10:00 AM\"],\"selectedDays\":127}}]}", reminderSchedule.toJson());
	}
	
	@Test
	public void testReminderScheduleWithMonthlyReminders() {
		ReminderSchedule reminderSchedule = new ReminderSchedule();
		// Type 1 pairs with a list of monthly entries. Each entry becomes a {"Monthly":...} object
		// in list order, with dayOfMonthTime written before dayOfMonth.
		reminderSchedule.setScheduleType(1);
		
		ArrayList<MonthlyReminderSchedule> monthlySchedules = new ArrayList<MonthlyReminderSchedule>();
		
		MonthlyReminderSchedule monthlySchedule1 = new MonthlyReminderSchedule();
		monthlySchedule1.setDayOfMonth(1);
		monthlySchedule1.setDayOfMonthTime("8:00 AM");
		monthlySchedules.add(monthlySchedule1);
		
		MonthlyReminderSchedule monthlySchedule2 = new MonthlyReminderSchedule();
		monthlySchedule2.setDayOfMonth(15);
		monthlySchedule2.setDayOfMonthTime("10:00 AM");
		monthlySchedules.add(monthlySchedule2);
		
		reminderSchedule.setMonthlySchedules(monthlySchedules);
		
		// The expected text has spaces around "Monthlies" and before its closing bracket, which
		// the daily output lacks.
		Assert.assertEquals("{\"schedule\" : [{ \"Monthlies\" : [{\"Monthly\":{\"dayOfMonthTime\":\"8:00 AM\",\"dayOfMonth\":1}},{\"Monthly\":{\"dayOfMonthTime\":\"10:00 AM\",\"dayOfMonth\":15}}] }]}", reminderSchedule.toJson());
	}
	
	@Test
	public void testReminderScheduleWithSpecificReminders() {
		ReminderSchedule reminderSchedule = new ReminderSchedule();
		// Type 2 pairs with specific-date entries, each written as a "SpecificDate" object with
		// date before time, in list order.
		reminderSchedule.setScheduleType(2);
		
		ArrayList<SpecificDateReminderSchedule> specificSchedules = new ArrayList<SpecificDateReminderSchedule>();
		
		SpecificDateReminderSchedule specificSchedule1 = new SpecificDateReminderSchedule();
		// Dates and times are plain strings and are expected in the output unchanged.
		specificSchedule1.setDate("Jan 01, 2013");
		specificSchedule1.setTime("8:00 AM");
		specificSchedules.add(specificSchedule1);
		
		SpecificDateReminderSchedule specificSchedule2 = new SpecificDateReminderSchedule();
		specificSchedule2.setDate("Jan 02, 2013");
		specificSchedule2.setTime("10:00 AM");
		specificSchedules.add(specificSchedule2);
		
		SpecificDateReminderSchedule specificSchedule3 = new SpecificDateReminderSchedule();
		specificSchedule3.setDate("Jan 03, 2013");
		specificSchedule3.setTime("12:00 PM");
		specificSchedules.add(specificSchedule3);
		
		reminderSchedule.setSpecificSchedules(specificSchedules);
		
		// Unlike the monthly output, this text has no space between the closing array bracket and
		// the brace that follows it.
		Assert.assertEquals("{\"schedule\" : [{ \"SpecificDates\" : [{\"SpecificDate\":{\"date\":\"Jan 01, 2013\",\"time\":\"8:00 AM\"}},{\"SpecificDate\":{\"date\":\"Jan 02, 2013\",\"time\":\"10:00 AM\"}},{\"SpecificDate\":{\"date\":\"Jan 03, 2013\",\"time\":\"12:00 PM\"}}]}]}", reminderSchedule.toJson());
	}
}
