/*
 * Opens the blood pressure limits screen from the list for a seeded user, checks the loaded
 * limits, then saves changes and reopens the screen to see that they were kept. settings waits for
 * the toggle's tag, which holds the shown drawable id and is set once the limits have loaded. save
 * presses Save and expects the success toast as the screen finishes.
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import static com.jalmeren.jalmeren.views.healthhistory.vitals.BloodPressureTest.next;
import static com.jalmeren.jalmeren.views.healthhistory.vitals.BloodPressureTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.jalmeren.jalmeren.AppTestSupport;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.healthhistory.vitals.BloodPressureActivity;
import com.jalmeren.jalmeren.activities.healthhistory.vitals.BpLimitsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Blood Pressure ▸ Settings: the alert limits kept per user on the replacement server.
 */
public class BpLimitsTest extends AppTestSupport {

	private static BpLimitsActivity settings(String userId) throws Exception {
		BloodPressureActivity list = open(userId, "0", 0, BloodPressureActivity.class).get();
		list.onOptionsItemSelected(new MenuBuilder(list).add("Settings"));
		BpLimitsActivity limits = Robolectric.buildActivity(BpLimitsActivity.class, next(list, BpLimitsActivity.class)).setup().get();
		waitFor(() -> limits.notificationsButton.getTag() != null);
		return limits;
	}

	private static void save(BpLimitsActivity limits) throws Exception {
		limits.onOptionsItemSelected(new MenuBuilder(limits).add("Save"));
		waitFor(() -> limits.isFinishing());
		assertEquals("Settings saved successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changeSeededLimits() throws Exception {
		// User 121 is seeded with a systolic high of 140 and notifications on.
		BpLimitsActivity limits = settings("121");
		assertEquals("140", limits.systolicHigh.getText().toString());
		assertEquals(R.drawable.toggle_on, limits.notificationsButton.getTag());
		limits.systolicHigh.setText("150");
		save(limits);

		limits = settings("121");
		assertEquals("150", limits.systolicHigh.getText().toString());
		// The diastolic low, untouched by the edit, comes back unchanged.
		assertEquals("60", limits.diastolicLow.getText().toString());
	}

	@Test
	public void firstLimitsAndNotificationsOff() throws Exception {
		// User 120 has no limits yet: the heart rate high is empty and its row is hidden.
		BpLimitsActivity limits = settings("120");
		assertEquals("", limits.heartRateHigh.getText().toString());
		assertEquals(View.GONE, limits.heartRateLimitsHigh.getVisibility());
		// The toggle tap shows the heart rate row.
		limits.notificationsButton.performClick();
		assertEquals(View.VISIBLE, limits.heartRateLimitsHigh.getVisibility());
		limits.heartRateHigh.setText("110");
		save(limits);

		limits = settings("120");
		assertEquals("110", limits.heartRateHigh.getText().toString());
		limits.notificationsButton.performClick();
		save(limits);
		limits = settings("120");
		assertEquals(R.drawable.toggle_off, limits.notificationsButton.getTag());
		// Turning notifications off and saving keeps the stored heart rate limit of 110.
		assertTrue(limits.heartRateHigh.getText().toString().equals("110"));
	}
}
