/*
 * Shows an HTML summary from the intent in a WebView and, when a url extra exists, offers a menu
 * item that opens that page in the app's web viewer. The title and url extras are read from the
 * intent each time they are used.
 */
package com.jalmeren.jalmeren.activities.conditions;

import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.conditions.MedlinePlusView;

/**
 * Shows the MedlinePlus summary of a health topic ("summary" extra, HTML) under the topic title;
 * "Read More" opens the topic page from the "url" extra.
 */
public class MedlinePlusActivity extends MedlinePlusView implements ActionBarSherlock.OnCreateOptionsMenuListener {

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The key "title" is passed to the base view; the same extra later titles the web viewer.
		fillActivityTitle("title");

		webView = (WebView) findViewById(R.id.webView);

		if (getIntent().hasExtra("summary")) {
			// The fragment is wrapped in a minimal html/body document; with a null base URL,
			// relative links in the summary do not resolve against any site.
			String summary = "<html><body>" + getIntent().getStringExtra("summary") + "</body></html>";
			webView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Without a topic page there is nothing more to open.
		if (getIntent().hasExtra("url")) {
			menu.add("Read More").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().toString().equalsIgnoreCase("Read More")) {
			// The url extra is present here because the item is only added when it exists.
			openWebView(getIntent().getStringExtra("url"), getIntent().getStringExtra("title"), R.drawable.conditions);
		}
		return false;
	}
}
