/*
 * Builds the screen for searching drugs to check for interactions, using the shared list layout.
 * It requests an action bar, keeps the soft keyboard hidden, finds the list and hides its label.
 * The inherited date, weight and height hooks are empty, so they do nothing on this screen.
 */
package com.jalmeren.jalmeren.views.loggedoff.interactions;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class InteractionSearchDrugView extends BaseView {
	protected ListView drugList;
    protected TextView listLabel;
    protected SearchView mSearchView;
    
    @Override
    protected void handleDateEntry(Calendar c) {
    }

    @Override
    protected void handleWeightEntry(String weightString) {	
    }

    @Override
    protected void handleHeightEntry(String heightString) {
    }
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// The window feature has to be requested before setContentView, because requestFeature
    	// throws once content exists.
    	getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.list);
        
        drugList = (ListView)findViewById(R.id.list);
        
        listLabel = (TextView)findViewById(R.id.listLabel);
        // GONE removes the label from the layout, so the list fills the space.
        listLabel.setVisibility(View.GONE);
    }
}
