/*
 * Shows the user's own loops and the loops they share with others in one sectioned list, with
 * pull-to-refresh, an edit mode for deleting or editing a loop, and an invitations icon. loadAll
 * clears both lists and flags and starts two LoopController fetches. Each reply arrives in
 * batchLoaded, which stores its list on the UI thread and, once both replies are in, calls
 * loadListViews to build the adapter and start the icon downloads. downloadCount tracks those
 * downloads, and downloaded redraws the list and hides the loading dialog when it reaches zero.
 * Results from child screens come back through onActivityResult and patch the lists in place.
 */
package com.jalmeren.jalmeren.activities.loopsocial;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.LoopController;
import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.Loop;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dorritia.pulltorefresh.PullRefreshContainerView;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.loopsocial.LoopAdapter;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.loopsocial.LoopSocialListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Date;

public class LoopSocialListActivity extends LoopSocialListView implements ActionBarSherlock.OnCreateOptionsMenuListener {
	/**
	 * Loop last tapped in the list, set by onItemClickList; the action-mode edit and delete
	 * callbacks act on it.
	 */
	private Loop						loop;
	private static final String	TAG	= "[LoopSocial]";
	private CustomActionMode		customActionMode;
	private ActionMode				actionMode;

	/**
	 * True while the action mode is open; item taps then select a row instead of opening the loop.
	 */
	private Boolean					editMode;
	/**
	 * Own loops from the non-public fetch; batchLoaded replaces it only when a batch is non-empty.
	 */
	private ArrayList<RestfulResource> resources;
	/**
	 * Loops from the public fetch, holding both public and friends' loops; loadListViews splits
	 * them by getIsPublic, and delete uses membership here to choose leaving over deleting.
	 */
	private ArrayList<RestfulResource> resourcesPublic;
	/**
	 * Set by batchLoaded per reply; the list is rebuilt only once both this and publicLoopsLoaded
	 * are true.
	 */
	private Boolean					myLoopsLoaded;
	private Boolean					publicLoopsLoaded;
	/**
	 * Icon downloads started and not yet reported back; the loading dialog stays up until this is
	 * zero.
	 */
	private int						downloadCount;
	private ImageView				invitations;
	private final int				FETCH_INVITATIONS	= 10;
	/**
	 * Re-fetches invitations whenever the broadcast arrives; registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private final BroadcastReceiver	invitationsReceiver	= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			fetchInvitations();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final ActionBar actionBar = getSherlock().getActionBar();
		actionBar.setCustomView(R.layout.loop_actionbar_top);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);

		this.invitations = (ImageView) findViewById(R.id.invitations);
		this.invitations.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Intent intent = new Intent(LoopSocialListActivity.this, LoopInvitationsActivity.class);
				startActivityForResult(intent, FETCH_INVITATIONS);
			}
		});

		this.editMode = false;

		// Action-mode callbacks; both edit and delete first leave edit mode and close the action
		// mode before acting on the selected loop.
		this.customActionMode = new CustomActionMode(this) {
			@Override
			protected void edit() {
				editMode = false;
				actionMode.finish();
				final Intent intent = new Intent(LoopSocialListActivity.this, AddLoopActivity.class);
				intent.putExtra("loop", (new Gson()).toJson(loop).toString());
				// Opens the editor with the loop serialized as JSON; request code 2 is not checked
				// in onActivityResult, which only looks at the result extras.
				startActivityForResult(intent, 2);
			}

			@Override
			protected void delete() {
				editMode = false;
				actionMode.finish();
				// A loop found in the public list belongs to someone else, so the user leaves it
				// with DESTROY_MEMBERSHIP instead of deleting it with DESTROY.
				if (LoopSocialListActivity.this.resourcesPublic.contains(loop)) {
					showLoading("Removing you from this Loop...");
				} else {
					showLoading("Deleting...");
				}
				// Replaces the loop's listeners with this activity so the controller's reply
				// reaches destroyed().
				loop.clearResourceListeners();
				loop.addResourceListener(LoopSocialListActivity.this);
				loop.setUser(user);
				final LoopController loopController = new LoopController();
				loopController.setLoop(loop);
				if (LoopSocialListActivity.this.resourcesPublic.contains(loop)) {
					loopController.setAction(LoopController.DESTROY_MEMBERSHIP);
				} else {
					loopController.setAction(LoopController.DESTROY);
				}
				loopController.start();
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				// Closing the action mode by any route resets edit mode and clears the row
				// highlight.
				editMode = false;
				setItemClickListener(editMode);
				clearList(myLoopsList);
			}
		};

		// Loading flags
		this.myLoopsLoaded = false;
		this.publicLoopsLoaded = false;

		// Refresh Function
		// Implements a custom listener for the refresh.
		this.mContainerView.setOnChangeStateListener(new PullRefreshContainerView.OnChangeStateListener() {
			public void onChangeState(PullRefreshContainerView container, int state) {
				final Matrix matrix = new Matrix();
				// States 0 and 1 show the arrow unrotated, 2 turns it 180 degrees about its
				// centre, and 3 starts the refresh.
				switch (state) {
				case 0:
				case 1:
					mRefreshHeaderText.setText("Pull down to refresh...");
					mRefreshHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
					matrix.postRotate(0, mRefreshHeaderImage.getDrawable().getBounds().width() / 2, mRefreshHeaderImage.getDrawable().getBounds().height() / 2);
					mRefreshHeaderImage.setImageMatrix(matrix);
					break;
				case 2:
					mRefreshHeaderText.setText("Release to refresh...");
					matrix.postRotate(180, mRefreshHeaderImage.getDrawable().getBounds().width() / 2, mRefreshHeaderImage.getDrawable().getBounds().height() / 2);
					mRefreshHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
					mRefreshHeaderImage.setImageMatrix(matrix);
					break;

				// Start refresh
				case 3:
					mRefreshHeaderText.setText("Downloading Loops...");
					// The thread posts straight back to the UI thread, so the fetches start there;
					// completeRefresh runs as soon as they are started, not when they finish.
					// Unlike loadAll, the lists and downloadCount are kept, and each list is
					// replaced only when a non-empty batch arrives.
					new Thread(new Runnable() {
						public void run() {
							runOnUiThread(new Runnable() {
								public void run() {
									myLoopsLoaded = false;
									publicLoopsLoaded = false;
									fetchLoops();
									fetchPublicLoops();
									mContainerView.completeRefresh();
								}
							});
						}
					}).start();
					break;
				}
			}
		});

		// Update Loop Invitations on broadcast, until the screen is destroyed
		this.registerReceiver(invitationsReceiver, new IntentFilter("UpdateLoopSocialListInvitations"));

		// Starts both loop fetches, then the invitations fetch; all replies come back through
		// batchLoaded.
		loadAll();
		fetchInvitations();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(invitationsReceiver);
		super.onDestroy();
	}

	/**
	 * Fills the menu's layout_item action view with the bottom bar, using the tablet layout when
	 * Utility.isTablet says so, and wires its create, edit and friends buttons.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.menu_loop, menu);

		final LinearLayout linearLayout = (LinearLayout) menu.findItem(R.id.layout_item).getActionView();
		View actionBarLayout;
		if (Utility.isTablet(this)) {
			actionBarLayout = this.getLayoutInflater().inflate(R.layout.loop_actionbar_bottom_tablet, null);
		} else {
			actionBarLayout = this.getLayoutInflater().inflate(R.layout.loop_actionbar_bottom, null);
		}
		linearLayout.addView(actionBarLayout);

		this.createActionBar = (ImageView) actionBarLayout.findViewById(R.id.create);
		this.createActionBar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog();
			}
		});

		final TextView edit = (TextView) actionBarLayout.findViewById(R.id.edit);
		edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Edit mode opens only when at least one of the two lists has entries; otherwise a
				// toast is shown.
				if (LoopSocialListActivity.this.resources.size() <= 0 && LoopSocialListActivity.this.resourcesPublic.size() <= 0) {
					Utility.showToastMessage(LoopSocialListActivity.this, "No loops found.");
				} else {
					editMode = true;
					actionMode = LoopSocialListActivity.this.startActionMode(customActionMode);
					setItemClickListener(editMode);
				}
			}
		});

		final ImageView friends = (ImageView) actionBarLayout.findViewById(R.id.friends);
		friends.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Intent intent = new Intent(LoopSocialListActivity.this, LoopFriendsActivity.class);
				startActivity(intent);
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Request-code checks run first; then any result carrying a "LoopSocial" JSON extra is merged
	 * into the lists.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Fetch Loop Invitations
		if (requestCode == this.FETCH_INVITATIONS) {
			this.fetchInvitations();
		}

		// LoopPublicListActivity Update
		if (requestCode == 12345) {
			this.loadAll();
		}

		if (resultCode == RESULT_OK && data.hasExtra("LoopSocial")) {
			final String resourceAction = data.getExtras().getString("LoopSocialAction");
			final String jsonLoop = data.getStringExtra("LoopSocial");
			final JsonObject jsonObject = (JsonObject) new JsonParser().parse(jsonLoop);
			final Gson gson = new Gson();
			final Loop loopJson = gson.fromJson(jsonLoop, Loop.class);
			// loopID and creationDate are read from the raw JSON object and set on the parsed Loop
			// by hand.
			loopJson.setLoopId(jsonObject.get("loopID").getAsString());
			loopJson.setCreationDate(jsonObject.get("creationDate").getAsString());

			// "create" appends the loop to the own list; any other action replaces the entry with
			// the same id in whichever list holds it.
			if (resourceAction.equalsIgnoreCase("create")) {
				this.resources.add(loopJson);
			} else {
				this.findLoopToRemove(loopJson);
			}

			// An empty image URL means nothing to download, so the list is rebuilt at once;
			// otherwise downloaded() rebuilds it when the counter returns to zero.
			if (loopJson.getImageURL().equalsIgnoreCase("")) {
				this.reloadListViews();
			} else {
				this.downloadImageForLoop(loopJson);
			}
		}
	}

	// Download Image by Loop Icon
	private void downloadImageForLoop(Loop loopJson) {
		// The file name comes from the loop id, so loop id 42 is saved as loop_icon_42.jpg. Each
		// start adds one to downloadCount, which downloaded() takes back off.
		final String imageUrl = loopJson.getImageURL();
		final String loopIconName = "loop_icon_" + loopJson.getLoopId() + ".jpg";
		final Downloader downloader = new Downloader();
		downloader.setResource(loopJson);
		downloader.setUrl(imageUrl);
		downloader.setFileName(loopIconName);
		downloader.setContext(this);
		downloader.setDownloadedDelegate(this);
		downloader.start();
		this.downloadCount++;
	}

	// Find Loop to manipulate
	private void findLoopToRemove(Loop loopJson) {
		// Despite the name, this replaces rather than removes: each entry whose id matches,
		// ignoring case, is removed and the new loop appended. For example, [A, B, C] updated with
		// B' becomes [A, C, B'], so an edited loop moves to the end of its list.
		int i;
		if (this.resources.size() > 0) {
			for (i = 0; i < this.resources.size(); i++) {
				final Loop currentLoop = (Loop) this.resources.get(i);
				if (currentLoop.getLoopId().equalsIgnoreCase(loopJson.getLoopId())) {
					this.resources.remove(i);
					this.resources.add(loopJson);
				}
			}
		}
		if (this.resourcesPublic.size() > 0) {
			for (i = 0; i < this.resourcesPublic.size(); i++) {
				final Loop currentLoop = (Loop) this.resourcesPublic.get(i);
				if (currentLoop.getLoopId().equalsIgnoreCase(loopJson.getLoopId())) {
					this.resourcesPublic.remove(i);
					this.resourcesPublic.add(loopJson);
				}
			}
		}
	}

	private void loadAll() {
		// Fresh lists, cleared flags and a zero counter let the next pair of replies rebuild the
		// screen from scratch.
		this.resources = new ArrayList<RestfulResource>();
		this.resourcesPublic = new ArrayList<RestfulResource>();
		this.publicLoopsLoaded = false;
		this.myLoopsLoaded = false;
		this.downloadCount = 0;
		this.fetchLoops();
		this.fetchPublicLoops();
	}

	// Fetch Invitations
	private void fetchInvitations() {
		// The invitations reply reaches batchLoaded with a resource that is not a Loop, which sets
		// the mail icon.
		this.user.addResourceListener(this);
		final UserController userController = new UserController();
		userController.setUser(this.user);
		userController.setAction(UserController.GET_ALL_LOOP_INVITATIONS);
		userController.start();
	}

	// Fetch the user's own Loops
	private void fetchLoops() {
		// Only this fetch shows the loading dialog; loadAll and the refresh always start it
		// together with fetchPublicLoops.
		this.showLoading("Downloading Loops...");
		final Loop loop = new Loop();
		loop.setUser(this.user);
		loop.addResourceListener(this);
		// The string flag travels with the request so batchLoaded can tell which list a reply
		// belongs to.
		loop.setLoadedListIsPublic("false");
		final LoopController loopController = new LoopController();
		loopController.setLoop(loop);
		loopController.setAction(LoopController.GET_ALL);
		loopController.start();
	}

	// Fetch Public Loops
	private void fetchPublicLoops() {
		final Loop loop = new Loop();
		loop.setUser(this.user);
		loop.addResourceListener(this);
		loop.setLoadedListIsPublic("true");
		final LoopController loopController = new LoopController();
		loopController.setLoop(loop);
		loopController.setAction(LoopController.GET_ALL_PUBLIC);
		loopController.start();
	}

	@Override
	public void batchLoaded(final RestfulResource resource, final ArrayList<RestfulResource> batch) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (resource instanceof Loop) {
					final Loop loopResource = (Loop) resource;
					if (loopResource.getLoadedListIsPublic().equalsIgnoreCase("true")) {
						LoopSocialListActivity.this.publicLoopsLoaded = true;
					} else {
						LoopSocialListActivity.this.myLoopsLoaded = true;
					}
					if (batch.size() > 0) {
						if (loopResource.getLoadedListIsPublic().equalsIgnoreCase("true")) {
							LoopSocialListActivity.this.resourcesPublic = batch;
						} else {
							LoopSocialListActivity.this.resources = batch;
						}
					}

					if (LoopSocialListActivity.this.publicLoopsLoaded && LoopSocialListActivity.this.myLoopsLoaded) {
						LoopSocialListActivity.this.loadListViews(true);
					}
				} else {
					// For the invitations reply, any entries switch to the new-mail icon and an
					// empty batch restores the plain one.
					if (batch.size() > 0) {
						LoopSocialListActivity.this.invitations.setImageResource(R.drawable.mail_new);
					} else {
						LoopSocialListActivity.this.invitations.setImageResource(R.drawable.mail32x32);
					}
				}
			}
		});
	}

	// Load List Views Implementation
	protected void loadListViews(boolean downloadFiles) {
		// Builds one flat list in which section headers are Loops with setHeader(true) and empty
		// id and image. For example, 2 own loops, 1 friends' loop and no public ones give 5 rows:
		// header, 2 loops, header, 1 loop. Own loops are marked editable through the API and the
		// others are not, which decides whether Edit appears in the action menu.
		final ArrayList<RestfulResource> batchAdapter = new ArrayList<RestfulResource>();

		// My Loops
		if (this.resources.size() > 0) {
			final Loop loopSection = new Loop();
			loopSection.setImageURL("");
			loopSection.setLoopId("");
			loopSection.setHeader(true);
			loopSection.setName("My Loops");
			batchAdapter.add(loopSection);

			for (int i = 0; i < this.resources.size(); i++) {
				final Loop loopResource = (Loop) this.resources.get(i);
				loopResource.setShouldEditByApi(true);
			}

			batchAdapter.addAll(this.resources);

			// Only the first build after a fetch downloads icons; reloadListViews passes false so
			// a redraw does not start another round.
			if (downloadFiles) {
				this.downloadImageFiles(this.resources);
			}
		}

		// List Public Loops
		if (this.resourcesPublic.size() > 0) {
			final ArrayList<RestfulResource> publicLoops = new ArrayList<RestfulResource>();
			final ArrayList<RestfulResource> friendLoops = new ArrayList<RestfulResource>();

			for (final RestfulResource resourcePublic : this.resourcesPublic) {
				final Loop loopPublic = (Loop) resourcePublic;
				// Loops not flagged public are grouped under Family & Friends' Loops.
				if (loopPublic.getIsPublic().equalsIgnoreCase("true")) {
					publicLoops.add(loopPublic);
				} else {
					friendLoops.add(loopPublic);
				}
				loopPublic.setShouldEditByApi(false);
			}

			// Family & Friends' Loops
			if (friendLoops.size() > 0) {
				final Loop loopSectionFamily = new Loop();
				loopSectionFamily.setImageURL("");
				loopSectionFamily.setLoopId("");
				loopSectionFamily.setHeader(true);
				loopSectionFamily.setName("Family & Friends' Loops");
				batchAdapter.add(loopSectionFamily);

				batchAdapter.addAll(friendLoops);
			}

			// Public Loops
			if (publicLoops.size() > 0) {
				final Loop loopSectionPublic = new Loop();
				loopSectionPublic.setImageURL("");
				loopSectionPublic.setLoopId("");
				loopSectionPublic.setHeader(true);
				loopSectionPublic.setName("Public Loops");
				batchAdapter.add(loopSectionPublic);

				batchAdapter.addAll(publicLoops);
			}

			if (downloadFiles) {
				this.downloadImageFiles(this.resourcesPublic);
			}
		}

		if (batchAdapter.size() > 0) {
			final ArrayAdapter<RestfulResource> adapter = new LoopAdapter(this, R.layout.loop_list_item, batchAdapter);
			this.myLoopsList.setAdapter(adapter);
			this.listLabel.setVisibility(View.GONE);
		} else {
			this.myLoopsList.setAdapter(null);
			this.listLabel.setVisibility(View.VISIBLE);
		}

		final Date d = new Date();
		final CharSequence date = DateFormat.format("MM/dd/yyyy hh:mm aa", d);
		// Uppercasing makes the am/pm marker read AM or PM.
		this.mRefreshHeaderDate.setText("Last Updated: " + date.toString().toUpperCase());
		this.setItemClickListener(editMode);

		// When no download is pending, the dialog is dismissed here; otherwise downloaded()
		// dismisses it.
		if (this.downloadCount == 0) {
			this.dismissLoading();
		}
	}

	// Download Image files
	protected void downloadImageFiles(ArrayList<RestfulResource> resources) {
		// Starts one download per loop, including loops whose image URL is empty.
		if (resources.size() > 0) {
			for (final RestfulResource resource : resources) {
				this.downloadImageForLoop((Loop) resource);
			}
		}
	}

	private void showDialog() {
		// Option 0 opens the loop editor with code 123; option 1 opens the public list with code
		// 12345, which triggers loadAll on return.
		new AlertDialog.Builder(this).setItems(R.array.loop_options, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int which) {
				switch (which) {
				case 0:
					final Intent addLoop = new Intent(LoopSocialListActivity.this, AddLoopActivity.class);
					startActivityForResult(addLoop, 123);
					break;
				case 1:
					final Intent LoopPublicList = new Intent(LoopSocialListActivity.this, LoopPublicListActivity.class);
					startActivityForResult(LoopPublicList, 12345);
					break;
				}
			}
		}).setNegativeButton("Cancel", null).show();
	}

	/**
	 * The listener reads the editMode field at click time, so the same listener serves both modes.
	 */
	public void setItemClickListener(Boolean editMode) {
		this.myLoopsList.setOnItemClickListener(null);
		this.myLoopsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClickList(view, position, myLoopsList);
			}
		});
	}

	protected void onItemClickList(View view, int position, ListView currentListView) {
		// Header rows are stored here like any other row, but they are ignored below.
		this.loop = (Loop) currentListView.getItemAtPosition(position);

		if (!this.loop.isHeader()) {
			if (this.editMode) {
				// Clears the previous highlight so only one row looks selected.
				this.clearList(currentListView);
				view.setSelected(true);
				view.setPressed(true);
				view.setBackgroundColor(Color.parseColor("#70caec"));
				// Removing ids 1 to 3 before adding them again keeps repeated taps from stacking
				// duplicate items. Delete (id 2) is always offered, and Edit (id 3) only for loops
				// marked editable.
				this.actionMode.getMenu().removeItem(1);
				this.actionMode.getMenu().removeItem(2);
				this.actionMode.getMenu().removeItem(3);
				this.actionMode.getMenu().add(1, 2, 1, "Delete").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

				if (this.loop.getShouldEditByApi()) {
					this.actionMode.getMenu().add(1, 3, 1, "Edit").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				}
			} else {
				this.showLoading("Loading...");
				// Outside edit mode a tap opens the loop's detail screen with the loop as JSON.
				final Intent intent = new Intent(LoopSocialListActivity.this, LoopShowActivity.class);
				intent.putExtra("loop", (new Gson()).toJson(this.loop).toString());
				startActivityForResult(intent, 2);
			}
		}
	}

	@Override
	public void destroyed(RestfulResource resource) {
		// After the server confirms the deletion, the lists are fetched again in full.
		this.resources.remove(this.loop);
		this.loadAll();
	}

	// Called when an image file download finishes
	@Override
	public void downloaded(String fileName) {
		// When the last pending download reports back, the list is redrawn without new downloads
		// and the dialog is hidden.
		this.downloadCount--;
		if (this.downloadCount == 0) {
			this.reloadListViews();
			this.dismissLoading();
		}
	}

	public void reloadListViews() {
		// Posting to the UI thread lets this be called from download callbacks on any thread.
		runOnUiThread(new Runnable() {
			public void run() {
				LoopSocialListActivity.this.loadListViews(false);
			}
		});
	}
}
