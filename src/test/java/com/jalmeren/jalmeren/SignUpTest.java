/*
 * Runs the start screen's sign-up paths under Robolectric up to the first-time profile.
 * agreeToTerms is the shared front: it starts the terms screen from the recorded launch, taps I
 * Agree and hands the result back, after which the main screen launches the chosen sign-up path.
 * Facebook data is read from the facebook.user system property, which a test sets and every test
 * clears afterwards.
 */
package com.jalmeren.jalmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.EmailSignupActivity;
import com.jalmeren.jalmeren.activities.MainActivity;
import com.jalmeren.jalmeren.activities.TermsOfUseActivity;
import com.jalmeren.jalmeren.activities.myprofile.MyProfileActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-up from the start screen: by e-mail and with Facebook, each through the terms
 * of use, ending on the first-time profile.
 */
public class SignUpTest extends AppTestSupport {

	/**
	 * Clears the property after every test, so a later test never sees a Facebook user left over
	 * from an earlier one.
	 */
	@After
	public void signOutOfFacebook() {
		System.clearProperty("facebook.user");
	}

	/** Opens the sign-up pane, taps the given button and agrees to the terms. */
	private static MainActivity agreeToTerms(int button) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.signup).performClick();
		main.findViewById(button).performClick();
		// The launch recorded after the sign-up button is the terms screen.
		Intent terms = shadowOf(main).getNextStartedActivity();
		TermsOfUseActivity termsActivity = Robolectric.buildActivity(TermsOfUseActivity.class, terms).setup().get();
		click(termsActivity.getWindow().getDecorView(), "I Agree");
		// I Agree finishes the terms screen, and its result is passed back by hand because
		// Robolectric does not return it.
		assertTrue(termsActivity.isFinishing());
		shadowOf(main).receiveResult(terms, shadowOf(termsActivity).getResultCode(),
				shadowOf(termsActivity).getResultIntent());
		return main;
	}

	/**
	 * Clicks every TextView in the tree whose text matches, not only the first.
	 */
	private static void click(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			view.performClick();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				click(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	static EmailSignupActivity emailSignup(String email, String password) {
		MainActivity main = agreeToTerms(R.id.emailSignup);
		// With the terms accepted, the main screen's next launch is the email sign-up form.
		Intent intent = shadowOf(main).getNextStartedActivity();
		EmailSignupActivity signup = Robolectric.buildActivity(EmailSignupActivity.class, intent).setup().get();
		((EditText) signup.findViewById(R.id.username)).setText(email);
		((EditText) signup.findViewById(R.id.password)).setText(password);
		((EditText) signup.findViewById(R.id.passwordConfirmation)).setText(password);
		signup.findViewById(R.id.signup).performClick();
		return signup;
	}

	static Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		// The popped intent is kept in an array because a lambda can only write through a
		// captured, effectively final reference; it is taken inside the condition the moment one
		// appears.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void emailSignUpOpensTheFirstTimeProfile() throws Exception {
		// A double quote in the password still leads to the profile.
		EmailSignupActivity signup = emailSignup("new.member@mail.example", "se\"cret1");
		Intent profile = nextStarted(signup);
		assertEquals(MyProfileActivity.class.getName(), profile.getComponent().getClassName());
		MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class, profile).setup().get();
		assertEquals("new.member@mail.example", ((TextView) activity.findViewById(R.id.emailField)).getText().toString());
		// The first-time profile hides the change-password table.
		assertEquals(View.GONE, activity.findViewById(R.id.changePasswordTable).getVisibility());
	}

	@Test
	public void mistypedEmailIsRefused() {
		EmailSignupActivity signup = emailSignup("new.member.mail.example", "secret1");
		// A malformed address gets a toast, and the form finishes without launching a profile.
		assertEquals("Please provide a valid email Ex: email@domain.com .", ShadowToast.getTextOfLatestToast());
		assertTrue(signup.isFinishing());
	}

	@Test
	public void facebookSignUpOpensTheProfileFilledFromFacebook() throws Exception {
		// Facebook user JSON: the profile shows name as the screen name, birthday MM/dd/yyyy as
		// Mar 15, 1980, and gender female as the checked female radio button.
		System.setProperty("facebook.user", "{\"id\":\"555000111\",\"name\":\"Ann Lee\",\"first_name\":\"Ann\","
				+ "\"last_name\":\"Lee\",\"email\":\"ann.lee@mail.example\",\"gender\":\"female\",\"birthday\":\"03/15/1980\"}");
		MainActivity main = agreeToTerms(R.id.facebookSignup);
		Intent profile = nextStarted(main);
		assertEquals(MyProfileActivity.class.getName(), profile.getComponent().getClassName());
		// The firstTime extra marks the profile as opened straight after sign-up.
		assertTrue(profile.getBooleanExtra("firstTime", false));
		MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class, profile).setup().get();
		assertEquals("Ann Lee", ((TextView) activity.findViewById(R.id.screenName)).getText().toString());
		assertEquals("Mar 15, 1980", ((TextView) activity.findViewById(R.id.birthDate)).getText().toString());
		assertTrue(((RadioButton) activity.findViewById(R.id.gender_female)).isChecked());
	}
}
