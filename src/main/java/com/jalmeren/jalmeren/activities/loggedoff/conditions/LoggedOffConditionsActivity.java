/*
 * Shows a list of conditions fetched from a remote API, grouped under letter headers, and lets the
 * user search them from an action-bar search view. On creation a GET_ALL request starts, and its
 * results arrive in batchLoaded, which builds the grouped list and hands it to createAdapter.
 * Typing schedules a delayed triggerSearch, whose SEARCH results arrive in searched and replace
 * the list without headers. Tapping an entry opens a web view with that entry's title and url.
 * lastTypedTimestamp is shared between the UI thread and the delay threads started on each
 * keystroke.
 */
package com.jalmeren.jalmeren.activities.loggedoff.conditions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SearchView;

import br.com.rentevia.jalmeren.api.controllers.PenpConditionController;
import br.com.rentevia.jalmeren.api.models.Penp;
import br.com.rentevia.jalmeren.api.models.PenpCondition;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.adapters.loggedoff.penp.PenpAdapter;
import com.jalmeren.jalmeren.views.loggedoff.conditions.LoggedOffConditionsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class LoggedOffConditionsActivity extends LoggedOffConditionsView implements SearchView.OnQueryTextListener{
	final ArrayList<String> searchTitle = new ArrayList<String>();
	final ArrayList<RestfulResource> penpTitle = new ArrayList<RestfulResource>();
	final ArrayList<RestfulResource> searchTitlePenp = new ArrayList<RestfulResource>();
	/**
	 * Stamped on each text change and read by the delay threads to tell whether typing went on
	 * while they slept.
	 */
	Long lastTypedTimestamp;

	/**
	 * Set while triggerSearch posts a request and cleared straight after posting.
	 */
	private Boolean searching;
	MenuItem searchItem;
	String txtQuery = "";
    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is registered as listener in fetchConditions, so the full list comes back
		// through batchLoaded.
		fetchConditions();
		searching = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(LoggedOffConditionsActivity.this);
		inflater.inflate(R.menu.search_view, menu);

		searchItem = menu.findItem(R.id.action_search);

		searchItem.setShowAsActionFlags(9);

		mSearchView = (SearchView) searchItem.getActionView();
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setQueryHint("Type to begin search");
		// Collapsing here makes the search box start closed.
		searchItem.collapseActionView();

		return true;
	}

	/**
	 * Each keystroke starts a thread that sleeps 3100 ms, and only a thread that sees no newer
	 * keystroke searches. For example, with keys at t=0 and t=1000, the first thread wakes at 3100
	 * with a gap of 2100 and does nothing. The second wakes at 4100 with a gap of 3100 and
	 * searches. Null or empty text starts no thread, and returning false leaves the default
	 * handling to the SearchView.
	 */
	public boolean onQueryTextChange(final String newText) {
		lastTypedTimestamp = System.currentTimeMillis();

		if(newText!= null && !newText.equals("")) {
			// Search only once typing has paused for a while
			new Thread() {
				public void run() {
				try {
					Thread.sleep(3100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp; 
				if(timestampDifference >= 3100) {
					if(!progressDialog.isShowing()) showLoading("Searching...");
					triggerSearch(newText, false);
				}
				}
			}.start();

		}

		return false;
	}

	/**
	 * When spaceKeyPressed is true, the search is sent only if at least 3100 ms have passed since
	 * the last keystroke; when false, it always goes ahead. The request is built and started on
	 * the UI thread, and its result arrives in searched.
	 */
	public void triggerSearch(final String query, boolean spaceKeyPressed) {
		Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp; 
		if(!spaceKeyPressed || timestampDifference >= 3100) {
			if(!searching) {
				searching = true;
				runOnUiThread(new Runnable() {
					public void run() {
						try{
							txtQuery = query;
							searchTitle.clear();
							showLoading("Searching...");
							PenpCondition penpConditionSelected = new PenpCondition();
							// Registering the activity routes the SEARCH result to searched.
							penpConditionSelected.addResourceListener(LoggedOffConditionsActivity.this);
							penpConditionSelected.setSearchTerm(query);

							PenpConditionController penpConditionController = new PenpConditionController();
							penpConditionController.setPenpCondition(penpConditionSelected);
							penpConditionController.setAction(PenpConditionController.SEARCH);
							penpConditionController.start();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			searching = false;
		}
		// Runs whether or not a search was posted.
		conditionsList.setFocusable(false);
	}

	/**
	 * Both lists are emptied on the calling thread, then the batch is copied and shown on the UI
	 * thread. Every item must be a Penp, or the cast throws. Search results get no letter headers.
	 */
	public void searched(RestfulResource resource, final ArrayList<RestfulResource> batch) {
		// Removing the list from itself empties it, the same as clear().
		penpTitle.removeAll(penpTitle);
		searchTitlePenp.clear();
		
		runOnUiThread(new Runnable() {
			public void run() {
				for(RestfulResource item : batch){
					Penp p1 = (Penp)item;
					searchTitlePenp.add(p1);
				}
                
				searchItem.collapseActionView();

				createAdapter(searchTitlePenp);
			}
		});
	}

	/**
	 * With spaceKeyPressed true, the immediate search is sent only after a 3100 ms pause. Calling
	 * onQueryTextChange with the same query then stamps the time and schedules a delayed search,
	 * so a submit right after typing still searches once the pause has passed.
	 */
	public boolean onQueryTextSubmit(String query) {
		searchItem.collapseActionView();
		showLoading("Searching...");
		triggerSearch(query, true);
		onQueryTextChange(query);
		return false;
	}

	private void fetchConditions(){
		showLoading("Loading...");
		PenpCondition penpCondition = new PenpCondition();
		penpCondition.addResourceListener(this);
		PenpConditionController penpconditionController = new PenpConditionController();
		penpconditionController.setPenpCondition(penpCondition);
		penpconditionController.setAction(PenpConditionController.GET_ALL);
		penpconditionController.start();
	}
  
	/**
	 * For each letter that begins at least one title (ignoring case), a header Penp with the
	 * upper-case letter is added, followed by the matching items. Titles "asthma", "Acne" and
	 * "Bursitis" become header A, asthma, Acne, header B, Bursitis. Titles must be non-empty,
	 * since substring(0,1) throws on "".
	 */
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources) 
	{
		dismissLoading();				
		runOnUiThread(new Runnable() {
			public void run() {

				showNoResultsBatch(resources);
				hideKeyboard(conditionsList);

				// Group the conditions under a header for each initial letter
				for(String letter : RestfulResource.ALPHABET) {
					boolean boolLetterTest = false;
					for(RestfulResource resource : resources) {
						Penp penpLetter = (Penp) resource;
						if(penpLetter.getTitle().substring(0,1).equalsIgnoreCase(letter)) {
							boolLetterTest = true;
						} 
					}

					if(boolLetterTest) {
						Penp headerPenpLetter = new Penp();
						headerPenpLetter.setHeader(true);
						headerPenpLetter.setTitle(letter.toUpperCase());
						penpTitle.add(headerPenpLetter);

						Iterator<RestfulResource> it =  resources.iterator();
						while(it.hasNext()) {
							RestfulResource x = it.next();
							Penp candidate = (Penp) x;
							if(candidate.getTitle().substring(0,1).equalsIgnoreCase(letter)) {
								penpTitle.add(x);
								// Removing from the caller's list keeps an item from being added
								// twice and leaves only unmatched titles for the addAll below.
								it.remove();
							}
						}
					}
				}
				// Titles that matched no letter are kept too; the sort places them by tag-free title.
				penpTitle.addAll(resources);
				createAdapter(penpTitle);
			}
		});

		hideKeyboard(conditionsList);
		conditionsList.setFocusable(false);
		dismissLoading();
	}
    
	/**
	 * Sorts the given list in place before the adapter and click handler use it, so click
	 * positions index the sorted order.
	 */
	private void createAdapter(final ArrayList<RestfulResource> list){
		// Sorting after grouping orders by tag-stripped title ignoring case, so each header stays
		// directly before the items that start with its letter.
		Collections.sort(list, new PenpComparator());
		PenpAdapter adapter= new PenpAdapter(LoggedOffConditionsActivity.this, list);
		conditionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int positionList,
					long id) {
				// The clicked entry's tag-free title is compared with every non-header item, and
				// each match starts a WebViewActivity. Duplicate titles therefore open one screen
				// per match.
				for(RestfulResource forLoop : list) {
					if(!forLoop.isHeader()) {
						String str = new String(((Penp)forLoop).getTitle());
						// Deletes every '<…>' span, so "<b>Acne</b>" becomes "Acne".
						str = str.replaceAll("\\<[^>]*>","");
						Penp comparePenp = (Penp) list.get(positionList);
						if(comparePenp.getTitle().replaceAll("\\<[^>]*>","").equals(str)) {
							Intent goConditions = new Intent(LoggedOffConditionsActivity.this,WebViewActivity.class);
							goConditions.putExtra("image", R.drawable.stethoscope);
							// The title is passed with its tags kept; only the comparison strips
							// them.
							goConditions.putExtra("title", ((Penp)forLoop).getTitle());
							goConditions.putExtra("url", ((Penp)forLoop).getUrl());
							goConditions.putExtra("textZoom", true);
							startActivity(goConditions);
						}	
					}
				}
			}
		});
		conditionsList.setAdapter(adapter);

		hideKeyboard(conditionsList);
		conditionsList.setFocusable(false);
		dismissLoading();
	}

	/**
	 * Compares tag-free titles ignoring case, so "asthma" vs "Acne" compares "asthma" with "acne"
	 * and Acne goes first. Header "A" sorts before "Acne" because a prefix is smaller, and ties
	 * keep their grouped order because Collections.sort is stable.
	 */
	class PenpComparator implements Comparator<RestfulResource> {
		public int compare(RestfulResource o1, RestfulResource o2) {
			Penp p1 = (Penp)o1;
			Penp p2 = (Penp)o2;
			String s1 = p1.getTitle().replaceAll("\\<[^>]*>","");
			String s2 = p2.getTitle().replaceAll("\\<[^>]*>","");
			return s1.compareToIgnoreCase(s2);
		}
	}
}
