/*
 * Builds the healthy-living list screen on the pinned_header_list layout. It keeps the soft
 * keyboard hidden, finds the main container and the list, enables fast scrolling and hides the
 * label. The inherited date, weight and height hooks are empty, so nothing happens on this screen
 * when they are called.
 */
package com.jalmeren.jalmeren.views.loggedoff.healthyliving;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class HealthyLivingView extends BaseView {
	protected ListView healthyList;
    protected TextView listLabel;
    protected LinearLayout mainContainter;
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
    	
    	// Keeps the soft keyboard closed whenever the window gains focus, so the list is shown
    	// unobstructed.
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    	
        this.setContentView(R.layout.pinned_header_list);
        mainContainter = (LinearLayout)findViewById (R.id.main);
        
        healthyList = (ListView)findViewById(R.id.list);
        // Fast scrolling shows a draggable thumb for jumping through a long list.
        healthyList.setFastScrollEnabled(true);
        
        listLabel = (TextView)findViewById(R.id.listLabel);
        // GONE removes the label from layout, so it takes no space.
        listLabel.setVisibility(View.GONE);
	}
}
