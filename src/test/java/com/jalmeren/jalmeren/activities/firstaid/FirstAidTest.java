/*
 * Tests the first-aid screen and the emergency-contact screens as seeded user 1, using private
 * copies of the home-grid, menu and table-row helpers. Dialog helpers wait for the newest
 * AlertDialog to be showing, read its message, and confirm it by clicking positive and idling the
 * main looper. A Contacts provider registered under the contacts authority answers every query
 * with one fixed person, so the add screen's contact pick can complete. Edit and delete actions
 * are sent straight to the screen's action-mode callback through reflection. The list screen is
 * paused and resumed whenever it must reload.
 */
package com.jalmeren.jalmeren.activities.firstaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.jalmeren.jalmeren.managers.CustomActionMode;

import br.com.rentevia.jalmeren.api.models.EmergencyContact;

import com.android.internal.view.menu.MenuBuilder;
import com.jalmeren.jalmeren.AppTestSupport;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.activities.loggedin.LoggedInGenieActivity;
import com.jalmeren.jalmeren.activities.myprofile.OptionsMenuProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * First aid and emergency contacts, signed in as the seeded user 1 (who has one contact): dial
 * 911 or poison control, read guidance, keep the contacts, request assistance.
 */
public class FirstAidTest extends AppTestSupport {

	@Before
	public void signedIn() {
		// Runs before each test and writes user 1's preferences synchronously, before any activity
		// is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("fbScreenName", "")
				.putString("email", "user1@mail.example").putString("password", "PASSWORD_PLACEHOLDER_1")
				.putString("userId", "1").putBoolean("logged", true).commit();
	}

	/**
	 * Dequeues the oldest recorded start and asserts its target class, without waiting or
	 * skipping.
	 */
	private static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static Intent fromHome(int icon, Class<?> expected) {
		LoggedInGenieActivity home = Robolectric.buildActivity(LoggedInGenieActivity.class).setup().get();
		((GridView) home.findViewById(R.id.gridview)).performItemClick(null, icon, icon);
		return next(home, expected);
	}

	/**
	 * Table rows sit at even child indexes of the table's first child, so row n is child 2n.
	 */
	private static void clickRow(Activity activity, int table, int row) {
		((ViewGroup) ((ViewGroup) activity.findViewById(table)).getChildAt(0)).getChildAt(2 * row).performClick();
	}

	/** Picks the options-menu item (or sub-menu item) with that title, as the action bar does. */
	private static void select(Activity activity, String title) {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, find(menu, title));
	}

	/**
	 * Depth-first: a sub-menu match wins over its parent's title. Returns null when nothing
	 * matches.
	 */
	private static MenuItem find(android.view.Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			MenuItem found = item.hasSubMenu() ? find(item.getSubMenu(), title) : null;
			if (found != null || title.equals(item.getTitle().toString())) {
				return found != null ? found : item;
			}
		}
		return null;
	}

	private static AlertDialog dialog() throws Exception {
		// Some dialogs appear only after background work, so this polls until the newest one is
		// actually showing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message() throws Exception {
		return shadowOf(dialog()).getMessage().toString();
	}

	private static void confirm() throws Exception {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs what the click posted, such as starting the dial intent that the caller
		// checks next.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dialEmergencyNumbersAndReadGuidance() throws Exception {
		// Home icon 7 opens first aid, and the recorded intent is started by hand.
		FirstAidActivity firstAid = Robolectric.buildActivity(FirstAidActivity.class,
				fromHome(7, FirstAidActivity.class)).setup().get();

		// The emergency call is a menu item. It asks for confirmation first, and the dial intent
		// is recorded only after confirm.
		select(firstAid, "In case of Emergency TAP here to call 911");
		assertEquals("Call 911?", message());
		confirm();
		Intent dial = shadowOf(firstAid).getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the number filled in.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:911", dial.getDataString());

		clickRow(firstAid, R.id.publicInformationTableView, 0);
		// Row 0 shows the poison-control number as the message. Its dial URI drops the hyphens, so
		// 1-800-222-1222 becomes tel:18002221222.
		assertEquals("1-800-222-1222", message());
		confirm();
		assertEquals("tel:18002221222", shadowOf(firstAid).getNextStartedActivity().getDataString());

		// Row 5 opens a web page instead of a dialog. Its title and address come through the
		// intent into WebViewActivity.
		clickRow(firstAid, R.id.publicInformationTableView, 5);
		Intent page = next(firstAid, WebViewActivity.class);
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals("AMBER Alert", web.getTitle().toString());
		assertEquals("http://www.amberalert.gov/", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	/** The host's contacts: one person with a phone, an e-mail and a postal address. */
	public static class Contacts extends ContentProvider {
		/**
		 * Answers by URI. The phone and e-mail URIs yield one row each, and the data URI yields
		 * one postal row. Any other URI, including the contact lookup, yields contact id 9 with a
		 * has-phone flag of 1. Projection, selection and sort are ignored, so the same columns
		 * come back whatever the caller asks for.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor;
			if (uri.equals(Phone.CONTENT_URI)) {
				(cursor = new MatrixCursor(new String[] {Phone.NUMBER})).addRow(new Object[] {"555-0199"});
			} else if (uri.equals(Email.CONTENT_URI)) {
				(cursor = new MatrixCursor(new String[] {Email.DATA})).addRow(new Object[] {"bob@mail.example"});
			} else if (uri.equals(ContactsContract.Data.CONTENT_URI)) {
				cursor = new MatrixCursor(new String[] {StructuredPostal.STREET, StructuredPostal.CITY,
						StructuredPostal.REGION, StructuredPostal.POSTCODE});
				cursor.addRow(new Object[] {"9 Elm St", "Dayton", "OH", "45402"});
			} else {
				cursor = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
				cursor.addRow(new Object[] {"9", "Bob Neighbor", "1"});
			}
			return cursor;
		}

		/**
		 * onCreate returns true so the provider counts as loaded. The write methods accept calls
		 * and change nothing.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.list);
	}

	private static String text(Activity activity, int field) {
		return ((TextView) activity.findViewById(field)).getText().toString();
	}

	/** Taps an item of the edit action bar that the list screen opened. */
	private static void actionItem(EmergencyContactActivity screen, int id) throws Exception {
		// Both fields are looked up on the direct superclass, so this only works while
		// EmergencyContactActivity extends the class that declares them under these names.
		java.lang.reflect.Field mode = screen.getClass().getSuperclass().getDeclaredField("actionMode");
		java.lang.reflect.Field callback = screen.getClass().getSuperclass().getDeclaredField("customActionMode");
		mode.setAccessible(true);
		callback.setAccessible(true);
		ActionMode actionMode = (ActionMode) mode.get(screen);
		((CustomActionMode) callback.get(screen)).onActionItemClicked(actionMode, actionMode.getMenu().findItem(id));
	}

	private static void pick(ListView list, int position) {
		// Renders the row for that position and passes it to the click, so the listener receives a
		// real row view.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String row(ListView list, int position) {
		// Reads the name label of a freshly rendered row, so the value comes from the adapter's
		// current data.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.name)).getText().toString();
	}

	/**
	 * Returns the controller rather than the activity so tests can pause and resume it to force a
	 * reload. Home icon 6 opens the profile, and its emergency-contacts row 0 opens the list.
	 */
	private static ActivityController<EmergencyContactActivity> openContacts() throws Exception {
		OptionsMenuProfileActivity profile = Robolectric.buildActivity(OptionsMenuProfileActivity.class,
				fromHome(6, OptionsMenuProfileActivity.class)).setup().get();
		clickRow(profile, R.id.emergencyContactsTableView, 0);
		return Robolectric.buildActivity(EmergencyContactActivity.class,
				next(profile, EmergencyContactActivity.class)).setup();
	}

	private static AddEmergencyContactActivity openAdd(Activity from) throws Exception {
		AddEmergencyContactActivity add = Robolectric.buildActivity(AddEmergencyContactActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		// Waits until the add screen's batch list is non-empty before the test touches its fields.
		waitFor(() -> add.batch.size() > 0);
		return add;
	}

	@Test
	public void keepEmergencyContacts() throws Exception {
		// The provider must be registered before the add screen queries contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ActivityController<EmergencyContactActivity> screen = openContacts();
		EmergencyContactActivity contacts = screen.get();
		// User 1 starts with exactly one contact.
		waitFor(() -> list(contacts).getCount() == 1);
		assertEquals("Ann Helper", row(list(contacts), 0));

		// The add item's title is empty, so it is found by the empty string.
		select(contacts, "");
		AddEmergencyContactActivity add = openAdd(contacts);
		select(add, "Save");
		// Saving with every field blank is refused with a dialog.
		assertEquals("Cannot save blank Emergency Contacts", message());
		select(add, "Fill from Contact List");
		// Fill from Contact List starts ACTION_PICK for a result. The result carrying contact 9 is
		// delivered by hand, and the fields are then filled from the provider's phone and postal
		// rows.
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "9")));
		assertEquals("555-0199", text(add, R.id.phoneNumber));
		assertEquals("45402", text(add, R.id.zip));
		select(add, "Save");
		waitFor(() -> add.isFinishing());

		// Pausing and resuming makes the list reload, so the new contact appears as the second
		// row.
		screen.pause().resume();
		waitFor(() -> list(contacts).getCount() == 2);
		assertEquals("Bob Neighbor", row(list(contacts), 1));

		select(contacts, "Edit");
		pick(list(contacts), 0);
		// Action item 3 opens the selected contact for editing; item 2, used further down, deletes
		// it.
		actionItem(contacts, 3);
		AddEmergencyContactActivity edit = openAdd(contacts);
		assertEquals("Ann Helper", text(edit, R.id.name));
		((EditText) edit.findViewById(R.id.phoneNumber)).setText("555-0111");
		select(edit, "Update");
		waitFor(() -> edit.isFinishing());

		screen.pause().resume();
		// Polls the first item's phone number until the reload shows the updated value.
		waitFor(() -> "555-0111".equals(((EmergencyContact) list(contacts).getItemAtPosition(0)).getPhone()));
		select(contacts, "Edit");
		pick(list(contacts), 1);
		actionItem(contacts, 2);
		// After the delete the list screen restarts itself. The test waits for that intent, starts
		// it, and expects one contact left.
		waitFor(() -> shadowOf(contacts).peekNextStartedActivity() != null);
		EmergencyContactActivity reloaded = Robolectric.buildActivity(EmergencyContactActivity.class,
				shadowOf(contacts).getNextStartedActivity()).setup().get();
		waitFor(() -> list(reloaded).getCount() == 1);
		assertEquals("Ann Helper", row(list(reloaded), 0));
	}

	@Test
	public void requestAssistanceWithLocation() throws Exception {
		EmergencyContactActivity contacts = openContacts().get();
		select(contacts, "Request Assistance");
		// Without location permission, the latest dialog closes and no AlertDialog ever appears.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Granting fine location and setting a last known GPS fix lets the second request go
		// through with that location.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.76);
		here.setLongitude(-84.19);
		shadowOf((LocationManager) contacts.getSystemService(Activity.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		select(contacts, "Request Assistance");
		assertEquals("Assistance request successfuly sent", message());
		// The contact stores the latitude of the fix as a string, here 39.76.
		assertEquals("39.76", contacts.contact.getLatitude());
	}

	@Test
	public void assistanceNeedsSomeoneToAsk() {
		// Builds a contact directly, with only a user id set and no screen involved.
		// requestAssistance returns false and reports the reason through getRemoteError.
		EmergencyContact nobody = new EmergencyContact();
		nobody.setUserId("2");
		assertFalse(nobody.requestAssistance("39.76", "-84.19"));
		assertEquals("No emergency contacts to ask for assistance.", nobody.getRemoteError());
	}
}
