/*
 * Creates a UV index screen that only requests an action bar on its window; the web, text and
 * search view fields are not assigned in this file.
 */
package com.jalmeren.jalmeren.views.calculations;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.SearchView;
import android.widget.TextView;

import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class UVIndexView extends BaseView {
    protected WebView webView;
    protected TextView uvIndexTv;
    protected SearchView mSearchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// requestFeature must run before any content view is set, or Android throws.
    	getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
    }
    
    @Override
    protected void handleDateEntry(Calendar c) {}

	@Override
	protected void handleHeightEntry(String height){}
    
	@Override
	protected void handleWeightEntry(String weight){}
    
}
