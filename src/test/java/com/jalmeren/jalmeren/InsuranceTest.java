/*
 * Runs the health-insurance screens of a signed-in user under Robolectric, with plans and card
 * files sent through the app's API models. Tests move from one activity to the next by reading the
 * intents each one started. Forms reply through startActivityForResult, and those results are
 * handed back with receiveResult. Options items are picked by title from a RoboMenu filled by the
 * activity. Contextual Edit and Delete are found as views in the window. Each test builds new list
 * screens to see the server's current state rather than relying on a screen to refresh.
 */
package com.jalmeren.jalmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.FileUpload;
import br.com.rentevia.jalmeren.api.models.InsuranceProvider;
import br.com.rentevia.jalmeren.api.models.UserPlan;

import com.jalmeren.jalmeren.activities.insurance.AddInsuranceActivity;
import com.jalmeren.jalmeren.activities.insurance.MyInsuranceActivity;
import com.jalmeren.jalmeren.activities.insurance.SearchInsurancePlanActivity;
import com.jalmeren.jalmeren.activities.insurance.SearchInsuranceProviderActivity;
import com.jalmeren.jalmeren.activities.myprofile.OptionsMenuProfileActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Health-insurance plans of a signed-in user: add one with a card photo; view, edit and
 * delete one.
 */
public class InsuranceTest extends AppTestSupport {

	/**
	 * commit stores the email, id and logged flag before any activity reads them.
	 */
	private static void signedIn(String userId, String email) {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("email", email)
				.putString("userId", userId).putBoolean("logged", true).commit();
	}

	/**
	 * setup takes the activity through create, start, postCreate, resume and visible.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Waits for a launch, then removes it from the queue; the target class is always checked here.
	 */
	private static Intent next(Activity activity, Class<?> expected) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * A plain RoboMenu with no sub-menus; every item with a matching title is selected, and an
	 * empty title reaches the untitled add item.
	 */
	private static void menu(Activity activity, String title) {
		Menu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getTitle().toString().equals(title)) {
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
			}
		}
	}

	/** Taps row index of a UITableView, whose rows are separated by dividers. */
	private static void row(Activity activity, int tableId, int index) throws Exception {
		// The table fills in asynchronously, so its inner group is waited for before row index is
		// taken as child 2*index.
		ViewGroup table = (ViewGroup) activity.findViewById(tableId);
		waitFor(() -> table.getChildCount() > 0);
		((ViewGroup) table.getChildAt(0)).getChildAt(index * 2).performClick();
	}

	private static String dialogMessage() throws Exception {
		// getLatestAlertDialog is static across the test, so once any alert has been shown this
		// returns the newest one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Edit mode, a tap on the plan, then the action bar's item. */
	private static void actionOnPlan(MyInsuranceActivity mine, ListView list, String action) throws Exception {
		menu(mine, "Edit");
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Searching only under Delete's parent picks the contextual action, not the options item
		// titled "Edit".
		View delete = find(mine.getWindow().getDecorView(), "Delete");
		find((View) delete.getParent(), action).performClick();
	}

	/**
	 * Depth-first: returns the first TextView (buttons included) whose text equals text exactly,
	 * or null.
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

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void addPlanWithCardPhoto() throws Exception {
		signedIn("1", "user1@mail.example");
		OptionsMenuProfileActivity profile = start(OptionsMenuProfileActivity.class, null);
		// Row 0 of the profile's insurance table opens the user's plan list.
		row(profile, R.id.insuranceTableView, 0);
		MyInsuranceActivity mine = start(MyInsuranceActivity.class, next(profile, MyInsuranceActivity.class));
		// The list label becomes visible once the user's empty plan list has loaded, as after the
		// delete below.
		waitFor(() -> mine.findViewById(R.id.listLabel).getVisibility() == View.VISIBLE);
		// The empty title reaches the untitled add item.
		menu(mine, "");
		AddInsuranceActivity add = start(AddInsuranceActivity.class, next(mine, AddInsuranceActivity.class));

		// Saving before a plan is chosen only asks for one.
		menu(add, "Save");
		assertEquals("Please select a plan.", dialogMessage());

		// The card photo, picked from the gallery, restarts the screen with its path.
		File card = File.createTempFile("card", ".jpg");
		// The file content is arbitrary; only its name and path matter to the upload.
		Files.write(card.toPath(), new byte[] {1, 2, 3, 4});
		// Tapping the card area opens a chooser dialog, and item 0 starts the gallery for a
		// result.
		add.findViewById(R.id.insurance_card_container).performClick();
		AlertDialog pick = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(pick).clickOnItem(0);
		Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card)));
		// The restarted screen is a new AddInsuranceActivity; the rest of the test works on it.
		AddInsuranceActivity withCard = start(AddInsuranceActivity.class, next(add, AddInsuranceActivity.class));

		withCard.findViewById(R.id.insurance_plan).performClick();
		// The plan field starts the provider search for a result; that same intent is later
		// answered with the plan.
		Intent search = shadowOf(withCard).getNextStartedActivityForResult().intent;
		SearchInsuranceProviderActivity providers = start(SearchInsuranceProviderActivity.class, search);
		row(providers, R.id.plans_tableview, 0);
		SearchInsurancePlanActivity plans = start(SearchInsurancePlanActivity.class,
				next(providers, SearchInsurancePlanActivity.class));
		row(plans, R.id.tableView, 1);
		// The plan screen's result is passed back to the form against the original search intent.
		// The provider screen in between does not forward it here.
		shadowOf(withCard).receiveResult(search, Activity.RESULT_OK, shadowOf(plans).getResultIntent());
		assertEquals("Blue Harbor HMO Basic", text(withCard, R.id.insurance_plan_name));

		((EditText) withCard.findViewById(R.id.subscriberName)).setText("User One");
		((EditText) withCard.findViewById(R.id.groupNumber)).setText("G-77");
		menu(withCard, "Save");
		// A successful save finishes the form; a new list screen is then built to read what the
		// server stored.
		waitFor(() -> withCard.isFinishing());

		MyInsuranceActivity listed = start(MyInsuranceActivity.class, null);
		ListView list = (ListView) listed.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		UserPlan plan = (UserPlan) list.getAdapter().getItem(0);
		assertEquals("Blue Harbor HMO Basic", plan.getPlanName());
		assertEquals("User One", plan.getSubscriberName());
		assertTrue(plan.getImageUrl().matches(".*/api/Files/1/\\d+/" + card.getName()));
	}

	@Test
	public void viewEditAndDeletePlan() throws Exception {
		signedIn("2", "tester@mail.example");
		File card = File.createTempFile("card", ".jpg");
		Files.write(card.toPath(), new byte[] {5, 6, 7});
		// The card and the plan are saved through the API models directly, so the test starts with
		// one stored plan whose image url is the upload's.
		FileUpload upload = new FileUpload();
		upload.setUserId("2");
		upload.setFileUploadPath(card.getPath());
		assertTrue(upload.save());
		UserPlan saved = new UserPlan();
		saved.setUserId("2");
		saved.setPlanId("121");
		saved.setPlanName("Evergreen Silver");
		saved.setSubscriberName("Tester");
		// Both dates are kept as the given digit strings and later compared verbatim.
		saved.setPlanExpiration("1893456000000");
		saved.setSubscriberDOB("315532800000");
		saved.setImageUrl(upload.getUrl());
		assertTrue(saved.create());

		MyInsuranceActivity mine = start(MyInsuranceActivity.class, null);
		ListView list = (ListView) mine.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		AddInsuranceActivity view = start(AddInsuranceActivity.class, next(mine, AddInsuranceActivity.class));
		// Tapping a row opens the form read-only, titled "View Insurance".
		assertEquals("View Insurance", view.getTitle().toString());
		assertEquals("Tester", text(view, R.id.subscriberName));
		// A group number that was never set shows as "Not Specified".
		assertEquals("Not Specified", text(view, R.id.groupNumber));
		// The card image is downloaded to the cache as user_plan_<planId>.jpg, here
		// user_plan_121.jpg, and then shown.
		File cached = new File(view.getCacheDir(), "user_plan_121.jpg");
		waitFor(() -> cached.exists() && ((ImageView) view.findViewById(R.id.insuranceImage)).getDrawable() != null);

		// Edit: the card is sent again with the changed name.
		actionOnPlan(mine, list, "Edit");
		AddInsuranceActivity edit = start(AddInsuranceActivity.class, next(mine, AddInsuranceActivity.class));
		assertEquals("Edit Insurance", edit.getTitle().toString());
		waitFor(() -> ((ImageView) edit.findViewById(R.id.insuranceImage)).getDrawable() != null);
		((EditText) edit.findViewById(R.id.subscriberName)).setText("Tester Two");
		menu(edit, "Update");
		// The update finishes the form; a new list screen then shows the stored result.
		waitFor(() -> edit.isFinishing());

		MyInsuranceActivity again = start(MyInsuranceActivity.class, null);
		ListView edited = (ListView) again.findViewById(R.id.list);
		waitFor(() -> edited.getAdapter() != null && edited.getAdapter().getCount() == 1);
		UserPlan plan = (UserPlan) edited.getAdapter().getItem(0);
		assertEquals("Tester Two", plan.getSubscriberName());
		// Dates not picked again are kept.
		assertEquals("1893456000000", plan.getPlanExpiration());
		assertEquals("315532800000", plan.getSubscriberDOB());
		// The image is sent again under its cached name, so the url now ends in user_plan_121.jpg
		// for user 2.
		assertTrue(plan.getImageUrl().matches(".*/api/Files/2/\\d+/user_plan_121.jpg"));

		actionOnPlan(again, edited, "Delete");
		// After the delete the same adapter reports no plans and the empty label appears.
		waitFor(() -> again.findViewById(R.id.listLabel).getVisibility() == View.VISIBLE);
		assertEquals(0, edited.getAdapter().getCount());
	}

	/** A carrier typed after the first page has come is searched for. */
	@Test
	public void searchCarrierByName() throws Exception {
		// Started with no intent, the screen loads the first page of carriers into its table.
		SearchInsuranceProviderActivity providers = start(SearchInsuranceProviderActivity.class, null);
		View table = providers.findViewById(R.id.plans_tableview);
		waitFor(() -> find(table, "Blue Harbor Health") != null);
		// onQueryTextChange is called directly instead of typing in a SearchView, and must replace
		// the listed carriers with the matches.
		providers.onQueryTextChange("evergreen");
		waitFor(() -> find(table, "Blue Harbor Health") == null);
		assertTrue(find(table, "Evergreen Mutual") != null);
	}

	/** The rules the screens rest on: search and pages, plan check, typed plan, unknown plan and user. */
	@Test
	public void serverRules() throws Exception {
		InsuranceProvider provider = new InsuranceProvider();
		provider.setPage(1);
		// The search matches "NORTH" against the lower-case name "Northstar Care", whatever the
		// letter case.
		assertEquals("Northstar Care", ((InsuranceProvider) provider.search("NORTH").get(0)).getName());
		provider.setPage(2);
		provider.setItemsCount("2");
		// With two items per page, page 2 holds one carrier.
		assertEquals(1, provider.all().size());

		UserPlan plan = new UserPlan();
		plan.setUserId("3");
		// Creating without a planId fails and leaves the message in getRemoteError.
		assertFalse(plan.create());
		assertEquals("Please select a plan.", plan.getRemoteError());
		plan.setPlanId("-1");
		plan.setPlanName("Works Plan");
		// A planId of "-1" with a typed plan name is accepted.
		assertTrue(plan.create());
		UserPlan other = new UserPlan();
		other.setUserId("4");
		other.setUserPlanId(plan.getUserPlanId());
		// A different user cannot destroy that plan by its id, and the server answers as if it
		// were missing.
		assertFalse(other.destroy());
		assertEquals("Insurance plan not found.", other.getRemoteError());

		FileUpload upload = new FileUpload();
		upload.setUserId("999");
		upload.setFileUploadPath(File.createTempFile("card", ".jpg").getPath());
		// An upload for user 999 fails with "User not found."
		assertFalse(upload.save());
		assertEquals("User not found.", upload.getRemoteError());
	}
}
