/*
 * Fills the change-password form and saves it through the options menu, then reads back the latest
 * toast. Three invalid inputs must be refused while the screen stays open. The valid change must
 * finish the screen with RESULT_OK, store the new password in preferences, and let the server
 * accept a sign-in with it. The result is finally handed back to My Profile, which confirms with
 * its own toast.
 */
package com.jalmeren.jalmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.Window;
import android.widget.EditText;

import br.com.rentevia.jalmeren.api.models.User;

import com.jalmeren.jalmeren.activities.myprofile.ChangePasswordActivity;
import com.jalmeren.jalmeren.activities.myprofile.MyProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Change Password from My Profile: empty field, wrong old password, mismatched confirmation, then
 * the change on the server.
 */
public class ChangePasswordTest extends AppTestSupport {

	/**
	 * The password written to preferences before the screen opens. The checks treat a different
	 * old password as invalid.
	 */
	private static final String OLD = "OLD_PASSWORD_PLACEHOLDER";

	private static String change(ChangePasswordActivity screen, String old, String fresh, String retype) {
		((EditText) screen.findViewById(R.id.oldPassword)).setText(old);
		((EditText) screen.findViewById(R.id.newPassword)).setText(fresh);
		((EditText) screen.findViewById(R.id.retypePassword)).setText(retype);
		// RoboMenu plus onCreatePanelMenu inflates the screen's own options menu. Item 1 is the
		// one that submits the form.
		Menu menu = new RoboMenu(screen);
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(1));
		// The value is null if no toast has been shown yet.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void changePasswordFromMyProfile() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
		prefs.edit().putString("fbScreenName", "").putString("email", "password.owner@mail.example")
				.putString("password", OLD).putString("userId", "8").putBoolean("logged", true).commit();

		MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		profile.findViewById(R.id.changePasswordTable).performClick();
		// My Profile starts this screen for a result, so the intent is taken from the for-result
		// record and reused later in receiveResult.
		Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
		ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();

		assertEquals("you must fill in all fields to change the password", change(screen, OLD, "", "new1"));
		assertEquals("Old password is invalid", change(screen, "wrong", "new1", "new1"));
		assertEquals("New password and password confirmation are different", change(screen, OLD, "new1", "new2"));
		// None of the refused attempts finished the screen.
		assertFalse(screen.isFinishing());

		change(screen, OLD, "new1", "new1");
		// Finishing comes after the server call returns, so it is polled.
		waitFor(() -> screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("new1", prefs.getString("password", ""));
		User signIn = new User();
		signIn.setEmail("password.owner@mail.example");
		signIn.setPassword("new1");
		// A fresh sign-in with the new password proves that the server, not just the local
		// preferences, has changed.
		assertTrue(signIn.signIn());

		// Handing the result to My Profile is what makes it show the success toast.
		shadowOf(profile).receiveResult(intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		assertEquals("Password successfully changed", ShadowToast.getTextOfLatestToast());
	}
}
