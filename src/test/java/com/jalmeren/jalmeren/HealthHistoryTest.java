/*
 * Runs the signed-in health history screens under Robolectric. Each test first writes the "user"
 * shared preferences, opens HealthHistoryActivity, taps a table row and follows the intents into
 * list and form activities. Forms start from the intent the list passed to startActivityForResult
 * and are saved through the options menu. finishInto then hands their RESULT_OK back to the list
 * by calling receiveResult. keep runs the add, view, edit and delete cycle for one record type.
 * The medical summary test swaps in shadows for PrintManager.print and WebView.capturePicture, so
 * the print adapter can be driven and its PDF output read.
 */
package com.jalmeren.jalmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.WebView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.PrintDialogActivity;
import com.jalmeren.jalmeren.activities.healthhistory.HealthHistoryActivity;
import com.jalmeren.jalmeren.activities.healthhistory.medicalsummary.MedicalSummaryActivity;
import com.jalmeren.jalmeren.activities.healthhistory.exercises.AddExerciseActivity;
import com.jalmeren.jalmeren.activities.healthhistory.exercises.ExerciseActivity;
import com.jalmeren.jalmeren.activities.healthhistory.familyhistory.AddFamilyHistoryActivity;
import com.jalmeren.jalmeren.activities.healthhistory.familyhistory.FamilyHistoryActivity;
import com.jalmeren.jalmeren.activities.healthhistory.immunizations.AddImmunizationsActivity;
import com.jalmeren.jalmeren.activities.healthhistory.immunizations.ImmunizationsActivity;
import com.jalmeren.jalmeren.activities.healthhistory.procedures.AddProceduresActivity;
import com.jalmeren.jalmeren.activities.healthhistory.procedures.ProceduresActivity;
import com.jalmeren.jalmeren.activities.healthhistory.vitals.graph.GraphVitalActivity;
import com.jjoe64.graphview.GraphView;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboSubMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Health history of a signed-in user: exercise; immunizations, procedures and family
 * history; the medical summary, emailed and printed.
 */
public class HealthHistoryTest extends AppTestSupport {

	/**
	 * commit writes synchronously, so the id, weight, ms and logged flag are stored before any
	 * activity reads them.
	 */
	private static void signedIn(String userId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("userId", userId)
				.putString("weight", "154").putString("ms", "0").putBoolean("logged", true).commit();
	}

	/**
	 * setup takes the activity through create, start, postCreate, resume and visible.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Unlike HealthContentTest.next, this waits for a launch first; peekNextStartedActivity leaves
	 * the intent queued, and getNextStartedActivity then removes it. A null expected skips the
	 * class check for implicit intents such as the email one.
	 */
	private static Intent next(Activity activity, Class<?> expected) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (expected != null) {
			assertEquals(expected.getName(), intent.getComponent().getClassName());
		}
		return intent;
	}

	/** Picks the options item of that title, looking into sub-menus too. */
	private static void menu(Activity activity, String title) {
		// Collects the root menu first and then every sub-menu in the order the activity creates
		// them, so items inside sub-menus can be found by title too.
		List<Menu> menus = new ArrayList<Menu>();
		// RoboMenu's addSubMenu is overridden so that each sub-menu is recorded in menus and
		// reports its parent item through getItem.
		menus.add(new RoboMenu(activity) {
			@Override
			public SubMenu addSubMenu(CharSequence subTitle) {
				return addSubMenu(0, 0, 0, subTitle);
			}

			@Override
			public SubMenu addSubMenu(int group, int id, int order, CharSequence subTitle) {
				// The parent item goes into the root menu, so a sub-menu's own title can be
				// selected as well.
				MenuItem item = add(group, id, order, subTitle);
				SubMenu sub = new RoboSubMenu(activity) {
					@Override
					public MenuItem getItem() {
						return item;
					}
				};
				menus.add(sub);
				return sub;
			}
		});
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menus.get(0));
		// Every item with a matching title, in root or sub-menu, is selected. An empty title picks
		// the untitled items, which is how keep reaches the + item.
		for (Menu menu : menus) {
			for (int i = 0; i < menu.size(); i++) {
				if (menu.getItem(i).getTitle().toString().equals(title)) {
					activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
				}
			}
		}
	}

	/** Opens row index of the Health History table. */
	private static Intent open(int index, Class<?> expected) throws Exception {
		// A new HealthHistoryActivity is built on each call; row index is child 2*index of the
		// table's inner group, since dividers sit between rows: row 5 is child 10.
		HealthHistoryActivity history = start(HealthHistoryActivity.class, null);
		ViewGroup table = (ViewGroup) history.findViewById(R.id.tableView);
		waitFor(() -> table.getChildCount() > 0);
		((ViewGroup) table.getChildAt(0)).getChildAt(index * 2).performClick();
		return next(history, expected);
	}

	/**
	 * Depth-first search returning the first match or null. A null text matches any view of the
	 * type; otherwise the match is cast to TextView to compare its text.
	 */
	private static View find(View view, Class<?> type, String text) {
		if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String rowText(ListView list, int position, int id) {
		// populateItems makes the ListView create its child views, which getChildAt needs;
		// position is a child index, so it reaches only rows that have been laid out.
		shadowOf(list).populateItems();
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	/**
	 * The form must finish with RESULT_OK. The list's queued for-result intent is then consumed
	 * and answered with null data, so the list's result handler runs as if the form had returned.
	 */
	private static void finishInto(Activity form, Activity list) throws Exception {
		waitFor(() -> form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
	}

	/**
	 * Fills the fields of an add or edit form that keep has opened.
	 */
	private interface Form {
		void fill(Activity form) throws Exception;
	}

	private static void type(Activity form, int id, String text) {
		((TextView) form.findViewById(id)).setText(text);
	}

	/** Clicks a field that opens a picker, and takes the picker's choice. */
	private static void pick(Activity form, int id) {
		form.findViewById(id).performClick();
		done();
	}

	/** Edit mode, a tap on the only row, then the action bar's item. */
	private static void act(Activity list, ListView rows, String action) throws Exception {
		// The "Edit" options item turns on edit mode, and the row tap selects the record. Idling
		// the main looper lets the contextual action items appear.
		menu(list, "Edit");
		shadowOf(rows).populateItems();
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// ActionMenuItemView is an internal framework class, so it is loaded by name.
		Class<?> item = Class.forName("com.android.internal.view.menu.ActionMenuItemView");
		View delete = find(list.getWindow().getDecorView(), item, "Delete");
		// The action is searched for only under the parent of the "Delete" view. That way "Edit"
		// means the contextual item beside Delete, not the options item with the same title.
		find((View) delete.getParent(), item, action).performClick();
	}

	/**
	 * Keeps one record on a Health History list: the + item's form first saved with its required
	 * field empty, then filled and saved; the row, tapped, opens read-only; Edit changes it;
	 * Delete removes it. The field of id shows the record both in the row and in the form.
	 */
	private static void keep(int index, Class<? extends Activity> listType, Class<? extends Activity> formType,
			String emptyMessage, Form fill, int id, String shown, Form change, String changed) throws Exception {
		// The controller is kept so that the list can later be paused and resumed to make it
		// reload.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(listType, open(index, listType)).setup();
		Activity list = controller.get();
		ListView rows = (ListView) list.findViewById(R.id.list);
		menu(list, "");
		// peek leaves the for-result intent queued, so finishInto can consume and answer it after
		// saving.
		Activity add = start(formType, shadowOf(list).peekNextStartedActivityForResult().intent);
		menu(add, "Save");
		// Saving with the required field still empty shows an alert instead of finishing.
		assertEquals(emptyMessage, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		fill.fill(add);
		menu(add, "Save");
		finishInto(add, list);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		assertEquals(shown, rowText(rows, 0, id));

		// A tap outside edit mode opens the same form class with the field shown but disabled.
		// That intent is consumed here, as the read-only form returns no result.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Activity view = start(formType, shadowOf(list).getNextStartedActivityForResult().intent);
		assertEquals(shown, ((TextView) view.findViewById(id)).getText().toString());
		assertFalse(view.findViewById(id).isEnabled());

		act(list, rows, "Edit");
		Activity edit = start(formType, shadowOf(list).peekNextStartedActivityForResult().intent);
		change.fill(edit);
		menu(edit, "Update");
		finishInto(edit, list);
		// Pausing and resuming the list makes it show the changed value; the condition is
		// rechecked until the row has it.
		controller.pause().resume();
		waitFor(() -> rows.getAdapter().getCount() == 1 && rowText(rows, 0, id).equals(changed));

		// Delete finishes the list and starts a new instance; that one is opened from the next
		// intent, and it must list no records.
		act(list, rows, "Delete");
		waitFor(() -> list.isFinishing());
		ListView again = (ListView) start(listType, next(list, listType)).findViewById(R.id.list);
		waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 0);
	}

	/** Done on the date picker that the screen opened. */
	private static void done() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the button click posted before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void logExerciseThenListAndGraph() throws Exception {
		// The stored weight from signedIn is present when the exercise form computes calories.
		signedIn("130");
		// Table row 1 opens the exercise list.
		ExerciseActivity exercises = start(ExerciseActivity.class, open(1, ExerciseActivity.class));
		// With no entries yet, "Loading..." still closes.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		menu(exercises, "Add");
		AddExerciseActivity add = start(AddExerciseActivity.class, shadowOf(exercises).peekNextStartedActivityForResult().intent);
		// Saving before any time is chosen only shows a toast; the form stays open.
		menu(add, "Save");
		assertEquals("Please specify exercise time.", ShadowToast.getTextOfLatestToast());

		((WheelView) add.findViewById(R.id.exerciseWheel)).setCurrentItem(23);
		((WheelView) add.findViewById(R.id.hoursWheel)).setCurrentItem(1);
		((WheelView) add.findViewById(R.id.minsWheel)).setCurrentItem(6);
		// The calories field follows the wheel choices before saving, and the saved row must show
		// the same 838.
		assertEquals("838", ((TextView) add.findViewById(R.id.calories)).getText().toString());
		add.findViewById(R.id.dateEntry).performClick();
		done();
		menu(add, "Save");
		finishInto(add, exercises);
		ListView list = (ListView) exercises.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Exercise wheel item 23 is saved and listed as "Running".
		assertEquals("Running", rowText(list, 0, R.id.exercise));
		assertEquals("838", rowText(list, 0, R.id.calories));

		// The "Graph" options item starts GraphVitalActivity, whose layout must come to contain a
		// GraphView.
		menu(exercises, "Graph");
		GraphVitalActivity graph = start(GraphVitalActivity.class, next(exercises, GraphVitalActivity.class));
		waitFor(() -> find(graph.getWindow().getDecorView(), GraphView.class, null) != null);
	}

	@Test
	public void keepImmunizationsProceduresAndFamilyHistory() throws Exception {
		signedIn("130");
		// Rows 2, 3 and 4 of the Health History table open immunizations, procedures and family
		// history, each checked with its own required-field message.
		keep(2, ImmunizationsActivity.class, AddImmunizationsActivity.class, "Type is required.", form -> {
			type(form, R.id.type, "Tetanus");
			type(form, R.id.sequence, "2");
			pick(form, R.id.dateImmunizations);
		}, R.id.type, "Tetanus", form -> type(form, R.id.type, "Tetanus booster"), "Tetanus booster");
		keep(3, ProceduresActivity.class, AddProceduresActivity.class, "Condition is required.", form -> {
			type(form, R.id.condition, "Appendicitis");
			type(form, R.id.procedure, "Appendectomy");
			type(form, R.id.hospitalClinic, "City Hospital");
			pick(form, R.id.date);
		}, R.id.condition, "Appendicitis", form -> type(form, R.id.condition, "Acute appendicitis"), "Acute appendicitis");
		keep(4, FamilyHistoryActivity.class, AddFamilyHistoryActivity.class, "Relationship is required.", form -> {
			pick(form, R.id.relationship);
			type(form, R.id.relativeName, "Rose");
			type(form, R.id.condition, "Diabetes");
			pick(form, R.id.dateOfBirth);
		}, R.id.relativeName, "Rose", form -> {
			// An edit form leaves a date of death that was never picked empty.
			assertEquals("", ((TextView) form.findViewById(R.id.dateOfDeath)).getText().toString());
			type(form, R.id.relativeName, "Rose Smith");
		}, "Rose Smith");
	}

	/** The print service stand-in: receives the document that the app hands to printing. */
	@Implements(PrintManager.class)
	public static class PrintServiceStandIn {
		/**
		 * Static, so it holds the adapter from the latest print call for the test to read
		 * afterwards.
		 */
		static PrintDocumentAdapter received;

		@Implementation
		protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
			received = adapter;
			return null;
		}
	}

	/** The web engine, a host part: its capture of the shown page. */
	@Implements(WebView.class)
	public static class PageCaptureStandIn extends ShadowWebView {
		@Implementation
		protected Picture capturePicture() {
			Picture picture = new Picture();
			picture.beginRecording(100, 300).drawColor(Color.BLUE);
			picture.endRecording();
			return picture;
		}
	}

	/**
	 * NATIVE graphics mode makes Picture recording and PDF drawing run on real native graphics.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(shadows = { PrintServiceStandIn.class, PageCaptureStandIn.class })
	public void viewEmailAndPrintMedicalSummary() throws Exception {
		signedIn("131");
		Intent intent = open(5, MedicalSummaryActivity.class);
		String url = intent.getStringExtra("medicalSummary");
		// The summary url is built from the jalmeren.remote.ip system property, with guid equal to
		// the signed-in user id 131.
		assertEquals("http://" + System.getProperty("jalmeren.remote.ip") + "/reports/MedicalSummary.htm?guid=131&lit=email", url);
		MedicalSummaryActivity summary = start(MedicalSummaryActivity.class, intent);
		WebView web = (WebView) summary.findViewById(R.id.webView);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The page is fetched over the network from that url and must hold the user's name and an
		// immunization.
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("firstName: Sam") && page.contains("type: Influenza"));

		menu(summary, "Email");
		// The email goes out as an implicit ACTION_SENDTO intent with no component, so the class
		// check is skipped.
		Intent mail = next(summary, null);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("Link To My Personal Health Data", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		menu(summary, "Print");
		Intent print = next(summary, PrintDialogActivity.class);
		// Starting PrintDialogActivity is what calls PrintManager.print, which stores the adapter
		// in PrintServiceStandIn.received.
		start(PrintDialogActivity.class, print);
		File printed = File.createTempFile("printed", ".pdf");
		// onWrite renders all pages into the temporary file; the empty WriteResultCallback takes
		// no action on the outcome.
		PrintServiceStandIn.received.onWrite(new PageRange[] { PageRange.ALL_PAGES },
				ParcelFileDescriptor.open(printed, ParcelFileDescriptor.MODE_READ_WRITE), new CancellationSignal(),
				new PrintDocumentAdapter.WriteResultCallback() {
				});
		// ISO-8859-1 maps each byte to one char, so the file's first bytes can be compared with
		// the PDF header.
		assertTrue(new String(Files.readAllBytes(printed.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
	}
}
