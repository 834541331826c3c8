/*
 * Builds the interaction checker screen by inflating interaction_checker through an
 * ActionBarSherlock wrapper and looking up its pinned-section list and label. The date, weight and
 * height hooks from BaseView are empty here.
 */
package com.jalmeren.jalmeren.views.loggedoff.interactions;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;
import com.hb.views.PinnedSectionListView;

import java.util.Calendar;

public class InteractionCheckerView extends BaseView {
	protected PinnedSectionListView myInteractionList;
	protected TextView listLabel;
	/**
	 * Wraps this activity at construction, so the wrapper exists before onCreate uses it.
	 */
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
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
		// The UI options are set before content is installed through the wrapper, so the action
		// bar can split into a bottom bar on narrow screens.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.interaction_checker);

		// The view with this id must be a PinnedSectionListView, or the cast throws
		// ClassCastException.
		myInteractionList = (PinnedSectionListView) findViewById(R.id.myInteractionList);

		// Unlike the plain list screens, this label is left visible.
		listLabel = (TextView) findViewById(R.id.listLabelInteractions);
		
	}
}
