/*
 * Drives the profile screen under Robolectric against the API server's seeded account 90 and a
 * freshly signed-up account. Fields are changed through their wheel dialogs and saved through the
 * options menu. The test then reads the stored vitals back from the server through the Vital
 * model, or reopens the screen to check what it reloads. The photo tests pick a gallery file or
 * hand back a camera bitmap. The activity then finishes and starts itself again with the picture's
 * path, and the test reopens the profile from that intent.
 */
package com.jalmeren.jalmeren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.Vital;

import com.jalmeren.jalmeren.activities.EmailSignupActivity;
import com.jalmeren.jalmeren.activities.loggedin.LoggedInGenieActivity;
import com.jalmeren.jalmeren.activities.myprofile.MyProfileActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The health profile: edited with its wheel pickers (also first-time after sign-up) and its
 * photo from the gallery or the camera, against the replacement server's seeded owner.
 */
public class ProfileTest extends AppTestSupport {

	/**
	 * Image bytes decoded once from Base64. They are written as the gallery file and must come
	 * back unchanged in the home screen's cached profile image.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

	private static MyProfileActivity openProfile(Intent intent) throws Exception {
		// The session is written before the activity is built, because setup reads it. commit
		// writes synchronously, so the values are in place when buildActivity runs.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
		prefs.edit().putString("fbScreenName", "").putString("email", "profile.owner@mail.example")
				.putString("password", "PASSWORD_PLACEHOLDER_90").putString("userId", "90").putBoolean("logged", true).commit();
		MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, intent).setup().get();
		// A non-empty weight is taken as the sign that the profile has loaded from the server.
		// Tests read the fields only after that.
		waitFor(() -> ((TextView) profile.findViewById(R.id.weight)).getText().length() > 0);
		return profile;
	}

	/** Taps the field, turns the dialog's wheels to the given items and taps Done. */
	private static void pick(Activity activity, int field, int... items) {
		activity.findViewById(field).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup wheels = (ViewGroup) shadowOf(dialog).getView();
		// Some dialogs hold their wheels directly and others nest them under wheel_container.
		// items[i] turns the i-th wheel: for weight, 78 and 5 give "78.5 kg".
		if (!(wheels.getChildAt(0) instanceof WheelView)) {
			wheels = (ViewGroup) wheels.findViewById(R.id.wheel_container);
		}
		for (int i = 0; i < items.length; i++) {
			((WheelView) wheels.getChildAt(i)).setCurrentItem(items[i]);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper's pending tasks lets the dialog's result reach the field before
		// the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void save(Activity activity) {
		// Lets the activity fill a fake options menu and selects each item titled "Save". If no
		// item has that title, nothing is saved.
		Menu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals("Save")) {
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
			}
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Lists all vitals of one type for a user on the server. Each entry's data has its backslashes
	 * stripped and is followed by ";", so two weights give two ";"-ended parts, and no entries
	 * give "". Type "7" holds heights and "6" weights here.
	 */
	private static String vitals(String userId, String type) {
		User user = new User();
		user.setUserId(userId);
		Vital vital = new Vital();
		vital.setUser(user);
		vital.setVitalTypeId(type);
		String data = "";
		for (RestfulResource resource : vital.all()) {
			data += ((Vital) resource).getVitalData().replace("\\", "") + ";";
		}
		return data;
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void editProfileWithWheelsStoresChangedHeightAndWeightAsVitals() throws Exception {
		MyProfileActivity profile = openProfile(new Intent());
		assertEquals("Pat Owner", text(profile, R.id.screenName));
		assertEquals("180.0 cm", text(profile, R.id.height));
		assertEquals("80.0 kg", text(profile, R.id.weight));

		((EditText) profile.findViewById(R.id.screenName)).setText("Pat O.");
		// On the metric height wheel the index is the centimetre value: 175 reads back as "175
		// cm".
		pick(profile, R.id.height, 175);
		pick(profile, R.id.weight, 78, 5);
		// Index 6 of the blood type wheel reads back as "AB+", as asserted below.
		pick(profile, R.id.bloodType, 6);
		assertEquals("175 cm", text(profile, R.id.height));
		assertEquals("78.5 kg", text(profile, R.id.weight));
		assertEquals("AB+", text(profile, R.id.bloodType));
		save(profile);

		Intent home = SignUpTest.nextStarted(profile);
		assertEquals(LoggedInGenieActivity.class.getName(), home.getComponent().getClassName());
		waitFor(() -> vitals("90", "7").contains("H:175"));
		// Both the old 80.0 and the new 78.5 are listed, so a changed weight is stored as a new
		// entry rather than replacing the old one.
		waitFor(() -> vitals("90", "6").contains("W:80.0"));
		waitFor(() -> vitals("90", "6").contains("W:78.5"));
		// Reopening checks that name and blood type come back from the server, not only from the
		// screen.
		MyProfileActivity again = openProfile(new Intent());
		assertEquals("Pat O.", text(again, R.id.screenName));
		assertEquals("AB+", text(again, R.id.bloodType));
		// Saved twice, the birth date stays its day.
		assertEquals("Jan 01, 1980", text(again, R.id.birthDate));
		save(again);
		SignUpTest.nextStarted(again);
		assertEquals("Jan 01, 1980", text(openProfile(new Intent()), R.id.birthDate));
	}

	@Test
	public void firstTimeProfileAsksForHeightAndWeight() throws Exception {
		EmailSignupActivity signup = SignUpTest.emailSignup("first.profile@mail.example", "secret1");
		Intent intent = SignUpTest.nextStarted(signup);
		MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, intent).setup().get();
		// The new account's id is read after sign-up, so its vitals can be queried on the server.
		String userId = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("userId", null);
		// Saving with neither height nor weight set is refused with a dialog.
		save(profile);
		assertEquals("Please complete your profile with your Height and Weight.", dialogMessage());
		// US units switch height to feet and inches: 5 and 9 are stored as H:69, that is 5 × 12 +
		// 9 inches.
		profile.findViewById(R.id.unit_us).performClick();

		pick(profile, R.id.height, 5, 9);
		pick(profile, R.id.weight, 160, 0);
		save(profile);
		// With height and weight set, a second save only warns that other fields are empty. Its
		// positive button goes on to the home screen.
		assertTrue(dialogMessage().startsWith("Please complete all profile information."));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoggedInGenieActivity.class.getName(), SignUpTest.nextStarted(profile).getComponent().getClassName());
		waitFor(() -> vitals(userId, "7").contains("H:69"));
		waitFor(() -> vitals(userId, "6").contains("W:160.0"));
		// Saved with no birth date picked, the profile still has none.
		MyProfileActivity again = Robolectric.buildActivity(MyProfileActivity.class, new Intent()).setup().get();
		// The reopened profile has loaded once the weight shows, so the empty birth date is not an
		// unloaded field.
		waitFor(() -> text(again, R.id.weight).length() > 0);
		assertEquals("", text(again, R.id.birthDate));
	}

	/** Picks the option on the photo dialog and hands back the given result to the request started. */
	private static Intent photo(MyProfileActivity profile, int option, Intent result) {
		// Tapping the photo opens a chooser. Option 0 is the gallery and option 1 the camera, as
		// the tests use them.
		profile.findViewById(R.id.userImage).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
		Intent request = shadowOf(profile).getNextStartedActivity();
		// Delivers the result to the request the activity started. The activity then finishes and
		// starts a restart intent, which is returned.
		shadowOf(profile).receiveResult(request, Activity.RESULT_OK, result);
		assertTrue(profile.isFinishing());
		return shadowOf(profile).getNextStartedActivity();
	}

	@Test
	public void galleryPhotoIsUploadedAndShownOnTheHomeGrid() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
		Files.write(file.toPath(), PNG);
		Intent restart = photo(openProfile(new Intent()), 0, new Intent().setData(Uri.fromFile(file)));
		// The restart intent carries the picked file's own path, so the reopened profile loads
		// that file.
		assertEquals(file.getPath(), restart.getStringExtra("imageFilePath"));
		MyProfileActivity profile = openProfile(restart);
		// Saving uploads the picture and moves on to the home screen.
		save(profile);

		Intent homeIntent = SignUpTest.nextStarted(profile);
		LoggedInGenieActivity home = Robolectric.buildActivity(LoggedInGenieActivity.class, homeIntent).setup().get();
		File cached = new File(home.getCacheDir(), "profile_image_me.jpg");
		// The home screen has written the downloaded picture to its cache and starts a reload. The
		// bytes match the PNG exactly, even though the file name ends in .jpg.
		Intent reload = SignUpTest.nextStarted(home);
		assertArrayEquals(PNG, Files.readAllBytes(cached.toPath()));
		Robolectric.buildActivity(LoggedInGenieActivity.class, reload).setup();
		// The reloaded home screen records the cached file's path in its preferences.
		waitFor(() -> cached.getPath().equals(home.restorePreferences("profileLocalImageUrl")));
	}

	@Test
	public void cameraPhotoIsPreviewedAndAnEmptyFileIsRefused() throws Exception {
		// The camera returns a small bitmap in the "data" extra.
		Intent camera = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		Intent restart = photo(openProfile(new Intent()), 1, camera);
		assertTrue(restart.getBooleanExtra("fromCamera", false));
		// The activity wrote the camera bitmap to a file and passes its path with fromCamera set.
		// The reopened profile then shows a bitmap.
		assertTrue(new File(restart.getStringExtra("imageFilePath")).exists());
		MyProfileActivity profile = openProfile(restart);
		assertNotNull(((BitmapDrawable) ((ImageView) profile.findViewById(R.id.userImage)).getDrawable()).getBitmap());

		File empty = new File(RuntimeEnvironment.getApplication().getFilesDir(), "empty.png");
		// A zero-byte file, picked from the gallery, is refused only when the profile is saved,
		// with a toast.
		empty.createNewFile();
		MyProfileActivity emptyPick = openProfile(photo(profile, 0, new Intent().setData(Uri.fromFile(empty))));
		save(emptyPick);
		waitFor(() -> "The file is empty.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
