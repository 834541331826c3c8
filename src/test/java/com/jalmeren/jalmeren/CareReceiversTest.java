/*
 * Checks switching the signed-in caregiver to one of their care receivers and back, and removing a
 * care receiver, all through the shared "user" preferences. row polls the list adapter until a row
 * shows the wanted name. switchTo clicks that row and builds the home screen from the intent it
 * started. The preference checks show which user id is active and which caregiver id is remembered
 * as parent.
 */
package com.jalmeren.jalmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.jalmeren.jalmeren.activities.loggedin.LoggedInGenieActivity;
import com.jalmeren.jalmeren.activities.switchuser.CareReceiversActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Care receivers as friend@mail.example, whom the seed makes caregiver of User One and of
 * test.user@mail.example: Home ▸ Switch User.
 */
public class CareReceiversTest extends AppTestSupport {

	/**
	 * The same preferences file the app reads, so the asserts see exactly what the screens wrote.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);

	/** The list's row showing that name, once loaded. */
	private static View row(CareReceiversActivity screen, String name) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.list);
		// A one-slot array lets the lambda, which can only capture effectively final variables,
		// hand back the view it found.
		View[] row = new View[1];
		waitFor(() -> {
			// The adapter can still be null on early rounds, so it is re-read on every check. If
			// several rows match, the last one wins.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View view = list.getAdapter().getView(i, null, list);
				if (CaregiversTest.shows(view, name)) {
					row[0] = view.findViewById(R.id.careReceiverListItem);
				}
			}
			return row[0] != null;
		});
		return row[0];
	}

	private LoggedInGenieActivity switchTo(String name) throws Exception {
		CareReceiversActivity screen = Robolectric.buildActivity(CareReceiversActivity.class).setup().get();
		row(screen, name).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		// The home screen has to be built from the started intent, because that intent carries
		// what the list row chose.
		return Robolectric.buildActivity(LoggedInGenieActivity.class, intent).setup().get();
	}

	@Test
	public void actForCareReceiverAndSwitchBack() throws Exception {
		CaregiversTest.signedIn("friend@mail.example", "3");
		LoggedInGenieActivity home = switchTo("User One");
		TextView welcome = (TextView) home.findViewById(R.id.welcome);
		waitFor(() -> welcome.getText().toString().equals("Caring For: User One"));
		// After switching, userId holds the receiver's id and parentCareReceiverUserId keeps the
		// caregiver's own id, so the caregiver can be restored later.
		assertEquals("1", prefs.getString("userId", null));
		assertEquals("3", prefs.getString("parentCareReceiverUserId", null));

		switchTo("My JalmeRen");
		assertEquals("3", prefs.getString("userId", null));
		assertEquals("friend@mail.example", prefs.getString("email", null));
		// Switching back restores the caregiver's id and e-mail and leaves the parent key as an
		// empty string, not absent.
		assertEquals("", prefs.getString("parentCareReceiverUserId", null));
	}

	@Test
	public void removeCareReceiver() throws Exception {
		CaregiversTest.signedIn("friend@mail.example", "3");
		CareReceiversActivity screen = Robolectric.buildActivity(CareReceiversActivity.class).setup().get();
		View receiver = row(screen, "test.user@mail.example");
		MenuBuilder menu = new MenuBuilder(screen);
		screen.onCreateOptionsMenu(menu);
		// Menu item 0 is selected before the row tap, so the tap brings up the Delete control
		// instead of switching user.
		screen.onOptionsItemSelected(menu.getItem(0));
		receiver.performClick();
		// Delete is found by its text anywhere in the window's view tree, because it is not part
		// of the list.
		CaregiversTest.find(screen.getWindow().getDecorView(), "Delete").performClick();

		ListView list = (ListView) screen.findViewById(R.id.list);
		// The list reloads asynchronously after the delete. Three rows remain, with the other
		// receiver's name at position 2.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertTrue(CaregiversTest.shows(list.getAdapter().getView(2, null, list), "User One"));
	}
}
