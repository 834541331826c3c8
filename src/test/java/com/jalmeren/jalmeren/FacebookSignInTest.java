/*
 * Signs in through the Facebook button on the start screen, with the Facebook profile supplied as
 * JSON in the facebook.user system property. A known account must reach the home grid and greet
 * the member by name. An unknown account must be refused with a toast. The property is cleared
 * after each test, because system properties are shared by the whole JVM.
 */
package com.jalmeren.jalmeren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.MainActivity;
import com.jalmeren.jalmeren.activities.loggedin.LoggedInGenieActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in with Facebook from the start screen for the seeded Facebook member.
 */
public class FacebookSignInTest extends AppTestSupport {

	@After
	public void signOutOfFacebook() {
		// Without this, the property would still be set for any later test running in the same
		// JVM.
		System.clearProperty("facebook.user");
	}

	private static MainActivity signIn(String facebookUser) {
		// The property must be set before the start screen is built and the buttons are clicked,
		// because that is when the sign-in reads it.
		System.setProperty("facebook.user", facebookUser);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The login button comes first, and the Facebook button is clicked after it.
		main.findViewById(R.id.login).performClick();
		main.findViewById(R.id.facebookLogin).performClick();
		return main;
	}

	@Test
	public void facebookSignInOpensTheHomeGrid() throws Exception {
		// The id in this JSON belongs to the seeded Facebook member, so the sign-in succeeds.
		MainActivity main = signIn("{\"id\":\"555000222\",\"name\":\"Bo Park\",\"first_name\":\"Bo\","
				+ "\"last_name\":\"Park\",\"email\":\"fb.member@mail.example\",\"gender\":\"male\"}");
		Intent home = SignUpTest.nextStarted(main);
		assertEquals(LoggedInGenieActivity.class.getName(), home.getComponent().getClassName());
		final LoggedInGenieActivity activity = Robolectric.buildActivity(LoggedInGenieActivity.class, home).setup().get();
		final TextView welcome = (TextView) activity.findViewById(R.id.welcome);
		// The welcome text fills only after the home screen's asynchronous load, so an empty text
		// means not ready yet.
		waitFor(() -> welcome.getText().length() > 0);
		assertEquals("Welcome: Bo Park", welcome.getText().toString());
	}

	@Test
	public void unknownFacebookAccountIsRefused() throws Exception {
		// An id the server does not know, with no first or last name.
		signIn("{\"id\":\"555000999\",\"name\":\"No Body\",\"email\":\"nobody@mail.example\"}");
		// Any toast ends the wait. The next line then checks which one it was.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Facebook account not found.", ShadowToast.getTextOfLatestToast());
	}
}
