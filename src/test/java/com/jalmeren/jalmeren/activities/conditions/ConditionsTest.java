/*
 * End-to-end tests of the conditions screens. They reuse AllergiesTest's static helpers and sign
 * in the same seeded account before each test. Each test opens the list from home grid icon 2,
 * adds through the chooser dialog behind menu item 300, then reopens or restarts the list and
 * waits for the server's state to show. The last test follows a condition to its information
 * screen, its topic page and linked web pages, and then an unknown condition's no-information
 * dialog.
 */
package com.jalmeren.jalmeren.activities.conditions;

import static com.jalmeren.jalmeren.activities.allergies.AllergiesTest.awaitStarted;
import static com.jalmeren.jalmeren.activities.allergies.AllergiesTest.clickRow;
import static com.jalmeren.jalmeren.activities.allergies.AllergiesTest.fromHome;
import static com.jalmeren.jalmeren.activities.allergies.AllergiesTest.next;
import static com.jalmeren.jalmeren.activities.allergies.AllergiesTest.pick;
import static com.jalmeren.jalmeren.activities.allergies.AllergiesTest.select;
import static com.jalmeren.jalmeren.activities.allergies.AllergiesTest.selectId;
import static com.jalmeren.jalmeren.activities.allergies.AllergiesTest.start;
import static com.jalmeren.jalmeren.activities.allergies.AllergiesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.jalmeren.jalmeren.AppTestSupport;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.activities.loggedoff.interactions.InteractionActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Conditions of the seeded user 110 (who takes aspirin and has diabetes): add from the catalog
 * with its interaction check, add a custom one, prune, and learn about one.
 */
public class ConditionsTest extends AppTestSupport {

	@Before
	public void signedIn() {
		// Runs before each test and writes user 110's preferences synchronously, so the list loads
		// that account's conditions.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("fbScreenName", "")
				.putString("email", "allergy.owner@mail.example").putString("password", "PASSWORD_PLACEHOLDER_110")
				.putString("userId", "110").putBoolean("logged", true).commit();
	}

	/**
	 * Opens a new list and blocks until the given name is listed. This both waits for the load and
	 * checks the expected content.
	 */
	private static ConditionsActivity conditions(String shown) throws Exception {
		ConditionsActivity list = start(ConditionsActivity.class, fromHome(2, ConditionsActivity.class));
		waitFor(() -> texts(list.findViewById(R.id.conditions_list)).contains(shown));
		return list;
	}

	/**
	 * Item 300 shows a dialog of add options: option 0 searches the catalog and option 1 adds a
	 * custom entry. The chosen screen is started plainly, so it comes from the plain queue.
	 */
	private static Intent add(ConditionsActivity list, int option) {
		selectId(list, 300);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void addCustomConditionThenPruneIt() throws Exception {
		ConditionsActivity list = conditions("Diabetes");
		UserDefinedConditionActivity custom = start(UserDefinedConditionActivity.class, add(list, 1));
		select(custom, "Done");
		// An empty name is refused with a toast before the named entry is saved.
		assertEquals("Please specify a name.", ShadowToast.getTextOfLatestToast());
		((EditText) custom.findViewById(R.id.allergyName)).setText("Back pain");
		select(custom, "Done");
		waitFor(custom::isFinishing);

		ConditionsActivity again = conditions("Back pain");
		select(again, "Edit");
		pick(again, R.id.conditions_list, "Back pain");
		// In edit mode, action-mode item 2 removes the picked entry. It is invoked on the mode's
		// menu because no action bar is drawn.
		again.mMode.getMenu().performIdentifierAction(2, 0);
		// The list restarts itself after the removal, and awaitStarted skips anything queued
		// before it.
		ConditionsActivity reloaded = start(ConditionsActivity.class, awaitStarted(again, ConditionsActivity.class));
		waitFor(() -> texts(reloaded.findViewById(R.id.conditions_list)).contains("Diabetes"));
		assertFalse(texts(reloaded.findViewById(R.id.conditions_list)).contains("Back pain"));
	}

	@Test
	public void addCatalogConditionShowsItsInteraction() throws Exception {
		ConditionsActivity list = conditions("Diabetes");
		SearchConditionActivity search = start(SearchConditionActivity.class, add(list, 0));
		search.onQueryTextSubmit("asth");
		pick(search, R.id.search_conditions_list, "Asthma");
		// The picked catalog condition interacts with the seeded aspirin, so the search screen
		// starts InteractionActivity after the pick.
		InteractionActivity interactions = start(InteractionActivity.class, awaitStarted(search, InteractionActivity.class));
		waitFor(() -> ((ListView) interactions.findViewById(R.id.list)).getAdapter() != null);
		assertEquals("[Drug-Condition Interactions, Aspirin: interacts with Asthma, Moderate]",
				texts(interactions.findViewById(R.id.list)).toString());
		// Reopening the list confirms the condition was saved even though it raised an
		// interaction.
		conditions("Asthma");
	}

	@Test
	public void learnAboutACondition() throws Exception {
		ConditionsActivity list = conditions("Diabetes");
		// Outside edit mode, a row click opens the condition's information screen.
		pick(list, R.id.conditions_list, "Diabetes");
		SearchConditionResultActivity result = start(SearchConditionResultActivity.class, next(list, SearchConditionResultActivity.class));
		waitFor(() -> texts(result.findViewById(R.id.conditionContainer)).size() > 0);
		assertEquals("[Diabetes]", texts(result.findViewById(R.id.conditionContainer)).toString());
		assertEquals("[Diabetes and your diet]", texts(result.findViewById(R.id.jalmeRenContainer)).toString());

		// Row 0 of the topics container opens the topic screen. Its WebView is filled from loaded
		// data, not from a URL.
		clickRow(result, R.id.conditionContainer, 0);
		MedlinePlusActivity topic = start(MedlinePlusActivity.class, next(result, MedlinePlusActivity.class));
		assertTrue(shadowOf((WebView) topic.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
				.contains("Diabetes is a disease in which your blood glucose is too high."));
		// Read More passes the topic's full page to WebViewActivity through the url extra.
		select(topic, "Read More");
		assertEquals("http://localhost/healthtopics/diabetes.html", next(topic, WebViewActivity.class).getStringExtra("url"));

		clickRow(result, R.id.jalmeRenContainer, 0);
		assertEquals("http://localhost/penp/503.html", next(result, WebViewActivity.class).getStringExtra("url"));

		// An intent built by hand with conditionId 0 and an unlisted name drives the screen to its
		// no-information path.
		Intent none = new Intent(RuntimeEnvironment.getApplication(), SearchConditionResultActivity.class)
				.putExtra("userCondition", "Hiccups").putExtra("conditionId", "0");
		start(SearchConditionResultActivity.class, none);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("No information is avaliable at this time",
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Runs any main-looper work still pending from the dialog before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
