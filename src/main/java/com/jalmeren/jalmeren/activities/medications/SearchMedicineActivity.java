/*
 * Searches drugs by name from an action-bar search view and lists the matches; tapping a match
 * opens either the interaction screen or the package-selection screen. A search starts in one of
 * two ways: a submit, or a pause in typing, where onQueryTextChange records the time and starts a
 * thread that sleeps and then calls triggerSearch. triggerSearch checks the elapsed time and the
 * seaching flag, shows a progress dialog, and starts a DrugController search on the shared drug
 * object. The results come back through the DrugListener callbacks batchLoaded or error, which
 * clear the flag. onActivityResult copies the package extras onto the launching intent and returns
 * it.
 */
package com.jalmeren.jalmeren.activities.medications;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SearchView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.DrugController;
import br.com.rentevia.jalmeren.api.models.Drug;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserInteraction;
import br.com.rentevia.jalmeren.api.resourcelisteners.DrugListener;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.loggedoff.drugsearch.DrugSearchPackageActivity;
import com.jalmeren.jalmeren.activities.loggedoff.interactions.InteractionActivity;
import com.jalmeren.jalmeren.adapters.medications.SearchMedicineAdapter;
import com.jalmeren.jalmeren.views.medications.SearchMedicineView;
import com.jalmeren.jalmeren.widgets.CustomProgressDialog;

import java.util.ArrayList;

public class SearchMedicineActivity extends SearchMedicineView implements SearchView.OnQueryTextListener, DrugListener {

	private Drug drug;
	/**
	 * Time in ms of the most recent text change, set by onQueryTextChange and read by
	 * triggerSearch to tell whether typing has paused.
	 */
	private Long lastTypedTimestamp;
	/**
	 * Request code that onActivityResult matches before it forwards package extras.
	 */
	private final int RESULT_SEARCH_PACKAGE = 100;
	/**
	 * True when the launching intent carries an "otc" extra with any value; it decides where a
	 * tapped result leads.
	 */
	private Boolean otc;
	private Boolean seaching;
	private CustomProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the presence of the extra is checked, not its value.
		if (getIntent().hasExtra("otc")) {
			otc = true;
		} else {
			otc = false;
		}

		drug = new Drug();
		// This activity is the drug's listener, so the controller's results reach batchLoaded or
		// error.
		drug.addResourceListener(this);
		seaching = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.search_view, menu);

		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM |
				MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		mSearchView = (SearchView) searchItem.getActionView();
		mSearchView.setQueryHint("Type to begin search");
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setIconifiedByDefault(true);
		searchItem.expandActionView();

		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		triggerSearch(query, false);
		// Passing null refreshes lastTypedTimestamp without starting a new thread, so any
		// autocomplete thread that wakes within 3100 ms finds too short a gap and does not search
		// again.
		onQueryTextChange(null);
		return false;
	}

	public void triggerSearch(final String query, boolean autocomplete) {

		// Example: a key typed at t=0 wakes its thread at 3100, the gap is 3100 and the search
		// runs; if another key came at t=1000, the first thread sees a gap of 2100 and skips, and
		// the second wakes at 4100 and searches.
		Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp;
		// A submit always searches. An autocomplete search only runs if no key has been typed for
		// at least 3100 ms. The seaching flag stops a second request while one is in flight, and
		// it is cleared in batchLoaded and in error.
		if((!autocomplete || timestampDifference >= 3100) && !seaching) {

			// The flag is set before the work is posted, so a second caller that arrives before
			// the runnable runs is also turned away.
			seaching = true;
			// Autocomplete calls come from a background thread, so the dialog and the request are
			// started on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					progressDialog = new CustomProgressDialog(SearchMedicineActivity.this);
					/** Use window feature to remove the title bar */
					progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					progressDialog.setContentView(R.layout.progress_dialog);
					progressDialog.setCancelable(false);

					final TextView text = (TextView) progressDialog.findViewById(R.id.message);
					text.setText("Loading...");
					progressDialog.show();
					// 45 seconds, in milliseconds.
					long secondsToDelay = 45 * 1000;

					// After the delay the dialog becomes cancelable, and cancelling it finishes
					// the whole activity.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							text.setText("The request is taking too long.Tap to try again later");
							progressDialog.setCancelable(true);
							progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									finish();
								}
							});
						}
					}, secondsToDelay);
					// The term is set on the single shared drug object that the controller
					// searches with.
					drug.setSearchTerm(query);
					DrugController drugController = new DrugController();
					drugController.setDrug(drug);
					drugController.setAction(DrugController.SEARCH);
					drugController.start();

					hideKeyboard(medicinesList);
				}
			});
		}
	}

	@Override
	public boolean onQueryTextChange(final String newText) {

		lastTypedTimestamp = System.currentTimeMillis();

		if(newText != null && !newText.equals("")) {

			// Each non-empty change gets its own thread; only a thread that wakes at least 3100 ms
			// after the latest keystroke gets past the check in triggerSearch.
			Thread autocompleteThread = new Thread() {
				public void run() {

					try {
						Thread.sleep(3100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					triggerSearch(newText, true);
				}
			};
			autocompleteThread.start();
		}

		return false;
	}

	/** Response for search calls **/
	@Override
	public void error(RestfulResource resource) {
		// The flag is cleared here so that a later search can run after a failure.
		runOnUiThread(new Runnable() {
			public void run() {
				progressDialog.dismiss();
				seaching = false;
			}
		});
	}

	@Override
	public void loaded(RestfulResource resource) {
	}

	@Override
	public void batchLoaded(final RestfulResource resource, final ArrayList<RestfulResource> batch) {
		progressDialog.dismiss();
		runOnUiThread(new Runnable() {

			public void run() {
				showNoResultsBatch(batch);

				// An empty batch sets a null adapter so that the rows from an earlier search are
				// cleared.
				if(batch.size() > 0) {
					ArrayAdapter<RestfulResource> adapter = new SearchMedicineAdapter(SearchMedicineActivity.this, R.layout.search_medicine_item, batch);
					medicinesList.setAdapter(adapter);
					dismissLoading();
				} else {
					medicinesList.setAdapter(null);
				}

				// The listener holds this batch, so the tapped index refers to the results now on
				// screen.
				medicinesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> a, View v, int index, long id) {
						// This local drug is the tapped result, not the shared search field.
						Drug drug = (Drug) batch.get(index);

						// Check If OTC, if it is, forward it to interaction page, if not found the packaging options. 
						if(otc) {
							Intent intent = new Intent(SearchMedicineActivity.this, InteractionActivity.class);
							intent.putExtra("interactionType", UserInteraction.DRUG_INTERACTIONS);
							intent.putExtra("drugId", drug.getDrugId());
							startActivity(intent);
						} else {
							// FLAG_ACTIVITY_FORWARD_RESULT sends whatever the package screen
							// returns to this activity's caller, so this activity can finish at
							// once.
							Intent intent = new Intent(new Intent(SearchMedicineActivity.this, DrugSearchPackageActivity.class));
							intent.putExtra("drugId", drug.getDrugId());
							intent.putExtra("drugName", drug.getDrugName());
							intent.putExtra("genericName", drug.getGenericName());
							intent.putExtra("medication", true);
							intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
							startActivity(intent);
							finish();
						}
					}
				});
				// The flag is cleared only after the list has been replaced.
				seaching = false;
			}
		});
	}

	@Override
	public void created(RestfulResource resource) {
	}

	@Override
	public void batchCreated(RestfulResource resource, ArrayList<RestfulResource> batch) {
	}

	@Override
	public void updated(RestfulResource resource) {
	}

	@Override
	public void batchUpdated(RestfulResource resource, ArrayList<RestfulResource> batch) {
	}

	@Override
	public void destroyed(RestfulResource resource) {
	}

	@Override
	public void batchDestroyed(RestfulResource resource, ArrayList<RestfulResource> batch) {
	}

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// check for the results
		if (requestCode == RESULT_SEARCH_PACKAGE && resultCode == RESULT_OK) {

			Intent originIntent = getIntent();
			originIntent.putExtra("packageProductId", data.getStringExtra("packageProductId"));
			originIntent.putExtra("packageDisplayName", data.getStringExtra("packageDisplayName"));
			originIntent.putExtra("packageDrugId", data.getStringExtra("packageDrugId"));

			if(data.hasExtra("imageFileName")) {
				originIntent.putExtra("imageFileName", data.getStringExtra("imageFileName"));
			}

			setResult(RESULT_OK, originIntent);

			finish();
		}
	}
}
