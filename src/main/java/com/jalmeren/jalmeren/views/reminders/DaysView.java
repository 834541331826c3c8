/*
 * Day-of-week picker for a reminder: one table holds an every-day row and another holds seven
 * weekday rows, each row a checkbox inside an inflated RelativeLayout. onCreate builds the rows
 * one by one, reusing relativeLayout and viewItem as scratch fields, so once it finishes both
 * refer to the Sunday row. Tapping anywhere on a row flips its checkbox, and toggling the
 * every-day box copies its new state to all seven day boxes. noneSelected reports whether every
 * weekday box is clear and depends on onCreate having bound them.
 */
package com.jalmeren.jalmeren.views.reminders;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import android.content.pm.ActivityInfo;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.viewholders.medications.MedicationsViewHolderAdapter;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class DaysView extends BaseView {
	protected UITableView everyDayTableView;
	protected UITableView daysTableView;
	protected CheckBox everyDayCheckbox;
	protected CheckBox mondayCheckbox;
	protected CheckBox tuesdayCheckbox;
	protected CheckBox wednesdayCheckbox;
	protected CheckBox thursdayCheckbox;
	protected CheckBox fridayCheckbox;
	protected CheckBox saturdayCheckbox;
	protected CheckBox sundayCheckbox;
	protected ViewItem viewItem;
	protected RelativeLayout relativeLayout;
	protected final MedicationsViewHolderAdapter viewHolder = new MedicationsViewHolderAdapter();
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Options are set on the wrapper before super.onCreate and the content view so the split
		// bar applies to this layout.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		super.onCreate(savedInstanceState);
		mSherlock.setContentView(R.layout.daily_reminder);
		
		everyDayTableView = (UITableView) findViewById(R.id.every_day_tableview);
		daysTableView = (UITableView) findViewById(R.id.days_tableview);
				
		// Rows are inflated with a null parent, so each row view is created detached and joins the
		// screen only when added to a table.
		LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.every_day_item, null);
		everyDayCheckbox = (CheckBox) relativeLayout.findViewById(R.id.every_day_checkbox);
		// A click anywhere on the row toggles the checkbox, so the user need not hit the box
		// itself. The listener reads the checkbox field, which is assigned on the line above
		// before any click can arrive.
		relativeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(everyDayCheckbox.isChecked() == true){
					everyDayCheckbox.setChecked(false);
				}else{
					everyDayCheckbox.setChecked(true);
				}
			}
		});
		viewItem = new ViewItem(relativeLayout);
		// Marking the ViewItem not clickable leaves tap handling to the row's own listener set
		// above.
		viewItem.setClickable(false);
		everyDayTableView.addViewItem(viewItem);
		// The every-day table holds just this one row, so it is committed now. The weekday table
		// is committed only after all seven rows are added.
		everyDayTableView.commit();
		
		// relativeLayout is reassigned for each row. Every listener reads its own checkbox field,
		// not relativeLayout, so the reuse does not mix rows up.
		relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.monday_item, null);
		mondayCheckbox = (CheckBox) relativeLayout.findViewById(R.id.monday_checkbox);
		relativeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mondayCheckbox.isChecked() == true){
					mondayCheckbox.setChecked(false);
				}else{
					mondayCheckbox.setChecked(true);
				}
			}
		});
		viewItem = new ViewItem(relativeLayout);
		viewItem.setClickable(false);
		daysTableView.addViewItem(viewItem);		
		
		relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.tuesday_item, null);
		tuesdayCheckbox = (CheckBox) relativeLayout.findViewById(R.id.tuesday_checkbox);
		relativeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(tuesdayCheckbox.isChecked() == true){
					tuesdayCheckbox.setChecked(false);
				}else{
					tuesdayCheckbox.setChecked(true);
				}
			}
		});
		viewItem = new ViewItem(relativeLayout);
		viewItem.setClickable(false);
		daysTableView.addViewItem(viewItem);
		
		relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.wednesday_item, null);
		wednesdayCheckbox = (CheckBox) relativeLayout.findViewById(R.id.wednesday_checkbox);
		relativeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(wednesdayCheckbox.isChecked() == true){
					wednesdayCheckbox.setChecked(false);
				}else{
					wednesdayCheckbox.setChecked(true);
				}
			}
		});
		viewItem = new ViewItem(relativeLayout);
		viewItem.setClickable(false);
		daysTableView.addViewItem(viewItem);
		
		relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.thursday_item, null);
		thursdayCheckbox = (CheckBox) relativeLayout.findViewById(R.id.thursday_checkbox);
		relativeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(thursdayCheckbox.isChecked() == true){
					thursdayCheckbox.setChecked(false);
				}else{
					thursdayCheckbox.setChecked(true);
				}
			}
		});
		viewItem = new ViewItem(relativeLayout);
		viewItem.setClickable(false);
		daysTableView.addViewItem(viewItem);
		
		relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.friday_item, null);
		fridayCheckbox = (CheckBox) relativeLayout.findViewById(R.id.friday_checkbox);
		relativeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(fridayCheckbox.isChecked() == true){
					fridayCheckbox.setChecked(false);
				}else{
					fridayCheckbox.setChecked(true);
				}
			}
		});
		viewItem = new ViewItem(relativeLayout);
		viewItem.setClickable(false);
		daysTableView.addViewItem(viewItem);
		
		relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.saturday_item, null);
		saturdayCheckbox = (CheckBox) relativeLayout.findViewById(R.id.saturday_checkbox);
		relativeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(saturdayCheckbox.isChecked() == true){
					saturdayCheckbox.setChecked(false);
				}else{
					saturdayCheckbox.setChecked(true);
				}
			}
		});
		viewItem = new ViewItem(relativeLayout);
		viewItem.setClickable(false);
		daysTableView.addViewItem(viewItem);
		
		relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.sunday_item, null);
		sundayCheckbox = (CheckBox) relativeLayout.findViewById(R.id.sunday_checkbox);
		relativeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(sundayCheckbox.isChecked() == true){
					sundayCheckbox.setChecked(false);
				}else{
					sundayCheckbox.setChecked(true);
				}
			}
		});
		viewItem = new ViewItem(relativeLayout);
		viewItem.setClickable(false);
		daysTableView.addViewItem(viewItem);
		
		// A single commit after the seventh row renders Monday through Sunday in the order they
		// were added.
		daysTableView.commit();
		
		// Attached after all day checkboxes are bound, so no field it touches is still null.
		// Example: checking every day sets all seven to true, and unchecking it sets all seven to
		// false, clearing any days picked by hand. Changing a single day does not update the
		// every-day box.
		everyDayCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mondayCheckbox.setChecked(isChecked);
				tuesdayCheckbox.setChecked(isChecked);
				wednesdayCheckbox.setChecked(isChecked);
				thursdayCheckbox.setChecked(isChecked);
				fridayCheckbox.setChecked(isChecked);
				saturdayCheckbox.setChecked(isChecked);
				sundayCheckbox.setChecked(isChecked);
			}	
		});
	}
	
	/**
	 * Returns true only when all seven weekday boxes are unchecked; with Monday checked alone it
	 * returns false. The every-day box is not read, so its state counts only through the days it
	 * set. The boxed result is never null.
	 */
	protected Boolean noneSelected(){
		Boolean noneSelected = false;
		if((mondayCheckbox.isChecked() == false) && 
			(tuesdayCheckbox.isChecked() == false) && 
			(wednesdayCheckbox.isChecked() == false) && 
			(thursdayCheckbox.isChecked() == false) &&
			(fridayCheckbox.isChecked() == false) &&
			(saturdayCheckbox.isChecked() == false) &&
			(sundayCheckbox.isChecked() == false)){
			noneSelected = true;
		}
		return noneSelected;
	}

	/**
	 * Left empty because this screen handles no date, height or weight entry from BaseView.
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
