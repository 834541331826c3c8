/*
 * Searches drugs by name from the action-bar search field and adds the picked drug to the user's
 * allergies under category "4". Nothing loads on start: a lookup begins on submit or once typing
 * pauses for 3100 ms. Results come back through batchLoaded, which lists the drug names and
 * attaches a click handler that creates the UserAllergy. The searching flag blocks overlapping
 * lookups until results or an error arrive. A successful create closes the screen with RESULT_OK,
 * first opening the interaction screen when the reply lists interactions.
 */
package com.jalmeren.jalmeren.activities.allergies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import br.com.rentevia.jalmeren.api.controllers.DrugController;
import br.com.rentevia.jalmeren.api.controllers.UserAllergyController;
import br.com.rentevia.jalmeren.api.models.Drug;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserAllergy;
import br.com.rentevia.jalmeren.api.models.UserInteraction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.loggedoff.interactions.InteractionActivity;
import com.jalmeren.jalmeren.views.allergies.DrugsAllergiesView;
import com.google.gson.JsonArray;

import java.util.ArrayList;

public class DrugsAllergiesActivity extends DrugsAllergiesView implements SearchView.OnQueryTextListener {

/**
 * Milliseconds of the latest query change, read by triggerSearch to decide whether typing has
 * paused.
 */
Long lastTypedTimestamp;
private Boolean searching;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // No fetch is started here, so the list stays empty until the first search.
    searching = false;
    drugList = (ListView) findViewById(R.id.allergies_list);
    hideKeyboard(drugList);
  }
  
  @Override
	public boolean onCreateOptionsMenu (Menu menu) {
    super.onCreateOptionsMenu(menu);
    MenuInflater inflater = new MenuInflater(this);
    inflater.inflate(R.menu.search_view, menu);
		MenuItem searchItem = menu.findItem((R.id.action_search));
		searchItem.setShowAsActionFlags(0x1|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		mSearchView = (SearchView) searchItem.getActionView();
		mSearchView.setQueryHint("Type to begin search");
		mSearchView.setOnQueryTextListener(this);
		searchItem.expandActionView();
		return true;
	}
  
  private void fetchDrugsAllergies(String query) {
  	Drug drug = new Drug();
  	drug.addResourceListener(this);
  	drug.setSearchTerm(query);
  	DrugController drugController = new DrugController();
  	drugController.setDrug(drug);
  	// SEARCH on the drug controller returns through batchLoaded.
  	drugController.setAction(DrugController.SEARCH);
  	drugController.start();
  	hideKeyboard(drugList);
  	// The loading dialog is shown here, which is why triggerSearch in this class does not show
  	// one.
  	showLoading("Searching...");
  }
  

	@Override
	public void batchLoaded(RestfulResource controller,
			final ArrayList<RestfulResource> batch) {

		runOnUiThread(new Runnable() {
			public void run() {
				dismissLoading();
				drugList.setAdapter(null);
				// Built in batch order, so a clicked position is also the drug's index in batch.
				ArrayList<String> dClassNames = new ArrayList<String>();
				for (RestfulResource resource: batch) {
					Drug drug = (Drug) resource;
					dClassNames.add(drug.getDrugName());
				}
		    ArrayAdapter<String> adapter = new ArrayAdapter<String>(DrugsAllergiesActivity.this, android.R.layout.simple_list_item_1, dClassNames);
		    drugList.setAdapter(adapter);
				showNoResultsList(drugList);
		    drugList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	        {
	        	showLoading("Adding Allergy...");
	        	UserAllergy userAllergy = new UserAllergy();
	        	userAllergy.setAllergyName(((Drug)batch.get(position)).getDrugName());
	        	userAllergy.setCategoryId("4");
	        	userAllergy.setCategoryName("Drug");
	        	// A drug allergy carries the drug's id with a fixed allergy id of "0"; created
	        	// later passes this drug id to the interaction screen.
	        	userAllergy.setDrugId(((Drug) batch.get(position)).getDrugId());
	        	userAllergy.setUser(user);
	        	userAllergy.setAllergyId("0");
	        	userAllergy.addResourceListener(DrugsAllergiesActivity.this);
	        	UserAllergyController userAllergyController = new UserAllergyController();
	        	userAllergyController.setUserAllergy(userAllergy);
	        	userAllergyController.setAction(UserAllergyController.CREATE);
	        	userAllergyController.start();
	        }
	    });
		    // Cleared only after the list is rebuilt, so autocomplete timers that wake in the
		    // meantime drop their query.
		    searching = false;
			}
		});
		hideKeyboard(drugList);
	}

	@Override
	public void error(RestfulResource resource) {
		super.error(resource);
		runOnUiThread(new Runnable() {
			public void run() {
				searching = false;
			}
		});
	}

	@Override
	public void created(RestfulResource resource) {
		try {
			// Any exception here, such as a reply without the array, is only logged, and the
			// screen still closes below.
			JsonArray jsonArraay = resource.getJson().getAsJsonArray("userAllergyInteractionList");
			if (jsonArraay.size() > 0) {
				Intent intent = new Intent(this, InteractionActivity.class);
				intent.putExtra("interactionType", UserInteraction.ALLERGY_INTERACTIONS);
				intent.putExtra("drugId", ((UserAllergy) resource).getDrugId());
				startActivityForResult(intent, 21);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// The null sent from onQueryTextSubmit also restamps this, which makes timers from earlier
		// keystrokes skip.
		lastTypedTimestamp = System.currentTimeMillis();
		if (newText != null && !newText.equals("")) {
			// search only once typing has paused
			Thread searchTimeOut = new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(3100);
					} catch(InterruptedException e) {
						e.printStackTrace();
					}
					triggerSearch(newText, true);
				}
			};
			searchTimeOut.start();
		}
		return false;
	}
	
	public void triggerSearch(final String query, boolean autocomplete) {
		Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp;
		// With changes at 0 and 2000 ms, the first timer wakes at 3100, sees 1100 and skips; the
		// second wakes at 5100, sees 3100 and searches. Submits bypass the check.
		if (!autocomplete || timestampDifference >= 3100) {
			if (!searching) {
				searching = true;
				// Moved to the UI thread because timer calls arrive on a background thread.
				runOnUiThread(new Runnable() {
					public void run() {
						hideKeyboard(drugList);
						fetchDrugsAllergies(query);
					}
				});
			}
			hideKeyboard(drugList);
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		triggerSearch(query, false);
		onQueryTextChange(null);
		return false;
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, AllergyCategoriesActivity.class);
		// Forwards this activity's result target to the categories screen, so its result reaches
		// the caller of this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Code 21 is the interaction screen from created; both OK and cancelled close this screen.
		if (requestCode == 21) {
			if (resultCode == RESULT_OK) {
				finish();
			}
			if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}
	}

}
