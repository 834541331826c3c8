/*
 * Lets the user pick a drug-class allergy (category "1") from a searchable list and add it to
 * their record. A lookup runs on start with the term "*". Later lookups come from the action-bar
 * search field, either on submit or after typing pauses for 3100 ms. Results return through
 * foundByCategoryAndTermLoaded, which fills the list and makes each row create a UserAllergy. The
 * searching flag is shared between the delayed search threads and the UI thread, and it blocks a
 * new lookup until results or an error arrive; a successful create closes the screen with
 * RESULT_OK.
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
import br.com.rentevia.jalmeren.api.models.UserInteraction;
import br.com.rentevia.jalmeren.api.resourcelisteners.AllergyListener;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.loggedoff.interactions.InteractionActivity;
import com.jalmeren.jalmeren.views.allergies.DrugClassAllergiesView;
import com.google.gson.JsonArray;

import java.util.ArrayList;

public class DrugClassAllergiesActivity extends DrugClassAllergiesView implements AllergyListener, SearchView.OnQueryTextListener {
	
	/**
	 * Time in milliseconds of the latest query text change; triggerSearch compares against it to
	 * tell whether typing has paused.
	 */
	Long lastTypedTimestamp;
	/**
	 * Set by triggerSearch when a lookup starts, and cleared only by foundByCategoryAndTermLoaded
	 * or error.
	 */
	private Boolean searching;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.allergies_list_view);
    searching = false;
    drugClassList = (ListView) findViewById(R.id.allergies_list);
    // Fills the list with the term "*" before anything is typed; the loading dialog shown below is
    // dismissed when the results arrive.
    fetchDrugClassAllergies("*");
    hideKeyboard(drugClassList);
    showLoading("Loading Allergies...");
  }
  
  @Override
	public boolean onCreateOptionsMenu (Menu menu) {
    super.onCreateOptionsMenu(menu);
    MenuInflater inflater = new MenuInflater(this);
    inflater.inflate(R.menu.search_view, menu);
		MenuItem searchItem = menu.findItem((R.id.action_search));
		searchItem.setShowAsActionFlags(0x1|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		mSearchView = (SearchView) searchItem.getActionView();
		mSearchView.setOnQueryTextListener(this);
		// Expanding the item here opens the search field as soon as the menu is built, so the user
		// need not tap the icon first.
		searchItem.expandActionView();
		mSearchView.setQueryHint("Type to begin search");
		return true;
	}
  
  private void fetchDrugClassAllergies(String query) {
  	AllergyCategory allergyCategory = new AllergyCategory();
  	allergyCategory.setCategoryId("1");
  	Allergy allergy = new Allergy();
  	allergy.setUser(user);
  	allergy.addResourceListener(this);
		AllergyController allergyController = new AllergyController();
		allergyController.setAllergy(allergy);
		allergyController.setAllergyCategory(allergyCategory);
		allergyController.setTerm(query);
		// GET_ALL together with category and term leads to foundByCategoryAndTermLoaded on this
		// listener.
		allergyController.setAction(AllergyController.GET_ALL);
		allergyController.start();
		hideKeyboard(drugClassList);
  }

	@Override
	public void foundByCategoryAndTermLoaded(RestfulResource controller,
			final ArrayList<RestfulResource> batch) {

		runOnUiThread(new Runnable() {
			public void run() {
				dismissLoading();
				drugClassList.setAdapter(null);
				showNoResultsBatch(batch);
				ArrayList<String> dClassNames = new ArrayList<String>();
				// Names are added in batch order, so a row's position is also its index in batch,
				// which the click handler relies on.
				for (RestfulResource resource: batch) {
					Allergy allergy = (Allergy) resource;
					dClassNames.add(allergy.getAllergyName());
				}
		    ArrayAdapter<String> adapter = new ArrayAdapter<String>(DrugClassAllergiesActivity.this, android.R.layout.simple_list_item_1, dClassNames);
		    drugClassList.setAdapter(adapter);
		    drugClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	        {
	        	showLoading("Adding Allergy...");
	        	UserAllergy userAllergy = new UserAllergy();
	        	userAllergy.setUser(user);
	        	userAllergy.setCategoryId("1");
	        	// The row position indexes batch directly; each click starts its own create
	        	// request with this activity as listener.
	        	userAllergy.setAllergyId(((Allergy)batch.get(position)).getAllergyId());
	        	userAllergy.setCategoryName("Drug Class");
	        	userAllergy.setAllergyName(((Allergy)batch.get(position)).getAllergyName());
	        	userAllergy.addResourceListener(DrugClassAllergiesActivity.this);
	        	UserAllergyController userAllergyController = new UserAllergyController();
	        	userAllergyController.setUserAllergy(userAllergy);
	        	userAllergyController.setAction(UserAllergyController.CREATE);
	        	hideKeyboard(view);
	        	userAllergyController.start();
	        }
	    });
		    // Cleared after results are shown or in error, so triggerSearch ignores new queries
		    // while one is in flight.
		    searching = false;
			}
		});
		hideKeyboard(drugClassList);
	}

	@Override
	public void error(RestfulResource resource) {
		super.error(resource);
		runOnUiThread(new Runnable() {
			public void run() {
				// Clearing the flag on failure lets the next query run instead of being dropped.
				searching = false;
			}
		});
	}

	@Override
	public void created(RestfulResource resource) {
		try {
			// A reply without the array, or a failed cast, throws here and is only logged, so the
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
		// Runs whether or not the interaction screen was started, so the caller gets RESULT_OK
		// once a create succeeds.
		Intent returnIntent = new Intent();
 		setResult(RESULT_OK, returnIntent);
 		finish();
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
						// Each keystroke starts its own timer thread, and triggerSearch runs the
						// query only if no newer change came in during the sleep.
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
		// Autocomplete calls pass only after 3100 ms without a change: with changes at 0 and 1000
		// ms, the first timer wakes at 3100, sees 2100 and skips, while the second wakes at 4100,
		// sees 3100 and searches. Submits set autocomplete false and skip this check.
		Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp;
		if (!autocomplete || timestampDifference >= 3100) {
			// A lookup already in flight makes this call drop the query rather than queue it.
			if (!searching) {
				searching = true;
				// The dialog and fetch go to the UI thread because autocomplete calls arrive from
				// the background timer threads.
				runOnUiThread(new Runnable() {
					public void run() {
						showLoading("Searching...");
						hideKeyboard(drugClassList);
						fetchDrugClassAllergies(query);
					}
				});
			}
			hideKeyboard(drugClassList);
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		triggerSearch(query, false);
		// Null restamps the typing time without starting a timer, so timers from earlier
		// keystrokes see less than 3100 ms and do nothing.
		onQueryTextChange(null);
		return false;
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, AllergyCategoriesActivity.class);
		// FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on to the categories
		// screen, so its result goes back to whoever started this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request code 21 is the interaction screen started in created; this screen finishes
		// whether it returns OK or cancelled.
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
