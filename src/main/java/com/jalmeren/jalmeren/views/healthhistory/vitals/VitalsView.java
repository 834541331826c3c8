/*
 * Builds the vitals menu. initialize looks up a table widget in the current content view, fills it
 * with ten fixed entries (each an icon, a title and a subtitle) and commits the table. The height,
 * weight and date entry hooks required by BaseView are left empty here.
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class VitalsView extends BaseView {

	// Main List Components
	protected UITableView tableView;

	/**
	 * Expects a content view containing R.id.tableView to be set already. The lookup must come
	 * before mainList, which dereferences tableView.
	 */
	protected void initialize() {
		tableView = (UITableView) findViewById(R.id.tableView);
		mainList();
	}

	// Supply the main list with vitals tabs
	private void mainList() {
		tableView.addBasicItem(R.drawable.blood_pressure, "Blood Pressure",
				"Blood Pressure, Heart Rate, Rhythm");
		tableView.addBasicItem(R.drawable.blood_glucose,
				"Diabetes Management", "Track Blood Glucose and A1C Levels");
		tableView.addBasicItem(R.drawable.cholesterol, "Cholesterol",
				"LDL, HDL, Trig, Total, Ratio");
		tableView.addBasicItem(R.drawable.thermometer2, "Temperature",
				"Track Body Temperature");
		tableView.addBasicItem(R.drawable.blood_bag, "Protime/INR",
				"Track Protime/INR");
		tableView.addBasicItem(R.drawable.sleeping_patters, "Sleeping Patterns","Sleep Time, Times Awakened");
		tableView.addBasicItem(R.drawable.emotions_mini, "Emotions", "Mood");
		tableView.addBasicItem(R.drawable.asthma_triggers, "Asthma Triggers",
				"Factors affecting asthma trigger");
		tableView.addBasicItem(R.drawable.weight_bmi, "Weight & BMI",
				"Weight, Body Mass Index");
		tableView.addBasicItem(R.drawable.height, "Height", "Track Height");

		// commit is called once, after all ten addBasicItem calls, so the table is built from the
		// complete list.
		tableView.commit();
	}

	/**
	 * These overrides are empty, so height, weight or date entries passed through BaseView have no
	 * effect on this screen.
	 */
	@Override
	protected void handleHeightEntry(String text) {

	}

	@Override
	protected void handleWeightEntry(String text) {

	}

	@Override
	protected void handleDateEntry(Calendar weight) {
		
	}

}
