/*
 * Activity screen that lists friends to add to a loop, using the shared loop friends layout with a
 * list and a label. onCreate only wires the views, and the BaseView date, height and weight hooks
 * are left empty.
 */
package com.jalmeren.jalmeren.views.loopsocial;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class LoopAddFriendsView extends BaseView {
	protected ListView friendsList;
	protected TextView listLabel;
	
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The split option must come before setContentView, so on narrow screens the action items
		// appear in a bottom bar.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.loop_friends_list);
		friendsList = (ListView) findViewById (R.id.friendsList);
		listLabel = (TextView) findViewById(R.id.listLabel);
	}

	@Override
	protected void handleDateEntry(Calendar date) {}

	@Override
	protected void handleHeightEntry(String height) {}

	@Override
	protected void handleWeightEntry(String weight) {} 
}
