/*
 * Fills a UITableView with a fixed menu of eight vital-sign categories, each with an icon, a title
 * and a one-line description. initialize must be called after the layout containing tableView has
 * been set, because it looks the view up and then adds the rows and commits the table in one pass.
 * The date, height and weight callbacks from BaseView are left empty.
 */
package com.jalmeren.jalmeren.views.healthhistory.exercises;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class VitalsView extends BaseView {

	protected UITableView tableView;
	
	protected void initialize() {
		
		tableView = (UITableView) findViewById(R.id.tableView);
		mainList();
	}
	
	/**
	 * Rows appear in the order added, and commit is called once after the eighth row, so the table
	 * is drawn with all of them.
	 */
	private void mainList() {
		
		tableView.addBasicItem(R.drawable.blood_pressure, "Blood Pressure", "Blood Pressure, Heart Rate, Rhythm");
		tableView.addBasicItem(R.drawable.blood_glucose, "Blood Glucose", "Blood Glicose Level and Meal Time");
		tableView.addBasicItem(R.drawable.cholesterol, "Cholesterol", "LDL, HDL, Trig, Total, Ratio");
		tableView.addBasicItem(R.drawable.sleeping_patters, "Sleeping Patters", "Sleep Time, Times Awakened");
		tableView.addBasicItem(R.drawable.emotions_mini, "Emotions", "Mood");
		tableView.addBasicItem(R.drawable.asthma_triggers, "Asthma Triggers", "Factors affecting asthma trigger");
		tableView.addBasicItem(R.drawable.weight_bmi, "Weight & BMI", "Weight, Body Mass INdex");
		tableView.addBasicItem(R.drawable.height, "Height", "Track Height");
		tableView.commit();
	}

	/**
	 * Empty handlers: this menu screen takes no date, height or weight input.
	 */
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
