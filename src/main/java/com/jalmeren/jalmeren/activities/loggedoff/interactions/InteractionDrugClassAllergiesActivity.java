/*
 * Searches drug-class allergies in category "1" on the server and returns the tapped result to the
 * caller. Typing is debounced: each change records a timestamp and starts a thread that waits 3.1
 * s, and a search runs only if no change came in meanwhile; submitting searches at once. The
 * searching flag allows one request at a time, and the controller callback rebuilds the list and
 * its click handler on the UI thread.
 */
package com.jalmeren.jalmeren.activities.loggedoff.interactions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import br.com.rentevia.jalmeren.api.controllers.AllergyController;
import br.com.rentevia.jalmeren.api.models.Allergy;
import br.com.rentevia.jalmeren.api.models.AllergyCategory;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserAllergy;
import br.com.rentevia.jalmeren.api.resourcelisteners.AllergyListener;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.allergies.InteractionDrugClassAllergiesAdapter;
import com.jalmeren.jalmeren.views.allergies.DrugClassAllergiesView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * This class controls a search view which is similar to the drug class allergies
 * view, but when a search result is selected, its informations are sent back
 * to the interaction checker instead of being added to the user's allergies
 */
public class InteractionDrugClassAllergiesActivity extends DrugClassAllergiesView implements AllergyListener, SearchView.OnQueryTextListener {

	/**
	 * Time in milliseconds of the latest query change; delayed searches compare against it to tell
	 * whether typing resumed.
	 */
	Long lastTypedTimestamp;
	/**
	 * True while a request is outstanding; the result and error callbacks clear it.
	 */
	private Boolean searching;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		searching = false;
		drugClassList = (ListView) findViewById(R.id.allergies_list);
		// "*" lists every drug class before anything is typed.
		fetchDrugClassAllergies("*");
		hideKeyboard(drugClassList);
		// The indicator appears after the request starts; the result callback's dismissLoading
		// hides it.
		showLoading("Loading Allergies...");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.search_view, menu);

		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		mSearchView = (SearchView) searchItem.getActionView();
		mSearchView.setQueryHint("Type to begin search");
		mSearchView.setOnQueryTextListener(this);
		// Expanding the item opens the search field as soon as the screen shows.
		searchItem.expandActionView();

		return true;
	}

	/**
	 * Every search builds a new controller and sends the term with the fixed category id "1".
	 */
	private void fetchDrugClassAllergies(String query) {
		AllergyCategory allergyCategory = new AllergyCategory();
		allergyCategory.setCategoryId("1");
		Allergy allergy = new Allergy();
		allergy.addResourceListener(this);
		AllergyController allergyController = new AllergyController();
		allergyController.setAllergy(allergy);
		allergyController.setAllergyCategory(allergyCategory);
		allergyController.setTerm(query);
		allergyController.setAction(AllergyController.GET_ALL);
		allergyController.start();
		hideKeyboard(drugClassList);
	}

	@Override
	public void foundByCategoryAndTermLoaded(RestfulResource resource, final ArrayList<RestfulResource> batch) {
		runOnUiThread(new Runnable() {
			public void run() {
				dismissLoading();
				showNoResultsBatch(batch);

				if (batch.size() > 0) {
					ArrayAdapter<RestfulResource> adapter = new InteractionDrugClassAllergiesAdapter(InteractionDrugClassAllergiesActivity.this,
							R.layout.drugs_allergies_item,
							batch);
					drugClassList.setAdapter(adapter);
				} else {
					// A null adapter clears rows left over from an earlier search when nothing is
					// found.
					drugClassList.setAdapter(null);
				}

				// The listener captures this batch, so positions map to the rows that were just
				// shown.
				drugClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Allergy allergy = (Allergy) batch.get(position);

						UserAllergy userAllergy = new UserAllergy();
						// The category is fixed because every row on this screen is a drug class.
						userAllergy.setCategoryId("1");
						userAllergy.setCategoryName("Drug Class");
						userAllergy.setAllergyId(allergy.getAllergyId());
						userAllergy.setAllergyName(allergy.getAllergyName());

						// The allergy goes back as JSON under "Allergy", like the drug allergies
						// search.
						Intent intent = getIntent();
						intent.putExtra("Allergy", new Gson().toJson(userAllergy).toString());
						setResult(RESULT_OK, intent);
						finish();
					}
				});

				searching = false;
				drugClassList.setFocusable(false);
				hideKeyboard(drugClassList);
			}
		});
	}

	@Override
	public void error(RestfulResource resource) {
		super.error(resource);
		searching = false;
	}

	@Override
	public boolean onQueryTextChange(final String newText) {
		lastTypedTimestamp = System.currentTimeMillis();
		if (newText != null && !newText.equals("")) {
			// search only once typing has paused
			Thread searchTimeOut = new Thread() {
				@Override
				public void run() {
					try {
						// Every change starts its own sleeper; only the one for the last change
						// finds a gap of 3100 ms or more.
						Thread.sleep(3100);
					} catch (InterruptedException e) {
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
		// Example: changes at t=0 and t=2000. The first sleeper wakes at 3100, sees a gap of 1100
		// and skips; the second wakes at 5100, sees 3100 and searches.
		Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp;
		if (!autocomplete || timestampDifference >= 3100) {
			if (!searching) {
				// While a search is running, later triggers drop their query instead of queueing
				// it.
				searching = true;
				runOnUiThread(new Runnable() {
					public void run() {
						showLoading("Searching...");
						hideKeyboard(drugClassList);
						fetchDrugClassAllergies(query);
					}
				});
			}
		}
		hideKeyboard(drugClassList);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		triggerSearch(query, false);
		// Refreshes the timestamp so delayed searches from typing are dropped.
		onQueryTextChange(null);
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back goes to the category list rather than the previous screen, and this screen is
		// finished.
		Intent intent = new Intent(InteractionDrugClassAllergiesActivity.this, InteractionAllergyCategoriesActivity.class);
		// The categories screen hands its result on to the checker that started this flow.
		intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
	}
}
