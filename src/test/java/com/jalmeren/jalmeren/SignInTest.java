/*
 * Runs the sign-in screens under Robolectric against the API server's seeded accounts. Each screen
 * is followed by the intent it starts, and the next activity is built from that intent. Helpers
 * tap through the launcher to email sign-in and fill the form. They also select the reset menu
 * item and wait for the dialogs that failed requests show. Tests check the stored session, the
 * welcome text, a refused password and both outcomes of a password reset.
 */
package com.jalmeren.jalmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.User;

import com.jalmeren.jalmeren.activities.EmailSigninActivity;
import com.jalmeren.jalmeren.activities.ForgotPasswordActivity;
import com.jalmeren.jalmeren.activities.MainActivity;
import com.jalmeren.jalmeren.activities.loggedin.LoggedInGenieActivity;
import com.jalmeren.jalmeren.activities.loggedoff.LoggedOffGenieActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in jobs from the launcher: cancel, sign in by email (and a wrong password), forgotten
 * password.
 */
public class SignInTest extends AppTestSupport {

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup drives the activity through creation and resume, so its views are ready to use.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent next(Activity activity, Class<?> expected) {
		// Pops the next started intent and fails unless it targets the expected class. If nothing
		// was started, getComponent throws on null.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String dialogMessage() throws Exception {
		// Server answers arrive later, so this waits until a dialog exists and is showing before
		// reading its message.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static EmailSigninActivity openEmailSignin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Two taps on the launcher, login then emailLogin, lead to the email sign-in screen.
		main.findViewById(R.id.login).performClick();
		main.findViewById(R.id.emailLogin).performClick();
		return start(EmailSigninActivity.class, next(main, EmailSigninActivity.class));
	}

	private static void signIn(EmailSigninActivity signin, String email, String password) {
		((EditText) signin.findViewById(R.id.username)).setText(email);
		((EditText) signin.findViewById(R.id.password)).setText(password);
		// Signing in only starts the request. Tests wait for its outcome themselves.
		signin.findViewById(R.id.signin).performClick();
	}

	@Test
	public void cancelOnSplashOpensPublicHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.cancelMain).performClick();
		next(main, LoggedOffGenieActivity.class);
	}

	@Test
	public void signInByEmailShowsWelcome() throws Exception {
		EmailSigninActivity signin = openEmailSignin();
		signIn(signin, "user1@mail.example", "PASSWORD_PLACEHOLDER_1");
		// peek leaves the intent queued, so next can still check and consume it.
		waitFor(() -> shadowOf(signin).peekNextStartedActivity() != null);
		Intent home = next(signin, LoggedInGenieActivity.class);

		SharedPreferences prefs = signin.getSharedPreferences("user", 0);
		// A successful sign-in stores logged=true and the account id "1" in the "user"
		// preferences.
		assertTrue(prefs.getBoolean("logged", false));
		assertEquals("1", prefs.getString("userId", ""));

		LoggedInGenieActivity genie = start(LoggedInGenieActivity.class, home);
		TextView welcome = (TextView) genie.findViewById(R.id.welcome);
		// The welcome text is filled in once the account loads.
		waitFor(() -> welcome.getText().length() > 0);
		assertEquals("Welcome: User One", welcome.getText().toString());
	}

	@Test
	public void passwordWithSpaceAndSlashSignsIn() throws Exception {
		User member = new User();
		member.setEmail("slash.member@mail.example");
		member.setPassword("my pass/word");
		// The account is created directly through the model. The test then checks that a password
		// with a space and a slash gets through sign-in.
		assertTrue(member.signUp());
		EmailSigninActivity signin = openEmailSignin();
		signIn(signin, "slash.member@mail.example", "my pass/word");
		waitFor(() -> shadowOf(signin).peekNextStartedActivity() != null);
		next(signin, LoggedInGenieActivity.class);
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		EmailSigninActivity signin = openEmailSignin();
		signIn(signin, "user1@mail.example", "wrong");
		assertEquals("Email or password is not correct.", dialogMessage());
		// A refused sign-in shows the dialog and starts no screen.
		assertNull(shadowOf(signin).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordSendsReset() throws Exception {
		EmailSigninActivity signin = openEmailSignin();
		signin.findViewById(R.id.forgot_password).performClick();
		Intent intent = next(signin, ForgotPasswordActivity.class);

		resetPassword(start(ForgotPasswordActivity.class, intent), "nobody@mail.example");
		// An unknown email leaves the screen open with an error dialog.
		assertEquals("Unable to reset the password for this email.", dialogMessage());

		// A second screen is built from the same intent, so the known email is tried on a fresh
		// form.
		ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, intent);
		resetPassword(forgot, "user1@mail.example");
		// On success the screen finishes itself and confirms by toast.
		waitFor(() -> forgot.isFinishing());
		assertEquals("Password reset instructions were sent to your email.", ShadowToast.getTextOfLatestToast());
	}

	private static void resetPassword(ForgotPasswordActivity forgot, String email) {
		((EditText) forgot.findViewById(R.id.email)).setText(email);
		Menu menu = new RoboMenu(forgot);
		// Lets the activity fill a fake options menu and selects each item titled "Reset
		// Password".
		forgot.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getTitle().toString().equals("Reset Password")) {
				forgot.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
			}
		}
	}
}
