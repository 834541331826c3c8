/*
 * Screen for a tweets table: onCreate installs the generic single-table layout and binds its
 * UITableView, but adds no items and never commits, so the table stays empty. The BaseView entry
 * hooks are empty.
 */
package com.jalmeren.jalmeren.views.news;

import android.os.Bundle;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class TwitterView extends BaseView {
	protected UITableView tweetsTableView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uitableview);
		tweetsTableView = (UITableView) findViewById(R.id.tableView);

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
