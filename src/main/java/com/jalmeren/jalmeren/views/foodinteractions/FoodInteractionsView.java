/*
 * Activity with a single WebView under a split action bar, taken from the shared webview layout.
 * The web view is kept in a protected field, and the BaseView entry handlers are empty.
 */
package com.jalmeren.jalmeren.views.foodinteractions;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

/**
 * Shows the food interaction text of a drug in a web view.
 */
public class FoodInteractionsView extends BaseView {

	/**
	 * Found in onCreate and null before it.
	 */
	protected WebView webView;

	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		// The same webview layout backs the FDA report screen, and both look up R.id.webView in
		// it.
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
