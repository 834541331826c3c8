package com.jalmeren.jalmeren.activities.medications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.jalmeren.jalmeren.AppTestSupport;
import com.jalmeren.jalmeren.R;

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
