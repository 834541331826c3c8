/*
 * Checks that a daily schedule serialises to JSON nested under "Daily", with the times array first
 * and selectedDays emitted as a number although it is set as a string.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.DailyReminderSchedule;

import org.junit.Assert;
import org.junit.Test;

public class DailyReminderScheduleTest {

	@Test
	public void testDailyReminderSchedule() {
	
		DailyReminderSchedule dailyReminder = new DailyReminderSchedule();
		dailyReminder.setSelectedDays("127");
		dailyReminder.setTimes(new String[]{"8:00 AM", "10:00 AM"});
		Assert.assertEquals("{\"Daily\":{\"times\":[\"8:00 AM\",\"10:00 AM\"],\"selectedDays\":127}}", dailyReminder.toJson());
	
		System.out.print(dailyReminder.toJson());		
	}	
}
