/*
 * Shows the to-do list as a pinned-section list inside a pull-to-refresh container, with a split
 * action bar on narrow screens. onCreate sets the layout through the ActionBarSherlock wrapper and
 * finds the list and the container. It then links the two with a centered text header. The
 * BaseView entry hooks are empty.
 */
package com.jalmeren.jalmeren.views.todolist;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.dorritia.pulltorefresh.PullRefreshContainerView;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;
import com.hb.views.PinnedSectionListView;

import java.util.Calendar;

public class ToDoListView extends BaseView {
	protected PinnedSectionListView todoList;
	protected TextView mRefreshHeader;
	protected PullRefreshContainerView mContainerView;

	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mSherlock
				.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		this.mSherlock.setContentView(R.layout.todo_list);

		this.todoList = (PinnedSectionListView) findViewById(R.id.todo_list_view);
		this.mContainerView = (PullRefreshContainerView) findViewById(R.id.todo_container);

		this.initPullToRefreshContainers();
	}

	private void initPullToRefreshContainers() {
		// create header view to show for pulling to refresh
		mRefreshHeader = new TextView(this);
		// The header fills its parent in both directions, so the centered text sits in the middle
		// of the pulled-down area.
		mRefreshHeader.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mRefreshHeader.setGravity(Gravity.CENTER);
		mRefreshHeader.setText("Pull to refresh...");
		// set the refresh header to the top view
		mContainerView.setRefreshHeader(mRefreshHeader);
		mContainerView.setList(todoList);
	}

	@Override
	protected void handleDateEntry(Calendar calendar) {

	}

	@Override
	protected void handleHeightEntry(String height) {

	}

	@Override
	protected void handleWeightEntry(String weight) {

	}

}
