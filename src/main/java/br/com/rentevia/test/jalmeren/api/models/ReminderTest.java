/*
 * Exercises Reminder against the remote API while signed in as the shared test account. It checks
 * the JSON that toJson builds for a bare reminder and for one with a specific-date schedule. It
 * also saves and destroys reminders that carry monthly, specific-date and daily schedules plus
 * actions. Each test gets a freshly signed-in user from setUp, and the @After step signs in again
 * and deletes every reminder the account holds, so counts such as the single reminder expected in
 * testAllReminderActions do not depend on what earlier tests left behind.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.DailyReminderSchedule;
import br.com.rentevia.jalmeren.api.models.MonthlyReminderSchedule;
import br.com.rentevia.jalmeren.api.models.Reminder;
import br.com.rentevia.jalmeren.api.models.ReminderAction;
import br.com.rentevia.jalmeren.api.models.ReminderExtraData;
import br.com.rentevia.jalmeren.api.models.ReminderSchedule;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.SpecificDateReminderSchedule;
import br.com.rentevia.jalmeren.api.models.User;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ReminderTest {
	
	/**
	 * Signed-in account handed to each Reminder through setUser; setUp replaces it before every
	 * test.
	 */
	public User user;

	@Before
	public void setUp() {
		user = new User();
		user.setEmail("tester@mail.example");
		user.setPassword("PASSWORD_PLACEHOLDER");
		user.signIn();
	}
	
	@After
	public void clearReminders() {
		user = new User();
		user.setEmail("tester@mail.example");
		user.setPassword("PASSWORD_PLACEHOLDER");
		user.signIn();
		
		// A blank Reminder serves only as a handle for all(), and it is given the user so the
		// listing covers this account's reminders.
		Reminder reminder = new Reminder();
		reminder.setUser(user);		
		
		ArrayList<RestfulResource> reminders = reminder.all();		
		for(RestfulResource r : reminders) {
			// Each listed reminder is given the user again before destroy, and assertTrue makes a
			// failed deletion fail the test that just ran.
			r.setUser(user);
			assertTrue(((Reminder) r).destroy());
		}
	}
	
	@Test
	public void testCleanReminder() {
		Reminder reminder = new Reminder();
		reminder.setUser(user);
		// No schedule is set, so the expected JSON has no reminderSchedule key, unlike the
		// specific-date test; empty strings appear for name, extraData and notes, and the
		// comparison is exact, including key order.
		assertEquals("{\"reminder\":{\"name\":\"\",\"reminderActionList\":[],\"extraData\":\"\",\"notes\":\"\"}}", reminder.toJson());
	}
	
	@Test
	public void testReminderWithDailySchedule() {
	}
	
	@Test
	public void testReminderWithMonthlySchedule() {
		Reminder reminder = new Reminder();
		reminder.setUser(user);
		reminder.setName("Reminder name");
		reminder.setName("Reminder notes");
		
		ReminderSchedule schedule1 = new ReminderSchedule();
		
		ArrayList<MonthlyReminderSchedule> monthlySchedules = new ArrayList<MonthlyReminderSchedule>();
		MonthlyReminderSchedule monthlySchedule1 = new MonthlyReminderSchedule();
		monthlySchedule1.setDayOfMonth(1);
		monthlySchedule1.setDayOfMonthTime("08:00 AM");
		monthlySchedules.add(monthlySchedule1);
		
		MonthlyReminderSchedule monthlySchedule2 = new MonthlyReminderSchedule();
		monthlySchedule2.setDayOfMonth(15);
		monthlySchedule2.setDayOfMonthTime("12:00 AM");
		monthlySchedules.add(monthlySchedule2);
		
		// Type 1 goes with the monthly list here, while the other tests pair 2 with specific dates
		// and 0 with the daily schedule.
		schedule1.setScheduleType(1);
		schedule1.setMonthlySchedules(monthlySchedules);
		
		reminder.setReminderSchedule(schedule1);
		
		// save must give the reminder an id and destroy must set it back to null; the
		// specific-date test repeats the same check.
		assertTrue(reminder.save());
		assertNotNull(reminder.getReminderId());
		assertTrue(reminder.destroy());
		assertNull(reminder.getReminderId());
	}
	
	@Test
	public void testReminderWithSpecificDateSchedule() {
		Reminder reminder = new Reminder();
		reminder.setUser(user);
		reminder.setName("Reminder name");
		reminder.setName("Reminder notes");
		
		ReminderSchedule schedule1 = new ReminderSchedule();
		
		ArrayList<SpecificDateReminderSchedule> specificSchedules = new ArrayList<SpecificDateReminderSchedule>();
		SpecificDateReminderSchedule specificSchedule = new SpecificDateReminderSchedule();
		specificSchedule.setDate("Jan 01, 2013");
		specificSchedule.setTime("08:00 AM");
		specificSchedules.add(specificSchedule);		
		
		schedule1.setScheduleType(2);
		schedule1.setSpecificSchedules(specificSchedules);
		
		reminder.setReminderSchedule(schedule1);
		
		// The name reads "Reminder notes" because the later of the two setName calls wins. The
		// schedule part embeds the same SpecificDate format that SpecificDateReminderScheduleTest
		// checks, but wraps it with " : " spacing, so this exact string compare depends on that
		// spacing too.
		assertEquals("{\"reminder\":{\"name\":\"Reminder notes\",\"reminderActionList\":[],\"extraData\":\"\",\"reminderSchedule\":{\"schedule\" : [{ \"SpecificDates\" : [{\"SpecificDate\":{\"date\":\"Jan 01, 2013\",\"time\":\"08:00 AM\"}}]}]},\"notes\":\"\"}}", reminder.toJson());
		
		assertTrue(reminder.save());
		assertNotNull(reminder.getReminderId());
		assertTrue(reminder.destroy());
		assertNull(reminder.getReminderId());
	}
	
	@Test
	public void testAllReminderActions() {
		Reminder reminder = new Reminder();
		reminder.setUser(user);
		reminder.all();
		reminder.setName("Reminder name");
		reminder.setName("Reminder notes");
		
		ArrayList<ReminderAction> reminderActions = new ArrayList<ReminderAction>();
		ReminderAction action1 = new ReminderAction();
		action1.setActionType(7);
		action1.setNotes("Action 1 notes");
		// Each action's extra data carries the same type id as the action itself, 7 with 7 and 6
		// with 6.
		ReminderExtraData extraData1 = new ReminderExtraData();
		extraData1.setActionTypeId(7);
		action1.setExtraData(extraData1);
		reminderActions.add(action1);
		
		ReminderAction action2 = new ReminderAction();
		action2.setActionType(6);
		action2.setNotes("Action2 notes");
		ReminderExtraData extraData2 = new ReminderExtraData();
		extraData2.setActionTypeId(6);
		action2.setExtraData(extraData2);
		reminderActions.add(action2);
		
		ReminderSchedule schedule1 = new ReminderSchedule();
		DailyReminderSchedule dailySchedule1 = new DailyReminderSchedule();
		// The day selection is passed as a string, and two times are given for one daily schedule.
		dailySchedule1.setSelectedDays("127");
		dailySchedule1.setTimes(new String[] {"8:00 AM", "10:00 AM"});		
		schedule1.setDailySchedule(dailySchedule1);
		schedule1.setScheduleType(0);
		
		reminder.setReminderSchedule(schedule1);
		reminder.setReminderActions(reminderActions);
		
		assertTrue(reminder.save());
		// Exactly one reminder is expected after save, which holds because clearReminders emptied
		// the account after the previous test; after destroy the count must drop to 0.
		assertEquals(1, reminder.all().size());
		assertTrue(reminder.destroy());
		assertEquals(0, reminder.all().size());
	}
	
}
