/*
 * End-to-end tests of the allergies screens, plus public static navigation and view-reading
 * helpers that the conditions and interaction-checker tests import. Each test signs in by writing
 * the user preferences and opens the allergies list from the home grid. It reaches a category
 * picker through the options menu, drives the picker, then reopens the list and waits for the
 * tables to show the change. Robolectric only records started activities, so every helper takes
 * the recorded intent from the shadow and starts the next screen itself; the inherited waitFor is
 * used wherever content arrives later.
 */
package com.jalmeren.jalmeren.activities.allergies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.jalmeren.jalmeren.AppTestSupport;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.loggedin.LoggedInGenieActivity;
import com.jalmeren.jalmeren.activities.loggedoff.interactions.InteractionActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Allergies of the seeded user 110 (who takes aspirin, and has a peanut and a penicillin allergy):
 * record, add with its conflicts, prune.
 */
public class AllergiesTest extends AppTestSupport {

	@Before
	public void signedIn() {
		// Runs before each test so every screen opens as user 110 with logged set. commit() writes
		// synchronously, so the values are in place before any activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("fbScreenName", "")
				.putString("email", "allergy.owner@mail.example").putString("password", "PASSWORD_PLACEHOLDER_110")
				.putString("userId", "110").putBoolean("logged", true).commit();
	}

	/**
	 * Dequeues only the oldest recorded start and asserts its target class. Unlike awaitStarted,
	 * it neither waits nor skips other intents.
	 */
	public static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Waits until the activity has started one of that class, passing over others. */
	public static Intent awaitStarted(Activity activity, Class<?> expected) throws Exception {
		// A one-element array lets the lambda hand the matching intent out, since a lambda can
		// only capture effectively final locals.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			// Each poll dequeues one intent, so any non-matching intents recorded first are
			// consumed and dropped while waiting.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			found[0] = intent != null && expected.getName().equals(intent.getComponent().getClassName()) ? intent : null;
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * setup() takes the activity to resumed, so whatever loading its onCreate and onResume start
	 * has been triggered when this returns.
	 */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Builds a fresh home screen and clicks the grid cell at that adapter position. For example, 1
	 * reaches allergies and 2 reaches conditions in these tests.
	 */
	public static Intent fromHome(int icon, Class<?> expected) {
		LoggedInGenieActivity home = Robolectric.buildActivity(LoggedInGenieActivity.class).setup().get();
		((GridView) home.findViewById(R.id.gridview)).performItemClick(null, icon, icon);
		return next(home, expected);
	}

	/**
	 * Rows sit at even child indexes of the table's first child, so row n is child 2n (row 3 is
	 * child 6). Odd indexes are never clicked.
	 */
	public static void clickRow(Activity activity, int table, int row) {
		((ViewGroup) ((ViewGroup) activity.findViewById(table)).getChildAt(0)).getChildAt(2 * row).performClick();
	}

	/** The texts shown in a view, in order. */
	public static List<String> texts(View view) {
		// The ListView branch comes first because a ListView is also a ViewGroup. Its adapter
		// renders every row, even rows that would be off screen, instead of reading only the
		// attached children.
		List<String> texts = new ArrayList<String>();
		if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				texts.addAll(texts(list.getAdapter().getView(i, null, list)));
			}
		} else if (view instanceof TextView && !((TextView) view).getText().toString().matches("›?")) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/**
	 * Builds the options menu into a fresh MenuBuilder and dispatches the chosen item directly, as
	 * the action bar would, without needing a real action bar.
	 */
	public static void select(Activity activity, String title) {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, find(menu, title));
	}

	public static void selectId(Activity activity, int id) {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	public static MenuItem find(android.view.Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// Depth-first: a match inside a sub-menu is returned before the parent's own title is
			// compared. The method returns null when no title matches at any depth.
			MenuItem found = item.hasSubMenu() ? find(item.getSubMenu(), title) : null;
			if (found != null || title.equals(item.getTitle().toString())) {
				return found != null ? found : item;
			}
		}
		return null;
	}

	/**
	 * Waits until the adapter has rows, then renders each one and clicks the first whose texts
	 * contain the given text exactly. It fails with an AssertionError if none match.
	 */
	public static void pick(Activity activity, int list, String text) throws Exception {
		ListView view = (ListView) activity.findViewById(list);
		waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() > 0);
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			if (texts(row).contains(text)) {
				view.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError(text + " not listed");
	}

	private static AllergiesActivity allergies() throws Exception {
		AllergiesActivity list = start(AllergiesActivity.class, fromHome(1, AllergiesActivity.class));
		// The seeded Penicillins drug-class entry appearing shows that the server data has loaded.
		waitFor(() -> texts(list.findViewById(R.id.drug_class_tableview)).contains("Penicillins"));
		return list;
	}

	private static Activity category(AllergiesActivity list, int row) {
		// Options item id 300 opens the category chooser. The row argument picks a category: these
		// tests use 0 for drugs, 1 for drug class, 3 for food and 4 for user defined.
		selectId(list, 300);
		AllergyCategoriesActivity categories = start(AllergyCategoriesActivity.class, next(list, AllergyCategoriesActivity.class));
		clickRow(categories, R.id.categoriesTableView, row);
		return categories;
	}

	@Test
	public void recordFoodAndCustomAllergiesThenPruneOne() throws Exception {
		AllergiesActivity list = allergies();
		// Before anything is added, only the seeded peanut allergy is listed under food.
		assertEquals(texts(list.findViewById(R.id.food_tableview)).toString(), "[Peanuts]");

		Activity categories = category(list, 3);
		// The category screen starts its picker for a result, so the intent comes from the
		// for-result queue, not the plain one.
		FoodAllergiesActivity food = start(FoodAllergiesActivity.class, shadowOf(categories).getNextStartedActivityForResult().intent);
		pick(food, R.id.allergies_list, "Wheat");
		// The picker finishes itself once the pick is saved, which marks the step as done.
		waitFor(food::isFinishing);

		categories = category(list, 4);
		UserDefinedAllergiesActivity custom = start(UserDefinedAllergiesActivity.class, shadowOf(categories).getNextStartedActivityForResult().intent);
		// Done with an empty name is refused with a toast and the screen stays open; the second
		// Done below succeeds.
		select(custom, "Done");
		assertEquals("Please specify a name.", ShadowToast.getTextOfLatestToast());
		((EditText) custom.findViewById(R.id.allergyName)).setText("Bee stings");
		select(custom, "Done");
		waitFor(custom::isFinishing);

		// A new list screen is built rather than reusing the first one, so its tables are loaded
		// again from the server.
		AllergiesActivity again = allergies();
		waitFor(() -> texts(again.findViewById(R.id.food_tableview)).contains("Wheat"));
		assertEquals("[Bee stings]", texts(again.findViewById(R.id.user_defined_tableview)).toString());

		select(again, "Edit");
		// In edit mode a row click asks for deletion instead of opening the row. The row index is
		// Wheat's position among the food texts.
		clickRow(again, R.id.food_tableview, texts(again.findViewById(R.id.food_tableview)).indexOf("Wheat"));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to delete this allergy?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the positive button before the test looks
		// for the restarted list.
		shadowOf(Looper.getMainLooper()).idle();
		// After the delete the list restarts itself. awaitStarted passes over any other intents
		// queued before it.
		AllergiesActivity reloaded = start(AllergiesActivity.class, awaitStarted(again, AllergiesActivity.class));
		waitFor(() -> texts(reloaded.findViewById(R.id.food_tableview)).equals(java.util.Arrays.asList("Peanuts")));
	}

	@Test
	public void drugAllergyShowsWhatItConflictsWith() throws Exception {
		AllergiesActivity list = allergies();

		Activity categories = category(list, 1);
		DrugClassAllergiesActivity drugClass = start(DrugClassAllergiesActivity.class, shadowOf(categories).getNextStartedActivityForResult().intent);
		// Submitting the query fills the picker's list, and pick waits for it to have rows.
		drugClass.onQueryTextSubmit("ulf");
		pick(drugClass, R.id.allergies_list, "Sulfonamides");
		waitFor(drugClass::isFinishing);
		// Drains every intent the drug-class picker started and asserts that none opens an
		// interaction screen for this class.
		for (Intent started; (started = shadowOf(drugClass).getNextStartedActivity()) != null; ) {
			assertFalse(started.getComponent().getClassName().endsWith("InteractionActivity"));
		}

		categories = category(list, 0);
		DrugsAllergiesActivity drugs = start(DrugsAllergiesActivity.class, shadowOf(categories).getNextStartedActivityForResult().intent);
		drugs.onQueryTextSubmit("aspi");
		pick(drugs, R.id.allergies_list, "Aspirin");
		waitFor(drugs::isFinishing);
		// Adding aspirin, which the user already takes, makes the drugs picker start
		// InteractionActivity for a result.
		Intent conflicts = shadowOf(drugs).getNextStartedActivityForResult().intent;
		assertEquals(InteractionActivity.class.getName(), conflicts.getComponent().getClassName());
		InteractionActivity interactions = start(InteractionActivity.class, conflicts);
		waitFor(() -> interactions.findViewById(R.id.list) != null && ((ListView) interactions.findViewById(R.id.list)).getAdapter() != null);
		// Every list row is flattened in order: header, then drug and description, then severity.
		assertEquals("[Drug-Allergy Interactions, Aspirin: You are allergic to Aspirin, Major]", texts(interactions.findViewById(R.id.list)).toString());

		AllergiesActivity again = allergies();
		waitFor(() -> texts(again.findViewById(R.id.drug_tableview)).contains("Aspirin"));
		assertTrue(texts(again.findViewById(R.id.drug_class_tableview)).contains("Sulfonamides"));
	}
}
