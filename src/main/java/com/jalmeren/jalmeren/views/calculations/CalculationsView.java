/*
 * Builds a menu screen of calculation entries in two tables: BMI, body fat, maximum heart rate and
 * daily caloric intake in the first, UV index and allergy forecast in the second. Each entry is a
 * BasicItem with a title and an icon, added in display order, and each table is committed after
 * its last item.
 */
package com.jalmeren.jalmeren.views.calculations;

import android.os.Bundle;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class CalculationsView extends BaseView {
	protected UITableView bmiTableView;
	protected UITableView uvTableView;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calculations);
	      bmiTableView = (UITableView) findViewById(R.id.bmiTableView);
	      uvTableView = (UITableView) findViewById(R.id.uvTableView);
	      // Must follow both findViewById calls, since the list methods add items to these tables.
	      createLists();
	}
	
	private void createLists() {
		createList1();
		createList2();
	}
	
	/**
	 * Four items go into bmiTableView; commit comes only after the last add.
	 */
	private void createList1() {
	      // create the items for section 1
	      BasicItem bmiItem = new BasicItem("Body Mass Index (BMI)");
	      bmiItem.setDrawable(R.drawable.x2);
	      bmiTableView.addBasicItem(bmiItem);
	      BasicItem bfpItem = new BasicItem("Body Fat Percentage");
	      bfpItem.setDrawable(R.drawable.weight_bmi);
	      bmiTableView.addBasicItem(bfpItem);
	      BasicItem mhrItem = new BasicItem("Maximum Heart Rate");
	      mhrItem.setDrawable(R.drawable.heart_check);
	      bmiTableView.addBasicItem(mhrItem);
	      BasicItem dciItem = new BasicItem("Daily Caloric Intake");
	      dciItem.setDrawable(R.drawable.caloric);
	      bmiTableView.addBasicItem(dciItem);
	      
    	  bmiTableView.commit();
	}
	
	private void createList2() {
	      BasicItem uvIndexItem = new BasicItem("UV Index");
	      uvIndexItem.setDrawable(R.drawable.sun);
	      uvTableView.addBasicItem(uvIndexItem);
	      BasicItem allergyForecastItem = new BasicItem("Allergy Forecast");
	      allergyForecastItem.setDrawable(R.drawable.allergies);
	      uvTableView.addBasicItem(allergyForecastItem);
	      
	      uvTableView.commit();
	}
	
	@Override
	protected void handleHeightEntry(String height){}
	@Override
	protected void handleWeightEntry(String weight){}
	@Override
	protected void handleDateEntry(Calendar c) {}

}
