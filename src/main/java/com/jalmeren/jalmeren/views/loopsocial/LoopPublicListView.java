/*
 * Activity screen that shows public loops in a list with a label, using the public loop layout.
 * onCreate wires the list and label, and the three entry hooks inherited from BaseView are empty.
 */
package com.jalmeren.jalmeren.views.loopsocial;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class LoopPublicListView extends BaseView {
	protected ListView myLoopsList;
	protected TextView listLabel;
	protected SearchView mSearchView;
	
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before the layout is set, so that on narrow screens the action items go to a
		// separate bar.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.loop_public_list);
		myLoopsList = (ListView) findViewById (R.id.myLoopsList);
		listLabel = (TextView) findViewById(R.id.listLabel);
	}

	@Override
	protected void handleDateEntry(Calendar date) {}

	@Override
	protected void handleHeightEntry(String height) {}

	@Override
	protected void handleWeightEntry(String weight) {} 
}
