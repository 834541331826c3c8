/*
 * Lists health-living entries from the API and lets the user search them. fetchHealthLiving
 * requests the full list; batchLoaded groups the entries under letter headers and searched shows a
 * flat result list. Both end in createAdapter, which sorts and binds the list and opens
 * WebViewActivity when an entry is tapped. Each keystroke in the search view starts a delayed
 * thread, and only a thread that sees no newer keystroke calls triggerSearch, which sends a SEARCH
 * request on the UI thread.
 */
package com.jalmeren.jalmeren.activities.loggedoff.healthyliving;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SearchView;

import br.com.rentevia.jalmeren.api.controllers.HealthLivingController;
import br.com.rentevia.jalmeren.api.models.HealthLiving;
import br.com.rentevia.jalmeren.api.models.Penp;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.adapters.loggedoff.penp.PenpAdapter;
import com.jalmeren.jalmeren.views.loggedoff.healthyliving.HealthyLivingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/** Controller for Healthy Living page*/
public class HealthyLivingActivity extends HealthyLivingView implements SearchView.OnQueryTextListener {
	/** Array of particular values of the Penps list*/
	final ArrayList<String> searchTitle = new ArrayList<String>();
	/** Array of Penp objects	*/
	final ArrayList<RestfulResource> penpTitle = new ArrayList<RestfulResource>();
	/** Array of particular values of the Penps list*/
	final ArrayList<RestfulResource> searchTitlePenp = new ArrayList<RestfulResource>();
	/**
	 * Holds the last query that triggerSearch sent.
	 */
	String txtQuery = "";
	/**
	 * Time in milliseconds of the latest text change. The delayed typing threads and triggerSearch
	 * compare it with the current time to tell whether typing has stopped.
	 */
	Long lastTypedTimestamp;
	/** Menu item holding the search action view */
	MenuItem searchItem;
	/**
	 * Set in triggerSearch before a request is posted and cleared again right after the post, not
	 * when results arrive.
	 */
	private Boolean searching;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows the loading dialog and requests every entry; the results come back through this
		// activity's listener methods such as batchLoaded.
		fetchHealthLiving();
		searching = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = new MenuInflater( this );
		inflater.inflate( R.menu.search_view, menu );
		searchItem = menu.findItem( R.id.action_search );
		// COLLAPSE_ACTION_VIEW lets the item expand into the SearchView and collapse again;
		// searched and onQueryTextSubmit call collapseActionView to close it.
		searchItem.setShowAsActionFlags( MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW );
		mSearchView = (SearchView) searchItem.getActionView();
		mSearchView.setOnQueryTextListener( this );
		mSearchView.setQueryHint( "Type to begin search" );
		searchItem.collapseActionView();
		return true;
	}


	private void fetchHealthLiving() {
		showLoading("Loading...");
		HealthLiving healthLiving = new HealthLiving();
		healthLiving.addResourceListener(this);

		final HealthLivingController healthLivingController = new HealthLivingController();
		healthLivingController.setHealthLiving(healthLiving);
		healthLivingController.setAction(HealthLivingController.GET_ALL);
		healthLivingController.start();
	}

	@Override
	public boolean onQueryTextChange(final String newText) {
		// The time is recorded on every change, including an empty one, so clearing the text still
		// stops any pending search from firing.
		lastTypedTimestamp = System.currentTimeMillis();

		if (newText != null && !newText.equals(""))
		{
			// Waits for the user to stop typing before searching
			Thread t = new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(3100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp;
					if (timestampDifference >= 3100) {

						// The dialog is shown only if it is not already up, for example after
						// onQueryTextSubmit has shown it.
						if(!progressDialog.isShowing()){
							showLoading("Searching...");
						}

						try {
							// A keystroke during this extra 2100 ms wait does not cancel this
							// search.
							Thread.sleep(2100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Passing false skips triggerSearch's own timing check, because that check
						// was already done above.
						triggerSearch(newText, false);	
					}
				}
			};
			t.start();
		}
		return false;
	}


	public void triggerSearch(final String query, boolean autocomplete)
	{
		Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp;

		// With autocomplete true, the search runs only if the last change was at least 3100 ms
		// ago; with false, it runs at once.
		if (!autocomplete || timestampDifference >= 3100) {
			if (!searching) {
				searching = true;

				// The request is posted to the UI thread because this method is also called from
				// the delayed typing threads and it shows a dialog.
				runOnUiThread(new Runnable(){					
					@Override
					public void run(){
						try
						{   
							txtQuery = query;
							searchTitle.clear();
							showLoading("Searching...");
							HealthLiving healthLiving = new HealthLiving();
							healthLiving.addResourceListener(HealthyLivingActivity.this);
							healthLiving.setSearchTerm(query);
							final HealthLivingController healthLivingController = new HealthLivingController();
							healthLivingController.setHealthLiving(healthLiving);
							// SEARCH is the search request; fetchHealthLiving uses GET_ALL for
							// the full list.
							healthLivingController.setAction(HealthLivingController.SEARCH);
							healthLivingController.start();							
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
			}
			searching = false;
		}
		healthyList.setFocusable(false);
	}


	@Override
	public void searched(final RestfulResource resource, final ArrayList<RestfulResource> batch) 
	{
		// Both lists are cleared on the calling thread before the UI-thread copy runs, so each
		// batch replaces the earlier results.
		penpTitle.clear();
		searchTitlePenp.clear();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for(RestfulResource theObject : batch){
					Penp object = (Penp) theObject;
					searchTitlePenp.add(object);
				}
				searchItem.collapseActionView();
				createAdapter(searchTitlePenp);

			}
		});
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Runs the search with the timing check, then passes the query to onQueryTextChange, which
		// restamps the time and schedules a delayed search of the same text.
		searchItem.collapseActionView();
		showLoading("Searching...");
		triggerSearch(query, true);
		final String qr = query;
		onQueryTextChange(qr);
		return false;
	}

	@Override
	public void batchLoaded(final RestfulResource resource, final ArrayList<RestfulResource> batch) {
		dismissLoading();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// For example, titles "Apple", "avocado" and "Bean" give header A, Apple, avocado,
				// header B, Bean; letters with no matching title get no header.
				for (String letter: RestfulResource.ALPHABET) {
					boolean containsLetter = false;

					for (RestfulResource theObject:batch) {
						Penp object = (Penp) theObject;
						// substring(0, 1) needs a non-empty title; the first character is matched
						// to the letter ignoring case.
						String s1 = object.getTitle().substring(0, 1);
						if (s1.equalsIgnoreCase(letter))
							containsLetter = true;
					}

					if (containsLetter) {
						Penp header = new Penp();
						header.setHeader(true);
						header.setTitle(letter.toUpperCase());
						penpTitle.add(header);
						
						Iterator<RestfulResource> restfulResourceIterator = batch.iterator();
						while (restfulResourceIterator.hasNext()) {
							RestfulResource theObject = restfulResourceIterator.next();
							Penp object = (Penp) theObject;

							String s1 = object.getTitle().substring(0, 1);
							if (s1.equalsIgnoreCase(letter)) {
								penpTitle.add(theObject);
								// Matched items are removed from batch, so later letters scan
								// fewer items; titles starting with a non-letter stay in batch.
								restfulResourceIterator.remove();
							}
						}

					}

				}

				// Titles that matched no letter are kept too; the sort places them by tag-free title.
				penpTitle.addAll(batch);

				createAdapter(penpTitle);

			}
		});
	}

	class PenpComparator implements Comparator<RestfulResource>
	{
		@Override
		public int compare(RestfulResource object1, RestfulResource object2)
		{
			Penp item1 = (Penp) object1;
			Penp item2 = (Penp) object2;

			// Markup tags are stripped before comparing, so "<b>Fish</b>" sorts as "Fish". A
			// header "A" sorts before "Apple" because a shorter equal prefix compares lower.
			String item1Title = item1.getTitle().replaceAll("\\<[^>]*>","");
			String item2Title = item2.getTitle().replaceAll("\\<[^>]*>","");

			return item1Title.compareToIgnoreCase(item2Title);
		}
	}

	private void createAdapter(final ArrayList<RestfulResource> list){

		// The sort keeps each letter header ahead of its items. Search results have no headers, so
		// they come out simply alphabetical.
		Collections.sort(list, new PenpComparator());
		PenpAdapter adapter = new PenpAdapter(this, list);
		healthyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> param, View view,
					int position, long id) {
				// Every item whose tag-free title equals the tapped one's starts its own
				// WebViewActivity, carrying that item's title and URL.
				for(RestfulResource theObject : list){
					Penp object = (Penp) theObject;

					String objTitle = object.getTitle().replaceAll("\\<[^>]*>","");
					
					Penp penp = (Penp) list.get(position);
					String[] strings = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
					List<String> al = Arrays.asList(strings);

					// A row whose title is one capital letter, as the headers are, opens nothing.
					if (!al.contains(penp.getTitle()) && penp.getTitle().replaceAll("\\<[^>]*>","").equals(objTitle)) {
						Intent intent = new Intent(HealthyLivingActivity.this, WebViewActivity.class);
						intent.putExtra("image",R.drawable.apple128);
						intent.putExtra("title", ((Penp) theObject).getTitle());
						intent.putExtra("url", ((Penp) theObject).getUrl());
						startActivity(intent);
					}
				}
			}
		});
		healthyList.setAdapter(adapter);
		// The keyboard is hidden and the dialog dismissed only once the list is bound.
		hideKeyboard(healthyList);
		dismissLoading();
	}
}
