/*
 * Drives each vital's list screen and its add or edit form under Robolectric. The tests act as
 * seeded users 120 and 130 (US units) and 121 (metric). The lists are opened, rows are read and
 * graph series are listed through helpers shared from BloodPressureTest. add opens Add, fills the
 * form through a Fill callback and saves. It then pauses and resumes the list so it reloads, and
 * waits for the expected row count. Row data is the server's escaped text, so the expected
 * fragments carry backslashes, as in "T\:\37.0\".
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import static com.jalmeren.jalmeren.views.healthhistory.vitals.BloodPressureTest.act;
import static com.jalmeren.jalmeren.views.healthhistory.vitals.BloodPressureTest.data;
import static com.jalmeren.jalmeren.views.healthhistory.vitals.BloodPressureTest.next;
import static com.jalmeren.jalmeren.views.healthhistory.vitals.BloodPressureTest.open;
import static com.jalmeren.jalmeren.views.healthhistory.vitals.BloodPressureTest.save;
import static com.jalmeren.jalmeren.views.healthhistory.vitals.BloodPressureTest.series;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.jalmeren.jalmeren.AppTestSupport;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.healthhistory.vitals.*;
import com.jalmeren.jalmeren.activities.healthhistory.vitals.graph.GraphVitalActivity;
import com.jalmeren.jalmeren.views.BaseView;

import java.lang.reflect.Field;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each vital of the Vitals menu added through its form, listed, and graphed where its list
 * offers a graph, as the seeded users 120 (US units) and 121 (metric).
 */
public class VitalFormsTest extends AppTestSupport {

	/**
	 * Fills a form; it may throw, so a fill can wait on the form or assert.
	 */
	interface Fill<F> {
		void into(F form) throws Exception;
	}

	/** Opens Add from the list, fills and saves the form, and waits for the list to show count rows. */
	static <F extends BaseView> F add(ActivityController<? extends MainVitalsView> controller, Class<F> formClass, int count, Fill<F> fill) throws Exception {
		MainVitalsView list = controller.get();
		// A bare menu item with id 300, titled Add, is handed straight to the list's handler.
		list.onOptionsItemSelected(new MenuBuilder(list).add(0, 300, 0, "Add"));
		Intent intent = next(list, formClass);
		F form = Robolectric.buildActivity(formClass, intent).setup().get();
		fill.into(form);
		save(list, intent, form, "Save");
		// Pausing and resuming makes the list reload. count is the total number of rows expected,
		// so a second add waits for 2.
		controller.pause().resume();
		waitFor(() -> list.listView.getAdapter() != null && list.listView.getAdapter().getCount() == count);
		return form;
	}

	/** Edits the first row, changes only its notes, updates it and waits for the list to show them. */
	static void updateNotes(ActivityController<? extends MainVitalsView> controller, Class<? extends BaseView> formClass, String notes) throws Exception {
		MainVitalsView list = controller.get();
		// act with 3 makes the list start the form for the first row, which next then checks.
		act(list, 3);
		Intent edit = next(list, formClass);
		BaseView form = Robolectric.buildActivity(formClass, edit).setup().get();
		text(form, R.id.notes, notes);
		save(list, edit, form, "Update");
		controller.pause().resume();
		// Waits until the first row's data holds the new notes.
		waitFor(() -> data(list, 0).contains(notes));
	}

	static String graph(MainVitalsView list) throws Exception {
		list.onOptionsItemSelected(new MenuBuilder(list).add("Graph"));
		// Returns the graph's series names, each followed by ";", as in "Temperature;".
		return series(Robolectric.buildActivity(GraphVitalActivity.class, next(list, GraphVitalActivity.class)).setup().get());
	}

	static void text(Activity form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	static void wheel(Activity form, int id, int item) {
		((WheelView) form.findViewById(id)).setCurrentItem(item);
	}

	/** Picks an item on the wheel of the latest dialog and taps its positive button. */
	static void pick(int item) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		View view = shadowOf(dialog).getView();
		// Goes down through first children until it reaches a wheel. A view that is neither a
		// group nor a wheel would fail the cast.
		while (!(view instanceof WheelView)) {
			view = ((ViewGroup) view).getChildAt(0);
		}
		((WheelView) view).setCurrentItem(item);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only an AlertDialog overload is declared here, so the looper and the list view reach their
	 * shadows through Shadows by its full name.
	 */
	private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog dialog) {
		return org.robolectric.Shadows.shadowOf(dialog);
	}

	@Test
	public void diabetesGlucoseAndA1C() throws Exception {
		DiabetesManagementActivity diabetes = open("121", "1", 1, DiabetesManagementActivity.class).get();
		ViewGroup table = (ViewGroup) diabetes.findViewById(R.id.tableView);
		((ViewGroup) table.getChildAt(0)).getChildAt(0).performClick();
		ActivityController<BloodGlucoseActivity> glucoseScreen = Robolectric.buildActivity(BloodGlucoseActivity.class, next(diabetes, BloodGlucoseActivity.class)).setup();
		BloodGlucoseActivity glucose = glucoseScreen.get();
		// For metric user 121, wheel index 65 is stored as 6.5 mmol/L, so each step is a tenth.
		add(glucoseScreen, AddBloodGlucoseActivity.class, 1, form -> wheel(form, R.id.wheelMg, 65));
		assertTrue(data(glucose, 0), data(glucose, 0).contains("V\\:\\6.5\\") && data(glucose, 0).contains("mmol/L"));
		assertEquals("Glucose mmol/L;", graph(glucose));

		((ViewGroup) table.getChildAt(0)).getChildAt(2).performClick();
		ActivityController<A1CActivity> a1cScreen = Robolectric.buildActivity(A1CActivity.class, next(diabetes, A1CActivity.class)).setup();
		A1CActivity a1c = a1cScreen.get();
		add(a1cScreen, AddA1CActivity.class, 1, form -> text(form, R.id.a1c, "6.8"));
		assertTrue(data(a1c, 0).contains("A\\:\\6.8\\"));
		assertEquals("A1C;", graph(a1c));
	}

	@Test
	public void cholesterol() throws Exception {
		ActivityController<CholesterolActivity> controller = open("120", "0", 2, CholesterolActivity.class);
		CholesterolActivity list = controller.get();
		add(controller, AddCholesterolActivity.class, 1, form -> {
			wheel(form, R.id.hdl, 40);
			wheel(form, R.id.ldl, 50);
			wheel(form, R.id.triglyceride, 80);
		});
		// Wheel indexes 40, 50 and 80 are stored as H 50, L 100 and G 100. The total of 170 equals
		// 50 + 100 + 100/5.
		assertTrue(data(list, 0), data(list, 0).contains("H\\:\\50\\, \\T\\:\\170\\, \\G\\:\\100\\, \\L\\:\\100\\"));
		assertEquals("LDL;HDL;Triglyceride;Total;", graph(list));
	}

	@Test
	public void temperatureNeedsAValue() throws Exception {
		ActivityController<TemperatureActivity> controller = open("120", "0", 3, TemperatureActivity.class);
		TemperatureActivity list = controller.get();
		list.onOptionsItemSelected(new MenuBuilder(list).add(0, 300, 0, "Add"));
		AddTemperatureActivity empty = Robolectric.buildActivity(AddTemperatureActivity.class, next(list, AddTemperatureActivity.class)).setup().get();
		// Saving with no temperature shows a toast and keeps the form open.
		empty.onOptionsItemSelected(new MenuBuilder(empty).add("Save"));
		assertEquals("Please specify temperature.", ShadowToast.getTextOfLatestToast());
		assertFalse(empty.isFinishing());

		add(controller, AddTemperatureActivity.class, 1, form -> {
			text(form, R.id.temperature, "37.0");
			form.findViewById(R.id.celsius).performClick();
		});
		// A value saved with Celsius chosen is stored with U:0.
		assertTrue(data(list, 0).contains("T\\:\\37.0\\, \\U\\:\\0\\"));
		assertEquals("Temperature;", graph(list));
		// Updated with only its notes changed, the entry keeps the scale it was saved in.
		updateNotes(controller, AddTemperatureActivity.class, "fever");
		assertTrue(data(list, 0), data(list, 0).contains("U\\:\\0\\"));
	}

	@Test
	public void protimeINR() throws Exception {
		ActivityController<ProtimeINRActivity> controller = open("120", "0", 4, ProtimeINRActivity.class);
		ProtimeINRActivity list = controller.get();
		add(controller, AddProtimeINRActivity.class, 1, form -> text(form, R.id.pro_time_inr, "2.5"));
		assertTrue(data(list, 0).contains("I\\:\\2.5\\"));
		assertEquals("Protime/INR;", graph(list));
		// A value typed with a decimal comma is saved and its row shows it.
		add(controller, AddProtimeINRActivity.class, 2, form -> text(form, R.id.pro_time_inr, "2,5"));
		// Populating the list view creates its row views, so the first row's text can be read.
		org.robolectric.Shadows.shadowOf(list.listView).populateItems();
		String shown = ((TextView) list.listView.getChildAt(0).findViewById(R.id.protime)).getText().toString();
		assertTrue(shown, shown.startsWith("2,5"));
	}

	@Test
	public void sleep() throws Exception {
		ActivityController<SleepingPatternsActivity> controller = open("120", "0", 5, SleepingPatternsActivity.class);
		SleepingPatternsActivity list = controller.get();
		add(controller, AddSleepingPatternsActivity.class, 1, form -> {
			wheel(form, R.id.sleepTimeHours, 7);
			wheel(form, R.id.sleepTimeMins, 30);
			wheel(form, R.id.timesAwakened, 2);
		});
		// 7 hours and 30 minutes are stored as S:450, that is 7 × 60 + 30 minutes.
		assertTrue(data(list, 0).contains("S\\:\\450\\, \\A\\:\\2\\"));
		assertEquals("Sleep Time (hours);Awakened;", graph(list));
	}

	@Test
	public void moodNeedsAnEmotion() throws Exception {
		ActivityController<EmotionsActivity> controller = open("120", "0", 6, EmotionsActivity.class);
		EmotionsActivity list = controller.get();
		list.onOptionsItemSelected(new MenuBuilder(list).add(0, 300, 0, "Add"));
		AddEmotionsActivity none = Robolectric.buildActivity(AddEmotionsActivity.class, next(list, AddEmotionsActivity.class)).setup().get();
		none.onOptionsItemSelected(new MenuBuilder(none).add("Save"));
		// Saving with no emotion picked shows a toast.
		assertEquals("Please select an emotion.", ShadowToast.getTextOfLatestToast());

		// Choosing sad is stored as MoodID 4.
		add(controller, AddEmotionsActivity.class, 1, form -> form.findViewById(R.id.sad).performClick());
		assertTrue(data(list, 0).contains("MoodID\\:\\4\\"));
		// Updated with only its notes changed, the entry keeps its mood.
		updateNotes(controller, AddEmotionsActivity.class, "tired");
		assertTrue(data(list, 0), data(list, 0).contains("MoodID\\:\\4\\"));
	}

	@Test
	public void asthmaTrigger() throws Exception {
		ActivityController<AsthmaTriggersActivity> controller = open("120", "0", 7, AsthmaTriggersActivity.class);
		AsthmaTriggersActivity list = controller.get();
		add(controller, AddAsthmaTriggersActivity.class, 1, form -> {
			form.where.performClick();
			// Item 3 of the where dialog reads "Outdoors" and is stored as where:3.
			pick(3);
			assertEquals("Outdoors", form.where.getText().toString());
			text(form, R.id.notes, "pollen");
		});
		assertTrue(data(list, 0), data(list, 0).contains("N\\:\\pollen\\, \\where\\:\\3\\"));
	}

	@Test
	public void weightAndHeightKeepTheProfile() throws Exception {
		ActivityController<WeightBMIActivity> weights = open("121", "1", 8, WeightBMIActivity.class);
		add(weights, AddWeightBMIActivity.class, 1, form -> {
			WheelView kilos = (WheelView) form.findViewById(R.id.weight1);
			// The form starts at 60 kg for user 121. The saved BMI of 22.77 matches 62 / 1.65²,
			// with 165 cm being where this user's height form starts.
			waitFor(() -> kilos.getCurrentItem() == 60);
			kilos.setCurrentItem(62);
		});
		assertTrue(data(weights.get(), 0), data(weights.get(), 0).contains("W\\:\\62.0 \\, \\B\\:\\22.77"));
		assertTrue(data(weights.get(), 0).contains("U\\:\\kg\\"));
		assertEquals("Weight (kg);Bmi;", graph(weights.get()));
		// The next weight form starts from the profile, which the entry updated.
		weights.get().onOptionsItemSelected(new MenuBuilder(weights.get()).add(0, 300, 0, "Add"));
		AddWeightBMIActivity second = Robolectric.buildActivity(AddWeightBMIActivity.class, next(weights.get(), AddWeightBMIActivity.class)).setup().get();
		// The second form opens at 62, the weight just saved.
		waitFor(() -> ((WheelView) second.findViewById(R.id.weight1)).getCurrentItem() == 62);

		ActivityController<HeightActivity> heights = open("121", "1", 9, HeightActivity.class);
		add(heights, AddHeightActivity.class, 1, form -> {
			WheelView cm = (WheelView) form.findViewById(R.id.height1);
			waitFor(() -> cm.getCurrentItem() == 165);
			cm.setCurrentItem(166);
		});
		assertTrue(data(heights.get(), 0).contains("H\\:\\166\\"));
		// The next height form starts from the profile, which the entry updated.
		heights.get().onOptionsItemSelected(new MenuBuilder(heights.get()).add(0, 300, 0, "Add"));
		AddHeightActivity again = Robolectric.buildActivity(AddHeightActivity.class, next(heights.get(), AddHeightActivity.class)).setup().get();
		waitFor(() -> ((WheelView) again.findViewById(R.id.height1)).getCurrentItem() == 166);
	}

	/** A profile weight with no fraction (154 lbs) starts the form on it; an entry dated by hand leaves the profile at 154, and editing the entry shows its own 152. */
	@Test
	public void wholeProfileWeightAndEditedEntry() throws Exception {
		ActivityController<WeightBMIActivity> weights = open("130", "0", 8, WeightBMIActivity.class);
		add(weights, AddWeightBMIActivity.class, 1, form -> {
			form.findViewById(R.id.dateEntry).performClick();
			((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			WheelView pounds = (WheelView) form.findViewById(R.id.weight1);
			// User 130's profile holds a whole 154 lbs, and the pounds wheel starts on it.
			waitFor(() -> pounds.getCurrentItem() == 154);
			pounds.setCurrentItem(152);
		});
		assertTrue(data(weights.get(), 0), data(weights.get(), 0).contains("W\\:\\152.0 \\"));
		act(weights.get(), 3);
		AddWeightBMIActivity edit = Robolectric.buildActivity(AddWeightBMIActivity.class, next(weights.get(), AddWeightBMIActivity.class)).setup().get();
		// The edit form's private profile field is read by reflection. Once it is loaded, the
		// wheel must show the entry's own 152 rather than the profile's 154.
		Field profile = AddWeightBMIActivity.class.getDeclaredField("profile");
		profile.setAccessible(true);
		waitFor(() -> profile.get(edit) != null);
		assertEquals(152, ((WheelView) edit.findViewById(R.id.weight1)).getCurrentItem());
	}

	/** A US user's height form lays out its feet and inches wheels side by side. */
	@Test
	public void heightInFeetAndInches() throws Exception {
		ActivityController<HeightActivity> heights = open("120", "0", 9, HeightActivity.class);
		add(heights, AddHeightActivity.class, 1, form -> {
			WheelView inches = (WheelView) form.findViewById(R.id.height2);
			// User 120's inches wheel starts at 10. Setting it to 11 is stored as H:71, which
			// makes 60 inches from the feet wheel as it loaded.
			waitFor(() -> inches.getCurrentItem() == 10);
			inches.setCurrentItem(11);
		});
		assertTrue(data(heights.get(), 0), data(heights.get(), 0).contains("H\\:\\71\\"));
	}
}
