/*
 * Drives the logged-off home grid through its health content screens under Robolectric. Each test
 * taps a grid cell, follows the started intent into the next activity, waits for rows to load,
 * taps a row, and checks the extras of the intent that opens WebViewActivity. next pops and checks
 * each started intent, and open builds the target with its options menu made before start. rows
 * and clickRow read tables whose inner group puts a divider between rows. Searches go through the
 * action bar's SearchView, submitted at once.
 */
package com.jalmeren.jalmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;

import com.android.internal.view.menu.MenuBuilder;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.activities.loggedoff.LoggedOffGenieActivity;
import com.jalmeren.jalmeren.activities.loggedoff.conditions.LoggedOffConditionsActivity;
import com.jalmeren.jalmeren.activities.loggedoff.healthyliving.HealthyLivingActivity;
import com.jalmeren.jalmeren.activities.loggedoff.procedures.LoggedOffProceduresActivity;
import com.jalmeren.jalmeren.activities.loggedoff.procedures.LoggedOffProceduresDischargeActivity;
import com.jalmeren.jalmeren.activities.symptoms.SymptomAreaActivity;
import com.jalmeren.jalmeren.activities.symptoms.SymptomSearchActivity;
import com.jalmeren.jalmeren.activities.symptoms.SymptomsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The public health content of the logged-off grid, from the replacement server's catalog:
 * symptoms by body area or keyword and the Penp article lists with their searches.
 */
public class HealthContentTest extends AppTestSupport {

	/**
	 * getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
	 * following launch; if nothing was started the intent is null and getComponent throws.
	 */
	static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts the activity with its options menu made at creation, as the action bar does. */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// The menu is made between create and start, as the action bar does at creation. The Menu
		// it returns is dropped, so search later builds its own.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
		menu(controller.get());
		return controller.start().postCreate(null).resume().visible().get();
	}

	/**
	 * setup takes the home screen through its whole lifecycle; icon serves as both position and id
	 * of the click, e.g. 0 opens SymptomsActivity and 5 HealthyLivingActivity.
	 */
	static <T extends Activity> T fromGrid(int icon, Class<T> type) {
		LoggedOffGenieActivity home = Robolectric.buildActivity(LoggedOffGenieActivity.class).setup().get();
		((GridView) home.findViewById(R.id.gridview)).performItemClick(null, icon, icon);
		return open(type, next(home, type));
	}

	/**
	 * Row r is child 2r of the table's first child, because a divider sits between rows: row 2 is
	 * child 4.
	 */
	static void clickRow(Activity activity, int table, int row) {
		((ViewGroup) ((ViewGroup) activity.findViewById(table)).getChildAt(0)).getChildAt(2 * row).performClick();
	}

	static int rows(Activity activity, int table) {
		ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(table)).getChildAt(0);
		// Inverts the 2n-1 children of n rows: 5 children give (5+1)/2 = 3 rows. Before the data
		// arrives there is no inner group, so this returns 0 and a waitFor condition can be
		// checked early.
		return list == null ? 0 : (list.getChildCount() + 1) / 2;
	}

	/** Builds the options menu as the action bar does; returns it. */
	static Menu menu(Activity activity) {
		// For FEATURE_OPTIONS_PANEL, Activity.onCreatePanelMenu hands the menu to the activity's
		// onCreateOptionsMenu, which fills this MenuBuilder.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	/**
	 * Selects every item whose title matches, not just the first; a title with no match does
	 * nothing and raises no error.
	 */
	static void select(Activity activity, Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equals(item.getTitle().toString())) {
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
			}
		}
	}

	/** Types the query into the action bar's search view and submits it. */
	static void search(Activity activity, String query) {
		((SearchView) menu(activity).findItem(R.id.action_search).getActionView()).setQuery(query, true);
	}

	/**
	 * Joins both extras with a space so that one assertion checks title and url together; a
	 * missing extra shows up as "null".
	 */
	static String title(Intent intent) {
		return intent.getStringExtra("title") + " " + intent.getStringExtra("url");
	}

	@Test
	public void checkSymptomByBodyAreaAndByKeyword() throws Exception {
		SymptomsActivity symptoms = fromGrid(0, SymptomsActivity.class);
		// The female figure starts SymptomAreaActivity, which next lists that body's areas.
		symptoms.findViewById(R.id.female).performClick();
		SymptomAreaActivity areas = open(SymptomAreaActivity.class, next(symptoms, SymptomAreaActivity.class));
		// The female body has three areas; row 2 chooses one, and the screen starts another
		// SymptomAreaActivity carrying the person and the area title.
		waitFor(() -> rows(areas, R.id.symptomTableView) == 3);
		clickRow(areas, R.id.symptomTableView, 2);
		Intent chosen = next(areas, SymptomAreaActivity.class);
		assertEquals("F Abdomen", chosen.getStringExtra("person") + " " + chosen.getStringExtra("title"));
		// The same activity class, opened with the chosen intent, now lists the symptoms of that
		// area (two rows) instead of areas.
		SymptomAreaActivity list = open(SymptomAreaActivity.class, chosen);
		waitFor(() -> rows(list, R.id.symptomTableView) == 2);
		clickRow(list, R.id.symptomTableView, 1);
		assertEquals("Abdominal pain http://content.example/symptoms/abdominal-pain.html", title(next(list, WebViewActivity.class)));

		// A child sees the child's symptoms of the head.
		SymptomAreaActivity child = open(SymptomAreaActivity.class, new Intent().putExtra("person", "A").putExtra("selection", "0"));
		waitFor(() -> rows(child, R.id.symptomTableView) == 2);
		clickRow(child, R.id.symptomTableView, 1);
		assertEquals("Earache in children", next(child, WebViewActivity.class).getStringExtra("title"));

		// Submitting "pain" on the symptoms screen starts SymptomSearchActivity, which finds three
		// matches; position 0 is chest pain.
		search(symptoms, "pain");
		SymptomSearchActivity found = open(SymptomSearchActivity.class, next(symptoms, SymptomSearchActivity.class));
		waitFor(() -> ((ListView) found.findViewById(R.id.main_list)).getCount() == 3);
		ListView results = (ListView) found.findViewById(R.id.main_list);
		results.performItemClick(null, 0, 0);
		assertEquals("Chest pain http://content.example/symptoms/chest-pain.html", title(next(found, WebViewActivity.class)));

		// Opened straight from a query extra; a query with no hits shows a toast and leaves the
		// list empty.
		SymptomSearchActivity none = open(SymptomSearchActivity.class, new Intent().putExtra("query", "sneezing"));
		waitFor(() -> "No results found.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) none.findViewById(R.id.main_list)).getCount());
	}

	/** Waits for the article list to show the given count of rows (letter headers included). */
	static ListView articles(Activity activity, int list, int count) throws Exception {
		// The adapter is null until the list loads, so the condition checks for null before
		// reading the count.
		ListView view = (ListView) activity.findViewById(list);
		waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == count);
		return view;
	}

	/**
	 * The second getNextStartedActivity must be null, so a tap that launched more than one
	 * activity fails here.
	 */
	static Intent openArticle(Activity activity, ListView list, int position) {
		list.performItemClick(null, position, position);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertNull(shadowOf(activity).getNextStartedActivity());
		return intent;
	}

	@Test
	public void lookUpConditionsByListAndSearch() throws Exception {
		// Grid cell 1 is conditions.
		LoggedOffConditionsActivity conditions = fromGrid(1, LoggedOffConditionsActivity.class);
		// Headers A, B, D and the four conditions, sorted with the tags stripped.
		ListView list = articles(conditions, R.id.list, 7);
		// Position 6 is the last of the seven rows, i.e. the last condition under header D.
		assertEquals("Diabetes, type 2 http://content.example/conditions/diabetes-2.html", title(openArticle(conditions, list, 6)));
		// The search result shows one row with no letter header, at position 0.
		search(conditions, "bron");
		list = articles(conditions, R.id.list, 1);
		assertEquals("Bronchitis http://content.example/conditions/bronchitis.html", title(openArticle(conditions, list, 0)));
	}

	@Test
	public void readProceduresTheirDischargeAndHealthyLiving() throws Exception {
		// Grid cell 2 holds procedures: six rows, headers included.
		LoggedOffProceduresActivity procedures = fromGrid(2, LoggedOffProceduresActivity.class);
		ListView list = articles(procedures, R.id.list, 6);
		assertEquals("Cataract surgery http://content.example/procedures/cataract.html", title(openArticle(procedures, list, 3)));
		search(procedures, "knee");
		list = articles(procedures, R.id.list, 1);
		assertEquals("Knee replacement", openArticle(procedures, list, 0).getStringExtra("title"));

		// The options item titled "Discharge" starts the discharge list of the same catalog.
		select(procedures, menu(procedures), "Discharge");
		LoggedOffProceduresDischargeActivity discharge = open(LoggedOffProceduresDischargeActivity.class,
				next(procedures, LoggedOffProceduresDischargeActivity.class));
		list = articles(discharge, R.id.list, 4);
		assertEquals("Knee replacement discharge http://content.example/discharge/knee-replacement.html", title(openArticle(discharge, list, 3)));

		// fromGrid builds a new home screen, so cell 5 is opened independently of the procedures
		// screens above.
		HealthyLivingActivity living = fromGrid(5, HealthyLivingActivity.class);
		list = articles(living, R.id.list, 5);
		assertEquals("Sleep hygiene http://content.example/living/sleep.html", title(openArticle(living, list, 4)));
		search(living, "exercise");
		list = articles(living, R.id.list, 1);
		assertEquals("Exercise basics", openArticle(living, list, 0).getStringExtra("title"));
	}
}
