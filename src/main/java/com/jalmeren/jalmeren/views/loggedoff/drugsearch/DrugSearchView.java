/*
 * Builds a drug search screen on the shared list layout. It requests an action bar, keeps the soft
 * keyboard hidden, finds the list and hides its label. The inherited date, weight and height hooks
 * are empty, so they have no effect on this screen.
 */
package com.jalmeren.jalmeren.views.loggedoff.drugsearch;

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

public class DrugSearchView extends BaseView {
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
        
        // Both window settings come before setContentView, because a feature request fails after
        // content has been added.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.list);
        
        drugList = (ListView)findViewById(R.id.list);
        
        listLabel = (TextView)findViewById(R.id.listLabel);
        // GONE takes the label out of the layout, so the list starts at the top.
        listLabel.setVisibility(View.GONE);
    }
}
