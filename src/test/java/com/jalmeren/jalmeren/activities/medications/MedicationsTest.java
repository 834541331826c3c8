package com.jalmeren.jalmeren.activities.medications;

import static org.junit.Assert.assertEquals;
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
import com.jalmeren.jalmeren.activities.interactions.UserInteractionsActivity;
import com.jalmeren.jalmeren.activities.loggedoff.drugsearch.DrugSearchActivity;
import com.jalmeren.jalmeren.activities.loggedoff.drugsearch.DrugSearchPackageActivity;
import com.jalmeren.jalmeren.activities.loggedoff.interactions.InteractionActivity;
import com.actionbarsherlock.internal.view.menu.MenuWrapper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MedicationsTest extends AppTestSupport {

	private static void signIn(String userId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("userId", userId)
				.putString("email", "user" + userId + "@mail.example").putBoolean("logged", true).commit();
	}

	private static Intent next(Activity activity) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static ListView list(Activity activity, int id) throws Exception {
		ListView list = (ListView) activity.findViewById(id);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		shadowOf(list).populateItems();
		return list;
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Picks the options-menu item (or sub-menu item) with that title, as the action bar does. */
	private static void select(Activity activity, String title) {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, find(menu, title));
	}

	private static MenuItem find(android.view.Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			MenuItem found = item.hasSubMenu() ? find(item.getSubMenu(), title) : null;
			if (found != null || title.equals(item.getTitle().toString())) {
				return found != null ? found : item;
			}
		}
		return null;
	}

	private static ListView search(Activity screen, String term) throws Exception {
		((SearchView.OnQueryTextListener) screen).onQueryTextChange(term);
		((SearchView.OnQueryTextListener) screen).onQueryTextSubmit(term);
		return list(screen, R.id.list);
	}

	private static AlertDialog dialog() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the row, then the item of the Edit action mode (2 Delete, 3 Edit). */
	private static void editAction(MedicationsActivity meds, ListView list, int row, int item) {
		select(meds, "Edit");
		list.performItemClick(list.getChildAt(row), row, row);
		((MenuWrapper) meds.mMode.getMenu()).unwrap().performIdentifierAction(item, 0);
	}

	private static WebView web(Activity activity) {
		return (WebView) activity.findViewById(R.id.webView);
	}

	/** J11, J14-J17: the list with its pill image enlarged, then a drug's monograph, food, FDA and refill. */
	@Test
	public void medicationListAndMoreInformation() throws Exception {
		signIn("100");
		MedicationsActivity meds = Robolectric.buildActivity(MedicationsActivity.class).setup().get();
		ListView list = list(meds, R.id.medications_list);
		waitFor(() -> {
			shadowOf(list).populateItems();
			return list.getChildAt(0).findViewById(R.id.medication_image).hasOnClickListeners();
		});
		list.getChildAt(0).findViewById(R.id.medication_image).performClick();
		PhotoPreviewActivity photo = open(PhotoPreviewActivity.class, next(meds));
		select(photo, "Disclaimer");
		assertEquals("Terms of Use", next(photo).getStringExtra("title"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		MoreInformationActivity more = open(MoreInformationActivity.class, next(meds));
		more.findViewById(R.id.drug_information).performClick();
		Intent monograph = next(more);
		assertEquals("http://localhost/monographs/warfarin.htm", monograph.getStringExtra("url"));
		assertEquals("Disclaimer", monograph.getStringExtra("bottomButton"));
		more.findViewById(R.id.food_interactions).performClick();
		FoodInteractionsActivity food = open(FoodInteractionsActivity.class, next(more));
		waitFor(() -> shadowOf(web(food)).getLastLoadData() != null);
		assertTrue(shadowOf(web(food)).getLastLoadData().data.contains("vitamin K"));
		more.findViewById(R.id.report_fda).performClick();
		ReportToFDAActivity fda = open(ReportToFDAActivity.class, next(more));
		assertEquals("https://www.accessdata.fda.gov/scripts/medwatch/medwatch-online.htm", shadowOf(web(fda)).getLastLoadedUrl());
		more.findViewById(R.id.refill_walgreens).performClick();
		Intent refill = next(more);
		assertEquals("1234567-12345", refill.getStringExtra("rxNumber"));
		assertTrue(refill.getStringExtra("walgreensBodyData").contains("https://m.walgreens.com/rxrefill/landing"));
		open(WebViewActivity.class, refill);
	}

	/** J15's error path and J17's missing Rx number: Advil has no food data and no Rx #. */
	@Test
	public void noFoodDataAndNoRxNumber() throws Exception {
		signIn("100");
		MedicationsActivity meds = Robolectric.buildActivity(MedicationsActivity.class).setup().get();
		ListView list = list(meds, R.id.medications_list);
		list.performItemClick(list.getChildAt(1), 1, 1);
		MoreInformationActivity more = Robolectric.buildActivity(MoreInformationActivity.class, next(meds)).setup().get();
		more.findViewById(R.id.refill_walgreens).performClick();
		assertEquals("Please specify the Walgreens RX# with format: ddddddd-ddddd", ShadowToast.getTextOfLatestToast());
		more.findViewById(R.id.food_interactions).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("No Food Interaction data is available.",
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
