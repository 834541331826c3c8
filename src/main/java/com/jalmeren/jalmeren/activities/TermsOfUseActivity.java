/*
 * Shows the terms page in the web view supplied by TermsOfUseView and returns the user's answer to
 * the caller as an activity result. "I Agree" returns code 201 or 202, chosen by whether the
 * "loginType" extra is "email" or "facebook". "Cancel" returns RESULT_CANCELED. Mailto links open
 * an email app instead of loading in the page.
 */
package com.jalmeren.jalmeren.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.views.TermsOfUseView;

public class TermsOfUseActivity extends TermsOfUseView {
	/**
	 * Result codes that tell the caller which login path the user agreed under.
	 */
	private final static int LOGIN_EMAIL = 201;
	private final static int LOGIN_FACEBOOK = 202;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* Load URL */
		webView.loadUrl("http://www.company.example/Mobile/Terms.html");
		
		/* Enable email links */
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
				if (!url.startsWith("mailto:"))
					view.loadUrl(url);
				// Whatever address the link holds, the email goes to the fixed support address,
				// with an empty subject and body.
				if (url.startsWith("mailto:")) 
				{
					Intent i = new Intent(Intent.ACTION_SENDTO);
					i.setType("text/html");
					i.putExtra(Intent.EXTRA_SUBJECT, "");
					i.putExtra(Intent.EXTRA_TEXT, "");
					i.setData(Uri.parse("mailto:support@help.example"));		
					
					// Starts the email app in its own task.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);

					// The mailto URL is handled here, so the WebView does not load it.
					return true;

				} 
				// Returning false lets the WebView load every other URL itself, including the one loaded
				// above.
				return false;
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("I Agree").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		Intent resultIntent = new Intent();
		if (item.getTitle().toString().equalsIgnoreCase("I Agree")) {			
			// If "I Agree" is chosen with a missing or unrecognised loginType, no result is set
			// and the screen stays open.
			if(this.getIntent().hasExtra("loginType")) {				
				if(this.getIntent().getExtras().getString("loginType").equals("email")) {					
					setResult(LOGIN_EMAIL, resultIntent);
					finish();
				}
				else if(this.getIntent().getExtras().getString("loginType").equals("facebook")) {					
					setResult(LOGIN_FACEBOOK, resultIntent);
					finish();
				}
			}
		} 
		// This is a separate check, not an else-branch, but a title cannot match both "I Agree"
		// and "Cancel".
		if (item.getTitle().toString().equalsIgnoreCase("Cancel")) {			
			setResult(Activity.RESULT_CANCELED, resultIntent);
			finish();
		}
		
		return false;
	}
}
