/*
 * Screen that lists the user's providers. onCreate applies a split action bar through the
 * ActionBarSherlock wrapper, inflates the provider_list layout and binds its pinned-section list,
 * and the BaseView date, weight and height callbacks do nothing.
 */
package com.jalmeren.jalmeren.views.findproviders;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;
import com.hb.views.PinnedSectionListView;

import java.util.Calendar;

public class MyProvidersView extends BaseView{

	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	protected PinnedSectionListView myProviderList;
	
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
	mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
	mSherlock.setContentView(R.layout.provider_list);
	
	// The cast requires the myProviderList view in provider_list to be a PinnedSectionListView.
	myProviderList = (PinnedSectionListView) findViewById(R.id.myProviderList);
  }
  
  @Override
protected void handleDateEntry(Calendar newDate) {
}

@Override
protected void handleWeightEntry(String newWeight) {
}

@Override
protected void handleHeightEntry(String newHeight) {
}
}
