/*
 * Drives the medication screens end to end under Robolectric. Each test signs a seeded user in
 * through the user preferences, builds a screen, taps views or menu items, and follows each
 * started intent into the next screen. The helpers share one pattern: next waits for and pops the
 * activity a screen started, open checks that intent's target and builds it, list waits for rows
 * and lays them out, and select or search send menu and query events the way the framework would.
 * Screens built separately do not pass results to each other, so results are handed back by hand
 * with receiveResult, and dialogs are read as the latest one the shadow recorded.
 */
package com.jalmeren.jalmeren.activities.medications;

import static com.jalmeren.jalmeren.activities.allergies.AllergiesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.jalmeren.jalmeren.AppTestSupport;
import com.android.internal.view.menu.MenuBuilder;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.PhotoPreviewActivity;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.activities.foodinteractions.FoodInteractionsActivity;
import com.jalmeren.jalmeren.activities.interactions.InteractionsActivity;
import com.jalmeren.jalmeren.activities.myprofile.PrescriptionSavingsCardActivity;
import com.jalmeren.jalmeren.activities.interactions.UserInteractionsActivity;
import com.jalmeren.jalmeren.activities.loggedoff.drugsearch.DrugSearchActivity;
import com.jalmeren.jalmeren.activities.loggedoff.drugsearch.DrugSearchPackageActivity;
import com.jalmeren.jalmeren.activities.loggedoff.interactions.InteractionActivity;
import com.actionbarsherlock.internal.view.menu.MenuWrapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MedicationsTest extends AppTestSupport {

	/**
	 * Writes the user preferences the screens read on start. commit is synchronous, so a screen
	 * built on the next line already sees this user. Calling it again switches the user for
	 * screens built afterwards, as the interactions test does.
	 */
	private static void signIn(String userId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("userId", userId)
				.putString("email", "user" + userId + "@mail.example").putBoolean("logged", true).commit();
	}

	private static Intent next(Activity activity) throws Exception {
		// The wait covers activities started from background work. getNextStartedActivity then
		// removes the intent, so successive calls walk through the starts in order and never
		// return the same intent twice.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static ListView list(Activity activity, int id) throws Exception {
		ListView list = (ListView) activity.findViewById(id);
		// Waits for at least one row, so an empty list never passes this wait. populateItems then
		// creates the child views that getChildAt and performItemClick on a child need.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		shadowOf(list).populateItems();
		return list;
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Fails at once when the screen started some other class. setup runs the whole
		// create-to-resume lifecycle before the activity is returned.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Picks the options-menu item (or sub-menu item) with that title, as the action bar does. */
	private static void select(Activity activity, String title) {
		// The fresh menu is filled by the activity itself, so only items its onCreatePanelMenu
		// adds can be picked. A title found nowhere passes null on to onMenuItemSelected.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, find(menu, title));
	}

	private static MenuItem find(android.view.Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// Search is depth-first: a sub-menu is searched before its parent's own title is
			// compared, and a match inside the sub-menu wins over the parent item.
			MenuItem found = item.hasSubMenu() ? find(item.getSubMenu(), title) : null;
			if (found != null || title.equals(item.getTitle().toString())) {
				return found != null ? found : item;
			}
		}
		// No item at any depth carries the title.
		return null;
	}

	/**
	 * The screen must implement the query listener itself, or the cast fails. Both change and
	 * submit are sent, as typing and then pressing search would, before the results list is
	 * awaited.
	 */
	private static ListView search(Activity screen, String term) throws Exception {
		((SearchView.OnQueryTextListener) screen).onQueryTextChange(term);
		((SearchView.OnQueryTextListener) screen).onQueryTextSubmit(term);
		return list(screen, R.id.list);
	}

	private static AlertDialog dialog() throws Exception {
		// The latest dialog stays recorded until ShadowAlertDialog.reset. After one dialog has
		// been shown, this returns at once with that same dialog, so tests reset before expecting
		// a new one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the row, then the item of the Edit action mode (2 Delete, 3 Edit). */
	private static void editAction(MedicationsActivity meds, ListView list, int row, int item) {
		// Edit switches the list into its action mode, so the row click selects the row instead of
		// opening it. The action mode's menu is a wrapper, and the unwrapped menu carries the item
		// ids.
		select(meds, "Edit");
		list.performItemClick(list.getChildAt(row), row, row);
		((MenuWrapper) meds.mMode.getMenu()).unwrap().performIdentifierAction(item, 0);
	}

	private static WebView web(Activity activity) {
		return (WebView) activity.findViewById(R.id.webView);
	}

	/** The list with its pill image enlarged, then a drug's monograph, food, FDA and refill. */
	@Test
	public void medicationListAndMoreInformation() throws Exception {
		// User 100 is seeded with warfarin at row 0, as its monograph shows, and ibuprofen at row
		// 1.
		signIn("100");
		MedicationsActivity meds = Robolectric.buildActivity(MedicationsActivity.class).setup().get();
		ListView list = list(meds, R.id.medications_list);
		// The image's click listener arrives after the rows first appear. The rows are therefore
		// laid out again on each check until row 0's image has a listener.
		waitFor(() -> {
			shadowOf(list).populateItems();
			return list.getChildAt(0).findViewById(R.id.medication_image).hasOnClickListeners();
		});
		list.getChildAt(0).findViewById(R.id.medication_image).performClick();
		PhotoPreviewActivity photo = open(PhotoPreviewActivity.class, next(meds));
		select(photo, "Disclaimer");
		// The photo screen's Disclaimer item starts a screen titled Terms of Use.
		assertEquals("Terms of Use", next(photo).getStringExtra("title"));

		// Tapping the row body, not its image, opens the more-information screen for row 0.
		list.performItemClick(list.getChildAt(0), 0, 0);
		MoreInformationActivity more = open(MoreInformationActivity.class, next(meds));
		more.findViewById(R.id.drug_information).performClick();
		Intent monograph = next(more);
		assertEquals("http://localhost/monographs/warfarin.htm", monograph.getStringExtra("url"));
		assertEquals("Disclaimer", monograph.getStringExtra("bottomButton"));
		more.findViewById(R.id.food_interactions).performClick();
		FoodInteractionsActivity food = open(FoodInteractionsActivity.class, next(more));
		// The food screen loads its HTML asynchronously through loadDataWithBaseURL, so the wait
		// must come before the page text is read.
		waitFor(() -> shadowOf(web(food)).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web(food)).getLastLoadDataWithBaseURL().data.contains("vitamin K"));
		more.findViewById(R.id.report_fda).performClick();
		WebViewActivity fda = open(WebViewActivity.class, next(more));
		assertEquals("Report To FDA", fda.getTitle().toString());
		assertEquals("https://www.accessdata.fda.gov/scripts/medwatch/medwatch-online.htm", shadowOf(web(fda)).getLastLoadedUrl());
		// Row 0 has an Rx number in the ddddddd-ddddd form. The refill therefore starts a web
		// screen carrying that number and the refill page in its body data.
		more.findViewById(R.id.refill_walgreens).performClick();
		Intent refill = next(more);
		assertEquals("1234567-12345", refill.getStringExtra("rxNumber"));
		assertTrue(refill.getStringExtra("walgreensBodyData").contains("https://m.walgreens.com/rxrefill/landing"));
		open(WebViewActivity.class, refill);
	}

	/** The food error path and the refill's missing Rx number: Advil has no food data and no Rx #. */
	@Test
	public void noFoodDataAndNoRxNumber() throws Exception {
		signIn("100");
		MedicationsActivity meds = Robolectric.buildActivity(MedicationsActivity.class).setup().get();
		ListView list = list(meds, R.id.medications_list);
		// Row 1 has no Rx number. The refill tap only shows a toast naming the expected format and
		// starts no screen.
		list.performItemClick(list.getChildAt(1), 1, 1);
		MoreInformationActivity more = Robolectric.buildActivity(MoreInformationActivity.class, next(meds)).setup().get();
		more.findViewById(R.id.refill_walgreens).performClick();
		assertEquals("Please specify the Walgreens RX# with format: ddddddd-ddddd", ShadowToast.getTextOfLatestToast());
		more.findViewById(R.id.food_interactions).performClick();
		// The food error appears as an alert, not as a started screen.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("No Food Interaction data is available.",
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Advil 400 mg picked from the catalog, with notes, saved after the interaction check and loaded again; no drug is refused. */
	@Test
	public void addMedication() throws Exception {
		// User 101 starts with one medication. After this save the list holds two rows, with the
		// new one at position 1.
		signIn("101");
		MedicationsActivity meds = Robolectric.buildActivity(MedicationsActivity.class).setup().get();
		// The item selected here starts the add screen, which open asserts.
		select(meds, "");
		AddMedicationActivity add = open(AddMedicationActivity.class, next(meds));
		// Saving before any medication is chosen is refused with a toast. The test then carries on
		// in the same form.
		select(add, "Save");
		assertEquals("Please select a medication.", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.select_medication_uibutton).performClick();
		// Item 0 of the picker dialog searches the catalog. Item 1, used in the later tests, opens
		// the form for a medication of one's own.
		shadowOf(dialog()).clickOnItem(0);
		Intent searching = next(add);
		SearchMedicineActivity search = open(SearchMedicineActivity.class, searching);
		ListView drugs = search(search, "advil");
		drugs.performItemClick(drugs.getChildAt(0), 0, 0);
		// The first search result opens its packages. Package row 1 is the 400 mg tablet the test
		// saves.
		DrugSearchPackageActivity packages = open(DrugSearchPackageActivity.class, next(search));
		ListView list = list(packages, R.id.list);
		list.performItemClick(list.getChildAt(1), 1, 1);
		// receiveResult looks up the request code by the request intent. It must be the very
		// intent next returned, and the package screen's result is delivered under it.
		shadowOf(add).receiveResult(searching, Activity.RESULT_OK, shadowOf(packages).getResultIntent());
		add.findViewById(R.id.notes_label).performClick();
		Intent noting = next(add);
		NotesActivity notes = open(NotesActivity.class, noting);
		((EditText) notes.findViewById(R.id.notes)).setText("after meals");
		select(notes, "Done");
		shadowOf(add).receiveResult(noting, Activity.RESULT_OK, shadowOf(notes).getResultIntent());
		((EditText) add.findViewById(R.id.dosage_edit_text)).setText("1 tablet");
		// Clears the picker dialog recorded earlier, so dialog() below waits for the interactions
		// dialog instead of returning the old one.
		ShadowAlertDialog.reset();
		select(add, "Save");
		AlertDialog interactions = dialog();
		assertEquals("Interactions Found", shadowOf(interactions).getTitle().toString());
		// The positive button saves the medication despite the interactions found, and the form
		// then finishes.
		interactions.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(add::isFinishing);
		// Loaded again, its schedules read without an exception.
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.err is swapped for a buffer while the list reloads, so anything the schedule
		// parsing prints can be checked. The finally block restores the old stream even if an
		// assertion fails.
		PrintStream err = System.err;
		System.setErr(new PrintStream(log, true));
		try {
			ListView saved = list(Robolectric.buildActivity(MedicationsActivity.class).setup().get(), R.id.medications_list);
			waitFor(() -> saved.getAdapter().getCount() == 2);
			assertEquals("after meals", ((br.com.rentevia.jalmeren.api.models.Medication) saved.getItemAtPosition(1)).getNotes());
		} finally {
			System.setErr(err);
		}
		// The captured log is used as the failure message, so a failure shows what was printed.
		assertFalse(log.toString(), log.toString().contains("Not a JSON Object"));
	}

	/** A medication of one's own saved with the optional notes left empty stores them empty. */
	@Test
	public void optionalNotesSavedEmpty() throws Exception {
		// User 163 starts with no medications, so the saved one is at position 0.
		signIn("163");
		MedicationsActivity meds = Robolectric.buildActivity(MedicationsActivity.class).setup().get();
		select(meds, "");
		AddMedicationActivity add = open(AddMedicationActivity.class, next(meds));
		add.findViewById(R.id.select_medication_uibutton).performClick();
		// Item 1 leads to the own-medication form. No notes are entered before saving.
		shadowOf(dialog()).clickOnItem(1);
		Intent naming = next(add);
		UserDefinedMedicationActivity own = open(UserDefinedMedicationActivity.class, naming);
		((EditText) own.findViewById(R.id.medication_name)).setText("Fish oil");
		select(own, "Done");
		shadowOf(add).receiveResult(naming, Activity.RESULT_OK, shadowOf(own).getResultIntent());
		select(add, "Save");
		waitFor(add::isFinishing);
		ListView saved = list(Robolectric.buildActivity(MedicationsActivity.class).setup().get(), R.id.medications_list);
		// Notes left untouched are stored as an empty string, not null.
		assertEquals("", ((br.com.rentevia.jalmeren.api.models.Medication) saved.getItemAtPosition(0)).getNotes());
	}

	/** A medication of one's own renamed through Edit, then a catalog one deleted. */
	@Test
	public void editAndDeleteMedication() throws Exception {
		// User 102 is seeded with a catalog medication at row 0 and an own entry, Vitamin D, at
		// row 1.
		signIn("102");
		MedicationsActivity meds = Robolectric.buildActivity(MedicationsActivity.class).setup().get();
		// Action 3 edits row 1, the own entry.
		editAction(meds, list(meds, R.id.medications_list), 1, 3);
		AddMedicationActivity edit = open(AddMedicationActivity.class, next(meds));
		edit.findViewById(R.id.select_medication_uibutton).performClick();
		// On an existing own entry, item 1 opens the name form already filled with the current
		// name.
		shadowOf(dialog()).clickOnItem(1);
		Intent naming = next(edit);
		UserDefinedMedicationActivity own = open(UserDefinedMedicationActivity.class, naming);
		EditText name = (EditText) own.findViewById(R.id.medication_name);
		assertEquals("Vitamin D", name.getText().toString());
		name.setText("Vitamin D3");
		select(own, "Done");
		shadowOf(edit).receiveResult(naming, Activity.RESULT_OK, shadowOf(own).getResultIntent());
		// An edited entry is saved with Update in place of Save.
		select(edit, "Update");
		waitFor(edit::isFinishing);
		MedicationsActivity again = Robolectric.buildActivity(MedicationsActivity.class).setup().get();
		ListView list = list(again, R.id.medications_list);
		// Action 2 deletes row 0. Once the count drops to 1, the renamed entry is the one left.
		editAction(again, list, 0, 2);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("Vitamin D3", ((br.com.rentevia.jalmeren.api.models.Medication) list.getItemAtPosition(0)).getMedicationName());
	}

	/** My medications against each other, my allergies and conditions, with the clinical text; an OTC drug checked against them; none found. */
	@Test
	public void interactions() throws Exception {
		signIn("100");
		MedicationsActivity meds = Robolectric.buildActivity(MedicationsActivity.class).setup().get();
		select(meds, "All Interactions");
		UserInteractionsActivity all = open(UserInteractionsActivity.class, next(meds));
		ListView list = list(all, R.id.list);
		// The list mixes section headers with rows. Row 0 is the drug-condition header and row 1
		// its entry, row 2 is the drug-drug header, and row 3 is the warfarin and ibuprofen entry.
		assertEquals("[Drug-Condition Interactions, Advil: interacts with Asthma, Moderate, Drug-Drug Interactions, Coumadin interacts with Advil, Major, "
				+ "Drug-Allergy Interactions, NSAIDs: You are allergic to Advil, Major]", texts(list).toString());
		// Row 3, the drug-drug entry, opens its clinical text.
		list.performItemClick(list.getChildAt(3), 3, 3);
		InteractionsActivity text = open(InteractionsActivity.class, next(all));
		assertEquals("Taking ibuprofen with warfarin raises the risk of bleeding.", ((TextView) text.findViewById(R.id.textView1)).getText().toString());
		// More starts a further screen titled Clinical.
		select(text, "More");
		assertEquals("Clinical", next(text).getStringExtra("activityTitle"));
		// The OTC check starts from the same medications screen. A searched drug is checked
		// against user 100's medications, allergies and conditions, with the same section layout.
		select(meds, "OTC Check");
		SearchMedicineActivity search = open(SearchMedicineActivity.class, next(meds));
		ListView drugs = search(search, "aspirin");
		drugs.performItemClick(drugs.getChildAt(0), 0, 0);
		assertEquals("[Drug-Condition Interactions, Aspirin: interacts with Asthma, Moderate, Drug-Drug Interactions, Aspirin interacts with Coumadin, Major, "
				+ "Drug-Allergy Interactions, NSAIDs: You are allergic to Aspirin, Major]", texts(list(open(InteractionActivity.class, next(search)), R.id.list)).toString());

		// User 101's single medication has nothing to interact with, so the combined screen
		// reports that by toast instead of listing anything.
		signIn("101");
		MedicationsActivity alone = Robolectric.buildActivity(MedicationsActivity.class).setup().get();
		select(alone, "All Interactions");
		open(UserInteractionsActivity.class, next(alone));
		waitFor(() -> "No interactions were found".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A drug looked up without an account, its packages with a pill photo, and its More Information. */
	@Test
	public void drugSearchWithoutAccount() throws Exception {
		// There is no sign-in here: the search screen works without an account.
		DrugSearchActivity search = Robolectric.buildActivity(DrugSearchActivity.class).setup().get();
		ListView drugs = search(search, "ibuprofen");
		drugs.performItemClick(drugs.getChildAt(0), 0, 0);
		DrugSearchPackageActivity packages = open(DrugSearchPackageActivity.class, next(search));
		ListView list = list(packages, R.id.list);
		waitFor(() -> {
			shadowOf(list).populateItems();
			return list.getChildAt(0).findViewById(R.id.drugImage).hasOnClickListeners();
		});
		list.getChildAt(0).findViewById(R.id.drugImage).performClick();
		open(PhotoPreviewActivity.class, next(packages));
		// Package row 1 is the 400 mg tablet. Its title reaches the more-information screen
		// wrapped in literal double quotes.
		list.performItemClick(list.getChildAt(1), 1, 1);
		MoreInformationActivity more = open(MoreInformationActivity.class, next(packages));
		assertEquals("\"Advil 400 mg tablet\"", more.getIntent().getStringExtra("title"));
		more.findViewById(R.id.drug_information).performClick();
		// The monograph button works the same for a drug found without an account.
		assertEquals("http://localhost/monographs/ibuprofen.htm", next(more).getStringExtra("url"));
	}
	/** Coumadin's prices near a zip code typed in the settings (left empty first), its generic, a pharmacy's directions and call, the savings card; an unknown drug. */
	@Test
	public void pricesAtNearbyPharmacies() throws Exception {
		signIn("100");
		MedicationsActivity meds = Robolectric.buildActivity(MedicationsActivity.class).setup().get();
		// The row is clicked by position alone, with no view passed; row 0 is the warfarin entry.
		list(meds, R.id.medications_list).performItemClick(null, 0, 0);
		MoreInformationActivity more = open(MoreInformationActivity.class, next(meds));
		more.findViewById(R.id.price_search).performClick();
		FamilyWizeActivity drugs = open(FamilyWizeActivity.class, next(more));
		list(drugs, R.id.list).performItemClick(null, 0, 0);
		FamilyWizeViewDrugActivity prices = open(FamilyWizeViewDrugActivity.class, next(drugs));
		// With no zip code yet, the price screen starts the settings screen first.
		Intent setting = next(prices);
		DrugSearchSettingsActivity settings = open(DrugSearchSettingsActivity.class, setting);
		// Done with the zip field empty is refused with a toast.
		select(settings, "Done");
		assertEquals("Please enter a zip code.", ShadowToast.getTextOfLatestToast());
		((EditText) settings.findViewById(R.id.zipCode)).setText("94107");
		select(settings, "Done");
		// The settings result carries the zip code back. The pharmacy list is only awaited after
		// that.
		shadowOf(prices).receiveResult(setting, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
		ListView pharmacies = list(prices, R.id.family_list);
		assertEquals(2, pharmacies.getAdapter().getCount());
		// Row 0 shows the price for a quantity of 30.
		assertEquals("$75.00 for Qty:30", ((TextView) pharmacies.getChildAt(0).findViewById(R.id.priceForQty)).getText().toString());
		TextView generic = (TextView) prices.findViewById(R.id.drug);
		// The generic name is filled in by a separate asynchronous load, hence the wait.
		waitFor(() -> "Warfarin Sodium 5mg Tab".equals(generic.getText().toString()));
		pharmacies.performItemClick(null, 0, 0);
		// Item 0 of a pharmacy's dialog opens directions as a geo URI built from that pharmacy's
		// address.
		shadowOf(dialog()).clickOnItem(0);
		assertEquals("geo:0,0?q=1 Main St, San Francisco, CA 94107", next(prices).getData().toString());
		// Reset so the next dialog() waits for the second pharmacy's dialog, not the first one's.
		ShadowAlertDialog.reset();
		pharmacies.performItemClick(null, 1, 1);
		// Item 1 asks to call. The confirmation's positive button then starts a tel URI with the
		// second pharmacy's number.
		shadowOf(dialog()).clickOnItem(1);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("tel:4155550202", next(prices).getData().toString());
		prices.findViewById(R.id.lowestPriceRow).performClick();
		open(PrescriptionSavingsCardActivity.class, next(prices));
		prices.findViewById(R.id.drugGenericRow).performClick();
		// The generic row reopens the same price screen in generic mode.
		assertEquals("Generic", open(FamilyWizeViewDrugActivity.class, next(prices)).getIntent().getStringExtra("drugType"));

		// Built directly with a product name the price search does not know. The label then
		// becomes visible with the no-result text.
		FamilyWizeActivity unknown = Robolectric.buildActivity(FamilyWizeActivity.class,
				new Intent().putExtra("productName", "\"Lipitor\"")).setup().get();
		waitFor(() -> unknown.findViewById(R.id.listLabel).getVisibility() == View.VISIBLE);
		assertEquals("No drugs found", ((TextView) unknown.findViewById(R.id.listLabel)).getText().toString());
	}
}
