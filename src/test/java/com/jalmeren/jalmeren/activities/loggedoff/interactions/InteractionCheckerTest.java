/*
 * Drives the interaction checker as a signed-out user. Each item is chosen in a picker that the
 * checker starts for a result. Robolectric does not carry results between built activities, so the
 * picker's result code and intent are handed back to the checker by hand. After two drugs, a
 * drug-class allergy and a condition are added, the checker's list is read, and Check opens the
 * interaction results.
 */
package com.jalmeren.jalmeren.activities.loggedoff.interactions;

import static com.jalmeren.jalmeren.activities.allergies.AllergiesTest.clickRow;
import static com.jalmeren.jalmeren.activities.allergies.AllergiesTest.next;
import static com.jalmeren.jalmeren.activities.allergies.AllergiesTest.pick;
import static com.jalmeren.jalmeren.activities.allergies.AllergiesTest.select;
import static com.jalmeren.jalmeren.activities.allergies.AllergiesTest.start;
import static com.jalmeren.jalmeren.activities.allergies.AllergiesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.jalmeren.jalmeren.AppTestSupport;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.conditions.SearchConditionActivity;
import com.jalmeren.jalmeren.activities.loggedoff.LoggedOffGenieActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * The interaction checker without an account: pick drugs, a drug-class allergy and a condition,
 * then check them.
 */
public class InteractionCheckerTest extends AppTestSupport {

	/** Runs a picker that the checker started and hands its result back to the checker. */
	private static Activity picked(InteractionCheckerActivity checker, IntentForResult request, Activity picker) throws Exception {
		// The picker sets its result and finishes. Its code and intent are read off the shadow
		// only after it has finished.
		waitFor(picker::isFinishing);
		// receiveResult runs the checker's onActivityResult for the original request intent, so
		// the request code matches the one the checker issued.
		shadowOf(checker).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return picker;
	}

	private static void drug(InteractionCheckerActivity checker, String term, String name) throws Exception {
		select(checker, "Drug");
		// Taken right after the Drug item is selected, so this is the request that item just made.
		IntentForResult request = shadowOf(checker).getNextStartedActivityForResult();
		InteractionSearchDrugActivity search = start(InteractionSearchDrugActivity.class, request.intent);
		search.onQueryTextSubmit(term);
		pick(search, R.id.list, name);
		picked(checker, request, search);
	}

	@Test
	public void checkDrugsAllergiesAndConditionsWithoutAnAccount() throws Exception {
		// Clearing the user preferences leaves the app signed out.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().clear().commit();
		LoggedOffGenieActivity home = Robolectric.buildActivity(LoggedOffGenieActivity.class).setup().get();
		((GridView) home.findViewById(R.id.gridview)).performItemClick(null, 4, 4);
		InteractionCheckerActivity checker = start(InteractionCheckerActivity.class, next(home, InteractionCheckerActivity.class));

		select(checker, "Check");
		// With nothing added, Check is refused with a toast and nothing is started.
		assertEquals("Please add at least one drug to check.", ShadowToast.getTextOfLatestToast());

		drug(checker, "aspi", "Aspirin");
		drug(checker, "coum", "Coumadin");

		select(checker, "Allergy");
		IntentForResult request = shadowOf(checker).getNextStartedActivityForResult();
		InteractionAllergyCategoriesActivity categories = start(InteractionAllergyCategoriesActivity.class, request.intent);
		// Row 1 opens the drug-class picker with a plain start. Its result is still delivered
		// against the checker's Allergy request.
		clickRow(categories, R.id.categoriesTableView, 1);
		InteractionDrugClassAllergiesActivity drugClass = start(InteractionDrugClassAllergiesActivity.class,
				next(categories, InteractionDrugClassAllergiesActivity.class));
		drugClass.onQueryTextSubmit("nsa");
		pick(drugClass, R.id.allergies_list, "NSAIDs");
		picked(checker, request, drugClass);

		select(checker, "Condition");
		request = shadowOf(checker).getNextStartedActivityForResult();
		SearchConditionActivity condition = start(SearchConditionActivity.class, request.intent);
		condition.onQueryTextSubmit("asth");
		pick(condition, R.id.search_conditions_list, "Asthma");
		picked(checker, request, condition);

		// Section headers sit between the picked names, in the order drugs, allergies, conditions.
		assertEquals("[Drugs, Aspirin, Coumadin, Allergies, NSAIDs, Conditions, Asthma]",
				texts(checker.findViewById(R.id.myInteractionList)).toString());

		select(checker, "Check");
		InteractionActivity result = start(InteractionActivity.class, next(checker, InteractionActivity.class));
		waitFor(() -> ((ListView) result.findViewById(R.id.list)).getAdapter() != null);
		// Results are grouped by kind: the condition is matched against aspirin, aspirin is paired
		// with Coumadin, and the NSAIDs allergy is matched against aspirin.
		assertEquals("[Drug-Condition Interactions, Aspirin: interacts with Asthma, Moderate, "
				+ "Drug-Drug Interactions, Aspirin interacts with Coumadin, Major, "
				+ "Drug-Allergy Interactions, NSAIDs: You are allergic to Aspirin, Major]",
				texts(result.findViewById(R.id.list)).toString());
	}
}
