/*
 * Lets the user pick public loops to follow. Each resume clears the picks and requests all public
 * loops; batchLoaded fills the list and starts downloads for icons not yet in the cache dir, and
 * downloaded rebuilds the list once the pending count reaches zero. Tapping a row toggles its
 * checkmark together with its id in publicLoopIds. Done sends the picked ids through
 * UserController, and batchCreated then closes the screen. The search view refetches filtered by
 * the typed term once typing pauses, or unfiltered when the text is cleared.
 */
package com.jalmeren.jalmeren.activities.loopsocial;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import br.com.rentevia.jalmeren.api.controllers.LoopController;
import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.Loop;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.loopsocial.LoopAdapter;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.views.loopsocial.LoopPublicListView;

import java.io.File;
import java.util.ArrayList;

public class LoopPublicListActivity extends LoopPublicListView implements ActionBarSherlock.OnCreateOptionsMenuListener, SearchView.OnQueryTextListener{
	/**
	 * Overwritten with the loop of each tapped row.
	 */
	private Loop loop;
	private int downloadCount;
	/**
	 * Ids picked during this visit; replaced with an empty list on each resume, so picks do not
	 * outlive leaving the screen.
	 */
	private ArrayList<Integer> publicLoopIds;
	private ArrayList<RestfulResource> resources;
	private Boolean editMode;
	private Boolean searching;
	/**
	 * Time of the latest text change, read by the delay thread and triggerSearch to measure how
	 * long typing has paused.
	 */
	private Long lastTypedTimestamp;
	/**
	 * Separate indicator for searches, dismissed wherever the loading indicator is dismissed and
	 * on error.
	 */
	private ProgressDialog progressDialog;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searching = false;
		progressDialog = new ProgressDialog(this);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
	    inflater.inflate(R.menu.search_view, menu);

	    final MenuItem searchItem = menu.findItem(R.id.action_search);
	    mSearchView = (SearchView) searchItem.getActionView();
	    mSearchView.setOnQueryTextListener(this);
	    mSearchView.setQueryHint("Type to begin search");
	    // Opens the search field at once instead of showing only the icon.
	    searchItem.expandActionView();
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getTitle().toString().equalsIgnoreCase("Cancel")) {
			Intent intent = getIntent();
			setResult(RESULT_CANCELED, intent);
			finish();
		} else if (item.getTitle().toString().equalsIgnoreCase("Done")) {
			// With nothing picked, no request is sent and the screen just closes.
			if (publicLoopIds.size() > 0) {
				showLoading("Loading...");
				user.addResourceListener(this);
				user.setPublicLoopIds(publicLoopIds);
				UserController controller = new UserController();
				controller.setUser(user);
				// FOLLOW_PUBLIC_LOOP sends the ticked loop ids; completion arrives in batchCreated, which
				// closes the screen.
				controller.setAction(UserController.FOLLOW_PUBLIC_LOOP);
				controller.start();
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
		publicLoopIds = new ArrayList<Integer>();
		loadAll();
	}

	private void loadAll() {
		showLoading("Downloading Loops...");
		resources = new ArrayList<RestfulResource>();
		downloadCount = 0;
		// A null term requests the unfiltered public list.
		fetchPublicLoops(null);
	}
	
	private void fetchPublicLoops(String searchTerm){
		Loop loop = new Loop();
		loop.setUser(user);
		loop.addResourceListener(this);
		LoopController controller = new LoopController();
		controller.setLoop(loop);
		controller.setAction(LoopController.GET_ALL_PUBLIC_LIST);
		controller.setSearchTerm(searchTerm);
		controller.start();
	}

	@Override
	public void batchLoaded(final RestfulResource resource, final ArrayList<RestfulResource> batch) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				searching = false;
				// An empty batch keeps the previous resources, but the list is still rebuilt so
				// the indicators are handled.
				if (batch.size() > 0) {
					resources = batch;
				}
				loadListViews(true);
			}
		});
	}

	@Override
	public void error(RestfulResource resource) {
		super.error(resource);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clears searching on failure so the next search is not blocked.
				progressDialog.dismiss();
				searching = false;
			}
		});
	}

	protected void loadListViews(boolean getImages) {
		if (resources.size() > 0) {
			if (getImages) {
				downloadImageFiles(resources);
			}
		}
		// Only when no download was started; otherwise downloaded dismisses both indicators after
		// the last one finishes.
		if (downloadCount == 0) {
			dismissLoading();
			progressDialog.dismiss();
		}

		// The adapter is rebuilt from resources on every call, including the rebuild after
		// downloads finish.
		ArrayAdapter<RestfulResource> loopAdapter = new LoopAdapter(this, R.layout.loop_list_item, resources);
		myLoopsList.setAdapter(loopAdapter);
		listLabel.setVisibility(View.GONE);
		setItemClickListener(editMode);
	}

	protected void downloadImageFiles(ArrayList<RestfulResource> resources) {
		if (resources.size() > 0) {
			for (RestfulResource resource : resources) {
				Loop loop = (Loop) resource;
				String imageUrl = loop.getImageURL();
				String loopIconName = "loop_icon_" + loop.getLoopId() + ".jpg";
				// E.g. loop 7 gives <cache dir>/loop_icon_7.jpg; a file already at that path is
				// not downloaded again and is not counted.
				String fileStoragePath = getCacheDir().toString() + "/" + loopIconName;
				File file = new File(fileStoragePath);
				if (!file.exists() && !imageUrl.equalsIgnoreCase("") && !loop.getLoopId().equalsIgnoreCase("")) {
					Downloader downloader = new Downloader();
					downloader.setResource(resource);
					downloader.setUrl(imageUrl);
					downloader.setFileName(loopIconName);
					downloader.setContext(this);
					downloader.setDownloadedDelegate(this);
					downloader.start();
					downloadCount++;
				}
			}
		}
	}

	public void setItemClickListener(Boolean myEditMode) {
		myLoopsList.setOnItemClickListener(null);
		myLoopsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClickList(view, position, myLoopsList);
			}
		});
	}

	protected void onItemClickList(View view, int position, ListView listView) {
		loop = (Loop) listView.getItemAtPosition(position);
		ImageView checkmark = (ImageView) view.findViewById(R.id.checkmark);
		// The checkmark's visibility is the selection state: GONE means the loop is not yet
		// picked.
		if (checkmark.getVisibility() == View.GONE) {
			// The string id is parsed to an int, e.g. "15" becomes 15; the contains check keeps
			// the list free of duplicates.
			Integer loopId = Integer.valueOf(Integer.parseInt(loop.getLoopId()));
			if (!publicLoopIds.contains(loopId)) {
				publicLoopIds.add(loopId);
			}
			checkmark.setVisibility(View.VISIBLE);
		} else {
			// Boxing to Integer makes this remove the matching value rather than the element at
			// that index.
			publicLoopIds.remove(Integer.valueOf(Integer.parseInt(loop.getLoopId())));
			checkmark.setVisibility(View.GONE);
		}
	}

	@Override
	public void downloaded(String fileName) {
		downloadCount--;
		if (downloadCount == 0) {
			reloadListViews();
			dismissLoading();
			progressDialog.dismiss();
		}
	}

	public void reloadListViews() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loadListViews(false);
			}
		});
	}

	@Override
	public void batchCreated(RestfulResource resource, ArrayList<RestfulResource> batch) {
		dismissLoading();
		Intent intent = getIntent();
		// Unlike Cancel and the empty Done path, this path adds the PublicLoopList extra to the
		// returned intent.
		intent.putExtra("PublicLoopList", 12345);
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	@Override
	public boolean onQueryTextChange(final String newText) {
		lastTypedTimestamp = System.currentTimeMillis();

		if(newText != null && !newText.equals("")){
			// search only once typing has paused
			Thread thread = new Thread() {
				public void run() {
					try {Thread.sleep(3100);} catch (InterruptedException e) {e.printStackTrace();}
					Long millis = System.currentTimeMillis();
					Long millisDiff = millis - lastTypedTimestamp;
					if(millisDiff >= 3100){
						try {Thread.sleep(2100);} catch (InterruptedException e) {e.printStackTrace();}
						triggerSearch(newText, false);
					}
				}
			};
			thread.start();
		}else{
			// Clearing the text reloads the unfiltered list at once with no delay, and does not
			// set searching.
			if(newText != null && newText.equals("")){
				progressDialog.setMessage("Searching...");
				progressDialog.show();
				fetchPublicLoops(null);
			}
		}
		return false;
	}
	public void triggerSearch(final String query, boolean autocomplete) {
		Long millis = System.currentTimeMillis();
		Long millisDiff = millis - lastTypedTimestamp;
		// The searching flag blocks overlapping requests until batchLoaded or error clears it; with
		// autocomplete false the typing delay is not checked.
		if((!autocomplete || millisDiff >= 3100) && !searching){
			searching = true;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{
						progressDialog.setMessage("Searching...");
						progressDialog.show();

						fetchPublicLoops(query);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}
		// Runs whether or not a search was started, so the keyboard is hidden on every trigger.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				myLoopsList.setFocusable(false);
				hideKeyboard(myLoopsList);
			}
		});
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		triggerSearch(query, false);
		// With null neither branch runs, so this only stamps lastTypedTimestamp, and a delay
		// thread from earlier typing that wakes within 3100 ms sees too short a gap and skips its
		// search.
		onQueryTextChange(null);
		return false;
	}
}
