package com.jalmeren.jalmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import br.com.rentevia.jalmeren.api.models.Loop;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.jalmeren.jalmeren.activities.TextViewActivity;
import com.jalmeren.jalmeren.activities.loggedin.LoggedInGenieActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopMembersActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopShowActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopSocialListActivity;
import com.nordavo.cardsui.views.CardUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * LoopSocial (J55-J64): the loops list, a loop's posts and members, posting and deleting.
 */
public class LoopSocialTest extends AppTestSupport {

	static void signedIn(String email, String userId, String screenName) {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("email", email)
				.putString("userId", userId).putString("screenName", screenName).putBoolean("logged", true).commit();
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The names of the rows of a list, headers included. */
	static String rows(ListView list) {
		StringBuilder names = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			names.append(item instanceof Loop ? ((Loop) item).getName() : item.toString()).append(';');
		}
		return names.toString();
	}

	static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The menu the screen builds in the action bar. */
	static MenuBuilder menu(Activity screen) {
		MenuBuilder menu = new MenuBuilder(screen);
		((com.actionbarsherlock.ActionBarSherlock.OnCreateOptionsMenuListener) screen).onCreateOptionsMenu(menu);
		return menu;
	}

	static LoopSocialListActivity openLoops() throws Exception {
		LoggedInGenieActivity home = Robolectric.buildActivity(LoggedInGenieActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		grid.performItemClick(null, 5, 5);
		return next(home, LoopSocialListActivity.class);
	}

	static View card(CardUI cards, int position) {
		ListView list = cards.getScrollView();
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void myLoopsFriendsLoopsPostsAndMembers() throws Exception {
		signedIn("olive@loops.example", "150", "Olive Owner");
		LoopSocialListActivity loops = openLoops();
		ListView list = (ListView) loops.findViewById(R.id.myLoopsList);
		waitFor(() -> rows(list).equals("My Loops;Walking Club;Family & Friends' Loops;Fred's Family;"));

		click(list, 1);
		LoopShowActivity show = next(loops, LoopShowActivity.class);
		CardUI cards = (CardUI) show.findViewById(R.id.cardsview);
		waitFor(() -> cards.getScrollView().getAdapter().getCount() == 1);
		View card = card(cards, 0);
		assertTrue(CaregiversTest.shows(card, "Fred Friend"));
		assertTrue(CaregiversTest.shows(card, "Springfield, IL"));
		card.findViewById(R.id.description).performClick();
		Intent text = shadowOf(show).getNextStartedActivity();
		assertEquals(TextViewActivity.class.getName(), text.getComponent().getClassName());
		assertTrue(text.getStringExtra("text").startsWith("Who is in for Saturday?"));

		// Fred's loop: its members, as a member sees them
		click(list, 3);
		LoopShowActivity fred = next(loops, LoopShowActivity.class);
		MenuBuilder menu = menu(fred);
		menu.findItem(R.id.layout_item).getActionView().findViewById(R.id.friends).performClick();
		LoopMembersActivity members = next(fred, LoopMembersActivity.class);
		ListView memberList = (ListView) members.findViewById(R.id.friendsList);
		waitFor(() -> memberList.getAdapter() != null && memberList.getAdapter().getCount() == 1);
		assertTrue(CaregiversTest.shows(memberList.getAdapter().getView(0, null, memberList), "Olive Owner"));
	}
}
