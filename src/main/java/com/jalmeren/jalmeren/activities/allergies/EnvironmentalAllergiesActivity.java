/*
 * Lets the user pick an environmental allergy (category "3") and add it to their record. On start
 * it fetches with the term "a". Each search from the action bar, on submit or after a 3100 ms
 * pause in typing, fetches again and then keeps only the names that start with the capitalized
 * query. listItems and resources are kept as parallel lists so that a tapped row maps to its
 * Allergy. The searching flag both blocks overlapping lookups and tells the result handler to
 * filter; a successful create returns RESULT_OK and closes the screen.
 */
package com.jalmeren.jalmeren.activities.allergies;

import android.content.Intent;
import android.net.Uri;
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
import com.jalmeren.jalmeren.views.allergies.EnvironmentalAllergiesView;

import java.util.ArrayList;

public class EnvironmentalAllergiesActivity extends EnvironmentalAllergiesView implements AllergyListener, SearchView.OnQueryTextListener {

	Long lastTypedTimestamp;
	private Boolean searching;
  /**
   * Names shown in the list, in the same order and length as resources.
   */
  private ArrayList<String> listItems;
	/**
	 * Allergies behind listItems, indexed by row position in the click handler.
	 */
	private ArrayList<RestfulResource> resources;
	/**
	 * Capitalized form of the latest query, set in triggerSearch before the fetch whose results it
	 * filters.
	 */
	private String searchTerm;

  public void onCreate(Bundle savedInstanceState) { 
    super.onCreate(savedInstanceState);

    searching = false;
    setContentView(R.layout.allergies_list_view);
    environmentalList = (ListView) findViewById(R.id.allergies_list);
    // Runs with searching false, so this first result is shown unfiltered.
    fetchEnvironmentalAllergies("a");
    hideKeyboard(environmentalList);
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
  
  private void fetchEnvironmentalAllergies(String query) {
  	AllergyCategory allergyCategory = new AllergyCategory();
  	allergyCategory.setCategoryId("3");
  	Allergy allergy = new Allergy();
  	allergy.setUser(user);
  	allergy.addResourceListener(this);
		AllergyController allergyController = new AllergyController();
		allergyController.setAllergy(allergy);
		allergyController.setAllergyCategory(allergyCategory);
		// The passed query is sent as the term, encoded for the path, and searching then narrows
		// results locally in filterResources.
		allergyController.setTerm(Uri.encode(query));
		allergyController.setAction(AllergyController.GET_ALL);
		allergyController.start();
		showLoading("Loading Allergies...");
  }

	@Override
	public void foundByCategoryAndTermLoaded(RestfulResource controller,
			final ArrayList<RestfulResource> batch) {

		runOnUiThread(new Runnable() {
			public void run() {
				dismissLoading();
				environmentalList.setAdapter(null);
				ArrayList<String> envNames = new ArrayList<String>();
				for (RestfulResource resource: batch) {
					Allergy allergy = (Allergy) resource;
					envNames.add(allergy.getAllergyName());
				}
				// During a search the batch is narrowed to names starting with searchTerm;
				// otherwise the whole batch becomes the list.
				if (searching) {
					filterResources(searchTerm, envNames, batch);
				} else {
					listItems = envNames;
					resources = batch;
				}
		    ArrayAdapter<String> adapter = new ArrayAdapter<String>(EnvironmentalAllergiesActivity.this, android.R.layout.simple_list_item_1, listItems);
		    environmentalList.setAdapter(adapter);
		    showNoResultsList(environmentalList);
		    environmentalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	        {
	        	showLoading("Adding Allergy...");
	        	UserAllergy userAllergy = new UserAllergy();
	        	userAllergy.setUser(user);
	        	userAllergy.setCategoryId("3");
	        	// Reads from resources, not batch, because after filtering the row positions
	        	// follow the narrowed list.
	        	userAllergy.setAllergyId(((Allergy) resources.get(position)).getAllergyId());
	        	userAllergy.addResourceListener(EnvironmentalAllergiesActivity.this);
	        	UserAllergyController userAllergyController = new UserAllergyController();
	        	userAllergyController.setUserAllergy(userAllergy);
	        	userAllergyController.setAction(UserAllergyController.CREATE);
	        	userAllergyController.start();
	        	hideKeyboard(environmentalList);
	        }
	    });
		    // Cleared after filtering, so later results stay unfiltered unless triggerSearch sets
		    // the flag again.
		    searching = false;
			}
		});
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
		// No interaction check is done here; the screen closes with RESULT_OK as soon as the
		// allergy is created.
		Intent returnIntent = new Intent();
 		setResult(RESULT_OK, returnIntent);
 		finish();
	}
	
	public void triggerSearch(final String query, boolean autocomplete) {
		// Autocomplete calls pass only after 3100 ms without a change: with changes at 0 and 500
		// ms, the first timer sees 2600 and skips, and the second sees 3100 and searches. Submits
		// skip the check.
		Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp;
		if (!autocomplete || timestampDifference >= 3100) {
			if (!searching) {
				searching = true;
				runOnUiThread(new Runnable() {
					public void run() {
						// The capitalized copy is used only for local filtering; the raw query is
						// what goes to the server.
						searchTerm = capitalizeString(query);
						fetchEnvironmentalAllergies(query);
						hideKeyboard(environmentalList);
					}
				});
			}
			hideKeyboard(environmentalList);
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {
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

	@Override
	public boolean onQueryTextSubmit(String query) {
		triggerSearch(query, false);
		// Null restamps the typing time without a new timer, so pending timers from earlier
		// keystrokes skip their search.
		onQueryTextChange(null);
		return false;
	}
	
	public void filterResources(String term, ArrayList<String> stringList, ArrayList<RestfulResource> resourceList) {
		ArrayList<String> stringArray = new ArrayList<String>();
		ArrayList<RestfulResource> batchArray = new ArrayList<RestfulResource>();
		// Matching is case-sensitive, which is why triggerSearch capitalizes the term first: for
		// "Dust", the names "Dust Mites" and "Dust" are kept but "house dust" is not.
		for (String l: stringList) {			
			// startsWith holds whenever the name begins with term, even if term recurs later, as
			// "Aa" in "Aardvark Aa".
			if (l.startsWith(term)) {
				stringArray.add(l);
				// indexOf finds the first equal name, so when two allergies share a name, both
				// matches map to the first one's resource.
				RestfulResource resource = resourceList.get(stringList.indexOf(l));
				batchArray.add(resource);
			}		
		}
		listItems = stringArray;
		resources = batchArray;
		hideKeyboard(environmentalList);
	}
	
	public String capitalizeString(String string) {
		boolean found = false;
		// Lowercases everything, then uppercases the first letter at the start and after
		// whitespace, a period or an apostrophe, so "o'NEIL smith" becomes "O'Neil Smith". Other
		// characters leave the state unchanged, so "3m tape" becomes "3M Tape".
		char[] chars = string.toLowerCase().toCharArray();
		for (int i=0; i<chars.length; i++) {
			if (!found && Character.isLetter(chars[i])) {
				chars[i] = Character.toUpperCase(chars[i]);
				found = true;
			} else if (Character.isWhitespace(chars[i]) || chars[i]=='.' || chars[i]=='\'') {
				found = false;
			}
		}
		return String.valueOf(chars);
	}
	
	public void onBackPressed() {

		Intent intent = new Intent(this, AllergyCategoriesActivity.class);
		// Forwards this activity's result target to the categories screen, so that screen's result
		// reaches the caller of this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
	}

}
