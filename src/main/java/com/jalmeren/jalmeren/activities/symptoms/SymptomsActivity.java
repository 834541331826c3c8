package com.jalmeren.jalmeren.activities.symptoms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SearchView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.symptoms.SymptomsView;

/**
 * Symptom entry screen: each person button opens the body area picker, and the search bar opens
 * symptom search either on submit or after a pause in typing.
 */
public class SymptomsActivity extends SymptomsView implements SearchView.OnQueryTextListener {

	public static final String MALE = "M";
	public static final String FEMALE = "F";
	public static final String CHILD = "A";

	
	
	MenuItem searchItem;
	Long lastTypedTimestamp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Button Listeners
		male.setOnClickListener(startSymptomArea(MALE));
		female.setOnClickListener(startSymptomArea(FEMALE));
		child.setOnClickListener(startSymptomArea(CHILD));

		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// defining the search bar and stuff
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.search_view, menu);
		searchItem = menu.findItem(R.id.action_search);
		searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		mSearchView = (SearchView) searchItem.getActionView();
		mSearchView.setQueryHint("Type to begin search");
		mSearchView.setOnQueryTextListener(this);

		searchItem.collapseActionView();

		return true;
	}

	public View.OnClickListener startSymptomArea(final String person){
		View.OnClickListener result=new View.OnClickListener(){

			public void onClick(View v) {
				Intent intent = new Intent(SymptomsActivity.this, SymptomAreaActivity.class);
				intent.putExtra("person", person);
				SymptomsActivity.this.startActivity(intent);
				
			}
			
		};
		return result;
	}
	
	/**
	 * listener for the search bar
	 * on every non-empty change, waits 1.2s and then tries an autocomplete search;
	 * the search only runs if no further key was pressed in the meantime
	 */
	public boolean onQueryTextChange(final String newText) {

		// Get timestamp
		lastTypedTimestamp = System.currentTimeMillis();

		// Empty text starts no timer, but the timestamp above is still refreshed, so a pending
		// search from earlier text is also suppressed.
		if(newText != null && !newText.equals("")) {
			// One thread per keystroke; every thread wakes after 1.2s, and triggerSearch drops all
			// but the one whose key was the last.
			Thread awaitThread = new Thread() {
				@Override
				public void run() {
				
					try {
						Thread.sleep(1200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Runs off the UI thread; triggerSearch posts the activity start back onto it.
					triggerSearch(newText, true);
				}
			};
			awaitThread.start();
		}

		return false;
	}

	/**
	 * listener for the search bar
	 * searches immediately when the query is submitted
	 */
	@Override
	public boolean onQueryTextSubmit(String term) {			
		lastTypedTimestamp = System.currentTimeMillis();
		this.triggerSearch(term, false);
		return false;
	}

	/**
	 * autocomplete searches are skipped if the last key press was less than 1.2s ago
	 */
	public void triggerSearch(final String query, boolean autocomplete) {
		// Example: key at t=0 and t=500 ms; the first thread wakes at 1200 with a gap of 700 <
		// 1200 and returns, the second wakes at 1700 with a gap of 1200 and searches.
		Long timestampDifference = System.currentTimeMillis()-lastTypedTimestamp;
		// Submitted searches skip the check and always run.
		if(autocomplete && (timestampDifference < 1200)) {
			return;
		} else {
			
			runOnUiThread(new Runnable() {
				public void run() {
					Intent intent = new Intent(SymptomsActivity.this, SymptomSearchActivity.class);
					intent.putExtra("query", query);
					// Collapsing first leaves the bar closed when the user comes back to this
					// screen.
					searchItem.collapseActionView();
					SymptomsActivity.this.startActivity(intent);
				}
				
			});
			
		}
	}

}
