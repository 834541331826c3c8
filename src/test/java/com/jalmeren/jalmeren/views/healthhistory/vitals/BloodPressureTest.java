/*
 * Tests blood pressure entries and supplies the helpers the other vitals tests import. open signs
 * a seeded user in and follows a Vitals row to its screen, and next checks and pops the started
 * intent. save presses a form's menu item and hands its result back, act selects row 0 in edit
 * mode, data reads a row's stored text, and series reads the drawn graph. A list with nothing in
 * its shown range has no adapter, which is how the tests check for an empty list.
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.Vital;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.jalmeren.jalmeren.AppTestSupport;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.healthhistory.vitals.AddBloodPressureActivity;
import com.jalmeren.jalmeren.activities.healthhistory.vitals.BloodPressureActivity;
import com.jalmeren.jalmeren.activities.healthhistory.vitals.VitalsActivity;
import com.jalmeren.jalmeren.activities.healthhistory.vitals.graph.GraphVitalActivity;
import com.jjoe64.graphview.GraphView;

import java.lang.reflect.Field;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Vitals ▸ Blood Pressure as the seeded US user 120 (one reading from 2020, outside the default
 * 3 months): add a reading, see it listed and graphed; edit, delete and filter.
 */
public class BloodPressureTest extends AppTestSupport {

	/** Signs in as the seeded user and opens row index of Vitals, giving the screen it starts. */
	static <T extends Activity> ActivityController<T> open(String userId, String ms, int index, Class<T> screen) throws Exception {
		// ms is "1" for the metric user 121 and "0" for the US users 120 and 130, matching the
		// units each test expects. commit is synchronous, so the Vitals screen built next reads
		// these values.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("fbScreenName", "")
				.putString("email", "vitals@mail.example").putString("userId", userId).putString("ms", ms)
				.putBoolean("logged", true).commit();
		VitalsActivity vitals = Robolectric.buildActivity(VitalsActivity.class).setup().get();
		ViewGroup table = (ViewGroup) vitals.findViewById(R.id.tableView);
		((ViewGroup) table.getChildAt(0)).getChildAt(index * 2).performClick();
		// The controller is returned rather than the activity, so tests can pause and resume the
		// screen later.
		return Robolectric.buildActivity(screen, next(vitals, screen)).setup();
	}

	static Intent next(Activity activity, Class<?> expected) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Saves the form (Save or Update) and hands its result back to the list. */
	static void save(Activity list, Intent intent, Activity form, String title) throws Exception {
		((com.actionbarsherlock.app.SherlockActivity) form).onOptionsItemSelected(new MenuBuilder(form).add(title));
		// The menu item passed in has id 0 and only the given title. The wait lasts until the form
		// has finished.
		waitFor(() -> form.isFinishing());
		// receiveResult needs the request intent to find its request code. The result code and
		// data are whatever the form set before finishing.
		shadowOf(list).receiveResult(intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
	}

	/** The last loading dialog is closed. */
	static boolean loaded() {
		// The null check keeps this false until a dialog has been shown at all, so the wait cannot
		// pass before loading has begun.
		return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
	}

	static String data(MainVitalsView list, int position) {
		// The stored text is backslash-escaped, which is why the assertions spell entries such as
		// S\\:\\130\\ in Java source.
		return ((Vital) list.listView.getAdapter().getItem(position)).getVitalData();
	}

	/** The descriptions of the series the graph screen drew. */
	static String series(GraphVitalActivity graph) throws Exception {
		// The graph screen's list view is gone once the graph is drawn. The GraphView is the first
		// child of the content's first layout.
		waitFor(() -> graph.findViewById(R.id.list) == null);
		LinearLayout content = (LinearLayout) ((ViewGroup) graph.findViewById(android.R.id.content)).getChildAt(0);
		// The private series and description fields are read by reflection, so a rename inside the
		// graph library breaks this helper.
		Field field = GraphView.class.getDeclaredField("series");
		field.setAccessible(true);
		StringBuilder names = new StringBuilder();
		for (Object s : (List<?>) field.get(content.getChildAt(0))) {
			Field description = s.getClass().getDeclaredField("description");
			description.setAccessible(true);
			names.append(description.get(s)).append(';');
		}
		return names.toString();
	}

	@Test
	public void addListAndGraph() throws Exception {
		BloodPressureActivity list = open("121", "1", 0, BloodPressureActivity.class).get();
		waitFor(BloodPressureTest::loaded);
		// User 121 has no readings yet, so the list starts without an adapter.
		assertNull(list.listView.getAdapter());

		// The Add item is built with id 300, the same id every Add in these tests uses.
		list.onOptionsItemSelected(new MenuBuilder(list).add(0, 300, 0, "Add"));
		Intent add = next(list, AddBloodPressureActivity.class);
		AddBloodPressureActivity form = Robolectric.buildActivity(AddBloodPressureActivity.class, add).setup().get();
		((WheelView) form.findViewById(R.id.systolic)).setCurrentItem(80);
		((EditText) form.findViewById(R.id.notes)).setText("after walk");
		// Systolic wheel index 80 is stored as 130, an offset of 50. The edit test shows the same
		// offset: index 85 reads 135, and index 90 saves 140.
		save(list, add, form, "Save");
		waitFor(() -> list.listView.getAdapter() != null);
		// The row's text is the failure message, so a failure shows what was stored.
		assertTrue(data(list, 0), data(list, 0).contains("S\\:\\130\\") && data(list, 0).contains("after walk"));

		list.onOptionsItemSelected(new MenuBuilder(list).add("Graph"));
		GraphVitalActivity graph = Robolectric.buildActivity(GraphVitalActivity.class, next(list, GraphVitalActivity.class)).setup().get();
		// A single reading still gives three series: systolic, diastolic and heart rate.
		assertEquals("Systolic;Diastolic;Heart;", series(graph));
	}

	/** Edit mode: selects the first row and taps Delete (2) or Edit (3). */
	static void act(MainVitalsView list, int action) {
		// Row 0 is built with getView rather than taken from the laid-out children, so no
		// populateItems is needed first.
		list.findViewById(R.id.edit).performClick();
		list.listView.performItemClick(list.listView.getAdapter().getView(0, null, list.listView), 0, 0);
		list.actionMode.getMenu().performIdentifierAction(action, 0);
	}

	@Test
	public void filterEditAndDelete() throws Exception {
		ActivityController<BloodPressureActivity> controller = open("120", "0", 0, BloodPressureActivity.class);
		BloodPressureActivity list = controller.get();
		waitFor(BloodPressureTest::loaded);
		assertNull(list.listView.getAdapter());
		// User 120's only reading is from 2020, outside the default range. The range item is
		// opened and wheel item 5, All, is chosen.
		list.onOptionsItemSelected(new MenuBuilder(list).add(0, 400, 0, "3 Month"));
		AlertDialog range = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) ((ViewGroup) shadowOf(range).getView()).getChildAt(0)).setCurrentItem(5);
		range.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.listView.getAdapter() != null);
		// timesString[currentIndex] names the range now shown.
		assertEquals("All", list.timesString[list.currentIndex]);
		assertTrue(data(list, 0).contains("S\\:\\135\\"));

		act(list, 3);
		Intent edit = next(list, AddBloodPressureActivity.class);
		AddBloodPressureActivity form = Robolectric.buildActivity(AddBloodPressureActivity.class, edit).setup().get();
		WheelView systolic = (WheelView) form.findViewById(R.id.systolic);
		// Edit fills the wheel from the entry, so 135 shows as index 85.
		assertEquals(85, systolic.getCurrentItem());
		systolic.setCurrentItem(90);
		save(list, edit, form, "Update");
		// The list is paused and resumed before the updated 140 row is awaited.
		controller.pause().resume();
		waitFor(() -> data(list, 0).contains("S\\:\\140\\"));
		assertEquals(1, list.listView.getAdapter().getCount());

		act(list, 2);
		// Deleting the only reading leaves the list without an adapter again.
		waitFor(() -> list.listView.getAdapter() == null);
	}
}
