/*
 * Shows the user's medication list and lets them open a drug's details, or add, edit and delete
 * entries. Each server request goes through a MedicationController that is given an action and
 * started, and its result comes back through the listener callbacks below, which post their UI
 * work to the main thread. The `medication` field is shared: it is the query object for the list
 * fetch, and it is replaced by whichever row was last tapped, which the edit, delete and monograph
 * paths then use. How a tap behaves depends on `editMode`, so the click listener is rebuilt each
 * time edit mode turns on or off.
 */
package com.jalmeren.jalmeren.activities.medications;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import br.com.rentevia.jalmeren.api.controllers.MedicationController;
import br.com.rentevia.jalmeren.api.models.Medication;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserInteraction;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.interactions.UserInteractionsActivity;
import com.jalmeren.jalmeren.adapters.medications.MedicationsAdapter;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.views.medications.MedicationsView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MedicationsActivity extends MedicationsView implements ActionBarSherlock.OnCreateOptionsMenuListener {

	/**
	 * Ids for the overflow submenu entries and the add button, matched in onOptionsItemSelected;
	 * the Edit item is added without an id, so it gets Menu.NONE (0) and is matched by its title
	 * instead.
	 */
	private static int SUBMENU_OTC_CHECK = 1;
	private static int SUBMENU_ALL_INTERACTIONS = 2;
	
	private static int MENU_ADD = 300;

	Medication medication;
	ArrayList<RestfulResource> medications;
	ActionMode mMode;
	
	/**
	 * True while the edit action mode is open; taps then select a row rather than opening its
	 * details.
	 */
	protected Boolean editMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.medication = new Medication();
		this.editMode = false;
		// The listener captures the flag's value when it is created, so it has to be bound again
		// whenever editMode changes.
		this.setItemClickListener(this.editMode);
		
		this.medications = new ArrayList<RestfulResource>();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Coming back from the add or edit screen closes any open action mode, and the list is
		// fetched again so those changes appear.
		if (mMode != null) {
			mMode.finish();
			this.editMode = false;
		}
		fetchMedications();
		this.hideKeyboard(new View(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Added with only a title, which is why onOptionsItemSelected recognises it with a
		// case-insensitive title comparison.
		menu.add("Edit").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		MenuItem menuAdd = menu.add(Menu.NONE, MENU_ADD, 0, "");
		menuAdd.setIcon(R.drawable.add2);
		menuAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		SubMenu submenu = menu.addSubMenu("More options");
		submenu.add(Menu.NONE, SUBMENU_ALL_INTERACTIONS, 0, "All Interactions");
		submenu.add(Menu.NONE, SUBMENU_OTC_CHECK, 0, "OTC Check");
		
		// getItem returns the item that opens the submenu, shown in the action bar with the
		// overflow icon.
		MenuItem item = submenu.getItem();
        item.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo_light);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == MENU_ADD) {
			startActivity(new Intent(this, AddMedicationActivity.class));
		}
		else if(item.getItemId() == SUBMENU_OTC_CHECK) {
			Intent intent = new Intent(this, SearchMedicineActivity.class);
			intent.putExtra("otc", true);
			startActivity(intent);
		}
		else if(item.getItemId() == SUBMENU_ALL_INTERACTIONS) {
			Intent i = new Intent(this, UserInteractionsActivity.class);
			i.putExtra("interactionType", UserInteraction.ALL_INTERACTIONS);
			i.putExtra("noDialog", true);
			startActivity(i);
		}
		else if(item.getTitle().toString().equalsIgnoreCase("Edit")) {
			this.editMode = true;
			// The callbacks below act on `medication`, which holds the row last tapped while edit
			// mode is open.
			mMode = this.startActionMode(new CustomActionMode(this) {

				@Override
				protected void edit() {
					Intent intent = new Intent(MedicationsActivity.this, AddMedicationActivity.class);
					String medicationJson = new Gson().toJson(medication).toString();
					
					// A drug id of "-1" marks a user-defined entry, so the add screen gets
					// `userDefined` instead of `editDrug`; either way, the entry is passed as Gson
					// JSON.
					if(medication.getDrugId().equalsIgnoreCase("-1")) {
						intent.putExtra("userDefined", true);
					}
					else {
						intent.putExtra("editDrug", true);
					}
					intent.putExtra("medication", medicationJson);

					startActivity(intent);
				}

				@Override
				protected void delete() {
					MedicationsActivity.this.showLoading("Deleting...");
					
					// Deletion sends a batch of one through DESTROY_BATCH, using a fresh
					// Medication only as the carrier; the result arrives in batchDestroyed.
					ArrayList<RestfulResource> b = new ArrayList<RestfulResource>();

					b.clear();
					b.add(medication);

					Medication m = new Medication();
					m.setUser(user);
					m.addResourceListener(MedicationsActivity.this);
					m.setBatch(b);

					MedicationController mc = new MedicationController();
					mc.setMedication(m);
					mc.setAction(MedicationController.DESTROY_BATCH);
					mc.start();
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
					// Closing the action mode puts taps back into browse mode and removes the row
					// highlight.
					editMode = false;
					setItemClickListener(editMode);
					MedicationsActivity.this.clearList(medicationsList);
				}

			});

			// Rebinds the listener so that taps now select rows for the action mode.
			setItemClickListener(this.editMode);
		}

		return false;
	}

	/**
	 * Listeners are cleared before this activity is added, so earlier fetches or monograph loads
	 * on the same object don't stay registered; the list arrives in batchLoaded.
	 */
	private void fetchMedications() {
		showLoading("Loading...");
		medication.setUser(user);
		medication.clearResourceListeners();
		medication.addResourceListener(this);

		MedicationController mc = new MedicationController();
		mc.setMedication(medication);
		mc.setAction(MedicationController.GET_ALL);
		mc.start();
	}

	/**
	 * `editMode` is captured as a final value, so a new listener must be set for each mode change
	 * rather than flipping the field.
	 */
	private void setItemClickListener(final Boolean editMode) {
		medicationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				medication = (Medication) medicationsList.getItemAtPosition(position);
				
				if (editMode) {
					clearList(medicationsList);
					view.setSelected(true);
					view.setBackgroundColor(Color.rgb(102,204,255));
					
					// Removing ids 1 to 3 before adding Delete (id 2) and Edit (id 3) keeps
					// repeated taps from stacking duplicate buttons.
					mMode.getMenu().removeItem(1);
					mMode.getMenu().removeItem(2);
					mMode.getMenu().removeItem(3);
					
					mMode.getMenu().add(1, 2, 1, "Delete").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					mMode.getMenu().add(1, 3, 1, "Edit").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);	
				} else {
					// In browse mode, only products with a non-empty id other than "-1" request a
					// monograph; for other rows the tap does nothing.
					if(!medication.getProductId().isEmpty() && !medication.getProductId().equals("-1")) {
						showLoading("Loading...");
						medication.setUser(user);
						medication.addResourceListener(MedicationsActivity.this);

						MedicationController medicationController = new MedicationController();
						medicationController.setMedication(medication);
						medicationController.setAction(MedicationController.GET_MONOGRAPH);
						medicationController.start();	
					}
				}
			}
		});
	}

	@Override
	public void loaded(final RestfulResource resource) {
		runOnUiThread(new Runnable(){
		    public void run(){
				dismissLoading();
				Intent intent = new Intent(MedicationsActivity.this, MoreInformationActivity.class);
				intent.putExtra("drugInformationUrl", resource.getJson().get("monograph").toString());
				intent.putExtra("productId", resource.getJson().getAsJsonObject("packagedProduct").get("packageProductID").toString());
				intent.putExtra("drugId", resource.getJson().getAsJsonObject("packagedProduct").get("genDrugID").toString());
				intent.putExtra("title", medication.getProductName());
				intent.putExtra("rxNumber", medication.getExtraDataWhitoutMask());
				intent.putExtra("icon", R.drawable.medications);
				// Passes only the first word of the name, e.g. "Aspirin 81 mg tablet" becomes
				// "Aspirin".
				intent.putExtra("productName", medication.getProductName().split(" ")[0]);
				startActivity(intent);		        	
		    }
		});
	}

	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources) {
		runOnUiThread(new Runnable(){
		    public void run(){
				dismissLoading();
		        // An empty result leaves the current list and its label as they were.
		        if (resources.size() > 0) {
		            medications = resources;
		            listLabel.setVisibility(View.GONE);
		            reloadList();
		        }
		    }
		});
	}

	private void reloadList() {
        // A new adapter is built over `medications` on each reload instead of updating the
        // existing one.
        ArrayAdapter<RestfulResource> adapter = new MedicationsAdapter(this, R.layout.medications_item, medications);
        medicationsList.setAdapter(adapter);
    }

	@Override
	public void batchDestroyed(RestfulResource resource, ArrayList<RestfulResource> resources) {
		runOnUiThread(new Runnable(){
		    public void run(){
				fetchMedications();
				reload();		        	
		    }
		});
	}

	@Override
	public void destroyed(RestfulResource medication) {
		dismissLoading();
		fetchMedications();
		reload();
	}

	@Override
	public void downloaded(String fileName) {
		runOnUiThread(new Runnable(){
		    public void run(){
		    	reloadList();
		    }
		});
	}
}
