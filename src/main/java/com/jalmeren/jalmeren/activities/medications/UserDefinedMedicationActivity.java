/*
 * Lets the user type a medication name, prefilled from a "drugName" extra, and returns it as
 * "medication_name" with RESULT_OK on Done. Cancel and the back button both return the launching
 * intent with RESULT_CANCELED. The date, height and weight handlers do nothing here.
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
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class UserDefinedMedicationActivity extends BaseView {
	private EditText medicationName;
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// A split action bar moves the Cancel and Done items to a bottom bar on narrow screens.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		/** Called when the activity is first created. */
		super.onCreate(savedInstanceState);	

		mSherlock.setContentView(R.layout.user_defined_medication);
		medicationName = (EditText) findViewById(R.id.medication_name);

		if(getIntent().hasExtra("drugName")) {
			medicationName.setText(getIntent().getCharSequenceExtra("drugName"));
		}
	}

	@Override
	protected void handleDateEntry(Calendar calendar) {
		
	}

	@Override
	protected void handleHeightEntry(String heightEntry) {
		
	}

	@Override
	protected void handleWeightEntry(String weightEntry) {
		
	}

	@Override
	public void onBackPressed(){
		// Back behaves like Cancel: the original intent is returned with RESULT_CANCELED.
		Intent intent = getIntent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		menu.add("Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Titles are compared exactly, with case counting.
		if(item.getTitle().toString().equals("Cancel")) {
			Intent intent = getIntent();
			setResult(RESULT_CANCELED, intent);
			finish();
		} else if(item.getTitle().toString().equals("Done")) {
			Intent intent = getIntent();
			// The typed text is returned as it stands, even when it is empty.
			intent.putExtra("medication_name", medicationName.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		}

		return false;
	}
}
