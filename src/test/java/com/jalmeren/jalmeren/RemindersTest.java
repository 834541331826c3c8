/*
 * Drives the reminder and to-do screens of a signed-in user end to end under Robolectric. It then
 * checks what was stored through the API models and what reached the calendar provider, the alarm
 * manager and the notification manager. Each test first writes the "user" preferences so every
 * screen starts signed in. Robolectric only records launches, so each screen is started from the
 * intent the previous one launched. Pickers opened for a result hand their choice back through
 * receiveResult after they finish. Helpers wait on asynchronous loads, launches and dialogs before
 * touching them.
 */
package com.jalmeren.jalmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.ActionStatus;
import br.com.rentevia.jalmeren.api.models.Reminder;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;

import com.jalmeren.jalmeren.activities.medications.SelectMedicationActivity;
import com.jalmeren.jalmeren.activities.reminders.AddReminderActivity;
import com.jalmeren.jalmeren.activities.reminders.DailyReminderActivity;
import com.jalmeren.jalmeren.activities.reminders.DaysActivity;
import com.jalmeren.jalmeren.activities.reminders.MonthlyReminderActivity;
import com.jalmeren.jalmeren.activities.reminders.ReminderTimeActivity;
import com.jalmeren.jalmeren.activities.reminders.ReminderTypeActivity;
import com.jalmeren.jalmeren.activities.reminders.ReminderVitalTypeActivity;
import com.jalmeren.jalmeren.activities.reminders.RemindersSetupActivity;
import com.jalmeren.jalmeren.activities.reminders.SelectTimeActivity;
import com.jalmeren.jalmeren.activities.reminders.SpecificDateReminderActivity;
import com.jalmeren.jalmeren.activities.todolist.ToDoListActivity;
import com.jalmeren.jalmeren.managers.AlarmManagerBroadcastReceiver;

import kankan.wheel.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Reminders and the to-do list of a signed-in user: set reminders, review, edit and
 * delete them, the alarms, the day's actions and as-needed doses.
 */
public class RemindersTest extends AppTestSupport {

	/**
	 * Runs before every test so that calendar events inserted while saving a reminder go to a
	 * registered provider, which the test can query back through the content resolver.
	 */
	@Before
	public void calendarProvider() {
		Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
	}

	private static void signedIn(String userId, String email) {
		// Writes the keys a sign-in leaves (email, userId, logged true) in the "user" preferences;
		// commit makes them readable before the first screen starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("email", email)
				.putString("userId", userId).putBoolean("logged", true).commit();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so views and the
		// options menu exist when the test uses them.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent next(Activity activity, Class<?> expected) throws Exception {
		// A launch can come from background work, so it waits for one to be recorded; peek leaves
		// it queued and get removes it, so a later call sees the following launch.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Selects the options-menu item with the given title, or with the given id if title is null. */
	private static void menu(Activity activity, String title, int id) {
		// A fresh RoboMenu is filled by the activity's own onCreatePanelMenu on each call, so the
		// items match the screen's current mode, for example after Edit is selected.
		Menu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// With a null title only the id is compared, so menu(setup, null, 300) selects the
			// item with id 300; every matching item is selected, not just the first.
			if (title == null ? item.getItemId() == id : item.getTitle().toString().equals(title)) {
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
			}
		}
	}

	/** Taps row index of a UITableView, whose rows are separated by dividers. */
	private static void row(Activity activity, int tableId, int index) throws Exception {
		// The table's first child holds the rows with a divider after each, so row index 2 is
		// child 4; rows may be added after a load, hence the wait below.
		ViewGroup table = (ViewGroup) activity.findViewById(tableId);
		waitFor(() -> table.getChildCount() > 0);
		((ViewGroup) table.getChildAt(0)).getChildAt(index * 2).performClick();
	}

	private static String dialogMessage() throws Exception {
		// A dialog may be shown from a callback, so it waits until one is recorded and reads the
		// message of the most recent one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Add new Action ▸ the action type's row ▸ ticks the first of the listed medications. */
	private static void addMedicationAction(AddReminderActivity add, int typeRow, int count) throws Exception {
		// Row 0 of the add screen's add_type table opens the action-type picker for a result.
		row(add, R.id.add_type, 0);
		// The request intent is kept because answer must deliver the picked action under the same
		// request the add screen issued.
		Intent typeIntent = shadowOf(add).getNextStartedActivityForResult().intent;
		ReminderTypeActivity type = start(ReminderTypeActivity.class, typeIntent);
		// The tests pass 0 and 2 here; both go on to the medication list, which next expects.
		row(type, R.id.tableView, typeRow);
		SelectMedicationActivity select = start(SelectMedicationActivity.class, next(type, SelectMedicationActivity.class));
		ListView medications = (ListView) select.findViewById(R.id.list);
		// count is how many medications the signed-in user should have; waiting for it keeps the
		// tick from landing before the adapter is filled.
		waitFor(() -> medications.getAdapter() != null && medications.getAdapter().getCount() == count);
		medications.setItemChecked(0, true);
		menu(select, "Done", 0);
		// The medication picker's result goes to the add screen under the type request, because
		// the type screen hands off to the picker instead of answering itself.
		answer(add, typeIntent, select);
	}

	/** The picker's result handed back to the screen that asked for it. */
	private static void answer(Activity caller, Intent request, Activity picker) throws Exception {
		// The picker's result code and intent are read only once it is finishing, since before
		// that they are not yet set.
		waitFor(() -> picker.isFinishing());
		// Delivers the picker's result to the caller's onActivityResult as Android would on
		// return.
		shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * Reads a user's stored reminders back through the model: a Reminder that carries only the
	 * user id, then all().
	 */
	private static ArrayList<RestfulResource> reminders(String userId) {
		User user = new User();
		user.setUserId(userId);
		Reminder reminder = new Reminder();
		reminder.setUser(user);
		return reminder.all();
	}

	@Test
	public void setDailyMedicationReminder() throws Exception {
		// User 140 has two medications, the first stored with medication id 41, as the checks at
		// the end require.
		signedIn("140", "reminders@mail.example");
		ToDoListActivity todo = start(ToDoListActivity.class, null);
		todo.findViewById(R.id.reminders).performClick();
		RemindersSetupActivity setup = start(RemindersSetupActivity.class, next(todo, RemindersSetupActivity.class));
		// Item id 300 on the setup screen opens the add screen for a result; the add screen's
		// result later reloads the setup list.
		menu(setup, null, 300);
		Intent addIntent = shadowOf(setup).getNextStartedActivityForResult().intent;
		AddReminderActivity add = start(AddReminderActivity.class, addIntent);

		// Add new Action ▸ Take Medication ▸ tick the first medication.
		addMedicationAction(add, 0, 2);

		// Schedule ▸ Daily ▸ every day ▸ Add Time ▸ Morning preset.
		add.findViewById(R.id.add_schedule).performClick();
		Intent timeIntent = shadowOf(add).getNextStartedActivityForResult().intent;
		ReminderTimeActivity time = start(ReminderTimeActivity.class, timeIntent);
		// Row 0 of the schedule table leads to the day choice for a daily schedule; the other
		// tests use row 1 for monthly and row 2 for specific dates.
		row(time, R.id.reminder_time, 0);
		DaysActivity days = start(DaysActivity.class, next(time, DaysActivity.class));
		((CheckBox) days.findViewById(R.id.every_day_checkbox)).setChecked(true);
		// Next moves on from the day choice to the screen that lists the daily times.
		menu(days, "Next", 0);
		DailyReminderActivity daily = start(DailyReminderActivity.class, next(days, DailyReminderActivity.class));
		daily.findViewById(R.id.add_reminder).performClick();
		Intent presetIntent = shadowOf(daily).getNextStartedActivityForResult().intent;
		SelectTimeActivity preset = start(SelectTimeActivity.class, presetIntent);
		preset.findViewById(R.id.morning).performClick();
		// The Morning preset returns to the daily screen, and its Done then returns the whole
		// schedule to the add screen under the schedule request.
		answer(daily, presetIntent, preset);
		menu(daily, "Done", 0);
		answer(add, timeIntent, daily);

		// Without a name the reminder is not saved.
		menu(add, "Save", 0);
		// A Save without a name shows this dialog and leaves the add screen open, so the second
		// Save below works on the same screen.
		assertEquals("Reminder Name is Required", dialogMessage());
		((TextView) add.findViewById(R.id.name)).setText("Blood pressure pill");
		menu(add, "Save", 0);
		// Only the named Save finishes the add screen; its result makes the setup screen reload
		// its list.
		answer(setup, addIntent, add);

		ListView list = (ListView) setup.findViewById(R.id.list);
		// Waits for the reloaded list to show exactly the new reminder before the stored copy is
		// read.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		Reminder saved = (Reminder) reminders("140").get(0);
		assertEquals("Blood pressure pill", saved.getName());
		assertEquals("41", saved.getReminderActions().get(0).getMedicationId());
		// A daily schedule is stored as type 0; the monthly test expects 1.
		assertEquals(0, saved.getReminderScheduleType());
	}

	@Test
	public void appointmentReminderOnADateRaisesAnAlarm() throws Exception {
		// Starts straight on the setup screen this time; user 141 begins with no reminders listed.
		signedIn("141", "appointments@mail.example");
		RemindersSetupActivity setup = start(RemindersSetupActivity.class, null);
		menu(setup, null, 300);
		Intent addIntent = shadowOf(setup).getNextStartedActivityForResult().intent;
		AddReminderActivity add = start(AddReminderActivity.class, addIntent);

		// Add new Action ▸ Physicians Visit.
		row(add, R.id.add_type, 0);
		Intent typeIntent = shadowOf(add).getNextStartedActivityForResult().intent;
		ReminderTypeActivity type = start(ReminderTypeActivity.class, typeIntent);
		// Row 3 needs no further picker, so the type screen itself finishes with the choice.
		row(type, R.id.tableView, 3);
		answer(add, typeIntent, type);

		// Schedule ▸ Specific Dates ▸ a date a year from now; Done without a date first.
		add.findViewById(R.id.add_schedule).performClick();
		Intent timeIntent = shadowOf(add).getNextStartedActivityForResult().intent;
		ReminderTimeActivity time = start(ReminderTimeActivity.class, timeIntent);
		// Row 2 opens the specific-dates screen.
		row(time, R.id.reminder_time, 2);
		SpecificDateReminderActivity dates = start(SpecificDateReminderActivity.class,
				next(time, SpecificDateReminderActivity.class));
		// Done with no date keeps the screen open and warns, which the assertion checks before a
		// date is added.
		menu(dates, "Done", 0);
		assertEquals("Please add at least one time", dialogMessage());
		dates.findViewById(R.id.add_reminder).performClick();
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The picker dialog's view holds wheels as children; child 2 is moved one item on, a year
		// past the default, so the date and its alarm lie in the future.
		WheelView year = (WheelView) ((ViewGroup) shadowOf(picker).getView()).getChildAt(2);
		year.setCurrentItem(year.getCurrentItem() + 1);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work posted by the positive button, so the date is listed
		// before Done is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		menu(dates, "Done", 0);
		answer(add, timeIntent, dates);

		((TextView) add.findViewById(R.id.name)).setText("Dr. Lee");
		menu(add, "Save", 0);
		answer(setup, addIntent, add);

		// The event is in the JalmeRen calendar, with an alarm whose broadcast notifies.
		Cursor events = setup.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
				new String[] {CalendarContract.Events.TITLE}, null, null, null);
		// moveToFirst is true only if saving inserted an event, and that event's title is the
		// reminder name.
		assertTrue(events.moveToFirst());
		assertEquals("Dr. Lee", events.getString(0));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) setup.getSystemService(Context.ALARM_SERVICE));
		// The next scheduled alarm's PendingIntent is unwrapped to the broadcast intent it
		// carries; its message extra embeds the reminder name.
		Intent alarm = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("Your Dr. Lee is due", alarm.getStringExtra("message"));
		// With no running task it only notifies.
		NotificationManager notifications = (NotificationManager) setup.getSystemService(Context.NOTIFICATION_SERVICE);
		// Calling the receiver directly stands for the alarm firing; with no running tasks set,
		// one notification is posted.
		new AlarmManagerBroadcastReceiver().onReceive(setup, alarm);
		assertEquals(1, shadowOf(notifications).size());
		// The app is in front, so the to-do list opens as well.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = setup.getComponentName();
		// Makes the setup screen the top activity of the only running task, as when the app is in
		// front.
		shadowOf((ActivityManager) setup.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		new AlarmManagerBroadcastReceiver().onReceive(setup, alarm);
		assertEquals(1, shadowOf(notifications).size());
		assertTrue(next(setup, ToDoListActivity.class).getBooleanExtra("todo", false));
	}

	@Test
	public void monthlyRefillAndGlucoseReminder() throws Exception {
		// User 144 has a single medication of their own, with no package, which the refill action
		// picks.
		signedIn("144", "refills@mail.example");
		RemindersSetupActivity setup = start(RemindersSetupActivity.class, null);
		menu(setup, null, 300);
		Intent addIntent = shadowOf(setup).getNextStartedActivityForResult().intent;
		AddReminderActivity add = start(AddReminderActivity.class, addIntent);

		// Add new Action ▸ Pharmacy Refills ▸ one's own medication; Add new Action ▸ Measure Vitals ▸ Blood Glucose.
		addMedicationAction(add, 2, 1);
		// One action is already listed, so this second action is started from row 1 of the table
		// instead of row 0.
		row(add, R.id.add_type, 1);
		Intent typeIntent = shadowOf(add).getNextStartedActivityForResult().intent;
		ReminderTypeActivity type = start(ReminderTypeActivity.class, typeIntent);
		// Row 1 of the type table leads to the vital-type list instead of the medications.
		row(type, R.id.tableView, 1);
		ReminderVitalTypeActivity vitals = start(ReminderVitalTypeActivity.class, next(type, ReminderVitalTypeActivity.class));
		((ListView) vitals.findViewById(R.id.list)).setItemChecked(1, true);
		// Position 1 of the vitals list was checked, and it is stored with the text Measure Blood
		// Glucose, as the check at the end shows.
		menu(vitals, "Done", 0);
		answer(add, typeIntent, vitals);

		// Schedule ▸ Monthly ▸ Add Time on the 15th; Done without a time first.
		add.findViewById(R.id.add_schedule).performClick();
		Intent timeIntent = shadowOf(add).getNextStartedActivityForResult().intent;
		ReminderTimeActivity time = start(ReminderTimeActivity.class, timeIntent);
		row(time, R.id.reminder_time, 1);
		MonthlyReminderActivity monthly = start(MonthlyReminderActivity.class, next(time, MonthlyReminderActivity.class));
		menu(monthly, "Done", 0);
		assertEquals("Please add at least one time", dialogMessage());
		// Done first ran with no time and warned; now the day wheel is set to item 14, which is
		// saved as day 15, since item 0 is the 1st.
		monthly.findViewById(R.id.add_reminder).performClick();
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) shadowOf(picker).getView().findViewById(R.id.days)).setCurrentItem(14);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		menu(monthly, "Done", 0);
		answer(add, timeIntent, monthly);

		((TextView) add.findViewById(R.id.name)).setText("Monthly refill");
		menu(add, "Save", 0);
		answer(setup, addIntent, add);
		// The calendar event of one's own medication (no package) is titled with its drug name.
		Cursor events = setup.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
				new String[] {CalendarContract.Events.TITLE}, null, null, null);
		assertTrue(events.moveToFirst());
		// A refill event is titled with a Refill: prefix, CR LF, then the drug name of the
		// medication.
		assertEquals("Refill:\r\nMetformin", events.getString(0));
		// The stored reminder can appear after the list refresh, so the test waits for exactly one
		// before reading it.
		waitFor(() -> reminders("144").size() == 1);
		Reminder saved = (Reminder) reminders("144").get(0);
		// The refill action is stored with action type "1" and medication id 43, the one
		// medication of user 144.
		assertEquals("1", saved.getReminderActions().get(0).getActionType());
		assertEquals("43", saved.getReminderActions().get(0).getMedicationId());
		assertEquals("Measure Blood Glucose", saved.getReminderActions().get(1).getTextToDisplay());
		// Type 1 marks a monthly schedule, whose first entry keeps the chosen day.
		assertEquals(1, saved.getReminderScheduleType());
		assertEquals(15, saved.getReminderSchedule().getMonthlySchedules().get(0).getDayOfMonth());
	}

	/**
	 * Builds a fresh row view from the adapter instead of reading laid-out children, so rows can
	 * be inspected before the list is drawn.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Presses the positive button of the latest dialog; reset then clears the record, so the next
	 * wait for a dialog is met only by a new one.
	 */
	private static void confirm() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowAlertDialog.reset();
	}

	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		// A missing view reads as "", so a check on a row without that field fails on the value
		// instead of throwing.
		return view == null ? "" : view.getText().toString();
	}

	@Test
	public void completeSkipAndUndoTheDaysActions() throws Exception {
		// User 142 has two scheduled actions today, both at 11:59 PM.
		signedIn("142", "todo@mail.example");
		ToDoListActivity todo = start(ToDoListActivity.class, null);
		ListView list = (ListView) todo.findViewById(R.id.todo_list_view);
		// As needed, Select Medication, Scheduled, the two actions at 11:59 PM, Completed.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		// Rows 0 to 2 are the as-needed, select-medication and scheduled headers, so row 3 is the
		// first action, row 4 the second and row 5 the Completed header.
		assertEquals("Drink water", text(row(list, 3), R.id.reminder_name));

		// Completing an action not yet due asks first; it moves to Completed.
		row(list, 3).findViewById(R.id.complete_button).performClick();
		// At 11:59 PM the action is not yet due, so completing it asks first.
		assertEquals("This action is not due. Are you sure you want to complete it now?", dialogMessage());
		confirm();
		// The action leaves the scheduled rows and the Completed header moves up to 4, so the done
		// action sits at 5 and the count stays 6.
		waitFor(() -> list.getAdapter().getCount() == 6 && text(row(list, 5), R.id.action_name).equals("Drink water"));
		assertEquals("Completed at: ", text(row(list, 5), R.id.action_status));

		// Skipping the other one keeps its reason.
		assertEquals("Evening walk", text(row(list, 3), R.id.reminder_name));
		row(list, 3).findViewById(R.id.skip_button).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The skip dialog's view holds the reason field as its second child.
		ViewGroup reason = (ViewGroup) shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getView();
		((TextView) reason.getChildAt(1)).setText("Raining");
		confirm();
		// Position 3 holding the Completed header means both actions have left the scheduled rows;
		// the order of the two beneath it is not fixed, hence the 4-or-5 choice below.
		waitFor(() -> list.getAdapter().getCount() == 6
				&& ((ActionStatus) list.getAdapter().getItem(3)).getName().equals("Completed"));
		View skipped = row(list, text(row(list, 4), R.id.action_name).equals("Evening walk") ? 4 : 5);
		assertEquals("Skipped at: ", text(skipped, R.id.action_status));
		assertEquals("Raining", text(skipped, R.id.action_notes));

		// Undoing the completed one brings it back to Scheduled.
		row(list, text(row(list, 4), R.id.action_name).equals("Drink water") ? 4 : 5).findViewById(R.id.undo_button).performClick();
		// Undo also asks for confirmation; afterwards position 3 is again a scheduled row holding
		// the action.
		confirm();
		waitFor(() -> ((ActionStatus) list.getAdapter().getItem(3)).getName().equals("Drink water"));
		assertEquals("Drink water", text(row(list, 3), R.id.reminder_name));
	}

	@Test
	public void reviewEditAndDeleteReminders() throws Exception {
		// User 143 starts with exactly one stored reminder.
		signedIn("143", "review@mail.example");
		RemindersSetupActivity setup = start(RemindersSetupActivity.class, null);
		ListView list = (ListView) setup.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		// A tap shows the reminder read-only.
		shadowOf(list).populateItems();
		// populateItems lays out the list's children, so getChildAt(0) exists for the click.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AddReminderActivity show = start(AddReminderActivity.class, next(setup, AddReminderActivity.class));
		waitFor(() -> ((TextView) show.findViewById(R.id.name)).getText().toString().equals("Dr. Ortiz"));
		// Opened by a plain tap, the add screen disables the name field; a disabled name is what
		// read-only means here.
		assertTrue(!show.findViewById(R.id.name).isEnabled());

		// Edit ▸ select ▸ Edit: the renamed reminder is saved again.
		menu(setup, "Edit", 0);
		// In Edit mode a tap selects the row and shows Delete and Edit; Edit is searched for only
		// within Delete's parent, so no other view with the same text is clicked.
		list.performItemClick(list.getChildAt(0), 0, 0);
		View delete = find(setup.getWindow().getDecorView(), "Delete");
		find((View) delete.getParent(), "Edit").performClick();
		Intent editIntent = shadowOf(setup).getNextStartedActivityForResult().intent;
		AddReminderActivity edit = start(AddReminderActivity.class, editIntent);
		waitFor(() -> ((TextView) edit.findViewById(R.id.name)).getText().toString().equals("Dr. Ortiz"));
		((TextView) edit.findViewById(R.id.name)).setText("Dr. Ortiz, cardiology");
		// In edit mode the add screen's save item is titled Update.
		menu(edit, "Update", 0);
		answer(setup, editIntent, edit);
		waitFor(() -> ((Reminder) reminders("143").get(0)).getName().equals("Dr. Ortiz, cardiology"));

		// Edit ▸ select ▸ Delete: the reminder and its taken actions are gone.
		menu(setup, "Edit", 0);
		// The list was reloaded after the update, so its items are laid out again before the tap.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		find(setup.getWindow().getDecorView(), "Delete").performClick();
		// After the delete the list is left with no adapter at all rather than an empty one.
		waitFor(() -> list.getAdapter() == null && reminders("143").isEmpty());
		// Deleting the reminder also removes user 143's taken actions, which are read across the
		// whole date range.
		waitFor(() -> actionsTaken("143").isEmpty());
	}

	@Test
	public void logAnAsNeededDose() throws Exception {
		signedIn("140", "reminders@mail.example");
		ToDoListActivity todo = start(ToDoListActivity.class, null);
		ListView list = (ListView) todo.findViewById(R.id.todo_list_view);
		// At least four rows, since the list may be longer than the header rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 4);
		// Row 1 is the select-medication row, which opens the medication picker for a result.
		list.performItemClick(row(list, 1), 1, 0);
		Intent selectIntent = shadowOf(todo).getNextStartedActivityForResult().intent;
		SelectMedicationActivity select = start(SelectMedicationActivity.class, selectIntent);
		ListView medications = (ListView) select.findViewById(R.id.list);
		// User 140 has two medications; the one at position 1 is the dose that gets logged.
		waitFor(() -> medications.getAdapter() != null && medications.getAdapter().getCount() == 2);
		medications.setItemChecked(1, true);
		// Done, Cancel on the dialog, then Done again logs the dose once.
		menu(select, "Done", 0);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The dialog from the first Done was cancelled, so this second Done shows a new one;
		// choosing its item 0 finishes the picker.
		menu(select, "Done", 0);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> select.isFinishing());
		// Exactly one stored action shows that the cancelled attempt logged nothing.
		ArrayList<RestfulResource> taken = actionsTaken("140");
		assertEquals(1, taken.size());
		assertEquals("Take:Ibuprofen 200 MG Oral Tablet", ((ActionStatus) taken.get(0)).getName());
		// Back on the list, the dose is under Completed on today's date.
		ListView today = (ListView) start(ToDoListActivity.class, null).findViewById(R.id.todo_list_view);
		// A new to-do screen loads from storage, so the logged dose appears without the old screen
		// refreshing.
		waitFor(() -> today.getAdapter() != null && today.getAdapter().getCount() >= 4);
		// Completed entries are listed last, so the last row is the dose.
		View dose = row(today, today.getAdapter().getCount() - 1);
		assertEquals("Take:Ibuprofen 200 MG Oral Tablet", text(dose, R.id.action_name));
		assertEquals("Completed at: ", text(dose, R.id.action_status));
	}

	/**
	 * The wide start and end filters keep any taken action from being left out by date.
	 */
	private static ArrayList<RestfulResource> actionsTaken(String userId) {
		User user = new User();
		user.setUserId(userId);
		ActionStatus action = new ActionStatus();
		action.setUser(user);
		action.setStartDateFilter("0");
		action.setEndDateFilter("9999999999999");
		return action.all();
	}

	/**
	 * Searches the tree depth first for the first TextView whose text equals text, buttons
	 * included since Button extends TextView, and returns null if none matches.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
