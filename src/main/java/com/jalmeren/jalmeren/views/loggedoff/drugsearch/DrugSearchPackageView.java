/*
 * Builds a package list screen on the shared list layout with an action bar. It finds the list and
 * hides its label. The date, weight and height hooks from BaseView are empty here.
 */
package com.jalmeren.jalmeren.views.loggedoff.drugsearch;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class DrugSearchPackageView extends BaseView {
	protected ListView packagesList;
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
        
        // The action bar must be requested before setContentView; requestFeature throws once
        // content has been added, so this line has to stay ahead of it.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        
        setContentView(R.layout.list);
        
        packagesList = (ListView)findViewById(R.id.list);
        
        listLabel = (TextView)findViewById(R.id.listLabel);
        // GONE, unlike INVISIBLE, frees the label's space in the layout.
        listLabel.setVisibility(View.GONE);
    }
}
