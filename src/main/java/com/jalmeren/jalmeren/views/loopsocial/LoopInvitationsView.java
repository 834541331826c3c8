/*
 * Activity screen that shows loop invitations in a PinnedSectionListView, a list whose section
 * headers stay pinned at the top while scrolling, along with a label. onCreate wires both views,
 * and the inherited entry hooks are empty.
 */
package com.jalmeren.jalmeren.views.loopsocial;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;
import com.hb.views.PinnedSectionListView;

import java.util.Calendar;

public class LoopInvitationsView extends BaseView {
	protected PinnedSectionListView invitationsList;
	protected TextView listLabel;
	
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set ahead of setContentView, so on narrow screens the action items move to a separate
		// bar.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.loop_invitations_list);
		// The cast requires the layout's invitationsList view to be a PinnedSectionListView.
		invitationsList = (PinnedSectionListView) findViewById(R.id.invitationsList);
		listLabel = (TextView) findViewById(R.id.listLabel);
	}

	@Override
	protected void handleDateEntry(Calendar date) {}

	@Override
	protected void handleHeightEntry(String height) {}

	@Override
	protected void handleWeightEntry(String weight) {} 
}
