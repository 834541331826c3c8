/*
 * Base activity that the app's screens extend, holding their shared lifecycle, server callbacks
 * and input dialogs. onCreate checks connectivity, creates the progress dialog, rebuilds the user
 * from the "user" SharedPreferences file and sets up the AppRate prompt. onResume, onPause, onStop
 * and dismissLoading arm and disarm a Handler-posted runnable that sends the user to
 * PasscodeActivity, either at once or after 120 seconds. checkForUpgrade and syncReminders start
 * controller requests whose results return through batchLoaded, which either offers a reminder
 * upgrade or rebuilds calendar events and alarms. The rest are preference helpers, loading
 * dialogs, intent launchers, device-token registration, and wheel pickers for date, hour, height
 * and weight that report through the abstract handle methods.
 */
package com.jalmeren.jalmeren.views;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rentevia.jalmeren.api.controllers.MedicationController;
import br.com.rentevia.jalmeren.api.controllers.ReminderController;
import br.com.rentevia.jalmeren.api.controllers.UpgraderController;
import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.controllers.VitalController;
import br.com.rentevia.jalmeren.api.models.Medication;
import br.com.rentevia.jalmeren.api.models.MonthlyReminderSchedule;
import br.com.rentevia.jalmeren.api.models.Reminder;
import br.com.rentevia.jalmeren.api.models.ReminderAction;
import br.com.rentevia.jalmeren.api.models.ReminderSchedule;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.SpecificDateReminderSchedule;
import br.com.rentevia.jalmeren.api.models.Tweet;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;
import br.com.rentevia.jalmeren.api.resourcelisteners.UserListener;
import br.com.rentevia.jalmeren.api.resourcelisteners.VitalListener;

import com.actionbarsherlock.app.SherlockActivity;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.PasscodeActivity;
import com.jalmeren.jalmeren.activities.PhotoPreviewActivity;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.managers.AlarmManagerBroadcastReceiver;
import com.jalmeren.jalmeren.managers.CalendarManager;
import com.jalmeren.jalmeren.managers.DateArrayAdapter;
import com.jalmeren.jalmeren.managers.DateNumericAdapter;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.widgets.CustomProgressDialog;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonObject;
import com.tjeannin.apprate.AppRate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public abstract class BaseView extends SherlockActivity implements
		RestfulResourceListener, UserListener, VitalListener {

	/**
	 * Message view of the dialog built by showCustomLoading; it stays null until that method has
	 * run once.
	 */
	protected TextView textProgressDialog;

	/**
	 * Rebuilt in every onCreate from the stored email, password and userId, so the upgrade, usage
	 * and device-token calls carry the saved credentials; keys that were never stored come back as
	 * "".
	 */
	public User user;
	protected VitalController vitalController;
	/**
	 * Replaced by a new instance on each showLoading or showCustomLoading call; dismissLoading and
	 * the passcode runnable only look at whichever instance is current.
	 */
	protected CustomProgressDialog progressDialog;
	protected final int ANIMATION_DURATION = 500;
	/**
	 * 120000 ms. This delay is used both when checkUserPasscode arms the timer without a pending
	 * flag and when dismissLoading re-arms it.
	 */
	protected final int PASSCODE_SHOW_DELAY = 1000 * 120; // 120 seconds
	/**
	 * Created on the first onResume by checkUserPasscode; onPause and onStop use it directly, so
	 * they depend on onResume having run first.
	 */
	protected Handler userPasscodeHandler;
	protected Runnable userPasscodeRunnable;
	/**
	 * In-memory copy of the persisted "shouldShowPasscode" flag, which the runnable sets to true
	 * and showPasscode clears.
	 */
	protected boolean shouldShowPasscode;

	// for file upload
	protected static final int REQUEST_CODE_TAKE_IMAGE = 100;
	/**
	 * Request code that openImageFile passes to startActivityForResult, so a picked image result
	 * can be told apart from REQUEST_CODE_TAKE_IMAGE (100).
	 */
	protected static final int REQUEST_CODE_PICK_IMAGE = 200;

	/**
	 * Order matters here: progressDialog exists before anything can call dismissLoading or the
	 * passcode runnable, and user is filled in before any controller request can use it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		checkConnection();

		progressDialog = new CustomProgressDialog(this);

		this.user = new User();
		this.user.setEmail(this.restorePreferences("email"));
		this.user.setPassword(this.restorePreferences("password"));
		this.user.setUserId(this.restorePreferences("userId"));

		// The buttons carry null listeners. The builder is only a template that AppRate receives
		// below as its custom dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("JalmeRen")
				.setIcon(R.drawable.jalmeren_cover)
				.setMessage(
						"Finding JalmeRen useful?\nPlease take a moment to rate our app.\n\nThanks!")
				.setPositiveButton("Rate It!", null)
				.setNegativeButton("No, Thanks", null)
				.setNeutralButton("Remind me Later", null).setCancelable(false);

		AppRate appRate = new AppRate(this);

		// The prompt waits for 20 launches with no minimum number of days, and is not shown after
		// a crash.
		appRate.setMinDaysUntilPrompt(0).setMinLaunchesUntilPrompt(20)
				.setCustomDialog(builder).setShowIfAppHasCrashed(false).init();

	}

	/**
	 * Reads the persisted flag, creates the Handler once, and builds a new runnable on every call.
	 * Because the runnable is new each time, removeCallbacks in onPause and onStop only cancels
	 * the most recent one.
	 */
	private void checkUserPasscode() {
		this.shouldShowPasscode = restorePreferencesBoolean("shouldShowPasscode");

		if (this.userPasscodeHandler == null) {
			this.userPasscodeHandler = new Handler();
		}
		userPasscodeRunnable = new Runnable() {
			public void run() {
				// The passcode is skipped while a loading dialog is up; dismissLoading posts the
				// runnable again with the full delay, so the lock still happens after loading
				// ends.
				if (!progressDialog.isShowing()) {
					shouldShowPasscode = true;
					// Persisting the flag before leaving means that if showPasscode does not run,
					// the next checkUserPasscode posts the runnable with no delay.
					storePreferences("shouldShowPasscode", true);

					showPasscode();
				}
			}
		};

		// The timer is armed only outside the two passcode screens and only when a non-empty
		// passcode is stored.
		if (!Utility.currentActivityFromIntent(getIntent(), "PasscodeActivity")
				&& !Utility.currentActivityFromIntent(getIntent(),
						"ValidatePasscodeActivity")
				&& !restorePreferences("passcode").equalsIgnoreCase("")) {
			// A flag left true by an earlier runnable makes the passcode appear at once; otherwise
			// it appears after the 120-second delay.
			if (shouldShowPasscode) {
				this.userPasscodeHandler.post(userPasscodeRunnable);
			} else {
				this.userPasscodeHandler.postDelayed(userPasscodeRunnable,
						PASSCODE_SHOW_DELAY);
			}
		}
	}

	/**
	 * dismissLoading may itself re-post the runnable, so removeCallbacks runs after it and clears
	 * both posts. When the app has gone to the background, the pending runnable is left in place
	 * so the passcode still fires.
	 */
	public void onStop() {
		super.onStop();

		dismissLoading();

		if (!Utility.isApplicationBroughtToBackground(this)) {
			this.userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
		}
	}

	/**
	 * Finishes this activity and starts the same intent again with FLAG_ACTIVITY_NO_ANIMATION, so
	 * the screen rebuilds with its original extras and no transition.
	 */
	protected void reload() {
		finish();
		Intent intent = getIntent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}

	/**
	 * On Upgrade, an UpgraderController runs for the stored user with this activity as listener,
	 * and upgraded() later dismisses the "Upgrading..." loading. show() is posted to the UI thread
	 * and skipped while finishing, so this method can be called from a result callback.
	 */
	protected void upgradeReminders() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("JalmeRen")
				.setIcon(R.drawable.jalmeren_cover)
				.setMessage(getString(R.string.upgrade_reminder_disclaimer))
				.setPositiveButton("Upgrade",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								UpgraderController upgraderController = new UpgraderController();
								upgraderController.setUser(user);
								upgraderController.setListener(BaseView.this);
								upgraderController.start();
								showLoading("Upgrading...");
							}
						});

		runOnUiThread(new Runnable() {
			public void run() {
				if (!isFinishing()) {
					builder.show();
				}
			}
		});
	}

	/**
	 * Runs on every return to the foreground: connectivity, developer option, passcode timer, and
	 * a usage update for the user loaded in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		checkConnection();

		this.checkForDeveloperKeepActivitiesOption();

		this.checkUserPasscode();
		Utility.updateUserUsage(this, this.user);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		checkConnection();
	}

	/**
	 * Mirrors onStop: dismisses loading first, then cancels the passcode runnable unless the whole
	 * app went to the background.
	 */
	@Override
	public void onPause() {
		super.onPause();

		dismissLoading();

		if (!Utility.isApplicationBroughtToBackground(this)) {
			this.userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
		}
	}

	/**
	 * The flag is cleared before launching, so the next checkUserPasscode waits the full delay
	 * instead of firing again. The activity is finished only when a passcode is stored; otherwise
	 * nothing happens.
	 */
	public void showPasscode() {
		storePreferences("shouldShowPasscode", false);
		if (!restorePreferences("passcode").equalsIgnoreCase("")) {
			Intent passcode = new Intent(this, PasscodeActivity.class);
			startActivity(passcode);
			finish();
		}
	}

	/**
	 * Runs only while "shouldCheckForUpgrade" is true and the user is logged in. The request
	 * fetches all medications, and the result goes to batchLoaded, which calls
	 * checkForUpgrade(resources).
	 */
	protected void checkForUpgrade() {
		if (restorePreferencesBoolean("shouldCheckForUpgrade")) {
			if (isLoggedIn()) {
				showLoading("Checking for upgrade...");

				Medication medication = new Medication();
				medication.setUser(user);
				// Listeners are cleared before this activity is added, so batchLoaded and error
				// are the only callbacks this request reaches.
				medication.clearResourceListeners();
				medication.addResourceListener(BaseView.this);

				MedicationController medicationController = new MedicationController();
				medicationController.setMedication(medication);
				// GET_ALL fetches the batch, whose result comes back through batchLoaded.
				medicationController.setAction(MedicationController.GET_ALL); // batch;
				medicationController.start();
				// The flag is reset right after the request starts rather than when it succeeds,
				// so a failed check is not retried until clearPreferences sets it back to true.
				this.storePreferences("shouldCheckForUpgrade", false);
			}
		}
	}

	/**
	 * Fetches every reminder of the given user; batchLoaded then rebuilds the calendar events and
	 * alarms from the result. signedIn calls this after a sign-in.
	 */
	protected void syncReminders(User user) {
		Reminder reminder = new Reminder();
		reminder.setUser(user);
		reminder.addResourceListener(this);

		ReminderController reminderController = new ReminderController();
		reminderController.setAction(ReminderController.GET_ALL);
		reminderController.setReminder(reminder);
		reminderController.start();
	}

	/**
	 * Casts every resource to Medication, so the batch must hold only medications. It stops at the
	 * first one with old reminders, so at most one upgrade dialog is shown; an empty list shows
	 * none.
	 */
	protected void checkForUpgrade(ArrayList<RestfulResource> resources) {
		for (RestfulResource resource : resources) {
			Medication medication = (Medication) resource;

			if (medication.hasOldReminders()) {
				upgradeReminders();
				break;
			}
		}
	}

	/**
	 * Receives strings built by heightEntry, such as "5' 7\"" for imperial or "170 cm" for metric.
	 */
	protected abstract void handleHeightEntry(String height);

	/**
	 * Receives strings built by weightEntry, such as "70.5 kg" or "150.0 lbs".
	 */
	protected abstract void handleWeightEntry(String weight);

	/**
	 * Receives the calendar filled in by dateEntry, hourEntry or birthDateEntry once it passes the
	 * backdate check.
	 */
	protected abstract void handleDateEntry(Calendar calendar);

	/**
	 * Like the other empty listener callbacks below, this is a no-op default that subclasses
	 * override when they need it.
	 */
	public void loaded(RestfulResource resource) {

	}

	/**
	 * Dispatches on the type of the resource that made the request. A medication batch leads to
	 * the upgrade check; a reminder batch leads to the calendar rebuild.
	 */
	public void batchLoaded(RestfulResource resource,
			ArrayList<RestfulResource> resources) {

		/**
		 * Dismiss the loading that was showed to the user during fetch actions
		 */
		dismissLoading();

		if (resource instanceof Medication) {
			this.checkForUpgrade(resources);
		} else if (resource instanceof Reminder) {
			// An empty reminder list skips fetchRemindersOnCalendar entirely, so the existing
			// calendar events and alarms are left untouched rather than truncated.
			if (resources.size() > 0) {
				fetchRemindersOnCalendar(resources);
			}
		}
	}

	/**
	 * For each event id, this rebuilds a broadcast PendingIntent with the same receiver and the
	 * event id as its request code. AlarmManager.cancel matches pending intents by that identity,
	 * and the notification posted under the same id is cancelled as well.
	 */
	protected void clearPendingAlarms() {
		int[] eventIDs = CalendarManager.getGenieCalendarEventIds(this);
		for (int eventId : eventIDs) {
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			Intent intent = new Intent(this, AlarmManagerBroadcastReceiver.class);

			PendingIntent alarmIntent = PendingIntent.getBroadcast(this,
					eventId, intent, PendingIntent.FLAG_ONE_SHOT);
			alarmManager.cancel(alarmIntent);

			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(eventId);

		}
	}

	/**
	 * Replaces all calendar reminders: alarms for the ids CalendarManager currently reports are
	 * cancelled, the calendar is truncated, and then one event plus alarm is added per action and
	 * schedule entry. eventId holds only the id of the last event added.
	 */
	protected void fetchRemindersOnCalendar(
			ArrayList<RestfulResource> resources) {
		this.clearPendingAlarms();
		long eventId = 0;

		/** Truncate events on Genie calendar */
		CalendarManager.truncateGenieCalendar(this);

		for (RestfulResource resource : resources) {
			Reminder reminder = (Reminder) resource;

			for (ReminderAction action : reminder.getReminderActions()) {
				ReminderSchedule schedule = reminder.getReminderSchedule();
				String title = null;

				// Action types "0" and "1" use the action's text as the event title; any other
				// type uses the reminder name. For a reminder named "Aspirin", the notification
				// reads "Your Aspirin is due".
				if (action.getActionType().equals("0") ||
						action.getActionType().equals("1")) {
					title = action.getTextToDisplay();
				} else {
					title = reminder.getName();
				}
				String description = action.getTextToDisplay();
				String notification = "Your " + reminder.getName() + " is due";

				// A schedule type that matches none of the three cases adds no events for that
				// action.
				switch (schedule.getScheduleType()) {

				case ReminderSchedule.SCHEDULE_TYPE_DAILY: // daily
					// Each time such as "08:30 PM" parses to 20:30 on 1 January 1970 in the
					// default time zone. set(year, month, day) then moves it to today while
					// keeping the hour and minute. If parsing fails, the calendar stays at the
					// current instant and an event is still added.
					for (String time : schedule.getDailySchedule().getTimes()) {
						Calendar calendar = Calendar.getInstance(Locale.US);
						SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
						try {
							Date date = format.parse(time);
							calendar.setTimeInMillis(date.getTime());
							calendar.set(Calendar.getInstance().get(
									Calendar.YEAR), Calendar.getInstance().get(
									Calendar.MONTH), Calendar.getInstance()
									.get(Calendar.DAY_OF_MONTH));
						} catch (ParseException e) {
							e.printStackTrace();
						}

						// The returned event id is needed by addAlarmToEvent so the alarm is
						// attached to the event that was just created.
						eventId = CalendarManager.addDailyReminderToCalendar(
								this, schedule.getDailySchedule(), calendar,
								title, description);
						CalendarManager.addAlarmToEvent(this, eventId, calendar,
								notification);
					}
					break;
				// One event per monthly entry, each using that entry's own calendar for both the
				// event and its alarm.
				case ReminderSchedule.SCHEDULE_TYPE_MONTHLY: // monthly
					for (MonthlyReminderSchedule monthlySchedule : schedule
							.getMonthlySchedules()) {

						eventId = CalendarManager.addMonthlyReminderToCalendar(
								this, monthlySchedule,
								monthlySchedule.getCalendar(), title,
								description);
						CalendarManager.addAlarmToEvent(this, eventId,
								monthlySchedule.getCalendar(), notification);
					}
					break;
				// One event per specific date. The schedule object is passed only for daily and
				// monthly entries; here the calendar alone carries the date.
				case ReminderSchedule.SCHEDULE_TYPE_SPECIFIC: // specific dates
					for (SpecificDateReminderSchedule specificSchedule : schedule
							.getSpecificSchedules()) {

						eventId = CalendarManager
								.addSpecificReminderToCalendar(this,
										specificSchedule.getCalendar(), title,
										description);
						CalendarManager.addAlarmToEvent(this, eventId,
								specificSchedule.getCalendar(), notification);
					}
					break;
				}
			}
		}
	}

	public void created(RestfulResource resource) {

	}

	public void updated(RestfulResource resource) {

	}

	public void destroyed(RestfulResource resource) {

	}

	public void batchCreated(RestfulResource resource,
			ArrayList<RestfulResource> batch) {

	}

	public void batchUpdated(RestfulResource resource,
			ArrayList<RestfulResource> batch) {

	}

	public void searched(RestfulResource resource,
			ArrayList<RestfulResource> batch) {

	}

	public void batchDestroyed(RestfulResource resource,
			ArrayList<RestfulResource> batch) {

	}

	/**
	 * The message is shown only for an empty batch; a non-empty one does nothing.
	 */
	protected void showNoResultsBatch(ArrayList<RestfulResource> arrayList) {
		if (arrayList.size() == 0) {
			Utility.showNoResultsMessage(this);
		}
	}

	/**
	 * getCount counts the adapter's items, not the visible rows, so a list whose rows are all
	 * scrolled off still counts as non-empty.
	 */
	protected void showNoResultsList(ListView listView) {
		if (listView.getCount() == 0) {
			Utility.showNoResultsMessage(this);
		}
	}

	/**
	 * After a sign-in, the user's reminders are pulled from the server and written onto the
	 * calendar.
	 */
	public void signedIn(User user) {
		syncReminders(user);
	}

	public void signedUp(User user) {

	}

	public void signedOut(User user) {

	}

	public void facebookSignedOut(User user) {

	}

	public void changedPassword(User user) {

	}

	public void resetedPassword(User user) {

	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called from a thread
	 * that has one. The dialog is dismissed after time ms unless the activity is finishing.
	 */
	protected void timerDelayRemoveDialog(long time, final Dialog d) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (!isFinishing()) {
					d.dismiss();
				}
			}
		}, time);
	}

	public void loadedTweets(ArrayList<Tweet> tweets) {

	}

	public void sentDeviceToken(User user) {

	}

	/**
	 * Every preference helper uses the "user" file in mode 0 (MODE_PRIVATE). commit() writes
	 * synchronously before returning.
	 */
	public void storePreferences(String preferenceName, String preferenceValue) {
		SharedPreferences settings = getSharedPreferences("user", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(preferenceName, preferenceValue);
		editor.commit();
	}

	/**
	 * putBoolean takes a primitive, so passing a null Boolean throws a NullPointerException when
	 * it is unboxed.
	 */
	protected void storePreferences(String preferenceName,
			Boolean preferenceValue) {
		SharedPreferences settings = getSharedPreferences("user", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(preferenceName, preferenceValue);
		editor.commit();
	}

	/**
	 * Returns "" for a missing key, and null if reading throws, for example when the key was
	 * stored with a different type.
	 */
	public String restorePreferences(String preferenceName) {
		String restoredText = null;
		try {
			SharedPreferences settings = getSharedPreferences("user", 0);
			restoredText = settings.getString(preferenceName, "");
		} catch (Exception e) {
		}
		return restoredText;
	}

	/**
	 * Returns false both for a missing key and when reading fails.
	 */
	public Boolean restorePreferencesBoolean(String preferenceName) {
		boolean restoredBoolean = false;
		try {
			SharedPreferences settings = getSharedPreferences("user", 0);
			restoredBoolean = settings.getBoolean(preferenceName, false);
		} catch (Exception e) {

		}
		return restoredBoolean;
	}

	/**
	 * Resets the account and profile keys to "" and "logged" to false, and sets
	 * "shouldCheckForUpgrade" back to true so the next checkForUpgrade runs. The passcode and its
	 * pending flag are kept unless clearPasscode is true.
	 */
	protected void clearPreferences(boolean clearPasscode) {
		storePreferences("fbScreenName", "");
		storePreferences("fbBirthday", "");
		storePreferences("fbGender", "");
		storePreferences("birthday", "");
		storePreferences("gender", "");
		storePreferences("fbFirstName", "");
		storePreferences("fbLastName", "");
		storePreferences("name", "");
		storePreferences("email", "");
		storePreferences("gender", "");
		storePreferences("password", "");
		storePreferences("userId", "");
		storePreferences("birthday", "");
		storePreferences("ms", "");
		storePreferences("logged", false);
		storePreferences("profileImageUrl", "");
		storePreferences("profileLocalImageUrl", "");
		storePreferences("parentCareReceiverUserId", "");
		storePreferences("parentCareReceiverEmail", "");
		storePreferences("parentCareReceiverImageUrl", "");
		storePreferences("parentCareReceiverLocalImageUrl", "");
		storePreferences("screenName", "");
		storePreferences("shouldCheckForUpgrade", true);
		storePreferences("fbLogged", "");

		if (clearPasscode) {
			storePreferences("passcode", "");
			storePreferences("shouldShowPasscode", false);
		}

		storePreferences("deviceToken", "");
		
		storePreferences("zipCode", "");
		
		storePreferences("zipCodeDrugSettings", "");
		storePreferences("quantityDrugSettings", "");
		storePreferences("distanceDrugSettings", "");
		
		SharedPreferences settings = getSharedPreferences("user", 0);
	}

	/**
	 * Only a stored "ms" of "1" counts as metric; "" or any other value means imperial units.
	 */
	public boolean isMetric() {
		return this.restorePreferences("ms").equals("1");
	}

	/**
	 * Reads the "logged" flag that clearPreferences resets to false; a missing key also means
	 * logged out.
	 */
	protected boolean isLoggedIn() {
		SharedPreferences settings = getSharedPreferences("user", 0);
		return settings.getBoolean("logged", false);
	}

	/**
	 * The work is posted to the view's queue so it runs once the view is attached and has a window
	 * token.
	 */
	public void hideKeyboard(final View aView) {
		aView.post(new Runnable() {

			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(aView.getWindowToken(), 0);
			}
		});
	}

	/**
	 * Posted to the view's queue for the same reason as hideKeyboard, so the window token is
	 * available.
	 */
	public void showKeyboard(final View aView) {
		aView.post(new Runnable() {

			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInputFromInputMethod(aView.getWindowToken(), 0);
			}
		});
	}

	public void gotMapsAddresses(JsonObject json) {
		Log.d("GoogleMapsAPI", "Addresses: " + json.toString());
	}

	/**
	 * ALWAYS_FINISH_ACTIVITIES is the "Don't keep activities" developer setting. Because this runs
	 * in every onResume, the dialog reappears on each resume until the option is turned off.
	 */
	private void checkForDeveloperKeepActivitiesOption() {
		if (Settings.System.getInt(getContentResolver(),
				Settings.System.ALWAYS_FINISH_ACTIVITIES, 0) == 1) {
			new AlertDialog.Builder(this)
					.setTitle("Don't keep activities Developer option")
					.setMessage(
							"Please, uncheck 'Don't keep activities' on Settings->Developer options")
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startActivity(new Intent(
											Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
								}
							}).show();
		}
	}

	public void downloaded(String fileName) {
		Log.d("DOWNLOADER", "Downloaded: " + fileName);
	}

	/**
	 * A null active network or one that is neither connected nor connecting shows the dialog. Ok
	 * sends the user to the home screen, and this activity keeps running behind it.
	 */
	private void checkConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
			new AlertDialog.Builder(this)
					.setTitle("No Internet connection")
					.setMessage("Please, connect to the internet to use this app")
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											Intent.ACTION_MAIN);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.addCategory(Intent.CATEGORY_HOME);
									startActivity(intent);
								}
							}).show();
		}
	}

	public void audioFinished() {
		Log.d("[Recorder]", "Audio finished to play");
	}

	/**
	 * The previous dialog is dismissed first, which also re-arms the passcode timer, and a fresh
	 * dialog is then built on the UI thread. After 45 seconds the text changes and the dialog
	 * becomes cancelable; cancelling it finishes the activity.
	 */
	public void showLoading(final String message) {
		this.dismissLoading();
		if (!isFinishing()) {
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						progressDialog = new CustomProgressDialog(BaseView.this);

						progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						progressDialog.setContentView(R.layout.progress_dialog);
						progressDialog.setCancelable(false);

						final TextView text = (TextView) progressDialog.findViewById(R.id.message);
						text.setText(message);

						progressDialog.show();

						// The timeout runnable is never removed, so it also fires for a dialog
						// that was dismissed earlier; it then only changes a hidden dialog.
						long secondsToDelay = 45000; // 45 seconds
						new Handler().postDelayed(new Runnable() {
							public void run() {
								text.setText("The request is taking too long.Tap to try again later");
								progressDialog.setCancelable(true);
								progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface dialog) {
										finish();
									}
								});
							}
						}, secondsToDelay);
					}catch (Exception e){
						Log.d("[BASE VIEW]", "Unable to show loading");
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Same as showLoading, but the caller chooses cancelability, the message view is kept in
	 * textProgressDialog for later updates, and there is no 45-second timeout.
	 */
	protected void showCustomLoading(final String message,
			final boolean cancelable) {
		this.dismissLoading();
		if (!isFinishing()) {
			runOnUiThread(new Runnable() {
				public void run() {
					try{
						progressDialog = new CustomProgressDialog(BaseView.this);

						progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						progressDialog.setContentView(R.layout.progress_dialog);
						progressDialog.setCancelable(cancelable);

						textProgressDialog = (TextView) progressDialog
								.findViewById(R.id.message);
						textProgressDialog.setText(message);
						textProgressDialog.setGravity(Gravity.BOTTOM | Gravity.CENTER);

						progressDialog.show();
					}catch (Exception e){
						Log.d("[BASE VIEW]", "Unable to show loading");
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Does nothing when no dialog is showing. Otherwise it re-posts the passcode runnable with the
	 * full delay, because the runnable skips the passcode while a dialog is up.
	 */
	protected void dismissLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			if (userPasscodeHandler != null && userPasscodeRunnable != null) {
				userPasscodeHandler.postDelayed(userPasscodeRunnable,
						PASSCODE_SHOW_DELAY);
			}
		}
	}

	/**
	 * Ends any loading and logs the server error on the UI thread. The try keeps a failing log
	 * call, such as one with a null message, from ending the runnable.
	 */
	@Override
	public void error(final RestfulResource resource) {
		dismissLoading();
		runOnUiThread(new Runnable() {
			public void run() {
				if (resource instanceof Medication) {

					int size = resource.getBatch().size();
				}
				try {
					Log.d("ERROR ====> ", resource.getRemoteError());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void synced(RestfulResource resource) {

	}

	/**
	 * The window title gets the raw extra, while the activity title has its double quotes
	 * stripped: "\"Profile\"" becomes Profile. When the extra is absent, both titles are left
	 * unchanged.
	 */
	protected void fillActivityTitle(String extraTitle) {
		Window aWindow = getWindow();

		if (getIntent().hasExtra(extraTitle)) {
			aWindow.setTitle(getIntent().getExtras().getString(extraTitle));
			setTitle(getIntent().getExtras().getString(extraTitle)
					.replace("\"", ""));
		}
	}

	/**
	 * Crop size extras are added only when crop is true; the 1:1 aspect, scale and return-data
	 * extras are always set. The result arrives under REQUEST_CODE_PICK_IMAGE.
	 */
	public void openImageFile(Boolean crop, int customCropX, int customCropY) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		if (crop) {
			intent.putExtra("crop", "true");
			intent.putExtra("outputX", customCropX);
			intent.putExtra("outputY", customCropY);
		}
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		// If some activity handles this device-specific pick action, the chooser leads with it and
		// offers the generic GET_CONTENT intent as an extra choice; otherwise only the generic
		// intent is offered.
		Intent sIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
		sIntent.putExtra("CONTENT_TYPE", "image/*");
		sIntent.addCategory(Intent.CATEGORY_DEFAULT);

		Intent chooserIntent;
		if (getPackageManager().resolveActivity(sIntent, 0) != null) {
			chooserIntent = Intent.createChooser(sIntent, "Open file");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					new Intent[] { intent });
		} else {
			chooserIntent = Intent.createChooser(intent, "Open file");
		}

		// When no activity can handle the chooser, a short toast replaces the picker.
		try {
			startActivityForResult(chooserIntent, REQUEST_CODE_PICK_IMAGE);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getApplicationContext(),
					"No suitable File Manager was found.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * The web view screen receives the url, the title and a drawable id under the "image" key.
	 */
	protected void openWebView(String url, String title, int resourceId) {
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("image", resourceId);
		i.putExtra("title", title);
		i.putExtra("url", url);

		startActivity(i);
	}

	/**
	 * Each recognised flag name in params becomes a boolean extra set to true, and unknown names
	 * are ignored. params must not be null.
	 */
	protected void openWebView(String url, String title, int resourceId,
			ArrayList<String> params) {
		Intent i = new Intent(this, WebViewActivity.class);

		if (params.contains("textZoom")) {
			i.putExtra("textZoom", true);
		}
		if (params.contains("pemp")) {
			i.putExtra("pemp", true);
		}
		if (params.contains("textZoomSmallest")) {
			i.putExtra("textZoomSmallest", true);
		}
		if (params.contains("pageZoom")) {
			i.putExtra("pageZoom", true);
		}
		if (params.contains("OutbreaksUrl")) {
			i.putExtra("OutbreaksUrl", true);
		}
		i.putExtra("image", resourceId);
		i.putExtra("title", title);
		i.putExtra("url", url);

		startActivity(i);
	}

	/**
	 * A null or empty URL opens nothing.
	 */
	protected void showPhotoPreview(String photoUrl) {
		if (photoUrl != null && !photoUrl.isEmpty()) {
			Intent intent = new Intent(this, PhotoPreviewActivity.class);
			intent.putExtra("photo_preview", photoUrl);
			startActivity(intent);
		}
	}

	public void updatedUserUsage(User user) {

	}

	/**
	 * Called when the UpgraderController started in upgradeReminders finishes; it closes the
	 * "Upgrading..." loading.
	 */
	public void upgraded() {
		dismissLoading();
	}

	public void updateFileUploadProgressDialog(String percentage) {

	}

	/**
	 * The registration id is stored even when empty, so "deviceToken" stays "" until registration
	 * completes. With an empty id, registration starts and, when retry is true, a single second
	 * attempt follows after 5 seconds with retry false, so each call makes at most two attempts.
	 */
	protected void sendDeviceToken(final boolean retry) {
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		String regId = GCMRegistrar.getRegistrationId(this);
		this.storePreferences("deviceToken", regId);

		if (regId.equals("")) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			if (retry) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						sendDeviceToken(false);
					}
				}, 5000);
			}
		} else {
			Log.i("[LoggedInGenieActivity]", "Sending device token to API: "
					+ regId);
			UserController userController = new UserController();
			user.setToken(regId);
			user.setOsVersion(Utility.getOsVersion());

			// If the package lookup fails, the app version is left as it was and the token is
			// still sent.
			try {
				user.setAppVersion(Utility.getAppVersion(this));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			userController.setUser(user);
			// SEND_DEVICE_TOKEN sends the token together with the OS and app versions.
			userController.setAction(UserController.SEND_DEVICE_TOKEN);
			userController.start();
		}
	}

	public void removedDeviceToken(User user) {

	}

	public void authorized(RestfulResource resource) {

	}

	public void authorizedUserService(RestfulResource resource) {

	}

	/**
	 * Index 0 is January, matching the zero-based Calendar.MONTH values that dateEntry and
	 * birthDateEntry read and write through the month wheel.
	 */
	String[] months = { "January", "February", "March", "April", "May", "June",
			"July", "August", "September", "October", "November", "December" };

	/**
	 * Wheel indices map to calendar fields: month equals Calendar.MONTH, day is day-1, year is
	 * year-1900 (1900 to 2100), hour is hour-1 (1 to 12), minute equals the minute, and AM/PM
	 * equals Calendar.AM_PM. Done writes the selection into the passed calendar before the
	 * backdate check, so the caller's calendar changes even when the date is rejected.
	 */
	protected void dateEntry(Boolean checkBackdate, final Calendar calendar,
			String entryTitle) {

		LinearLayout ll = new LinearLayout(this);
		final WheelView monthWheel = new WheelView(this);
		final WheelView yearWheel = new WheelView(this);
		final WheelView dayWheel = new WheelView(this);
		final WheelView hours = new WheelView(this);
		final WheelView mins = new WheelView(this);
		final WheelView ampm = new WheelView(this);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Month and year changes rebuild the day wheel so that, for example, February
				// never offers day 30.
				updateDays(yearWheel, monthWheel, dayWheel, true);
			}
		};

		// 119 dp converted to pixels for the current screen density; every wheel in this dialog
		// uses this fixed height.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 119, this.getResources().getDisplayMetrics());

		int curMonth = calendar.get(Calendar.MONTH);
		DateArrayAdapter monthAdapter = new DateArrayAdapter(this, months, Calendar.getInstance().get(Calendar.MONTH));
		monthAdapter.setItemResource(R.layout.wheel_text_item_small);
		monthAdapter.setItemTextResource(R.id.text);
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setLayoutParams(new LinearLayout.LayoutParams(0, height, 1));
		monthWheel.setCurrentItem(curMonth);
		monthWheel.setVisibleItems(5);
		monthWheel.addChangingListener(listener);
		ll.addView(monthWheel);

		// day
		updateDays(yearWheel, monthWheel, dayWheel, true);
		dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		dayWheel.setLayoutParams(new LinearLayout.LayoutParams(0, height, 1));
		dayWheel.setVisibleItems(5);
		ll.addView(dayWheel);

		// year
		DateNumericAdapter yearAdapter = new DateNumericAdapter(this, 1900, 2100, 200);
		yearAdapter.setItemResource(R.layout.wheel_text_item_small);
		yearAdapter.setItemTextResource(R.id.text);
		yearWheel.setViewAdapter(yearAdapter);
		yearWheel.setCurrentItem(calendar.get(Calendar.YEAR) - 1900);
		yearWheel.setLayoutParams(new LinearLayout.LayoutParams(0, height, 1));
		yearWheel.setVisibleItems(5);
		yearWheel.addChangingListener(listener);
		ll.addView(yearWheel);

		// hours
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 1, 12);
		hourAdapter.setItemResource(R.layout.wheel_text_item_small);
		hourAdapter.setItemTextResource(R.id.text);
		hours.setLayoutParams(new LinearLayout.LayoutParams(0, height, 1));
		hours.setViewAdapter(hourAdapter);
		hours.setVisibleItems(5);
		hours.setCyclic(false);
		ll.addView(hours);

		// minutes
		DateNumericAdapter minAdapter = new DateNumericAdapter(this, 0, 59,
				Calendar.getInstance().get(Calendar.MINUTE));
		minAdapter.setItemResource(R.layout.wheel_text_item_small);
		minAdapter.setItemTextResource(R.id.text);
		mins.setLayoutParams(new LinearLayout.LayoutParams(0, height, 1));
		mins.setViewAdapter(minAdapter);
		mins.setVisibleItems(5);
		mins.setCyclic(false);
		ll.addView(mins);

		// am/pm
		DateArrayAdapter ampmAdapter = new DateArrayAdapter(this,
				new String[] { "AM", "PM" }, 5);
		ampmAdapter.setItemResource(R.layout.wheel_text_item_small);
		ampmAdapter.setItemTextResource(R.id.text);
		ampm.setVisibleItems(5);
		ampm.setLayoutParams(new LinearLayout.LayoutParams(0, height, 1));
		ampm.setViewAdapter(ampmAdapter);
		ll.addView(ampm);

		// Calendar.HOUR runs from 0 to 11, with 0 meaning 12. Subtracting one maps 1 to 11 onto
		// indices 0 to 10, and 0 becomes -1, which is sent to index 11, the "12" item. Example:
		// 12:15 AM gives HOUR 0, so index 11.
		int hour = calendar.get(Calendar.HOUR) - 1;
		int min = calendar.get(Calendar.MINUTE);
		int am_pm = calendar.get(Calendar.AM_PM);
		if (hour < 0) {
			hour = 11;
		}

		hours.setCurrentItem(hour);
		mins.setCurrentItem(min);
		ampm.setCurrentItem(am_pm);

		new AlertDialog.Builder(this)
				.setView(ll)
				.setTitle(entryTitle)
				.setPositiveButton("Done ",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								calendar.set(Calendar.YEAR,
										yearWheel.getCurrentItem() + 1900);
								calendar.set(Calendar.MONTH,
										monthWheel.getCurrentItem());
								calendar.set(Calendar.DAY_OF_MONTH,
										dayWheel.getCurrentItem() + 1);

								// An index of 11 sets HOUR to 12, which a lenient Calendar rolls
								// over into the next half of the day. The block below corrects
								// this explicitly: "12 AM" becomes HOUR_OF_DAY 0 and "12 PM"
								// becomes 12.
								calendar.set(Calendar.HOUR,
										hours.getCurrentItem() + 1);
								calendar.set(Calendar.MINUTE,
										mins.getCurrentItem());
								// Seconds are zeroed, while milliseconds keep whatever the
								// calendar already held.
								calendar.set(Calendar.SECOND, 0);
								calendar.set(Calendar.AM_PM,
										ampm.getCurrentItem());

								if (ampm.getCurrentItem() == 0
										&& hours.getCurrentItem() == 11) {// "am"
									calendar.set(Calendar.HOUR_OF_DAY, 0);
								} else if (ampm.getCurrentItem() == 1
										&& hours.getCurrentItem() == 11) { // "pm"
									calendar.set(Calendar.HOUR_OF_DAY, 12);
								}

								Calendar currentCalendar = getCurrentCalendar();

								// With checkBackdate set, a future time only shows a toast; the
								// dialog still closes and handleDateEntry is not called.
								if (checkBackdate
										&& calendar.getTimeInMillis() > currentCalendar
												.getTimeInMillis()) {
									Utility.showToastMessage(
											BaseView.this,
											"Please select a date in past or current date");
								} else {
									System.out.println(dayWheel
											.getCurrentItem());
									handleDateEntry(calendar);
								}
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
	}

	/**
	 * Uses the same hour, minute and AM/PM mapping and the same 12 o'clock correction as
	 * dateEntry, but only the time fields of the passed calendar are changed. The date part is
	 * left as given.
	 */
	protected void hourEntry(String title, Boolean checkBackdate,
			final Calendar calendar) {
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.hour, null);

		WheelView hours = (WheelView) view.findViewById(R.id.hour);
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 1, 12);
		hourAdapter.setItemResource(R.layout.wheel_text_item);
		hourAdapter.setItemTextResource(R.id.text);
		hours.setViewAdapter(hourAdapter);
		hours.setCyclic(false);

		WheelView mins = (WheelView) view.findViewById(R.id.mins);
		NumericWheelAdapter minAdapter = new NumericWheelAdapter(this, 0, 59,
				"%02d");
		minAdapter.setItemResource(R.layout.wheel_text_item);
		minAdapter.setItemTextResource(R.id.text);
		mins.setViewAdapter(minAdapter);
		mins.setCyclic(false);

		WheelView ampm = (WheelView) view.findViewById(R.id.ampm);
		ArrayWheelAdapter<String> ampmAdapter = new ArrayWheelAdapter<String>(
				this, new String[] { "AM", "PM" });
		ampmAdapter.setItemResource(R.layout.wheel_text_item);
		ampmAdapter.setItemTextResource(R.id.text);
		ampm.setViewAdapter(ampmAdapter);

		int hour = calendar.get(Calendar.HOUR) - 1;
		int min = calendar.get(Calendar.MINUTE);
		int am_pm = calendar.get(Calendar.AM_PM);
		if (hour < 0) {
			hour = 11;
		}

		hours.setCurrentItem(hour);
		mins.setCurrentItem(min);
		ampm.setCurrentItem(am_pm);
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setView(view)
				.setTitle(title)
				.setPositiveButton("Done ",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								calendar.set(Calendar.HOUR,
										hours.getCurrentItem() + 1);
								calendar.set(Calendar.MINUTE,
										mins.getCurrentItem());
								calendar.set(Calendar.AM_PM,
										ampm.getCurrentItem());

								if (ampm.getCurrentItem() == 0
										&& hours.getCurrentItem() == 11) {// "am"
									calendar.set(Calendar.HOUR_OF_DAY, 0);
								} else if (ampm.getCurrentItem() == 1
										&& hours.getCurrentItem() == 11) { // "pm"
									calendar.set(Calendar.HOUR_OF_DAY, 12);
								}

								Calendar currentCalendar = getCurrentCalendar();

								if (checkBackdate
										&& calendar.getTimeInMillis() > currentCalendar
												.getTimeInMillis()) {
									Utility.showToastMessage(
											BaseView.this,
											"Please select a date in past or current date");
								} else {
									handleDateEntry(calendar);
								}
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
		builder.show();
	}

	/**
	 * The passed calendar only seeds the wheels. Done builds a new Calendar set to now, replaces
	 * its year, month and day, and passes that to handleDateEntry, so the time of day is the
	 * current time and the argument stays unchanged.
	 */
	protected void birthDateEntry(Boolean checkBackdate,
			final Calendar calendar, String title) {

		LinearLayout ll = new LinearLayout(this);
		final WheelView monthWheel = new WheelView(this);
		final WheelView yearWheel = new WheelView(this);
		final WheelView dayWheel = new WheelView(this);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(yearWheel, monthWheel, dayWheel, false);
			}
		};

		int curMonth = calendar.get(Calendar.MONTH);
		DateArrayAdapter monthAdapter = new DateArrayAdapter(this, months, Calendar.getInstance().get(Calendar.MONTH));
		monthAdapter.setItemResource(R.layout.wheel_text_item);
		monthAdapter.setItemTextResource(R.id.text);
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		monthWheel.setCurrentItem(curMonth);
		monthWheel.addChangingListener(listener);
		ll.addView(monthWheel);

		// day
		updateDays(yearWheel, monthWheel, dayWheel, false);
		dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		dayWheel.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		ll.addView(dayWheel);

		// year
		DateNumericAdapter yearAdapter = new DateNumericAdapter(this, 1900,
				2100, 200);
		yearAdapter.setItemResource(R.layout.wheel_text_item);
		yearAdapter.setItemTextResource(R.id.text);
		yearWheel.setViewAdapter(yearAdapter);
		yearWheel.setCurrentItem(calendar.get(Calendar.YEAR) - 1900);
		yearWheel.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		yearWheel.addChangingListener(listener);
		ll.addView(yearWheel);

		new AlertDialog.Builder(this)
				.setView(ll)
				.setTitle(title)
				.setPositiveButton("Done ",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Calendar cal = Calendar.getInstance();
								cal.set(Calendar.YEAR,
										yearWheel.getCurrentItem() + 1900);
								cal.set(Calendar.MONTH,
										monthWheel.getCurrentItem());
								cal.set(Calendar.DAY_OF_MONTH,
										dayWheel.getCurrentItem() + 1);

								Calendar currentCalendar = getCurrentCalendar();

								if (checkBackdate
										&& cal.getTimeInMillis() > currentCalendar
												.getTimeInMillis()) {
									Utility.showToastMessage(
											BaseView.this,
											"Please select a date in past or current date");
								} else {
									handleDateEntry(cal);
								}
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
	}

	/**
	 * Gives the reference time for the backdate checks in all three pickers, and subclasses may
	 * override it.
	 */
	protected Calendar getCurrentCalendar() {
		return Calendar.getInstance(Locale.US);
	}

	/**
	 * Rebuilds the day wheel so its length matches the selected month, then clamps the selected
	 * day into range. Example: day 31 selected and month switched to April gives maxDays 30, so
	 * the selection moves to index 29. The year wheel index is an offset from 1900, as in
	 * dateEntry.
	 */
	void updateDays(WheelView year, WheelView month, WheelView day,
			boolean setText) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, 1900 + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		DateNumericAdapter dayAdapter = new DateNumericAdapter(this, 1, maxDays,
				Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);
		if (setText) {
			dayAdapter.setItemResource(R.layout.wheel_text_item_small);
		} else {
			dayAdapter.setItemResource(R.layout.wheel_text_item);
		}
		dayAdapter.setItemTextResource(R.id.text);
		day.setViewAdapter(dayAdapter);
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}

	/**
	 * Imperial mode offers 0 to 10 feet and 0 to 11 inches, starting at 5' 6" (11/2 and 12/2).
	 * Metric mode offers 0 to 333 cm. The wheel whose option is not used is created but never
	 * added to the layout.
	 */
	protected void heightEntry(boolean isMetric, String height) {

		LinearLayout ll = new LinearLayout(this);
		final WheelView feetWheel = new WheelView(this);
		final WheelView inchesWheel = new WheelView(this);
		final WheelView cmWheel = new WheelView(this);
		final String[] cm = new String[334];
		final String[] foot = new String[11];
		final String[] inches = new String[12];

		if (!isMetric) {
			for (int i = 0; i < 11; i++)
				foot[i] = i + "'";
			for (int i = 0; i < 12; i++)
				inches[i] = i + "\"";

			ArrayWheelAdapter<String> footAdapter = new ArrayWheelAdapter<String>(
					this, foot);
			feetWheel.setId(R.id.heightWheel1);
			feetWheel.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			feetWheel.setViewAdapter(footAdapter);
			feetWheel.setCurrentItem(foot.length / 2);
			feetWheel.setCyclic(false);
			feetWheel.setInterpolator(new AnticipateOvershootInterpolator());
			ll.addView(feetWheel);

			ArrayWheelAdapter<String> inchesAdapter = new ArrayWheelAdapter<String>(
					this, inches);
			inchesWheel.setId(R.id.heightWheel2);
			inchesWheel.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			inchesWheel.setViewAdapter(inchesAdapter);
			inchesWheel.setCurrentItem(inches.length / 2);
			inchesWheel.setCyclic(false);
			inchesWheel.setInterpolator(new AnticipateOvershootInterpolator());
			ll.addView(inchesWheel);

			// "5' 7\"" has its quote marks stripped to "5 7", then splits into 5 and 7, which are
			// the wheel indices because every item's index equals its value.
			if (height != null && !height.isEmpty() && !height.equals("")) {
				String[] splittedHeight = height.replaceAll("'", "")
						.replaceAll("\"", "").split(" ");
				if (splittedHeight[0] != null) {
					feetWheel.setCurrentItem(Integer
							.parseInt(splittedHeight[0]));
				}
				if (splittedHeight[1] != null) {
					inchesWheel.setCurrentItem(Integer
							.parseInt(splittedHeight[1]));
				}
			}
		} else {
			for (int i = 0; i < 334; i++)
				cm[i] = i + " cm";

			ArrayWheelAdapter<String> cmAdapter = new ArrayWheelAdapter<String>(
					this, cm);
			cmWheel.setId(R.id.heightWheel1);
			cmWheel.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			cmWheel.setViewAdapter(cmAdapter);
			// height must not be null in this branch. "170.5 cm" keeps the part before the space
			// and before the dot, selecting index 170.
			if(!height.isEmpty()){
				cmWheel.setCurrentItem(Integer.parseInt(height.split(" ")[0].split("\\.")[0]));
			}
			cmWheel.setCyclic(false);
			cmWheel.setInterpolator(new AnticipateOvershootInterpolator());
			ll.addView(cmWheel);
		}

		new AlertDialog.Builder(this)
				.setView(ll)
				.setTitle("Height")
				.setPositiveButton("Done ",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String height = "";
								if (isMetric) {
									height += cm[cmWheel.getCurrentItem()];
								} else {
									height += foot[feetWheel.getCurrentItem()];
									height += " ";
									height += inches[inchesWheel
											.getCurrentItem()];
								}
								handleHeightEntry(height);
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
	}

	/**
	 * Metric mode offers 0 to 199 kg starting at 70; imperial offers 0 to 399 lbs starting at 200
	 * (400/2). The decimal wheel offers .0 to .9, and the single label item fixes the unit.
	 */
	protected void weightEntry(boolean isMetric, String weight) {
		LinearLayout ll = new LinearLayout(this);
		final WheelView poundsWheel = new WheelView(this);
		final WheelView dotPoundsWheel = new WheelView(this);
		final WheelView labelWheel = new WheelView(this);

		final String[] pounds;

		if (isMetric) {
			pounds = new String[200];
		} else {
			pounds = new String[400];
		}
		final String[] dotPounds = new String[10];
		final String[] label = new String[1];

		label[0] = isMetric ? "kg" : "lbs";

		for (int i = 0; i < (isMetric ? 200 : 400); i++)
			pounds[i] = i + "";
		for (int i = 0; i < 10; i++)
			dotPounds[i] = "." + i;

		ArrayWheelAdapter<String> poundsAdapter = new ArrayWheelAdapter<String>(
				this, pounds);
		poundsWheel.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		poundsWheel.setViewAdapter(poundsAdapter);
		poundsWheel.setCurrentItem(isMetric ? 70 : pounds.length / 2);
		poundsWheel.setCyclic(false);
		poundsWheel.setInterpolator(new AnticipateOvershootInterpolator());
		ll.addView(poundsWheel);

		ArrayWheelAdapter<String> dotPoundsAdapter = new ArrayWheelAdapter<String>(
				this, dotPounds);
		dotPoundsWheel.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		dotPoundsWheel.setViewAdapter(dotPoundsAdapter);
		dotPoundsWheel.setCyclic(false);
		dotPoundsWheel.setInterpolator(new AnticipateOvershootInterpolator());
		ll.addView(dotPoundsWheel);

		ArrayWheelAdapter<String> labelAdapter = new ArrayWheelAdapter<String>(
				this, label);
		labelWheel.setViewAdapter(labelAdapter);
		labelWheel.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		labelWheel.setCyclic(false);
		labelWheel.setInterpolator(new AnticipateOvershootInterpolator());
		ll.addView(labelWheel);

		// The stored weight must carry one decimal digit, as Done writes it: "70.5 kg" keeps
		// "70.5", which splits into indices 70 and 5.
		if (weight != null && !weight.isEmpty() && !weight.equals("")) {
			String[] splittedWeight = weight.split(" ")[0].split("\\.");
			poundsWheel.setCurrentItem(Integer.parseInt(splittedWeight[0]));
			dotPoundsWheel.setCurrentItem(Integer.parseInt(splittedWeight[1]));
		}

		final String[] poundValues = pounds;

		new AlertDialog.Builder(this)
				.setView(ll)
				.setTitle("Weight")
				.setPositiveButton("Done ",
						new DialogInterface.OnClickListener() {
							// Builds the result from the wheels' current items: whole part,
							// decimal part, a space and the unit, for example "70" + ".5" + " " +
							// "kg".
							public void onClick(DialogInterface dialog, int which) {
								String w = "";
								w += poundValues[poundsWheel.getCurrentItem()];
								w += dotPounds[dotPoundsWheel.getCurrentItem()];
								w += " ";
								w += label[0];
								handleWeightEntry(w);
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
	}

	/**
	 * Clears the checked state, then sets a background colour of 0 (fully transparent) only on the
	 * child views currently laid out in the list.
	 */
	protected void clearList(ListView listView) {
		listView.clearChoices();
		for (int i = 0; i < listView.getChildCount(); i++) {
			listView.getChildAt(i).setBackgroundColor(0);
		}
	}

}
