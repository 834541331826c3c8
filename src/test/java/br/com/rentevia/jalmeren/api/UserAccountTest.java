/*
 * Runs account jobs the way the app does: each run starts a UserController thread on a User, waits
 * for it, and returns the name of the last callback the User's listener recorded. Sign-up,
 * sign-in, password change, reset and sign-out are each checked for success and for the server's
 * refusal message. Accounts created here stay on the server for the rest of the run, so each test
 * uses its own email address.
 */
package br.com.rentevia.jalmeren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.main.UserHandler;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;

import org.junit.Test;

/**
 * Account jobs through the library as Main runs them: a UserController thread acting on a User
 * with a listener.
 */
public class UserAccountTest extends ApiServerHarness {

	/**
	 * Written by the listener on the controller thread and read after join, which makes the write
	 * visible to the test thread.
	 */
	private String event;

	private User user(String email, String password) {
		User user = new User();
		user.setEmail(email);
		user.setPassword(password);
		// Every callback stores its name, and an error also stores the server's message, so one
		// string tells which path ran.
		user.addResourceListener(new UserHandler() {
			public void error(RestfulResource resource) { event = "error: " + resource.getRemoteError(); }
			public void signedIn(User u) { event = "signedIn"; }
			public void signedUp(User u) { event = "signedUp"; }
			public void signedOut(User u) { event = "signedOut"; }
			public void changedPassword(User u) { event = "changedPassword"; }
			public void resetedPassword(User u) { event = "resetedPassword"; }
		});
		return user;
	}

	private String run(User user, int action) throws InterruptedException {
		// Reset first, so a run whose listener never fires returns null instead of the previous
		// event.
		event = null;
		UserController controller = new UserController();
		controller.setUser(user);
		controller.setAction(action);
		controller.start();
		controller.join();
		return event;
	}

	@Test
	public void signUpOnceOnly() throws Exception {
		User user = user("new.account@mail.example", "secret1");
		assertEquals("signedUp", run(user, UserController.SIGN_UP));
		// Throws, and so fails the test, unless sign-up left a numeric user id.
		Integer.parseInt(user.getUserId());
		// A second sign-up with the same email is refused whatever its password.
		assertEquals("error: Email already in use.", run(user("new.account@mail.example", "other"), UserController.SIGN_UP));
	}

	@Test
	public void signInChecksThePassword() throws Exception {
		User user = user("user1@mail.example", "PASSWORD_PLACEHOLDER_1");
		assertEquals("signedIn", run(user, UserController.SIGN_IN));
		Integer.parseInt(user.getUserId());
		User wrong = user("user1@mail.example", "wrong");
		assertEquals("error: Email or password is not correct.", run(wrong, UserController.SIGN_IN));
		// A failed sign-in leaves the user id unset.
		assertNull(wrong.getUserId());
	}

	@Test
	public void changedPasswordReplacesTheOldOne() throws Exception {
		User user = user("changing@mail.example", "first1");
		run(user, UserController.SIGN_UP);
		user.setNewPassword("second2");
		assertEquals("changedPassword", run(user, UserController.CHANGE_PASSWORD));
		// After the change, the old password no longer signs in and the new one does.
		assertEquals("error: Email or password is not correct.", run(user("changing@mail.example", "first1"), UserController.SIGN_IN));
		assertEquals("signedIn", run(user("changing@mail.example", "second2"), UserController.SIGN_IN));
		// stale still carries first1 as its current password, while the account's password is now
		// second2.
		User stale = user("changing@mail.example", "first1");
		run(user("changing@mail.example", "second2"), UserController.SIGN_IN);
		// Even with the right user id copied over, changing the password from the stale one is
		// refused.
		stale.setUserId(user.getUserId());
		stale.setNewPassword("third3");
		assertEquals("error: Old password is not correct.", run(stale, UserController.CHANGE_PASSWORD));
	}

	@Test
	public void resetPasswordNeedsAKnownEmail() throws Exception {
		// A null password is enough for a reset, and the outcome depends only on whether the email
		// is known.
		assertEquals("resetedPassword", run(user("user1@mail.example", null), UserController.RESET_PASSWORD));
		assertEquals("error: Email not found.", run(user("nobody@mail.example", null), UserController.RESET_PASSWORD));
	}

	@Test
	public void signOutForgetsTheUser() throws Exception {
		User user = user("user1@mail.example", "PASSWORD_PLACEHOLDER_1");
		run(user, UserController.SIGN_IN);
		assertEquals("signedOut", run(user, UserController.SIGN_OUT));
		// Sign-out clears the user id on the same User object.
		assertNull(user.getUserId());
	}
}
