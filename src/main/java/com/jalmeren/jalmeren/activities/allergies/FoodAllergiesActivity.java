/*
 * Lists food allergies from the server, lets the user narrow them by typing in the action-bar
 * search view, and adds the tapped one as a user allergy. fetchFoodAllergies starts an
 * AllergyController request, and the results come back through foundByCategoryAndTermLoaded, where
 * they are rebuilt into the list. Typing is debounced by background threads that call
 * triggerSearch, and the shared searching flag blocks overlapping requests until a result or error
 * clears it. A tap starts a UserAllergyController create, and created returns RESULT_OK to the
 * caller and finishes.
 */
package com.jalmeren.jalmeren.activities.allergies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import br.com.rentevia.jalmeren.api.controllers.AllergyController;
import br.com.rentevia.jalmeren.api.controllers.UserAllergyController;
import br.com.rentevia.jalmeren.api.models.Allergy;
import br.com.rentevia.jalmeren.api.models.AllergyCategory;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserAllergy;
import br.com.rentevia.jalmeren.api.resourcelisteners.AllergyListener;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.allergies.FoodAllergiesView;

import java.util.ArrayList;

public class FoodAllergiesActivity extends FoodAllergiesView implements AllergyListener,
		SearchView.OnQueryTextListener {

	/**
	 * Parallel to listItems: row i of the list shows listItems.get(i) and maps to
	 * resources.get(i), which the item click relies on.
	 */
	private ArrayList<RestfulResource> resources;

	private String searchTerm;

	/**
	 * Set by triggerSearch and cleared after a result or error; while true, no new search starts
	 * and the next result is filtered by searchTerm.
	 */
	private Boolean searching;

	/**
	 * Time of the latest query change, compared by the delayed threads in triggerSearch.
	 */
	Long lastTypedTimestamp;

	private ArrayList<String> listItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.allergies_list_view);

		foodList = (ListView) findViewById(R.id.allergies_list);
		// Fills the list with the term "a" before the user types anything.
		fetchFoodAllergies("a");
		searching = false;
		hideKeyboard(foodList);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		new MenuInflater(this).inflate(R.menu.search_view, menu);

		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		mSearchView = (SearchView) searchItem.getActionView();
		mSearchView.setQueryHint("Type to begin search");
		mSearchView.setOnQueryTextListener(this);

		searchItem.expandActionView();

		return true;
	}

	private void fetchFoodAllergies(String query) {
		AllergyCategory allergyCategory = new AllergyCategory();
		allergyCategory.setCategoryId("2");

		Allergy allergy = new Allergy();
		allergy.setUser(user);
		allergy.addResourceListener(this);
		AllergyController controller = new AllergyController();
		controller.setAllergy(allergy);
		controller.setAllergyCategory(allergyCategory);
		controller.setTerm(query);
		controller.setAction(AllergyController.GET_ALL);
		controller.start();
		hideKeyboard(foodList);
		showLoading("Loading Allergies...");
	}

	@Override
	public void foundByCategoryAndTermLoaded(RestfulResource resource,
			final ArrayList<RestfulResource> batch) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
				foodList.setAdapter(null);
				ArrayList<String> foodNames = new ArrayList<String>();
				for (RestfulResource resource : batch) {
					Allergy allergy = (Allergy) resource;
					foodNames.add(allergy.getAllergyName());
				}
				// During a search, only names starting with the capitalized term are kept;
				// otherwise the full batch is shown.
				if (searching) {
					filterResources(searchTerm, foodNames, batch);
				} else {
					listItems = foodNames;
					resources = batch;
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(FoodAllergiesActivity.this,
						android.R.layout.simple_list_item_1, listItems);
				foodList.setAdapter(adapter);
				showNoResultsList(foodList);
				foodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						showLoading("Adding Allergy...");
						UserAllergy userAllergy = new UserAllergy();
						userAllergy.setUser(user);
						userAllergy.setCategoryId("2");
						// The position indexes resources, which lines up with the shown names only
						// because listItems and resources are always replaced together.
						userAllergy.setAllergyId(((Allergy) resources.get(position)).getAllergyId());
						userAllergy.addResourceListener(FoodAllergiesActivity.this);
						UserAllergyController controller = new UserAllergyController();
						controller.setUserAllergy(userAllergy);
						controller.setAction(UserAllergyController.CREATE);
						hideKeyboard(foodList);
						controller.start();
					}
				});
				// Clearing the flag here lets the next search start once this result is shown.
				searching = false;
				hideKeyboard(foodList);
			}
		});
		hideKeyboard(foodList);
	}

	@Override
	public void error(RestfulResource resource) {
		super.error(resource);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Without this an error would leave searching true and block every later search.
				searching = false;
			}
		});
	}

	@Override
	public void created(RestfulResource resource) {
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public boolean onQueryTextChange(final String newText) {
		// Each change starts a thread that waits 3100 ms. Only the one whose wait ends at least
		// 3100 ms after the last change gets through. Example: typing at t=0 and t=1000 wakes
		// threads at 3100 (gap 2100, dropped) and 4100 (gap 3100, searches).
		lastTypedTimestamp = System.currentTimeMillis();

		if (newText != null && !newText.equals("")) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(3100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					triggerSearch(newText, true);
				}
			};
			thread.start();
		}
		return false;
	}

	public void triggerSearch(String query, boolean autocomplete) {
		final String fquery = query;
		Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp;

		// A submit (autocomplete false) always passes; an autocomplete call passes only after 3100
		// ms of no typing. A search already in flight blocks any new one until the result callback
		// or error clears the flag.
		if (!autocomplete || (timestampDifference >= 3100)) {
			if (!searching) {
				searching = true;
				// The delayed threads call this off the UI thread, so the fetch and the searchTerm
				// update are posted to it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						searchTerm = capitalizeString(fquery);
						fetchFoodAllergies(fquery);
						hideKeyboard(foodList);
					}
				});
			}
			hideKeyboard(foodList);
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		triggerSearch(query, false);
		// Passing null refreshes lastTypedTimestamp without starting a thread, so autocomplete
		// threads still waiting see a recent change and drop out after a submit.
		onQueryTextChange(null);
		return false;
	}

	public void filterResources(String term, ArrayList<String> stringList,
			ArrayList<RestfulResource> resourceList) {
		ArrayList<String> stringArray = new ArrayList<String>();
		ArrayList<RestfulResource> batchArray = new ArrayList<RestfulResource>();

		for (String l : stringList) {
			// The match is case-sensitive, which is why searchTerm is capitalized first: "Pea"
			// matches "Peanut" but not "peanut".
			if (l.startsWith(term)) {
				stringArray.add(l);
				RestfulResource resource = resourceList.get(stringList.indexOf(l));
				batchArray.add(resource);

			}
		}
		listItems = stringArray;
		resources = batchArray;
		hideKeyboard(foodList);
	}

	/**
	 * Lowercases everything, then uppercases the first letter after the start, whitespace, '.' or
	 * an apostrophe. Example: "PEANUT butter" gives "Peanut Butter".
	 */
	public String capitalizeString(String string) {
		char[] chars = string.toLowerCase().toCharArray();
		boolean found = false;
		for (int i = 0; i < chars.length; i++) {
			if (!found && Character.isLetter(chars[i])) {
				chars[i] = Character.toUpperCase(chars[i]);
				found = true;
			} else if (Character.isWhitespace(chars[i]) || chars[i] == '.'
					|| chars[i] == '\'') {
				found = false;
			}
		}
		return String.valueOf(chars);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, AllergyCategoriesActivity.class);
		// Returns to the category screen, forwarding any pending result to it, and closes this
		// one.
		intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
	};

}
