/*
 * Notifications screen: a list with a pull-to-refresh header. onCreate wraps the activity in
 * ActionBarSherlock, sets a split action bar and the layout through the wrapper, and binds the
 * list and label. initPullToRefreshContainers then inflates the header, keeps its text, date and
 * arrow views, and hands the header and the list to the container. No adapter or refresh listener
 * is attached here.
 */
package com.jalmeren.jalmeren.views.notifications;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.content.pm.ActivityInfo;

import com.actionbarsherlock.ActionBarSherlock;
import com.dorritia.pulltorefresh.PullRefreshContainerView;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class NotificationsView extends BaseView{	
	protected ListView listView;
	protected TextView listLabel;
	
	/**
	 * PullToRefresh vars
	 */
	protected PullRefreshContainerView mContainerView;
	protected View mRefreshHeader;     
	protected TextView mRefreshHeaderText;	
	protected TextView mRefreshHeaderDate;
	protected ImageView mRefreshHeaderImage;
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// UI options go in before setContentView so they take effect on the layout installed
		// through mSherlock.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.notifications);		
		listView = (ListView) findViewById(R.id.notifications_list);
		listLabel = (TextView) findViewById(R.id.listLabel);
		initPullToRefreshContainers();
		
	}
	
	/**
	 * Needs listView already bound, because setList receives whatever the field holds when this
	 * runs; onCreate calls it last for that reason.
	 */
	private void initPullToRefreshContainers(){
		mContainerView = (PullRefreshContainerView) findViewById(R.id.containerNotifications);
		View mRefreshHeader = getLayoutInflater().inflate(R.layout.pull_to_refresh, null);
		
		mRefreshHeaderText = (TextView) mRefreshHeader.findViewById(R.id.pull_to_refresh_text);
		mRefreshHeaderDate = (TextView) mRefreshHeader.findViewById(R.id.pull_to_refresh_date);
		mRefreshHeaderImage = (ImageView) mRefreshHeader.findViewById(R.id.pull_to_refresh_arrow);
		
		mContainerView.setRefreshHeader(mRefreshHeader);
		
		mContainerView.setList(listView);
	}

	@Override
	protected void handleDateEntry(Calendar date) {		
	}

	@Override
	protected void handleHeightEntry(String height) {		
	}

	@Override
	protected void handleWeightEntry(String weight) {		
	}

}
