/*
 * Builds the add-reminder screen on the add_reminder layout, with an "Add Time" button and a table
 * view for times. An ActionBarSherlock wrapper splits the action bar on narrow screens. The
 * BaseView entry hooks are left empty.
 */
package com.jalmeren.jalmeren.views.reminders;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import br.com.dina.ui.widget.UIButton;
import br.com.dina.ui.widget.UITableView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class SpecificDateReminderView extends BaseView {
	protected UIButton addTime;

	protected UITableView timeTableView;
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The UI options are set on the wrapper before super.onCreate, and the content view goes
		// through the wrapper rather than the activity.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		super.onCreate(savedInstanceState);
		this.mSherlock.setContentView(R.layout.add_reminder);

		this.addTime = (UIButton) findViewById(R.id.add_reminder);
		this.timeTableView = (UITableView) findViewById(R.id.dateTableView);

		this.addTime.setTitle("Add Time");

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
