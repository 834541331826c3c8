/*
 * Checks that a monthly schedule serialises to JSON nested under "Monthly", with dayOfMonthTime
 * before dayOfMonth; the string comparison is exact, so key order and formatting both matter.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.MonthlyReminderSchedule;

import org.junit.Assert;
import org.junit.Test;

public class MonthlyReminderScheduleTest {
	
	@Test
	public void testDailyReminderSchedule() {
	
		MonthlyReminderSchedule monthlyReminder = new MonthlyReminderSchedule();
		monthlyReminder.setDayOfMonth(1);
		monthlyReminder.setDayOfMonthTime("8:00 AM");
		Assert.assertEquals("{\"Monthly\":{\"dayOfMonthTime\":\"8:00 AM\",\"dayOfMonth\":1}}", monthlyReminder.toJson());
	
		System.out.print(monthlyReminder.toJson());		
	}	

}
