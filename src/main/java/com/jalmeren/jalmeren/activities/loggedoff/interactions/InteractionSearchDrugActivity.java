/*
 * Searches drugs from an action-bar search box and returns the tapped drug, as JSON, to the
 * activity that started this one. Query changes are debounced on background threads against
 * lastTypedTimestamp. triggerSearch then shows a progress dialog and runs a DrugController search
 * with the single Drug made in onCreate, while the searching flag allows one search at a time. The
 * Drug reports back through the DrugListener methods: batchLoaded fills the list and wires row
 * taps to the result, and error closes the dialog and clears the flag.
 */
package com.jalmeren.jalmeren.activities.loggedoff.interactions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SearchView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.DrugController;
import br.com.rentevia.jalmeren.api.models.Drug;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.resourcelisteners.DrugListener;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.medications.SearchMedicineAdapter;
import com.jalmeren.jalmeren.views.loggedoff.interactions.InteractionSearchDrugView;
import com.jalmeren.jalmeren.widgets.CustomProgressDialog;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * This class controls a search view which is similar to the 'medications search' view,
 * but when a search results is selected, its informations are sent back to a new interactions
 * activity instead of back to the previous activity on the user medicines tab of the user profile 
 */
public class InteractionSearchDrugActivity extends InteractionSearchDrugView implements SearchView.OnQueryTextListener, DrugListener {

	/**
	 * Made anew for each search in triggerSearch and dismissed when the results or an error
	 * arrive.
	 */
	private CustomProgressDialog progressDialog;
	/**
	 * One Drug serves every search: its listener is registered once, and only its search term
	 * changes between requests.
	 */
	private Drug drug;
	/**
	 * Time of the latest query change; debounce threads compare against it to drop searches that
	 * later typing has superseded.
	 */
	private Long lastTypedTimestamp;
	private Boolean searching;
	MenuItem searchItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		
		drug = new Drug();
	    drug.addResourceListener(this);
	    
	    searching = false;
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
		// The view starts as an icon, but expanding the item right after opens the search box
		// straight away.
		this.mSearchView.setIconifiedByDefault(true);
		this.searchItem.expandActionView();
		
		return true;
	}
	
	public boolean onQueryTextSubmit(String query) {
		String check = query;
		triggerSearch(check, false);
		// The null change stamps the time without starting a thread, so debounce threads left from
		// earlier typing find a gap under 3100 ms and skip a second search of the same text.
		onQueryTextChange(null);
		return false;
	}
	
	public void triggerSearch(final String newText, boolean waitFlag) {

		final String check = newText;
		Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp;
		// Both callers here pass waitFlag false, so only the searching guard decides; true would
		// also demand 3100 ms since the last change.
		if(!waitFlag || ((waitFlag) && timestampDifference >= 3100)) 
		{

			if(!searching) 
			{
				searching = true;	
				
				runOnUiThread(new Runnable() {
					public void run() {	
						// The dialog is built on the UI thread without a title and cannot be
						// cancelled by the user, so it stays up until batchLoaded or error
						// dismisses it.
						progressDialog = new CustomProgressDialog(InteractionSearchDrugActivity.this);
						progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						progressDialog.setContentView(R.layout.progress_dialog);
						progressDialog.setCancelable(false);

						TextView message = (TextView) progressDialog.findViewById(R.id.message);

						message.setText("Searching...");
						progressDialog.show();

						// The request starts only after the dialog is showing, so the user sees
						// progress while it runs.
						drug.setSearchTerm(check);	
						DrugController drugController = new DrugController();
						drugController.setDrug(drug);
						drugController.setAction(DrugController.SEARCH);
						drugController.start();

						hideKeyboard(drugList);
						searchItem.collapseActionView();
					}

				});
			}
			// searching is reset when the results or an error come back, so the guard blocks
			// searches that overlap a running one.
			drugList.setFocusable(false);
			hideKeyboard(drugList);
			dismissLoading();
		}
		drugList.setFocusable(false);
		hideKeyboard(drugList);
		dismissLoading();
	}

	public boolean onQueryTextChange(final String newText) {

		// Stamped on every change; for non-empty text a thread waits 3100 ms and searches only if
		// the stamp has not moved. Typing at 0 ms and 500 ms: the first thread wakes at 3100 ms
		// with a 2600 ms gap and stops. The second wakes at 3600 ms with a 3100 ms gap, waits 2100
		// ms more and searches at about 5700 ms.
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

						triggerSearch(newText, false);
					}
				}
			};
			thread.start();
		}

		// Returning false leaves SearchView to its default handling of the change.
		return false;
	}

	/**
	 * Only batchLoaded and error matter to this search; other listener events are ignored.
	 */
	@Override
	public void error(RestfulResource resource)
	{
		runOnUiThread(new Runnable(){
			public void run()
			{
				// The null check covers an error that arrives before triggerSearch has made any
				// dialog.
				if(progressDialog != null)
				{
					progressDialog.dismiss();
				}
				searching = false;
				dismissLoading();
			}
		});
	}

	@Override
	public void loaded(RestfulResource resource)
	{
	}

	@Override
	public void created(RestfulResource resource)
	{
	}

	@Override
	public void batchCreated(RestfulResource resource, ArrayList<RestfulResource> batch)
	{
	}

	@Override
	public void updated(RestfulResource resource)
	{
	}

	@Override
	public void batchUpdated(RestfulResource resource, ArrayList<RestfulResource> batch)
	{
	}

	@Override
	public void destroyed(RestfulResource resource)
	{
	}

	@Override
	public void batchDestroyed(RestfulResource resource, ArrayList<RestfulResource> batch)
	{
	}

	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> batch) 
	{
		progressDialog.dismiss();
		runOnUiThread(new Runnable(){
			public void run()
			{
				// The no-results state is set from the batch before the list is filled or cleared.
				InteractionSearchDrugActivity.this.showNoResultsBatch(batch);
			
				if(batch.size() > 0)
				{
					ArrayAdapter<RestfulResource> adapter = new SearchMedicineAdapter(InteractionSearchDrugActivity.this,
																						R.layout.search_medicine_item,
																						batch);
					drugList.setAdapter(adapter);
					dismissLoading();
				}
				else
				{
					drugList.setAdapter(null);
					drugList.setFocusable(false);
					hideKeyboard(drugList);
					dismissLoading();
				}
				
				drugList.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					public void onItemClick (AdapterView<?> arg0, View arg1, int position, long arg3)
					{
						// The row position indexes the same batch the adapter shows. The whole
						// Drug goes back as JSON under the "Drug" key on this activity's own
						// intent.
						Drug drug = (Drug) batch.get(position);
						Intent intent = getIntent();	 
						
						intent.putExtra("Drug", new Gson().toJson(drug).toString());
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
}
