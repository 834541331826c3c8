/*
 * Opens the FDA online reporting form in a web view, showing a loading indicator until a page
 * finishes loading.
 */
package com.jalmeren.jalmeren.activities.medications;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalmeren.jalmeren.views.medications.ReportToFDAView;

public class ReportToFDAActivity extends ReportToFDAView {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.showLoading("Loading...");

		// onPageFinished runs for each page load, so later navigations dismiss the indicator
		// again.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				ReportToFDAActivity.this.dismissLoading();
			}

		});

		webView.loadUrl("https://www.accessdata.fda.gov/scripts/medwatch/medwatch-online.htm");

	}

}
