/*
 * Drives the loops friends and invitations screens through Robolectric and checks each list by the
 * name text of its rows, joined with semicolons. The shared helpers signedIn, bar, option, click,
 * actionItem and alert come from LoopSocialTest. menuOption opens the create dialog and picks an
 * item, and inviteByEmail walks the e-mail form that this starts. Within a test, state builds up
 * from step to step: invited names add to the same friends list, so each waitFor checks the whole
 * sequence in order. The Facebook step writes system properties and shared preferences and clears
 * them again before the list is reloaded.
 */
package com.jalmeren.jalmeren;

import static com.jalmeren.jalmeren.LoopSocialTest.actionItem;
import static com.jalmeren.jalmeren.LoopSocialTest.alert;
import static com.jalmeren.jalmeren.LoopSocialTest.bar;
import static com.jalmeren.jalmeren.LoopSocialTest.click;
import static com.jalmeren.jalmeren.LoopSocialTest.option;
import static com.jalmeren.jalmeren.LoopSocialTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalmeren.jalmeren.activities.FacebookFriendsActivity;
import com.jalmeren.jalmeren.activities.loopsocial.AddLoopFriendActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopFriendsActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopInvitationsActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopSocialListActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * LoopSocial friends: invite by e-mail, from a contact and from Facebook, remove a
 * pending invitation and a friend; accept and decline invitations, also from a push message.
 */
public class LoopFriendsTest extends AppTestSupport {

	/** The host's contacts: one person with an e-mail. */
	public static class Contacts extends ContentProvider {
		/**
		 * Returns true so that Robolectric can register the provider under the contacts authority.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor;
			if (uri.equals(Email.CONTENT_URI)) {
				(cursor = new MatrixCursor(new String[] {Email.DATA})).addRow(new Object[] {"olive@loops.example"});
			} else {
				(cursor = new MatrixCursor(new String[] {ContactsContract.Contacts._ID})).addRow(new Object[] {"1"});
			}
			return cursor;
		}

		/**
		 * This and the three methods below do nothing: there is no MIME type, no inserted row and
		 * no changed rows.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Asks the adapter for a new view at each position instead of reading the list's children, so
	 * rows that are off screen count too. Each name is followed by ';', so two rows give "a;b;". A
	 * list without an adapter gives the empty string.
	 */
	static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.append(((android.widget.TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText()).append(';');
		}
		return names.toString();
	}

	/**
	 * Clicks the action bar's create button and taps the item at position option in the dialog
	 * that opens. In these tests 0 leads to Facebook, 1 to the contacts picker and 2 to the e-mail
	 * form, as the steps after each call show.
	 */
	private static void menuOption(Activity friends, int option) {
		bar(friends, R.id.create).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
	}

	/**
	 * Builds the e-mail screen from the intent the friends screen started, types the address and
	 * submits. When refused is set, the latest alert's message must equal it; when refused is
	 * null, the form must finish instead.
	 */
	private static void inviteByEmail(LoopFriendsActivity friends, String email, String refused) throws Exception {
		menuOption(friends, 2);
		AddLoopFriendActivity add = Robolectric.buildActivity(AddLoopFriendActivity.class,
				shadowOf(friends).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.email)).setText(email);
		// The submit item is matched by its empty title, and option fires every item whose title
		// is empty.
		option(add, "");
		if (refused != null) {
			assertEquals(refused, alert());
		} else {
			waitFor(add::isFinishing);
		}
	}

	@Test
	public void inviteFriendsAndRemoveThem() throws Exception {
		// Registers the fake provider before any screen queries contacts, so the picker step
		// further down can resolve contact 1.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		signedIn("ned@loops.example", "155", "Ned Newcomer");
		ActivityController<LoopFriendsActivity> screen = Robolectric.buildActivity(LoopFriendsActivity.class).setup();
		LoopFriendsActivity friends = screen.get();
		ListView list = (ListView) friends.findViewById(R.id.friendsList);
		// The label becoming visible is taken to mean the first, empty load has finished. Only
		// after that does the edit button's "No friends found." toast mean anything.
		waitFor(() -> friends.findViewById(R.id.listLabel).getVisibility() == android.view.View.VISIBLE);
		bar(friends, R.id.edit).performClick();
		assertEquals("No friends found.", ShadowToast.getTextOfLatestToast());

		// by e-mail, after the mistakes the screen checks
		inviteByEmail(friends, "", "Please specify valid email address.");
		inviteByEmail(friends, "pat@loops.example", null);
		// Pausing and resuming makes the screen reload its list. Only then is the new invitation
		// expected among the names.
		screen.pause().resume();
		waitFor(() -> names(list).equals("pat@loops.example;"));
		// Sending the same address again is refused with an alert, and the list is left as it was.
		inviteByEmail(friends, "pat@loops.example", "This friend has already been invited.");

		// a contact from the host's contacts picker
		menuOption(friends, 1);
		Intent pick = shadowOf(friends).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returns the picker result for contact id 1. The fake provider maps that contact to
		// olive's address, which is expected to follow pat in the list.
		shadowOf(friends).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 1)));
		waitFor(() -> names(list).equals("pat@loops.example;olive@loops.example;"));

		// Facebook friends: refused until signed in with Facebook, then picked from the list
		menuOption(friends, 0);
		// Until a Facebook session is kept, the option ends in an alert. The dialog is checked for
		// null before its message is read, because it may not exist yet.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "You must Sign In using Facebook to use this feature.".equals(alert()));
		System.setProperty("facebook.user", "{\"id\":\"9001\",\"name\":\"Ned Newcomer\",\"email\":\"ned@loops.example\"}");
		// The one friend listed has uid 555000222 and an empty e-mail. That uid is the name the
		// friends list is expected to show after the invitation.
		System.setProperty("facebook.friends", "[{\"uid\":\"555000222\",\"name\":\"Fb Member\",\"pic_square\":\"\",\"email\":\"\"}]");
		// as a Facebook sign-in leaves them: the name, and the SDK's kept session
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("fbScreenName", "Ned Newcomer").commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("facebook_session", 0).edit().putString("permissions", "email").commit();
		// A new screen is built after the preferences are written. The first screen, which holds
		// list, is only resumed later to check the outcome.
		LoopFriendsActivity withFacebook = Robolectric.buildActivity(LoopFriendsActivity.class).setup().get();
		menuOption(withFacebook, 0);
		Intent facebookFriends = SignUpTest.nextStarted(withFacebook);
		FacebookFriendsActivity fb = Robolectric.buildActivity(FacebookFriendsActivity.class, facebookFriends).setup().get();
		ListView fbList = (ListView) fb.findViewById(R.id.myLoopsList);
		// Selects the only Facebook friend, at position 0, and submits through the item with the
		// empty title.
		click(fbList, 0);
		option(fb, "");
		waitFor(fb::isFinishing);
		// Clears the Facebook user, friends and session so that nothing carries over to later
		// steps or tests.
		System.clearProperty("facebook.user");
		System.clearProperty("facebook.friends");
		RuntimeEnvironment.getApplication().getSharedPreferences("facebook_session", 0).edit().clear().commit();
		screen.pause().resume();
		waitFor(() -> names(list).equals("pat@loops.example;olive@loops.example;555000222;"));

		// a pending invitation deleted
		bar(friends, R.id.edit).performClick();
		// Of the three rows, position 1 is olive's pending invitation. Action item 2 is Delete, so
		// pat and the Facebook uid are left.
		click(list, 1);
		actionItem(friends, 2);
		waitFor(() -> names(list).equals("pat@loops.example;555000222;"));
	}

	@Test
	public void acceptAndDeclineInvitationsAlsoFromAPush() throws Exception {
		signedIn("ivy@loops.example", "153", "Ivy Invited");
		// usage reported a moment ago, so that no report races the invitations fetch on the same user
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit()
				.putString("userUsageTimestamp", "" + System.currentTimeMillis()).commit();
		ActivityController<LoopSocialListActivity> screen = Robolectric.buildActivity(LoopSocialListActivity.class).setup();
		LoopSocialListActivity loops = screen.get();
		ImageView envelope = (ImageView) loops.findViewById(R.id.invitations);
		// The envelope switching to the mail_new drawable shows that pending invitations were
		// found for this user.
		waitFor(() -> shadowOf(envelope.getDrawable()).getCreatedFromResId() == R.drawable.mail_new);

		// a push message names the invitations screen; the list's envelope follows it
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The activity manager is made to report the loops list as the top activity before the
		// push arrives.
		task.topActivity = new android.content.ComponentName(loops, LoopSocialListActivity.class);
		shadowOf((ActivityManager) loops.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		GCMIntentService push = Robolectric.buildService(GCMIntentService.class).create().get();
		// Hands a push with a message and a custom JSON payload straight to onStartCommand. The
		// test then expects exactly one notification, whose content intent targets the invitations
		// screen.
		push.onStartCommand(new Intent().putExtra("message", "Fred Friend wants to connect").putExtra("custom", "{\"a\":\"1\"}"), 0, 1);
		NotificationManager notifications = (NotificationManager) loops.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notifications).size() == 1);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(LoopInvitationsActivity.class.getName(), opened.getComponent().getClassName());

		LoopInvitationsActivity invitations = Robolectric.buildActivity(LoopInvitationsActivity.class, opened).setup().get();
		ListView list = (ListView) invitations.findViewById(R.id.invitationsList);
		// Waits for at least three rows, because the loop below starts at position 1 and skips row
		// 0.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
		String shown = names(list);
		assertTrue(shown, shown.contains("Fred Friend wants to connect;") && shown.contains("Pat Public wants to connect;"));
		// Fred's row is found by its text rather than by a fixed position, and its decline button
		// is pressed.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			if (CaregiversTest.shows(row, "Fred Friend wants to connect")) {
				row.findViewById(R.id.decline).performClick();
			}
		}
		waitFor(() -> !names(list).contains("Fred Friend"));
		// With Fred gone, position 1 is taken to be Pat's invitation and is accepted. The label
		// becoming visible then marks the list as empty.
		list.getAdapter().getView(1, null, list).findViewById(R.id.accept).performClick();
		waitFor(() -> invitations.findViewById(R.id.listLabel).getVisibility() == android.view.View.VISIBLE);

		// Sends the update broadcast by hand. The envelope is expected to go back to the plain
		// mail32x32 icon now that no invitation is left.
		loops.sendBroadcast(new Intent("UpdateLoopSocialListInvitations"));
		waitFor(() -> shadowOf(envelope.getDrawable()).getCreatedFromResId() == R.drawable.mail32x32);
		LoopFriendsActivity friends = Robolectric.buildActivity(LoopFriendsActivity.class).setup().get();
		ListView friendList = (ListView) friends.findViewById(R.id.friendsList);
		// The accepted invitation now shows up as Pat Public, the only friend.
		waitFor(() -> names(friendList).equals("Pat Public;"));

		// the new friend removed again
		bar(friends, R.id.edit).performClick();
		click(friendList, 0);
		// Action item 2 deletes the selected friend, and the visible label confirms the list is
		// empty again.
		actionItem(friends, 2);
		waitFor(() -> friends.findViewById(R.id.listLabel).getVisibility() == android.view.View.VISIBLE);

		// closed, the loops screen no longer listens for invitation updates
		screen.destroy();
		// Queries the application's registered receivers for the same action that was broadcast
		// above.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("UpdateLoopSocialListInvitations")).isEmpty());
	}
}
