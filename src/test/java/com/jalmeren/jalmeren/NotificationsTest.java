/*
 * Opens the inbox through the home screen's bell as a seeded user with three messages, then checks
 * the first message's text, that pull to refresh rewrites the "Last Updated" label, and that the
 * edit action mode deletes a selected row. field() reads the activity's private action mode by
 * reflection so the test can run its menu actions directly.
 */
package com.jalmeren.jalmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.Notification;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.dorritia.pulltorefresh.PullRefreshContainerView;
import com.jalmeren.jalmeren.activities.loggedin.LoggedInGenieActivity;
import com.jalmeren.jalmeren.activities.notifications.NotificationsActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Home ▸ bell as user1 (seed: three messages): read, pull to refresh, delete one.
 */
public class NotificationsTest extends AppTestSupport {

	@Test
	public void readAndDeleteMessages() throws Exception {
		// The sign-in keys go into the "user" preferences before the home activity is built, since
		// it reads them when created.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("email", "user1@mail.example")
				.putString("password", "PASSWORD_PLACEHOLDER_1").putString("userId", "1").putBoolean("logged", true).commit();
		LoggedInGenieActivity home = Robolectric.buildActivity(LoggedInGenieActivity.class).setup().get();
		home.findViewById(R.id.notifications).performClick();
		NotificationsActivity inbox = Robolectric.buildActivity(NotificationsActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = (ListView) inbox.findViewById(R.id.notifications_list);
		// The adapter is set only after loading, so the wait checks for null before counting.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		Notification first = (Notification) list.getItemAtPosition(0);
		assertEquals("Welcome", first.getSubject());
		// The formatted message keeps the line break between its two sentences.
		assertEquals("Welcome to JalmeRen.\nStart by filling in your profile.", first.getMessageFormatted());
		TextView updated = (TextView) inbox.findViewById(R.id.pull_to_refresh_date);
		assertTrue(updated.getText().toString().startsWith("Last Updated: "));

		// Clearing the label first means the next wait passes only once the refresh writes it
		// again.
		updated.setText("");
		((PullRefreshContainerView) inbox.findViewById(R.id.containerNotifications)).refresh();
		waitFor(() -> updated.getText().length() > 0);

		inbox.onOptionsItemSelected(new MenuBuilder(inbox).add("Edit"));
		Menu actions = ((ActionMode) field(inbox, "actionMode")).getMenu();
		// Delete is offered only once a row is selected.
		assertFalse(actions.performIdentifierAction(2, 0));
		// Selects row 1, the second of the three messages.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertTrue(actions.performIdentifierAction(2, 0));
		waitFor(() -> list.getAdapter().getCount() == 2);
		// With row 1 gone, the former third message moves up to position 1.
		assertEquals("Caregiver request", ((Notification) list.getItemAtPosition(1)).getSubject());
	}

	private static Object field(Object target, String name) throws Exception {
		// The field is looked up on NotificationsActivity itself, so only fields declared there
		// can be read, whatever the target's runtime class.
		Field field = NotificationsActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}
}
