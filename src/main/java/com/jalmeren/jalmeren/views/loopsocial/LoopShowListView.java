/*
 * Activity screen that shows a loop's posts as cards, with pull-to-refresh around the card scroll
 * view. onCreate sets the layout, writes a hint into the list label that matches where the action
 * bar sits, finds the card view and then builds the refresh header. The refresh setup reads the
 * card view, so it has to run after that view is found.
 */
package com.jalmeren.jalmeren.views.loopsocial;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.dorritia.pulltorefresh.PullRefreshContainerView;
import com.nordavo.cardsui.views.CardUI;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class LoopShowListView extends BaseView {
	protected CardUI mCardView;
	protected TextView listLabel;
	
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);	
	
	protected PullRefreshContainerView mContainerView;
	protected View mRefreshHeader;
	protected TextView mRefreshHeaderText;
	protected TextView mRefreshHeaderDate;
	protected ImageView mRefreshHeaderImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.loop_show);
		listLabel = (TextView) findViewById(R.id.listLabel);
		// A split action bar is used only on narrow screens, so tablets keep the create actions in
		// the top bar while phones show them at the bottom; the hint text follows the same rule.
		if (Utility.isTablet(this))
			listLabel.setText("Tap on one of the items on the top bar to create a post.");
		else
			listLabel.setText("Tap on one of the items on the bottom bar to create a post.");
		mCardView 	= ((CardUI) findViewById(R.id.cardsview));
	    // Clicks on the card container itself are turned off.
	    mCardView.setClickable(false);
	    // Has to follow the mCardView lookup, because the refresh container is given that view's
	    // scroll view.
	    initPullToRefreshContainers();
	}
	
	private void initPullToRefreshContainers() {
		mContainerView = (PullRefreshContainerView) findViewById(R.id.containerMyLoops);
		View mRefreshHeader = getLayoutInflater().inflate(R.layout.pull_to_refresh, null);
		mRefreshHeaderText = (TextView) mRefreshHeader.findViewById(R.id.pull_to_refresh_text);
		mRefreshHeaderDate = (TextView) mRefreshHeader.findViewById(R.id.pull_to_refresh_date);
		mRefreshHeaderImage = (ImageView) mRefreshHeader.findViewById(R.id.pull_to_refresh_arrow);
		
		// The header is inflated without a parent and handed to the container, which shows it
		// while the list is pulled down.
		mContainerView.setRefreshHeader(mRefreshHeader);
		// The card view's scroll view, not the card view itself, is what the container watches for
		// pull gestures.
		mContainerView.setList(mCardView.getScrollView());
	}

	@Override
	protected void handleDateEntry(Calendar date) {}

	@Override
	protected void handleHeightEntry(String height) {}

	@Override
	protected void handleWeightEntry(String weight) {} 
}
