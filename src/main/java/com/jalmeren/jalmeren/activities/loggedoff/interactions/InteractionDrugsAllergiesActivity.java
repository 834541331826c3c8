/*
 * Lets the user search drugs from an action-bar search box and returns the chosen drug as an
 * allergy to the activity that started this one. Typing is debounced on background threads that
 * compare against the shared lastTypedTimestamp. triggerSearch then starts one search at a time,
 * guarded by the searching flag, and fetchDrugsAllergies sends the term through a DrugController.
 * Results come back to batchLoaded, which fills the list and, on a tap, puts a UserAllergy as JSON
 * into the result intent. Back opens the allergy categories screen and forwards the pending result
 * to it.
 */
package com.jalmeren.jalmeren.activities.loggedoff.interactions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import br.com.rentevia.jalmeren.api.controllers.DrugController;
import br.com.rentevia.jalmeren.api.models.Drug;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserAllergy;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.allergies.InteractionDrugsAllergiesAdapter;
import com.jalmeren.jalmeren.views.allergies.DrugsAllergiesView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * This class controls a search view which is similar to the 'add allergies'
 * view, but when a search results is selected, its informations are sent back
 *	to the interactions activity instead of back to the previous activity on the 
 * allergen tab of the user profile
 */
public class InteractionDrugsAllergiesActivity extends DrugsAllergiesView implements SearchView.OnQueryTextListener {
	
	/**
	 * Time of the latest query change; it is set on the UI thread and read by the debounce threads
	 * to tell whether newer typing has happened since they started.
	 */
	Long lastTypedTimestamp;
	MenuItem searchItem;
	/**
	 * True from the moment a search starts until batchLoaded or error clears it.
	 */
	private Boolean searching;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		searching = false;
		drugList = (ListView) findViewById(R.id.allergies_list);
		hideKeyboard(drugList);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.search_view, menu);    	
		
		this.searchItem = menu.findItem(R.id.action_search);
		this.searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		this.mSearchView = (SearchView) searchItem.getActionView();
		this.mSearchView.setQueryHint("Type to begin search");
		this.mSearchView.setOnQueryTextListener(this);
		// Expanding at once opens the search box as soon as the menu is built, so the user can
		// type without first tapping the icon.
		this.searchItem.expandActionView();
		
		return true;
	}
	
	private void fetchDrugsAllergies(final String check)
	{
		// A new Drug is made for each search with this activity as its listener, so its results
		// arrive in batchLoaded and its failures in error.
		Drug drug = new Drug();
		
		drug.addResourceListener(this);
		
		drug.setSearchTerm(check);	
		DrugController drugController = new DrugController();
		drugController.setDrug(drug);
		drugController.setAction(DrugController.SEARCH);
		drugController.start();
  
		hideKeyboard(this.drugList);
		showLoading("Searching...");
    }
	
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> batch) 
	{
		runOnUiThread(new Runnable()
		{
			public void run() {
				// A non-empty batch becomes the list's rows through the adapter; an empty one
				// clears the list.
				if(batch.size() > 0)
				{
					ArrayAdapter<RestfulResource> adapter = new InteractionDrugsAllergiesAdapter(InteractionDrugsAllergiesActivity.this,
																									R.layout.drugs_allergies_item,
																									batch);
					drugList.setAdapter(adapter);
					
					showNoResultsList(drugList);
					dismissLoading();
				}
				else
				{
					drugList.setAdapter(null);
				}
			
				// The click position indexes straight into batch, the same list the adapter shows,
				// so a tapped row maps to its Drug.
				drugList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		        	public void onItemClick (AdapterView<?> parent, View view, int position, long id){
		        	
		        		final UserAllergy userAllergy = new UserAllergy();
		        	
		        		userAllergy.setAllergyName(((Drug) batch.get(position)).getDrugName());
		        		// The category and allergy ids are fixed strings; only the drug's name and
		        		// id come from the tapped result.
		        		userAllergy.setCategoryId("4");
		        		userAllergy.setCategoryName("Drug");
		        		userAllergy.setDrugId(((Drug) batch.get(position)).getDrugId());
		        		userAllergy.setAllergyId("0");
		            
		            	// The result reuses the intent that started this activity, with the
		            	// allergy as JSON under the "Allergy" key, and finishing hands it to the
		            	// caller.
		            	Intent intent = getIntent();
		            	intent.putExtra("Allergy", new Gson().toJson(userAllergy).toString());
		            	setResult(RESULT_OK, intent);
		            	finish();
		        	}
		    	});
		
		    	// Clearing the flag lets the next query start a search.
		    	searching = false;
		    	drugList.setFocusable(false);
				hideKeyboard(drugList);
				dismissLoading();
			}
		});
		
		drugList.setFocusable(false);
		hideKeyboard(drugList);
		dismissLoading();
	}

	@Override
	public void error(RestfulResource resource)
	{
		super.error(resource);
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Reset on the UI thread so that a failed search does not block later ones.
				searching = false;
			}
		});
	}

	@Override
	public boolean onQueryTextChange(final String newText) 
	{	
		// Each change stamps the time and, for non-empty text, starts a thread that searches only
		// if no later change came in. For example, typing at 0 ms and again at 1000 ms: the first
		// thread wakes at 3100 ms, sees a 2100 ms gap and stops. The second wakes at 4100 ms, sees
		// 3100 ms, waits 2100 ms more and searches at about 6200 ms.
		lastTypedTimestamp = System.currentTimeMillis();
			
		if(newText != null && !newText.equals("")) 
		{
			Thread thread = new Thread()
			{
				public void run()
				{				
					try 
					{
				    	sleep(3100);
					} 
					catch (InterruptedException e) 
					{		
						e.printStackTrace();
					}
				
					Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp;
					if(timestampDifference >= 3100)
					{				
						try 
						{			
							sleep(2100);
						} 
						catch (InterruptedException e) 
						{					
							e.printStackTrace();
						}
						
						// waitFlag is false because the quiet period was already checked above.
						triggerSearch(newText, false);
					}
				}
			};
			thread.start();
		}
		
		return false;	
	}
	
	public void triggerSearch(final String newText, boolean waitFlag)
	{
		final String check = newText;
		Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp;
		// With waitFlag false the search may start at once; with it true it also needs 3100 ms
		// since the last change.
		if(!waitFlag || ((waitFlag) && (timestampDifference >= 3100)))
		{
			// Only one search at a time; searching is cleared when batchLoaded or error runs.
			if(!searching)
			{
				searching = true;	
				runOnUiThread(new Runnable()
				{
					public void run() 
					{	 
						// Collapsing the action view closes the search box before the request goes
						// out.
						searchItem.collapseActionView();
						hideKeyboard(drugList);
						fetchDrugsAllergies(check);
					}
				});
			}
		}
	
		drugList.setFocusable(false);
		hideKeyboard(drugList);
		dismissLoading();
	}

	@Override
	public boolean onQueryTextSubmit(String query) 
	{
		String check = query;
		// Submitting searches right away. The null change then stamps a new time without starting
		// a thread, so debounce threads from earlier typing find a gap under 3100 ms and do not
		// search the same text again.
		triggerSearch(check, false);
		onQueryTextChange(null);
		return false;
	}
	
	@Override
    public void onBackPressed() 
	{
		// FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target to the categories
		// screen, so whatever that screen returns goes to this activity's caller.
		Intent intent = new Intent(InteractionDrugsAllergiesActivity.this, InteractionAllergyCategoriesActivity.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
	    startActivity(intent);    
	    finish();
    }
}
