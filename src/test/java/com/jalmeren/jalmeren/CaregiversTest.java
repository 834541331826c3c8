/*
 * Shared view-search and sign-in helpers, plus one test that walks the caregivers flow end to end.
 * The test lists the seeded caregiver, tries the add screen with each rejected e-mail, adds a
 * registered one, then deletes it and reloads. Each step waits on asynchronous server answers:
 * table counts, the latest toast, or the screen finishing.
 */
package com.jalmeren.jalmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.jalmeren.jalmeren.activities.caregivers.AddCaregiversActivity;
import com.jalmeren.jalmeren.activities.caregivers.MyCaregiversActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Profile ▸ Caregivers lists user1's seeded caregiver; + adds one by registered e-mail (after
 * the mistakes the screen checks), Edit and a tap on a row removes it.
 */
public class CaregiversTest extends AppTestSupport {

	/** The view showing that text within view, or null. */
	static View find(View view, String text) {
		// Only a TextView whose whole text equals the argument matches. Partial text does not.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		View found = null;
		// Depth-first over children in order, stopping at the first match. Views that are not
		// ViewGroups end the search down that branch.
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found = find(((ViewGroup) view).getChildAt(i), text);
		}
		return found;
	}

	static boolean shows(View view, String text) {
		return find(view, text) != null;
	}

	/**
	 * Writes only e-mail, userId and the logged flag, and no password, to the preferences the
	 * screens read.
	 */
	static void signedIn(String email, String userId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("email", email)
				.putString("userId", userId).putBoolean("logged", true).commit();
	}

	@Test
	public void addAndRemoveCaregivers() throws Exception {
		signedIn("user1@mail.example", "1");
		ActivityController<MyCaregiversActivity> controller = Robolectric.buildActivity(MyCaregiversActivity.class).setup();
		MyCaregiversActivity screen = controller.get();
		UITableView table = (UITableView) screen.findViewById(R.id.myCaregivers);
		// The table fills after the server answers, so its count is polled.
		waitFor(() -> table.getCount() == 1);
		assertTrue(shows(table, "friend@mail.example"));

		MenuBuilder menu = new MenuBuilder(screen);
		screen.onCreateOptionsMenu(menu);
		// Menu item 1 opens the add screen. Item 0 is used further down for editing.
		screen.onOptionsItemSelected(menu.getItem(1));
		Intent intent = shadowOf(screen).getNextStartedActivity();
		AddCaregiversActivity add = Robolectric.buildActivity(AddCaregiversActivity.class, intent).setup().get();
		EditText email = (EditText) add.findViewById(R.id.emailAddres);
		// Each entry pairs the e-mail to submit with the toast it must produce: empty, the
		// signed-in user's own e-mail, and one the server does not know.
		String[][] mistakes = {{"", "Please provide a valid email address."},
				{"user1@mail.example", "You can't add yourself to Caregivers."},
				{"nobody@mail.example", "Email must be registered to add as caregiver"}};
		for (String[] mistake : mistakes) {
			email.setText(mistake[0]);
			add.findViewById(R.id.add).performClick();
			// Waiting for this exact text, not just any toast, keeps the previous mistake's toast
			// from satisfying the check.
			waitFor(() -> mistake[1].equals(ShadowToast.getTextOfLatestToast()));
		}
		email.setText("tester@mail.example");
		add.findViewById(R.id.add).performClick();
		// The add screen finishes only after the server accepted the caregiver.
		waitFor(add::isFinishing);

		// Pausing and resuming the list screen makes it load again, and the count then includes
		// the new caregiver.
		controller.pause().resume();
		waitFor(() -> table.getCount() == 2);
		assertTrue(shows(table, "tester@mail.example"));

		screen.onOptionsItemSelected(menu.getItem(0));
		((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(2)).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to delete this caregiver?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the delete the screen finishes and starts a fresh copy of itself, and the test
		// builds that copy from the started intent.
		waitFor(screen::isFinishing);
		MyCaregiversActivity reloaded = Robolectric.buildActivity(MyCaregiversActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		UITableView after = (UITableView) reloaded.findViewById(R.id.myCaregivers);
		waitFor(() -> after.getCount() == 1);
		assertTrue(shows(after, "friend@mail.example"));
	}
}
