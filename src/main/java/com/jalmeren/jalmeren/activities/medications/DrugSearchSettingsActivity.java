/*
 * Edits the three settings of the pharmacy price search, with an action bar that ActionBarSherlock
 * wraps around this activity. onCreate fills each field from the saved preferences. When nothing
 * is stored it falls back to the profile zip code, 10 and 30. Cancel and Done are told apart by
 * their titles in onOptionsItemSelected. Done checks the trimmed fields in order and stops at the
 * first failure with a toast, so nothing is stored until all three checks pass.
 */
package com.jalmeren.jalmeren.activities.medications;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

/**
 * Settings of the pharmacy price search: zip code, distance in miles and quantity. Done stores them
 * in the "zipCodeDrugSettings", "distanceDrugSettings" and "quantityDrugSettings" preferences and
 * returns RESULT_OK.
 */
public class DrugSearchSettingsActivity extends BaseView implements ActionBarSherlock.OnCreateOptionsMenuListener {
	private EditText zipCode;
	private EditText distance;
	private EditText quantity;

	/**
	 * Created when the field is initialised, so it already wraps this activity when onCreate runs.
	 * onCreate then sets the content view through it instead of calling setContentView directly.
	 */
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The split option is set before the content view is set through the same wrapper.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.drug_search_settings);

		zipCode = (EditText) findViewById(R.id.zipCode);
		distance = (EditText) findViewById(R.id.distance);
		quantity = (EditText) findViewById(R.id.quantity);

		// The profile zip code is offered until a search zip code has been saved.
		if (restorePreferences("zipCodeDrugSettings").equalsIgnoreCase("")) {
			zipCode.setText(restorePreferences("zipCode"));
		} else {
			zipCode.setText(restorePreferences("zipCodeDrugSettings"));
		}

		// An empty stored value is read as never saved, so the defaults apply. For example,
		// nothing stored shows "10" miles and a quantity of "30", while a stored "25" is shown as
		// it is.
		distance.setText(restorePreferences("distanceDrugSettings").equalsIgnoreCase("") ? "10" : restorePreferences("distanceDrugSettings"));
		quantity.setText(restorePreferences("quantityDrugSettings").equalsIgnoreCase("") ? "30" : restorePreferences("quantityDrugSettings"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both items are always shown. onOptionsItemSelected matches them by these exact titles,
		// ignoring case, so a title changed here must also be changed there.
		menu.add("Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().toString().equalsIgnoreCase("Cancel")) {
			setResult(RESULT_CANCELED, new Intent());
			finish();
		} else if (item.getTitle().toString().equalsIgnoreCase("Done")) {
			// Trimming lets a value such as " 15 " pass the integer check, and it is then stored
			// without the spaces.
			String zip = zipCode.getText().toString().trim();
			String miles = distance.getText().toString().trim();
			String units = quantity.getText().toString().trim();

			// The price search parses distance and quantity as integers.
			if (zip.equals("")) {
				Utility.showToastMessage(this, "Please enter a zip code.");
			} else if (!isNumber(miles)) {
				Utility.showToastMessage(this, "Please enter a valid distance.");
			} else if (!isNumber(units)) {
				Utility.showToastMessage(this, "Please enter a valid quantity.");
			} else {
				// This is reached only after all three checks pass, so these preferences always
				// hold a non-empty zip code and integer strings for distance and quantity.
				storePreferences("zipCodeDrugSettings", zip);
				storePreferences("distanceDrugSettings", miles);
				storePreferences("quantityDrugSettings", units);

				setResult(RESULT_OK, new Intent());
				finish();
			}
		}
		return false;
	}

	/**
	 * Accepts whatever Integer.parseInt accepts: an optional sign and decimal digits within int
	 * range. So "0" and "-5" pass, while "", "2.5" and "3000000000" fail.
	 */
	private boolean isNumber(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * This screen takes no date, height or weight entry, so BaseView's entry callbacks do nothing
	 * here.
	 */
	@Override
	protected void handleDateEntry(Calendar date) {

	}

	@Override
	protected void handleHeightEntry(String height) {

	}

	@Override
	protected void handleWeightEntry(String weight) {

	}
}
