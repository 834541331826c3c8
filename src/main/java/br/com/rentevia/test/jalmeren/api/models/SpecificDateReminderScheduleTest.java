/*
 * Checks that SpecificDateReminderSchedule.toJson wraps the date and time strings unchanged under
 * a SpecificDate key; the match is exact, so key order and spacing count, and the output is also
 * printed.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.SpecificDateReminderSchedule;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SpecificDateReminderScheduleTest {

	@Test
	public void testDailyReminderSchedule() {
		SpecificDateReminderSchedule specificReminder = new SpecificDateReminderSchedule();
		specificReminder.setDate("Jan 1, 2013");
		specificReminder.setTime("8:00 AM");
		
		assertEquals("{\"SpecificDate\":{\"date\":\"Jan 1, 2013\",\"time\":\"8:00 AM\"}}", specificReminder.toJson());
		System.out.print(specificReminder.toJson());
	}
	
}
