/*
 * Shows devices and apps in a PinnedSectionListView, inflated from pinned_list through an
 * ActionBarSherlock wrapper with a split action bar on narrow screens. The list is only bound
 * here, not filled.
 */
package com.jalmeren.jalmeren.views.myprofile;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;
import com.hb.views.PinnedSectionListView;

import java.util.Calendar;

public class DevicesAndAppsView extends BaseView {

	protected PinnedSectionListView devicesAndAppsList;
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.pinned_list);
		// The cast assumes pinnedList in that layout is a PinnedSectionListView; otherwise it
		// throws ClassCastException.
		devicesAndAppsList = (PinnedSectionListView) findViewById(R.id.pinnedList);
	}

	/**
	 * Empty overrides: height, weight and date entries are ignored.
	 */
	@Override
	protected void handleHeightEntry(String height) {
		
	}

	@Override
	protected void handleWeightEntry(String weight) {
		
	}

	@Override
	protected void handleDateEntry(Calendar calendar) {
		
	}

}
