/*
 * Shows the user's Facebook friends as a list in which each tap toggles whether that friend will
 * be invited. The friends are parsed from a JSON string passed in the launching intent under
 * "facebookFriendsJson". onResume rebuilds the full list, the search view narrows it by name after
 * a pause in typing, and the add menu item sends the chosen friends through
 * LoopInvitationController. The controller's callbacks (created, batchCreated, error) close the
 * screen and set the result the caller receives. The list view, label, search view, progress
 * dialog and current user come from FacebookFriendsView.
 */
package com.jalmeren.jalmeren.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import br.com.rentevia.jalmeren.api.controllers.LoopInvitationController;
import br.com.rentevia.jalmeren.api.models.LoopInvitation;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.loopsocial.LoopInvitationFacebookAdapter;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.FacebookFriendsView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class FacebookFriendsActivity extends FacebookFriendsView implements
		ActionBarSherlock.OnCreateOptionsMenuListener, SearchView.OnQueryTextListener {

	/**
	 * resources holds every parsed friend, friendsFound holds the current search hits, and
	 * friendsToInvite holds the tapped selections; all three are recreated on every resume.
	 */
	private ArrayList<RestfulResource> resources;
	private ArrayList<RestfulResource> friendsFound;
	private ArrayList<LoopInvitation> friendsToInvite;
	private LoopInvitation loopInvitation;
	private String facebookFriendsJson;
	/**
	 * Time of the latest query change, read by the delayed search threads to tell whether a newer
	 * keystroke has arrived since they started.
	 */
	private Long lastTypedTimestamp;
	private String txtQuery = "";
	private Boolean searching = false;

	final ArrayList<String> searchTitle = new ArrayList<String>();
	/**
	 * Item id used to recognise the add button in onOptionsItemSelected; the Cancel item has no id
	 * and is recognised by its title instead.
	 */
	private static int MENU_ADD = 300;
	private MenuItem searchItem;
	private Boolean editMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		facebookFriendsJson = getIntent().getStringExtra("facebookFriendsJson");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Cancel").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuItem menuAdd = menu.add(0, MENU_ADD, 0, "");
		menuAdd.setIcon(R.drawable.add2);
		menuAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		// Search
		MenuInflater searchMenuInflater = new MenuInflater(
				this);
		searchMenuInflater.inflate(R.menu.search_view, menu);

		searchItem = menu.findItem(R.id.action_search);
		searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		mSearchView = (SearchView) searchItem.getActionView();
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setQueryHint("Type to begin search");
		searchItem.collapseActionView();

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Cancel is matched by its title text, case-insensitively, so renaming the item would stop
		// this branch from firing.
		if (item.getTitle().toString().equalsIgnoreCase("Cancel")) {
			Intent intent = getIntent();
			setResult(RESULT_CANCELED, intent);
			finish();
		} else if (item.getItemId() == MENU_ADD) {
			// With no friend selected the add button behaves like Cancel; otherwise the screen
			// stays open behind a loading dialog until a controller callback finishes it.
			if (friendsToInvite.size() > 0) {
				showLoading("Inviting friends...");
				LoopInvitation loopInvitation = new LoopInvitation();
				loopInvitation.setUser(user);
				loopInvitation.setFriendsToInvite(friendsToInvite);
				// Registering this activity lets its created, batchCreated or error override
				// receive the outcome of the CREATE request.
				loopInvitation.addResourceListener(this);
				LoopInvitationController loopInvitationController = new LoopInvitationController();
				loopInvitationController
						.setAction(LoopInvitationController.CREATE);
				loopInvitationController.setLoopInvitation(loopInvitation);
				loopInvitationController.start();
			} else {
				Intent intent = getIntent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		showLoading("Loading...");
		// Because the lists are new on every resume, selections made before the activity was
		// paused are dropped and the friends are parsed again.
		resources = new ArrayList<RestfulResource>();
		friendsToInvite = new ArrayList<LoopInvitation>();
		friendsFound = new ArrayList<RestfulResource>();

		loadDataFromJson();
		
		loadListView(resources);
	}

	/**
	 * Each element of the top-level "data" array becomes a LoopInvitation holding name, uid and
	 * pic_square. toString returns JSON text, so the quotes around string values are stripped,
	 * along with any other double quote inside the value. An empty JSON string leaves resources
	 * empty.
	 */
	private void loadDataFromJson() {
		if (!facebookFriendsJson.equalsIgnoreCase("")) {
			JsonArray jsonArray = new JsonParser().parse(facebookFriendsJson)
					.getAsJsonObject().getAsJsonArray("data");
			for (int i = 0; i < jsonArray.size(); i++) {
				JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
				LoopInvitation loopInvitation = new LoopInvitation();
				loopInvitation.setFriendName(jsonObject.get("name").toString()
						.replace("\"", ""));
				loopInvitation.setFriendId(jsonObject.get("uid").toString()
						.replace("\"", ""));
				loopInvitation.setFriendPicture(jsonObject.get("pic_square")
						.toString().replace("\"", ""));
				resources.add(loopInvitation);
			}
		}
		
		
	}

	protected void loadListView(ArrayList<RestfulResource> list) {
		// The screen finishes only when both the shown list and the full list are empty; a search
		// with no hits while friends exist just shows an empty list.
		if (list.isEmpty() && resources.isEmpty()) {
			Utility.showToastMessage(this, "You don't have any friend.");
			dismissLoading();
			finish();
		} else {
			ArrayAdapter<RestfulResource> adapter = new LoopInvitationFacebookAdapter(
					this, R.layout.loop_invitation_facebook_item, list);
			myLoopsList.setAdapter(adapter);
			listLabel.setVisibility(View.GONE);
			setItemClickListener(editMode);
			dismissLoading();
		}
	}



	/**
	 * Every tap on a row is forwarded to onItemClickList with the tapped row view and its
	 * position.
	 */
	public void setItemClickListener(Boolean editMode) {
		myLoopsList.setOnItemClickListener(null);
		myLoopsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int index,
					long l) {
				onItemClickList(v, index, myLoopsList);
			}
		});
	}

	/**
	 * The row's background colour doubles as its selection state. A row with no background, or
	 * with any colour other than the highlight, is highlighted and added; a highlighted row turns
	 * grey and is removed. Tapping the same friend three times adds, removes, then adds it again.
	 */
	protected void onItemClickList(View v, int index, ListView currentListView) {
		loopInvitation = (LoopInvitation) currentListView.getItemAtPosition(index);
		v.setSelected(true);
		v.setPressed(true);

		if (v.getBackground() == null) {
			v.setBackgroundColor(Color.parseColor("#70caec"));
			friendsToInvite.add(loopInvitation);
		} else {
			// The cast expects a plain colour background, as set by setBackgroundColor in this
			// method.
			ColorDrawable viewColor = (ColorDrawable) v.getBackground();
			int colorId = viewColor.getColor();
			if (colorId == Color.parseColor("#70caec")) {
				v.setBackgroundColor(Color.parseColor("#ededed"));
				friendsToInvite.remove(loopInvitation);
			} else {
				v.setBackgroundColor(Color.parseColor("#70caec"));
				friendsToInvite.add(loopInvitation);
			}
		}

	}

	/**
	 * Posts to the UI thread so callers on other threads can refresh the list with every friend.
	 */
	public void reloadListViews() {
		runOnUiThread(new Runnable() {
			public void run() {
				loadListView(resources);
			}
		});
	}

	@Override
	public void batchCreated(RestfulResource resource,
			ArrayList<RestfulResource> batch) {
		// A batch response closes the screen with RESULT_CANCELED, whereas created reports
		// RESULT_OK.
		dismissLoading();
		Intent intent = getIntent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public boolean onQueryTextChange(final String newText) {
		// Each change stamps the time and starts a thread that waits 3100 ms, then searches only
		// if no later change happened. For example, typing "a" at 0 ms and "b" at 1000 ms: the
		// first thread wakes at 3100 ms, sees 2100 ms and does nothing; the second wakes at 4100
		// ms, sees 3100 ms and searches "ab". Empty text starts no thread.
		lastTypedTimestamp = System.currentTimeMillis();
		if (newText != null && !newText.equals("")) {
			final Thread t = new Thread() {
				@Override
				public void run() {

					try {
						sleep(3100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					Long timestampDifference = System.currentTimeMillis()
							- lastTypedTimestamp;
					if (timestampDifference >= 3100) {
						if (!progressDialog.isShowing()) {
							showLoading("Searching...");
						}
						triggerSearch(newText, false);
					}
				}
			};
			t.start();
		}

		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Submitting calls triggerSearch with autocomplete true, which filters only if 3100 ms
		// have passed since the last change. It then re-enters onQueryTextChange, so a delayed
		// search for the same query is scheduled as well.
		searchItem.collapseActionView();
		showLoading("Searching...");
		triggerSearch(query, true);
		onQueryTextChange(query);
		return false;
	}

	/**
	 * With autocomplete false the filter always runs; with true it runs only after a pause of at
	 * least 3100 ms since lastTypedTimestamp. The matching itself is posted to the UI thread.
	 */
	public void triggerSearch(final String query, final boolean autocomplete) {
		Long timestampDifference = System.currentTimeMillis()
				- lastTypedTimestamp;
		if (autocomplete == false || (timestampDifference >= 3100)) {
			if (!searching) {
				searching = true;
				runOnUiThread(new Runnable() {
					public void run() {

						try {
							txtQuery = query;
							searchTitle.clear();
							friendsFound.clear();
							
							// Case-insensitive substring match on the friend name, so "ann" finds
							// "Joanna"; an empty query matches everyone.
							for (RestfulResource resource : resources) {
								LoopInvitation lR = (LoopInvitation) resource;
								if ((lR.getFriendName().toLowerCase())
										.contains(txtQuery.toLowerCase())) {
									friendsFound.add(resource);
								}
							}

							searchItem.collapseActionView();
	
							loadListView(friendsFound);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}

			searching = false;
		}
		// This runs whether or not a search was made.
		runOnUiThread(new Runnable() {
			public void run() {
				myLoopsList.setFocusable(false);
			}
		});
	}

	@Override
	public void created(RestfulResource resource) {
		// A successful invitation returns RESULT_OK to the caller along with the original intent.
		dismissLoading();
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void error(RestfulResource resource) {
		// error ends the screen exactly as created does, including the RESULT_OK code.
		dismissLoading();
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);
		finish();
	}

}
