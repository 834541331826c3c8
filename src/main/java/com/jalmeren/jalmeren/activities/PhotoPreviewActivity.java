/*
 * Shows one image, taken from the "photo_preview" extra, in a single image view. A value
 * containing "http" is downloaded in the background through Downloader, with this activity as its
 * delegate, and downloaded() decodes the saved file on the UI thread. Any other value is treated
 * as a local file path and decoded at once. Orientation changes resize the view to a square sized
 * from the display, and an optional Disclaimer item opens the terms page in WebViewActivity.
 */
package com.jalmeren.jalmeren.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.BaseView;

import java.io.File;
import java.util.Calendar;

public class PhotoPreviewActivity extends BaseView {
	private ImageView photoPreview;
	
	/**
	 * Runs when the activity is launched.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_preview);
		// Lets the device choose the orientation, so the preview can rotate with it.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		photoPreview = (ImageView) findViewById(R.id.photo_preview);
		
		if(this.getIntent().hasExtra("photo_preview")) {			
			String photoPreviewUrl = this.getIntent().getStringExtra("photo_preview");
			
			// This is a substring test, not a prefix test, so any value with "http" anywhere in it
			// takes the download path.
			if(photoPreviewUrl.contains("http")){
				Downloader downloader = new Downloader();
				downloader.setResource(null);
				// Only spaces are percent-encoded; for example "a b.jpg" becomes "a%20b.jpg", and
				// other characters pass through unchanged.
				downloader.setUrl(photoPreviewUrl.replace(" ","%20"));
				downloader.setFileName("photo_preview");
				downloader.setContext(this);
				// The Downloader calls downloaded() below with the saved file name when it
				// finishes.
				downloader.setDownloadedDelegate(this);
				downloader.start();
				// The loading indicator stays up until downloaded() dismisses it; the local-file
				// branch never shows it.
				this.showLoading("Downloading Image...");
			}
			else {
				photoPreview.setImageBitmap(Utility.decodeFile(new File(photoPreviewUrl),100));
			}
		}
	}
	
	/**
	 * Runs when the orientation is changed on the device.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
		Display display = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		int width = outSize.x;
		int height = outSize.y;
	    
		
	    // In landscape the square's side is the display height, so a 1280x720 display gives a
	    // 720x720 view with a 500-pixel top margin. Portrait uses the width instead, with 10-pixel
	    // margins. The cast needs the view's parent to be a LinearLayout.
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	photoPreview.getLayoutParams().height = height;
	    	photoPreview.getLayoutParams().width = height;
	    	((LinearLayout.LayoutParams) photoPreview.getLayoutParams()).setMargins(10, 500, 10, 10);
	    }
	    else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
	    	photoPreview.getLayoutParams().height = width;
	    	photoPreview.getLayoutParams().width = width;
	    	((LinearLayout.LayoutParams) photoPreview.getLayoutParams()).setMargins(10, 10, 10, 10);
	    }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item appears only when the launching intent has a "disclaimer" extra, and
		// onOptionsItemSelected finds it by its title.
		if(this.getIntent().hasExtra("disclaimer"))
			menu.add("Disclaimer").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The Up arrow closes the screen; the other item is matched by its title, ignoring case.
		if(item.getItemId() == android.R.id.home)
			finish();
		else if (item.getTitle().toString().equalsIgnoreCase("Disclaimer")) {			
			Intent intent = new Intent(PhotoPreviewActivity.this,WebViewActivity.class);
			intent.putExtra("url", "http://www.company.example/Mobile/Terms.html");
			intent.putExtra("title", "Terms of Use");
			startActivity(intent);
		}
		
		return true;
	}

	/********************************************************************************/
	/**
	 * DelegateList Methods.
	 */
	/********************************************************************************/

	@Override
	protected void handleHeightEntry(String string) {}

	/**
	 * The height, weight and date entry handlers are empty because this screen takes none of those
	 * inputs.
	 */
	@Override
	protected void handleWeightEntry(String string) {}

	@Override
	protected void handleDateEntry(Calendar calendar) {}
	
	@Override
	public void downloaded(final String fileName) {
		// Views may only be changed on the UI thread, so dismissing the dialog and setting the
		// bitmap are posted there.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
				photoPreview.setImageBitmap(Utility.decodeFile(new File(fileName),100));
			}
		});
	}
	
}
