/*
 * Shows the "text" extra in a plain text view and offers a "Done" action that closes the screen.
 * The layout and action bar go through an ActionBarSherlock wrapper for this activity, which
 * splits the action bar on narrow screens.
 */
package com.jalmeren.jalmeren.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class TextViewActivity extends BaseView implements ActionBarSherlock.OnCreateOptionsMenuListener {
	/**
	 * The wrapper is created when the field is initialised, so it is ready before onCreate uses
	 * it.
	 */
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	private TextView textView;

	/**
	 * Runs when the activity is launched.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The split option is set before the wrapper installs the content view below.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);

		// The layout is installed through the wrapper, not the activity, so the wrapper can place
		// its action bar around it.
		mSherlock.setContentView(R.layout.textview);
		textView = (TextView) this.findViewById(R.id.textView);
		
		// Without the extra, the text view keeps whatever the layout gives it.
		if(this.getIntent().hasExtra("text")) {
			textView.setText(this.getIntent().getExtras().getString("text"));
		}
	}
	
	/********************************************************************************/
	/**
	 * DelegateList Methods.
	 */
	/********************************************************************************/

	@Override
	protected void handleHeightEntry(String string) {}

	/**
	 * The entry handlers are empty because this screen takes no height, weight or date input.
	 */
	@Override
	protected void handleWeightEntry(String string) {}

	@Override
	protected void handleDateEntry(Calendar calendar) {}
	
	/********************************************************************************/
	/**
	 * OnCreateOptionMenuListener Methods.
	 */
	/********************************************************************************/

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getTitle().toString().equalsIgnoreCase("Done")) {
			// "Done" hands back the launching intent unchanged with RESULT_CANCELED, so the caller
			// gets no new data.
			Intent resultIntent = this.getIntent();
			setResult(Activity.RESULT_CANCELED,resultIntent);
			finish();
		} 
		return false;
	}
}
