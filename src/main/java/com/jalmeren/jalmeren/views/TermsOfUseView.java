/*
 * Activity that inflates a web view layout through an ActionBarSherlock wrapper and keeps a
 * reference to its WebView; it loads no page itself, and its entry hooks are empty.
 */
package com.jalmeren.jalmeren.views;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;

import java.util.Calendar;

/**
 * Shows the terms of use in a web view.
 */

public class TermsOfUseView extends BaseView {

	protected WebView webView;

	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// UI options go to the wrapper before setContentView, so the split action bar applies to
		// the inflated layout.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW); 
		mSherlock.setContentView(R.layout.webview);
		
		webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	protected void handleDateEntry(Calendar date) {

	}

	@Override
	protected void handleWeightEntry(String weight) {

	}

	@Override
	protected void handleHeightEntry(String height) {

	}

}
