/*
 * Builds a Medication from either a catalog package or a typed name, plus dosage, notes and a
 * number field. It saves the medication through a MedicationController as a one-item batch, using
 * create or update depending on edit mode. The save controller is prepared first and kept in a
 * field so that later callbacks can start it. For a newly picked drug, an interaction lookup runs
 * first: no results trigger an immediate save, results show a dialog, and a lookup error saves
 * anyway.
 */
package com.jalmeren.jalmeren.activities.medications;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import br.com.dina.ui.widget.UIButton;
import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.controllers.MedicationController;
import br.com.rentevia.jalmeren.api.controllers.UserInteractionController;
import br.com.rentevia.jalmeren.api.models.Medication;
import br.com.rentevia.jalmeren.api.models.Product;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserInteraction;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.medications.AddMedicationView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Adds a medication to the user's list or, with a "medication" extra (Gson JSON), edits it. The
 * medication is picked from the drug search or typed in ("Add my own"); a newly picked drug is
 * checked for interactions before it is saved.
 */
public class AddMedicationActivity extends AddMedicationView implements ActionBarSherlock.OnCreateOptionsMenuListener {

	/** Request codes of the screens this one starts for a result. */
	private static final int SELECT_MEDICATION = 1;
	private static final int USER_DEFINED_MEDICATION = 2;
	private static final int NOTES = 3;

	/**
	 * In edit mode this is the decoded extra, so fields not touched on this screen keep their
	 * loaded values when the record is updated.
	 */
	private Medication medication;
	/**
	 * Set once in onCreate; it picks the Update title, the update action and the progress text.
	 */
	private boolean editMode = false;
	/** Set when a drug is picked from the search, whose interactions are checked before saving. */
	private boolean checkInteractions = false;
	/**
	 * Built in saveMedication and started there or by a later callback, so those callbacks rely on
	 * saveMedication having run first.
	 */
	private MedicationController medicationController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent().hasExtra("medication")) {
			medication = new Gson().fromJson(getIntent().getStringExtra("medication"), Medication.class);
			editMode = true;

			selectMedicationUibutton.setTitle(medication.getMedicationName());
			dosage.setText(medication.getDosage());
			notes.setText(medication.getNotes());
			rxNumber.setText(medication.getExtraDataWhitoutMask());
		} else {
			medication = new Medication();
		}

		selectMedicationUibutton.addClickListener(new UIButton.ClickListener() {
			public void onClick(View view) {
				new AlertDialog.Builder(AddMedicationActivity.this).setItems(R.array.search_user_defined_options, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int index) {
						switch (index) {
							case 0:
								// The package picker behind the search forwards its "package"
								// result here.
								startActivityForResult(new Intent(AddMedicationActivity.this, SearchMedicineActivity.class), SELECT_MEDICATION);
								break;
							case 1:
								Intent userDefined = new Intent(AddMedicationActivity.this, UserDefinedMedicationActivity.class);
								// A typed medication gets its current name prefilled; a catalog
								// drug opens the screen empty.
								if ("-1".equals(medication.getDrugId())) {
									userDefined.putExtra("drugName", medication.getDrugName());
								}
								startActivityForResult(userDefined, USER_DEFINED_MEDICATION);
								break;
						}
					}
				}).setNegativeButton("Cancel", null).show();
			}
		});

		notes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(AddMedicationActivity.this, NotesActivity.class);
				// The current notes go to the editor and come back under the same key.
				intent.putExtra("notes", notes.getText().toString());
				startActivityForResult(intent, NOTES);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(editMode ? "Update" : "Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().toString().equalsIgnoreCase("Cancel")) {
			finish();
		} else if (item.getTitle().toString().equalsIgnoreCase("Save") || item.getTitle().toString().equalsIgnoreCase("Update")) {
			saveMedication();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK || data == null) {
			return;
		}

		if (requestCode == SELECT_MEDICATION && data.hasExtra("package")) {
			Product product = new Gson().fromJson(data.getStringExtra("package"), Product.class);

			medication.setDrugId(product.getDrugId());
			medication.setProductId(product.getPackageProductId());
			// The package name is used when present, with the display name as a fallback when it
			// is null.
			medication.setProductName(product.getDrugPackageName() != null ? product.getDrugPackageName() : product.getDisplayName());
			if (product.getImageURL() != null) {
				medication.setImageUrl(product.getImageURL());
			}
			// Only a catalog pick triggers the lookup; editing without picking again saves
			// directly because the flag stays false.
			checkInteractions = true;

			selectMedicationUibutton.setTitle(medication.getMedicationName());
		} else if (requestCode == USER_DEFINED_MEDICATION && data.hasExtra("medication_name")) {
			// "-1" marks a medication typed in by the user, with no catalog drug or package.
			medication.setDrugId("-1");
			medication.setProductId("-1");
			// Product and image are blanked so that values from an earlier catalog pick do not
			// stay on a typed entry.
			medication.setProductName("");
			medication.setDrugName(data.getStringExtra("medication_name"));
			medication.setImageUrl("");
			checkInteractions = false;

			selectMedicationUibutton.setTitle(medication.getMedicationName());
		} else if (requestCode == NOTES && data.hasExtra("notes")) {
			notes.setText(data.getStringExtra("notes"));
		}
	}

	private void saveMedication() {
		// The drug id marks a selection: it comes from either pick or from the loaded record, and
		// is "-1" for typed entries, so only a new record with nothing picked fails here.
		if (medication.getDrugId() == null || medication.getDrugId().equals("")) {
			Utility.showToastMessage(this, "Please select a medication.");
			return;
		}

		medication.setDosage(dosage.getText().toString());
		medication.setNotes(notes.getText().toString());
		medication.setExtraDataWithoutMask(rxNumber.getText().toString());

		// Medications are saved as a batch of one.
		ArrayList<RestfulResource> batch = new ArrayList<RestfulResource>();
		batch.add(medication);

		// The medication travels inside a separate carrier Medication that holds the user, the
		// listener and the batch.
		Medication saver = new Medication();
		saver.setUser(user);
		saver.addResourceListener(this);
		saver.setBatch(batch);

		medicationController = new MedicationController();
		medicationController.setMedication(saver);
		medicationController.setAction(editMode ? MedicationController.UPDATE_BATCH : MedicationController.CREATE_BATCH);

		// The controller is already configured here, so both branches and the later callbacks
		// start the same save.
		if (checkInteractions) {
			showLoading("Checking Interactions...");

			UserInteraction interaction = new UserInteraction();
			interaction.setUser(user);
			// The lookup is keyed only on the user and the new drug id.
			interaction.setDrugId(medication.getDrugId());
			interaction.setInteractionType(UserInteraction.DRUG_INTERACTIONS);
			interaction.addResourceListener(this);

			UserInteractionController controller = new UserInteractionController();
			controller.setUserInteraction(interaction);
			controller.setAction(UserInteractionController.GET_ALL);
			controller.start();
		} else {
			showLoading(editMode ? "Updating Medication..." : "Adding Medication...");
			medicationController.start();
		}
	}

	/**
	 * Interactions of the picked drug: with none, the medication is saved at once; otherwise they
	 * are listed and the user chooses to save or cancel.
	 */
	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources) {
		runOnUiThread(new Runnable() {
			public void run() {
				dismissLoading();

				// No interactions were found, so the save prepared earlier goes ahead.
				if (resources.isEmpty()) {
					showLoading(editMode ? "Updating Medication..." : "Adding Medication...");
					medicationController.start();
					return;
				}

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View interactionsView = inflater.inflate(R.layout.uitableview, null);
				UITableView interactionTableView = (UITableView) interactionsView.findViewById(R.id.tableView);

				ArrayList<String> titles = new ArrayList<String>();
				for (RestfulResource res : resources) {
					UserInteraction interaction = (UserInteraction) res;
					String consumerText = interaction.getConsumerText();
					// Consumer text is preferred; the text "null" counts as missing.
					String title = (consumerText != null && !consumerText.equals("") && !consumerText.equals("null"))
							? consumerText : interaction.getInteractionDescription();
					titles.add(title);
					interactionTableView.addBasicItem(title);
				}
				interactionTableView.commit();

				interactionClickListener(interactionTableView, titles);
				// The dialog is handed the prepared save controller along with the interaction
				// view.
				alertDialogger(interactionsView, true, "Interactions Found", medicationController);
			}
		});
	}

	@Override
	public void error(final RestfulResource resource) {
		// A failed interaction lookup does not stop the save.
		if (resource instanceof UserInteraction) {
			runOnUiThread(new Runnable() {
				public void run() {
					showLoading(editMode ? "Updating Medication..." : "Adding Medication...");
					medicationController.start();
				}
			});
			return;
		}

		// Any other resource means the save itself failed; the screen stays open so the user can
		// try again.
		dismissLoading();
		runOnUiThread(new Runnable() {
			public void run() {
				Utility.showToastMessage(AddMedicationActivity.this, "Unable to save the medication.");
			}
		});
	}

	@Override
	public void batchCreated(RestfulResource resource, ArrayList<RestfulResource> batch) {
		// Either success closes the screen without setting a result for the caller.
		dismissLoading();
		finish();
	}

	@Override
	public void batchUpdated(RestfulResource resource, ArrayList<RestfulResource> batch) {
		dismissLoading();
		finish();
	}
}
