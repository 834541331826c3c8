/*
 * Checks that signing out from the public home clears the signed-in state and reloads the page
 * without a welcome. The preferences are seeded as an email sign-in leaves them, because the home
 * reads them on start to show the welcome.
 */
package com.jalmeren.jalmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.loggedoff.LoggedOffGenieActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Sign out from the public home while signed in, with the preferences an e-mail sign-in leaves.
 */
public class SignOutTest extends AppTestSupport {

	@Test
	public void signOutFromPublicHome() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
		prefs.edit().putString("fbScreenName", "").putString("email", "user1@mail.example")
				.putString("password", "PASSWORD_PLACEHOLDER_1").putString("userId", "1")
				.putBoolean("logged", true).commit();

		LoggedOffGenieActivity home = Robolectric.buildActivity(LoggedOffGenieActivity.class).setup().get();
		TextView welcome = (TextView) home.findViewById(R.id.welcome);
		waitFor(() -> welcome.getText().length() > 0);
		assertEquals("Welcome: User One", welcome.getText().toString());

		home.findViewById(R.id.signout_top).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to Sign Out?", shadowOf(dialog).getMessage().toString());
		// Confirming sets logged to false and userId to "" rather than removing it, which the
		// checks below rely on, and restarts the same screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent reload = shadowOf(home).getNextStartedActivity();
		assertEquals(LoggedOffGenieActivity.class.getName(), reload.getComponent().getClassName());
		assertFalse(prefs.getBoolean("logged", true));
		assertEquals("", prefs.getString("userId", null));

		LoggedOffGenieActivity reloaded = Robolectric.buildActivity(LoggedOffGenieActivity.class, reload).setup().get();
		// Started from the reload intent with logged false, the welcome view is hidden.
		assertEquals(View.GONE, reloaded.findViewById(R.id.welcome).getVisibility());
	}
}
