/*
 * Shows a single web view screen for the medical summary: onCreate wraps the activity with
 * ActionBarSherlock, installs the webview layout through it and keeps the WebView for later use,
 * while the date, height and weight entry hooks required by BaseView do nothing here.
 */
package com.jalmeren.jalmeren.views.healthhistory.medicalsummary;

import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class MedicalSummaryView extends BaseView {

	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	protected WebView webView;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		//Splitting the action bar on narrow screens
		 mSherlock.setUiOptions(1);

		//Adding the layout of this activity to the Main class
		mSherlock.setContentView(R.layout.webview);
		webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	protected void handleDateEntry(Calendar calendarBirthDate) {
		
	}

	@Override
	protected void handleHeightEntry(String data) {
		
	}

	@Override
	protected void handleWeightEntry(String data) {
		
	}

}
