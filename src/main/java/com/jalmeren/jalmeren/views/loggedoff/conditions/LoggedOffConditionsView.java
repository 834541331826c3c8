/*
 * Builds a logged-out conditions screen on the pinned_header_list layout. It keeps the soft
 * keyboard hidden, looks up the main container and the list, turns on fast scrolling and hides the
 * list label. The inherited date, weight and height hooks are empty, so calls to them change
 * nothing on this screen.
 */
package com.jalmeren.jalmeren.views.loggedoff.conditions;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class LoggedOffConditionsView extends BaseView {
	protected ListView conditionsList;
	protected TextView listLabel;
	protected LinearLayout mainContainter;
	/**
	 * Wraps this activity when the instance is constructed, before onCreate runs.
	 */
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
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
    	
    	// Keeps the soft keyboard hidden whenever the window gains focus, so the screen opens on
    	// the list.
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    	
        this.setContentView(R.layout.pinned_header_list);
        mainContainter = (LinearLayout)findViewById (R.id.main);
        conditionsList = (ListView)findViewById(R.id.list);
        // Fast scrolling adds a draggable thumb for moving quickly through a long list of
        // conditions.
        conditionsList.setFastScrollEnabled(true);
        listLabel = (TextView) findViewById(R.id.listLabel);
        // GONE removes the label from the layout entirely, so it takes no space above the list.
        listLabel.setVisibility(View.GONE);
        
	}
}
