/*
 * Runs symptom searches by term, lists the matching titles and opens the tapped one's link in a
 * web view. Typing is debounced: each change stamps lastTypedTimestamp and starts a thread that
 * waits 3100 ms and then calls triggerSearch. triggerSearch drops that call if a newer keystroke
 * came in meanwhile, while submitting searches at once. The searching flag stops a second request
 * from starting until batchLoaded or error clears it. The name and link lists are rebuilt for each
 * search and indexed by list position.
 */
package com.jalmeren.jalmeren.activities.symptoms;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SearchView;

import br.com.rentevia.jalmeren.api.controllers.SymptomController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.Symptom;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.symptoms.SymptomSearchView;

import java.util.ArrayList;

public class SymptomSearchActivity extends SymptomSearchView implements SearchView.OnQueryTextListener {
	
	/**
	 * Blocks overlapping requests; cleared when results arrive or the request fails.
	 */
	private Boolean searching;
	/**
	 * Parallel to symptomsLinks; position i in the list view maps to index i in both.
	 */
	ArrayList<String> symptomsNames = new ArrayList<String>();
	ArrayList<String> symptomsLinks = new ArrayList<String>();
	/**
	 * Time of the latest text change; autocomplete threads compare against it when they wake.
	 */
	Long lastTypedTimestamp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		searching = false;
		
        // A query passed in the intent searches immediately, without going through triggerSearch
        // or the searching flag.
        if(getIntent().hasExtra("query")){

                String query = getIntent().getExtras().getString("query");
                
    			fetchSymptoms(query);
        }
	}
	
	public void fetchSymptoms(String query){
		
		// Clearing the lists and detaching the adapter first keeps old results from showing or
		// being clicked while the new request runs.
		symptomsNames.clear();
		symptomsLinks.clear();
		
		searchList.setAdapter(null);
		
		Symptom symptom = new Symptom();
        
        symptom.setUser(this.user);
        symptom.setTerm(query);
        // Key and header set 3 select the term-search response.
        symptom.setListJsonKeyName(3);
        symptom.setRequestHeader(3);
        symptom.addResourceListener(this);
        
		SymptomController sc = new SymptomController();
		sc.setSymptom(symptom);
		sc.setAction(SymptomController.GET_ALL);
		sc.start();
		
		showLoading("Searching...");
	}
	
	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> batch) {
		runOnUiThread(new Runnable() {
            public void run() {

            	dismissLoading();
            	
            	// An empty result still installs an empty adapter below, after the no-results
            	// message.
            	if(batch.size() == 0){
            		Utility.showNoResultsMessage(SymptomSearchActivity.this);
            		
            		hideKeyboard(mSearchView);
            	}
            	
            	for(RestfulResource r : batch){
            		Symptom symptom = (Symptom)r;
            		symptomsNames.add(symptom.getTitle());
		            symptomsLinks.add(symptom.getLink());	                   
            	}	
	        	
        		// setting adapter and onClick
    			ArrayAdapter<String> adapter = new ArrayAdapter<String>(SymptomSearchActivity.this, android.R.layout.simple_list_item_1, symptomsNames);
		        searchList.setAdapter(adapter);
		        
		        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
	    			@Override
	    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    				openWebView(symptomsLinks.get(position), symptomsNames.get(position), R.drawable.symptoms);
	    			}
	    		});

			    // Cleared last, on the UI thread, so the next search can start.
			    searching = false;
            }
        });
		
		hideKeyboard(mSearchView);
	}
	
	@Override
	public void error(RestfulResource resource) {
		super.error(resource);
		// A failure also clears the flag; otherwise no later search could start.
		runOnUiThread(new Runnable() {
            public void run() {
            	searching = false;
            }
        });
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

    	super.onCreateOptionsMenu(menu);
    	
    	MenuInflater inflater = new MenuInflater(this);    
        inflater.inflate(R.menu.search_view,menu);
        
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW); 
        // mSearchView is set only here, so triggerSearch and batchLoaded depend on the menu having
        // been created.
        mSearchView = (SearchView) searchItem.getActionView();
        mSearchView.setQueryHint("Type to begin search");
        mSearchView.setOnQueryTextListener(this);
        
        // Starts collapsed to the action bar icon.
        searchItem.collapseActionView();
        
		return true;
	}

	@Override
	public boolean onQueryTextChange(final String newText) {

		lastTypedTimestamp = Long.valueOf(System.currentTimeMillis());
		
		if(newText != null && !newText.equals("")){
			// One thread per keystroke; all but the last are dropped in triggerSearch.
			new Thread(){
			    public void run(){
			            //only wait for 3100 ms before firing the AutoComplete service, this avoids to many useless requests
			            try {
			                Thread.sleep(3*1000 + 100);
			            } catch (InterruptedException e) {
			                e.printStackTrace();
			            }
			            
				        SymptomSearchActivity.this.triggerSearch(newText, true);
			    }
			}.start();
		}
		
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String term) {
		triggerSearch(term, false);
		// Restamps the typing time so threads from earlier keystrokes wake less than 3100 ms later
		// and skip. A keystroke at 0 and a submit at 3000 leave the first thread with a 100 ms
		// gap.
		onQueryTextChange(null);
		return false;
	}
	
	public void triggerSearch(final String query, final boolean autocomplete){
		
		Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp;
        
		// Submit always passes; autocomplete passes only when the gap is at least 3100 ms. With
		// keystrokes at 0 and 1000, the first thread wakes at 3100 with a 2100 gap and stops, and
		// the second wakes at 4100 with a 3100 gap and searches.
		if(!autocomplete || (autocomplete && timestampDifference >= (3*1000) + 100)){
           
	        // Checked and set on the calling thread, which may be a background one; while a search
	        // is in flight, this query is dropped, not queued.
	        if(!searching){
	        	searching = true;	
		        runOnUiThread(new Runnable() {
		            public void run() {
		              fetchSymptoms(query);
		            }
		        });
	        }
	        
	        // Runs on the UI thread, only when the search is not skipped.
	        runOnUiThread(new Runnable() {
	            public void run() {
	                mSearchView.setFocusable(false);
	                hideKeyboard(mSearchView);
	            }
	        });
		}
        
	}

}
