/*
 * Shows the select_time layout as a screen with four fixed time slots (morning, afternoon,
 * evening, bedtime) plus a custom-time row, and keeps references to each slot's views. onCreate
 * looks the views up once, right after setting the content view. It attaches no listeners and
 * fills no text, so any later behaviour must work through these protected fields. The date, height
 * and weight hooks from BaseView are left empty.
 */
package com.jalmeren.jalmeren.views.reminders;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class SelectTimeView extends BaseView {
	protected ImageView morning, afternoon, evening, bedtime;
	protected RelativeLayout morningRow, afternoonRow, eveningRow, bedtimeRow,
			customTime;
	protected TextView morningTime, afternoonTime, eveningTime, bedtimetime;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.select_time);

		// The row containers come from the ids without a prefix, while the plainly named image
		// fields come from the detail_* ids. Each lookup must follow setContentView, or it finds
		// nothing.
		this.morningRow = (RelativeLayout) findViewById(R.id.morning);
		this.afternoonRow = (RelativeLayout) findViewById(R.id.afternoon);
		this.eveningRow = (RelativeLayout) findViewById(R.id.evening);
		this.bedtimeRow = (RelativeLayout) findViewById(R.id.bedtime);
		this.customTime = (RelativeLayout) findViewById(R.id.select_time);

		this.morningTime = (TextView) findViewById(R.id.time_morning);
		this.afternoonTime = (TextView) findViewById(R.id.time_afternoon);
		this.eveningTime = (TextView) findViewById(R.id.time_evening);
		this.bedtimetime = (TextView) findViewById(R.id.time_bedtime);

		this.morning = (ImageView) findViewById(R.id.detail_morning);
		this.afternoon = (ImageView) findViewById(R.id.detail_afternoon);
		this.evening = (ImageView) findViewById(R.id.detail_evening);
		this.bedtime = (ImageView) findViewById(R.id.detail_bedtime);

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
