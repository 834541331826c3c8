/*
 * Searches drugs by name from an action-bar search view and opens the package screen for the
 * chosen drug. Typing or submitting reaches triggerSearch, which shows a progress dialog on the UI
 * thread and starts a DrugController SEARCH on one shared Drug model. Results come back to
 * batchLoaded or error, both of which dismiss the dialog and clear searching. Picking a result
 * starts DrugSearchPackageActivity with the drug's id, name and generic name. searching and
 * lastTypedTimestamp are shared between the UI thread and the delay threads started per keystroke.
 */
package com.jalmeren.jalmeren.activities.loggedoff.drugsearch;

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
import br.com.rentevia.jalmeren.api.resourcelisteners.DrugListener;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.medications.SearchMedicineAdapter;
import com.jalmeren.jalmeren.views.loggedoff.drugsearch.DrugSearchView;
import com.jalmeren.jalmeren.widgets.CustomProgressDialog;

import java.util.ArrayList;

public class DrugSearchActivity extends DrugSearchView implements SearchView.OnQueryTextListener, DrugListener{
	/**
	 * One Drug model is reused for every search, with this activity registered once, so every
	 * request reports back here.
	 */
	private Drug drug;
	/**
	 * A new dialog is created for each search; batchLoaded and error dismiss the most recent one.
	 */
	private CustomProgressDialog progressDialog;
	/**
	 * Declared volatile so the delay threads and the UI thread see each other's writes.
	 */
	private volatile Boolean searching;
	private Long lastTypedTimestamp;

	MenuItem searchItem;
	/**
	 * Request code for starting the package screen for a result.
	 */
	private final int RESULT_SEARCH_PACKAGE = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		drug = new Drug();
		drug.addResourceListener(this);
		searching = false;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = new MenuInflater(DrugSearchActivity.this);
		inflater.inflate(R.menu.search_view, menu);

		searchItem = menu.findItem(R.id.action_search);

		searchItem.setShowAsActionFlags(9);

		mSearchView = (SearchView) searchItem.getActionView();
		mSearchView.setQueryHint("Type to begin search");
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setIconifiedByDefault(true);

		searchItem.collapseActionView(); 

		return true;
	}

	/**
	 * With spaceKeyPressed false, the search goes out at once unless one is already running.
	 * onQueryTextChange(null) only stamps the time, so delay threads still sleeping see a fresh
	 * keystroke and skip their search.
	 */
	public boolean onQueryTextSubmit(String query) {
		triggerSearch(query, false);
		onQueryTextChange(null);
		return false;
	}

	/**
	 * Synchronized so a delay thread and the UI thread cannot both pass the searching
	 * check-and-set at the same time.
	 */
	public synchronized void triggerSearch(final String query, boolean spaceKeyPressed) {
		Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp; 
		if(!spaceKeyPressed || timestampDifference >= 3100) {
			if(!searching) {
				searching = true;
			
				runOnUiThread(new Runnable() {
					public void run() {

						progressDialog = new CustomProgressDialog(DrugSearchActivity.this);
						progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						progressDialog.setContentView(R.layout.progress_dialog);
						progressDialog.setCancelable(false);
						final TextView text = (TextView) progressDialog.findViewById(R.id.message);
						text.setText("Loading...");
						progressDialog.show();
						// After 45000 ms (45 s), the dialog becomes cancellable.
						long secondsToDelay = 45000;
						// After the delay, let the user cancel the dialog and leave the screen
						new Handler().postDelayed(new Runnable(){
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

						drug.setSearchTerm(query);
						DrugController drugController = new DrugController();
						drugController.setDrug(drug);
						drugController.setAction(DrugController.SEARCH);
						drugController.start();

						hideKeyboard(drugList);
					}
				});
			}

			// The guard stays set until batchLoaded or error resets it, so it spans the network
			// request.
			drugList.setFocusable(false);
			hideKeyboard(drugList);
			dismissLoading();
		}
		// These run on every call, whether or not a search was sent.
		drugList.setFocusable(false);
		hideKeyboard(drugList);
		dismissLoading();
	}

	/**
	 * Same debounce as a 3100 ms pause check, followed by an extra 2100 ms sleep before searching.
	 * With the last key at t=0, the thread checks at 3100 and calls triggerSearch at about 5200.
	 * Keystrokes during the 2100 ms sleep are not rechecked; the searching flag alone stops a
	 * second request.
	 */
	public boolean onQueryTextChange(final String newText) {
		lastTypedTimestamp = System.currentTimeMillis();

		if(newText!= null && !newText.equals("")) {
			// Search only once typing has paused for a while
			new Thread() {
				public void run() {
				try {
					Thread.sleep(3100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp; 
				if(timestampDifference >= 3100) {
					try {
						Thread.sleep(2100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					triggerSearch(newText, false);
				}
				}
			}.start();
		}
		
		return false;
	}

	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> batch) {
		// Dismissed on the calling thread before the list work is posted to the UI thread.
		progressDialog.dismiss();
		runOnUiThread(new Runnable() {
			public void run() {
				showNoResultsBatch(batch);
				if(batch.size() > 0){
					ArrayAdapter<RestfulResource> adapter = new SearchMedicineAdapter(DrugSearchActivity.this,R.layout.search_medicine_item, batch);
					drugList.setAdapter(adapter);
					dismissLoading();
				}
				else{
					drugList.setAdapter(null);
					drugList.setFocusable(false);
					hideKeyboard(drugList);
					dismissLoading();
				}

				drugList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int positionList,long id) {

						// The adapter is built from this same batch with no headers, so the click
						// position indexes batch directly.
						Drug drugItem = (Drug)batch.get(positionList);
						Bundle extras = new Bundle();
						//drug package activity
						final Intent _intent = new Intent(DrugSearchActivity.this,DrugSearchPackageActivity.class);

						extras.putString("drugId",drugItem.getDrugId());
						extras.putString("drugName",drugItem.getDrugName());
						extras.putString("genericName", drugItem.getGenericName());
						_intent.putExtras(extras);

						searchItem.collapseActionView();

						startActivityForResult(_intent, RESULT_SEARCH_PACKAGE);
					}
				});
				// Cleared only after the click listener is in place, which lets the next search
				// through.
				searching = false;
				hideKeyboard(drugList);
				drugList.setFocusable(false);
			}
		});
		drugList.setFocusable(false);
		hideKeyboard(drugList);
		dismissLoading();
	}

	/**
	 * Only batchLoaded and error act on results; the other listener callbacks do nothing.
	 */
	@Override
	public void loaded(RestfulResource resource) {

	}

	@Override
	public void created(RestfulResource resource) {

	}

	@Override
	public void batchCreated(RestfulResource resource,
			ArrayList<RestfulResource> resources) {

	}

	@Override
	public void updated(RestfulResource resource) {

	}

	@Override
	public void batchUpdated(RestfulResource resource,
			ArrayList<RestfulResource> resources) {

	}

	@Override
	public void destroyed(RestfulResource resource) {

	}

	@Override
	public void batchDestroyed(RestfulResource resource,
			ArrayList<RestfulResource> resources) {

	}

	/**
	 * Clears searching so the next query can be sent; no message is shown to the user.
	 */
	@Override
	public void error(RestfulResource resource) {
		runOnUiThread(new Runnable() {
			public void run() {
				progressDialog.dismiss();
				searching = false;
			}
		});
	}

}
