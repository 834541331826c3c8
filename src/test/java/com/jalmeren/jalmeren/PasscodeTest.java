/*
 * Walks the passcode screens under Robolectric, following each started intent into the next
 * activity with next(), which also asserts which screen was started. A code is entered by setting
 * the password field's text; the screens react to that change alone, with no button press. The
 * "user" preferences hold the sign-in and the stored passcode, and the tests read them to check
 * what each step saved. The main looper is idled so that delayed steps, such as clearing a
 * mistyped code or the idle lock, get to run.
 */
package com.jalmeren.jalmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jalmeren.jalmeren.activities.MainActivity;
import com.jalmeren.jalmeren.activities.PasscodeActivity;
import com.jalmeren.jalmeren.activities.ValidatePasscodeActivity;
import com.jalmeren.jalmeren.activities.myprofile.EnterPasscodeActivity;
import com.jalmeren.jalmeren.activities.myprofile.MyProfileActivity;
import com.jalmeren.jalmeren.activities.myprofile.ProfilePasscodeActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The 4-digit passcode: set it (with a mismatched confirmation first), change it, switch it off;
 * then the lock after two idle minutes, a wrong code and the unlock.
 */
public class PasscodeTest extends AppTestSupport {

	/**
	 * Rewritten before each test by signedIn, so both tests start from the same sign-in.
	 */
	private SharedPreferences prefs;

	@Before
	public void signedIn() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
		// Written before any activity is built, since the screens read these keys when created.
		prefs.edit().putString("fbScreenName", "").putString("email", "password.owner@mail.example")
				.putString("userId", "8").putBoolean("logged", true).commit();
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once, naming expected and actual classes, if the screen started something else.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity screen, String code) {
		((EditText) screen.findViewById(R.id.password)).setText(code);
	}

	/**
	 * Types the same code on the entry screen and on its confirmation, then returns the settings
	 * screen the confirmation opens.
	 */
	private static ProfilePasscodeActivity enterTwice(Activity from, String code) {
		EnterPasscodeActivity enter = next(from, EnterPasscodeActivity.class);
		type(enter, code);
		EnterPasscodeActivity confirm = next(enter, EnterPasscodeActivity.class);
		type(confirm, code);
		return next(confirm, ProfilePasscodeActivity.class);
	}

	@Test
	public void setChangeAndSwitchOffPasscode() {
		MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		profile.findViewById(R.id.passcodeTable).performClick();
		ProfilePasscodeActivity setup = next(profile, ProfilePasscodeActivity.class);
		// With no passcode stored, the change row is hidden.
		assertEquals(View.GONE, setup.findViewById(R.id.changePasscode).getVisibility());

		setup.findViewById(R.id.switchButton).performClick();
		EnterPasscodeActivity enter = next(setup, EnterPasscodeActivity.class);
		type(enter, "1234");
		EnterPasscodeActivity confirm = next(enter, EnterPasscodeActivity.class);
		assertEquals("Confirm Passcode", confirm.getTitle().toString());
		// 1299 does not match 1234, so the mismatch notice shows and the confirm screen stays
		// open.
		type(confirm, "1299");
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.passwordNotConfirmed).getVisibility());
		// Half a second of idle clears the field for another try.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("", ((EditText) confirm.findViewById(R.id.password)).getText().toString());
		type(confirm, "1234");
		// A matching confirmation stores the code immediately, before the next screen is even
		// built.
		assertEquals("1234", prefs.getString("passcode", ""));
		setup = next(confirm, ProfilePasscodeActivity.class);
		assertEquals(View.VISIBLE, setup.findViewById(R.id.changePasscode).getVisibility());

		setup.findViewById(R.id.changePasscode).performClick();
		setup = enterTwice(setup, "4321");
		assertEquals("4321", prefs.getString("passcode", ""));

		setup.findViewById(R.id.switchButton).performClick();
		// Switching off stores an empty string rather than removing the key; the null default
		// would show through otherwise.
		assertEquals("", prefs.getString("passcode", null));
		assertEquals(View.GONE, setup.findViewById(R.id.changePasscode).getVisibility());
	}

	@Test
	public void idleScreenLocksUntilPasscodeIsTyped() {
		// A stored code turns on the idle lock for this screen.
		prefs.edit().putString("passcode", "4321").commit();
		ProfilePasscodeActivity screen = Robolectric.buildActivity(ProfilePasscodeActivity.class).setup().get();
		// After 119 seconds nothing has started; one more second finishes the screen and starts
		// the lock, so the limit is exactly two minutes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
		assertNull(shadowOf(screen).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(screen.isFinishing());

		PasscodeActivity lock = next(screen, PasscodeActivity.class);
		// Tapping sign-in on the lock screen opens validation with passcodeUnlock set to true.
		lock.findViewById(R.id.signin_view).performClick();
		Intent unlock = shadowOf(lock).getNextStartedActivity();
		assertTrue(unlock.getBooleanExtra("passcodeUnlock", false));
		ValidatePasscodeActivity validate = Robolectric.buildActivity(ValidatePasscodeActivity.class, unlock).setup().get();

		// A wrong code shows the notice and starts nothing.
		type(validate, "1111");
		assertEquals(View.VISIBLE, validate.findViewById(R.id.passwordNotConfirmed).getVisibility());
		assertNull(shadowOf(validate).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		type(validate, "4321");
		next(validate, MainActivity.class);
		// The read defaults to true, so this passes only if the flag was actually stored as false.
		assertFalse(prefs.getBoolean("shouldShowPasscode", true));
	}
}
