/*
 * Lists two entries, blood glucose and A1C, in a UITableView, each with an icon, a title and a
 * subtitle. initialize() must run after the layout holding tableView is set, because it looks the
 * table up before filling it.
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class DiabetesManagementView extends BaseView{
	
	protected UITableView tableView;
	
	protected void initialize(){
		//Setup tableview
		tableView = (UITableView)findViewById(R.id.tableView);
		//First list
		mainList();	
	}
	
	private void mainList(){	
		tableView.addBasicItem(R.drawable.blood_glucose, "Blood Glucose", "Track Daily Glucose Levels");
		tableView.addBasicItem(R.drawable.a1c, "A1C", "Track A1C Levels");
		// commit() follows both adds so the table builds its rows from the two items.
		tableView.commit();
	}	

	@Override
	protected void handleHeightEntry(String height) {
		//Do nothing
	}

	@Override
	protected void handleWeightEntry(String weight) {
		//Do nothing
	};
	
	@Override
	protected void handleDateEntry(Calendar calendar) {
		
	}
}
