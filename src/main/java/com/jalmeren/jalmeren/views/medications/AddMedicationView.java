package com.jalmeren.jalmeren.views.medications;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.dina.ui.widget.UIButton;
import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.controllers.MedicationController;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The class AddMedicationView shows information about a particular medication
 * and is used to make modifications to the medication and add it to the user's
 * medication list
 * 
 * @see BaseView
 * 
 */
public class AddMedicationView extends BaseView {

	/**
	 * Shows the name of the selected medication.
	 */
	protected UIButton selectMedicationUibutton;
	protected EditText dosage;
	protected TextView notes;
	protected EditText rxNumber;

	/**
	 * Wraps this activity so the split action bar and content view go through ActionBarSherlock
	 * rather than the platform calls.
	 */
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// UI options are set before super.onCreate so the wrapper knows the split mode before any
		// action bar is built.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		super.onCreate(savedInstanceState);
		// Content is set through the wrapper, so the views below exist only after this call and
		// each lookup depends on it.
		mSherlock.setContentView(R.layout.add_medication);
		selectMedicationUibutton = (UIButton) findViewById(R.id.select_medication_uibutton);
		dosage = (EditText) findViewById(R.id.dosage_edit_text);
		notes = (TextView) findViewById(R.id.notes_label);
		rxNumber = (EditText) findViewById(R.id.rx_number_edit_text);

		selectMedicationUibutton.setImage(R.drawable.prescription72x72);
		selectMedicationUibutton.setTitle("Select Medication");

		// Sets the focus on the select_medication_uibutton.
		selectMedicationUibutton.requestFocus();
		// The text inputs drop focus so the medication button keeps it and no field claims the
		// keyboard on open.
		dosage.clearFocus();
		notes.clearFocus();
		rxNumber.clearFocus();
	}

	/**
	 * Sets a click listener that shows the clicked row's title in a dialog
	 * 
	 * @param interactionTableView
	 *            TableView to listen on
	 * @param titlesList
	 *            ArrayList with titles
	 */
	@SuppressWarnings("deprecation")
	public void interactionClickListener(UITableView interactionTableView,
			final ArrayList<String> titlesList) {
		// One inflater is fetched here and shared by every row click, not looked up on each tap.
		final LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		interactionTableView.setClickListener(new UITableView.ClickListener() {
			
			@Override
			public void onClick(int index) {
				final View textEntryView = inflater.inflate(
						R.layout.simple_text_view, null);
				TextView drugNDrugInteractionText = (TextView)textEntryView.findViewById(R.id.textView1);
				// The index is used directly on titlesList, so the list must hold one title per
				// table row in the same order.
				drugNDrugInteractionText.setText(titlesList.get(index));
				// Passing edit false and a null controller gives a plain dialog with no title and
				// no buttons.
				alertDialogger(textEntryView, false, titlesList.get(index), null);
			}
		});
	}

	/**
	 * Method to provide input feedback information to the user
	 * 
	 * @param view
	 *            Depending on the caller the view will be different
	 * @param edit
	 *            Boolean value used to determine if we should save or not the
	 *            input information
	 * @param title
	 *            Title to be presented to the user depending on the caller
	 * @param medication
	 *            Used to gather the MedicationController (if needed)
	 */
	public void alertDialogger(final View view, final boolean edit,
			final String title, final MedicationController medication) {
		// Every dialog built here shows the given view, whatever the caller passes.
		AlertDialog.Builder AllertDialog = new AlertDialog.Builder(this).setView(view);

		// Both flags must hold for the title and buttons to appear; edit without a medication
		// falls through to the bare dialog.
		if (edit && medication != null) {
			AllertDialog.setTitle(title)
					.setPositiveButton("Save Drug",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int whichButton) {

									// Saving only starts the controller; the dialog itself does
									// not close the activity.
									medication.start();

								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int whichButton) {
									
									// Cancel closes the whole activity, not just the dialog.
									finish();
								}
							});
		}
		AllertDialog.show();
	}

	@Override
	protected void handleHeightEntry(String height) {

	}

	@Override
	protected void handleWeightEntry(String weight) {

	}

	@Override
	protected void handleDateEntry(Calendar calendar) {

	}

}
