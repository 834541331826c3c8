/*
 * Edits a free-text note passed in the "notes" extra and returns it to the caller. Done sends
 * RESULT_OK with the edited text added to the launching intent, and back sends RESULT_CANCELED.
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

public class NotesActivity extends BaseView {
	
	private EditText notes;
	
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

    public void onCreate(Bundle savedInstanceState) {
    	
    	// Set before super.onCreate and before the content view is installed.
    	mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
        
    	super.onCreate(savedInstanceState);
    	
    	mSherlock.setContentView(R.layout.notes);
    	
    	notes = (EditText) findViewById(R.id.notes);  
    	
    	if(getIntent().hasExtra("notes")) {
    		notes.setText(getIntent().getStringExtra("notes"));
    	}
    }

	@Override
	public void onBackPressed() {
		Intent data = getIntent();
    	// Cancelling returns the launching intent with the original notes, not the edits.
    	setResult(RESULT_CANCELED, data);
    	
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return true;
	}

	/**
	 * Any menu item counts as Done, since Done is the only item added.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent data = getIntent();
    	data.putExtra("notes", notes.getText().toString());
    	setResult(RESULT_OK, data);
    	
		finish();
	
		return false;
	}

	/**
	 * BaseView's entry handlers have no role on this screen and do nothing.
	 */
	@Override
	protected void handleWeightEntry(String dateString) {
	}

	@Override
	protected void handleHeightEntry(String string) {
	}

	@Override
	protected void handleDateEntry(Calendar dateAndTime) {
	}
}
