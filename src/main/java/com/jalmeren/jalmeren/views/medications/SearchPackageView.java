package com.jalmeren.jalmeren.views.medications;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.BaseActivity;

/**
 * The class SearchPackageView presents a list used when looking for a
 * medication package
 * 
 * @see BaseActivity
 * 
 */
public class SearchPackageView extends BaseActivity {

	protected TextView listLabel;
	protected ListView packagesList;
	/**
	 * The SearchView for the user to search Terms
	 */
	protected SearchView mSearchView;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView below, or the platform throws when the feature is
		// requested.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.list);
		packagesList = (ListView) findViewById(R.id.list);
		listLabel = (TextView) findViewById(R.id.listLabel);
		// The label from the shared list layout stays hidden on this screen.
		listLabel.setVisibility(View.GONE);
	}
}
