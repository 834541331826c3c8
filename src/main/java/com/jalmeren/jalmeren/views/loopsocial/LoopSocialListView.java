/*
 * Activity screen listing the user's loops in a PinnedSectionListView wrapped in a pull-to-refresh
 * container. onCreate sets the layout, finds the list and label, writes a hint that names the top
 * or bottom bar depending on the device, then builds the refresh header. The refresh setup uses
 * the list, so the list must be found first.
 */
package com.jalmeren.jalmeren.views.loopsocial;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.dorritia.pulltorefresh.PullRefreshContainerView;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.BaseView;
import com.hb.views.PinnedSectionListView;

import java.util.Calendar;

public class LoopSocialListView extends BaseView {
	protected PinnedSectionListView myLoopsList;
	protected TextView listLabel;
	protected ImageView createActionBar;
	protected TextView editButton;
	
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);	
	
	protected PullRefreshContainerView mContainerView;
	protected View mRefreshHeader;
	protected TextView mRefreshHeaderText;
	protected TextView mRefreshHeaderDate;
	protected ImageView mRefreshHeaderImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView, so the split bar is in place when the action bar is built on
		// narrow screens.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.loop_list);
		myLoopsList = (PinnedSectionListView) findViewById (R.id.myLoopsList);
		listLabel = (TextView) findViewById(R.id.listLabel);
		// Tablets keep the add or join icon in the top action bar and narrow screens get it in the
		// split bottom bar, so the hint names the matching bar.
		if (Utility.isTablet(this))
			listLabel.setText("Tap the right icon on the top to add or join a Loop.");
		else
			listLabel.setText("Tap the right icon on the bottom to add or join a Loop.");
		// Must come after myLoopsList is assigned, because the container is pointed at that list.
		initPullToRefreshContainers();
	}
	
	private void initPullToRefreshContainers() {
		mContainerView = (PullRefreshContainerView) findViewById(R.id.containerMyLoops);
		// Inflated with no parent, so the header gets attached only when setRefreshHeader gives it
		// to the container.
		View mRefreshHeader = getLayoutInflater().inflate(R.layout.pull_to_refresh, null);
		mRefreshHeaderText = (TextView) mRefreshHeader.findViewById(R.id.pull_to_refresh_text);
		mRefreshHeaderDate = (TextView) mRefreshHeader.findViewById(R.id.pull_to_refresh_date);
		mRefreshHeaderImage = (ImageView) mRefreshHeader.findViewById(R.id.pull_to_refresh_arrow);
		
		mContainerView.setRefreshHeader(mRefreshHeader);
		// The container tracks this list's scrolling to decide when a pull-down should show the
		// refresh header.
		mContainerView.setList(myLoopsList);
	}

	@Override
	protected void handleDateEntry(Calendar date) {}

	@Override
	protected void handleHeightEntry(String height) {}

	@Override
	protected void handleWeightEntry(String weight) {} 
}
