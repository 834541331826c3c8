/*
 * Collects an asthma trigger record by letting the user pick each of six attributes (where, when,
 * surroundings, condition, severity, remedy) from a fixed list shown on a wheel in a dialog.
 * onCreate installs the form and finds the six value labels and their table rows. showWheel takes
 * one of the WHEEL_ codes, builds a wheel over the matching array, starts it on the label's
 * current text, and writes the chosen entry back to that label when Done is pressed. The labels
 * therefore hold the selection between dialogs.
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;

import java.util.Arrays;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class AddAsthmaTriggersView extends AddVitalsView {
	/**
	 * Codes passed to showWheel; its three switches use the literal numbers 1 to 6, so changing a
	 * value here needs those case labels changed too.
	 */
	protected static int WHEEL_WHERE 			= 1;
	protected static int WHEEL_WHEN 			= 2;
	protected static int WHEEL_SURROUNDINGS 	= 3;
	protected static int WHEEL_CONDITION 		= 4;
	protected static int WHEEL_SEVERITY 		= 5;
	protected static int WHEEL_REMEDY 			= 6;
	
	protected TextView where, when, surroundings, condition, severity, remedy;
	protected TableRow 	rowWhere, rowWhen, rowSurroundings, rowCondition, rowSeverity, rowRemedy;
	
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	/**
	 * Each array is both the wheel's items and the lookup for the label's current text, so entries
	 * must match the label text exactly.
	 */
	protected String[] arrWhere 		= new String[] {"Home", "Office", "School", "Outdoors"};
	protected String[] arrWhen 			= new String[] {"Morning", "Afternoon", "Evening", "Night"};
	protected String[] arrSurroundings 	= new String[] {"Smoke", "Pets", "Pests", "Food", "Cleaning Chemicals", "Dust", "Mold"};
	protected String[] arrCondition 	= new String[] {"Cold/Flu", "Exercising", "Sleeping", "Laughing"};
	protected String[] arrSeverity		= new String[] {"OK", "Mild", "Severe"};
	protected String[] arrRemedy 		= new String[] {"Controller Medicine", "Quick Relief Medicine", "Doctor Visit"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		 //Splitting the action bar on narrow screens
		 mSherlock.setUiOptions(1);
		 
		//Adding the layout of this activity to the Main class
		mSherlock.setContentView(R.layout.asthma_triggers_form);
		
		//Finding the View into the class
		where = (TextView) findViewById(R.id.where);
		when = (TextView) findViewById(R.id.when);
		surroundings = (TextView) findViewById(R.id.surroundings);
		condition = (TextView) findViewById(R.id.conditions);
		severity = (TextView) findViewById(R.id.severity);
		remedy = (TextView) findViewById(R.id.remedy);
		
		rowWhere = (TableRow) findViewById(R.id.rowWhere);
		rowWhen = (TableRow) findViewById(R.id.rowWhen);
		rowSurroundings = (TableRow) findViewById(R.id.rowSurrondings);
		rowCondition = (TableRow) findViewById(R.id.rowConditions);
		rowSeverity = (TableRow) findViewById(R.id.rowSeverity);
		rowRemedy = (TableRow) findViewById(R.id.rowRemedy);
			
	}
	
	protected void showWheel(final int wheelType){
		LinearLayout inflatedLayout = new LinearLayout(AddAsthmaTriggersView.this);
		final WheelView wheel = new WheelView(AddAsthmaTriggersView.this);
		ArrayWheelAdapter<String> adapter = null;
		// wheelType must be one of the WHEEL_ codes; all three switches in this method branch on
		// it and must stay in the same order.
		switch (wheelType) {
		case 1: 
			adapter = new ArrayWheelAdapter<String>(AddAsthmaTriggersView.this, arrWhere);
			break;
		case 2: 
			adapter = new ArrayWheelAdapter<String>(AddAsthmaTriggersView.this, arrWhen);
			break;
		case 3: 
			adapter = new ArrayWheelAdapter<String>(AddAsthmaTriggersView.this, arrSurroundings);
			break;
		case 4: 
			adapter = new ArrayWheelAdapter<String>(AddAsthmaTriggersView.this, arrCondition);
			break;
		case 5: 
			adapter = new ArrayWheelAdapter<String>(AddAsthmaTriggersView.this, arrSeverity);
			break;
		case 6: 
			adapter = new ArrayWheelAdapter<String>(AddAsthmaTriggersView.this, arrRemedy);
			break;
		}
		
		wheel.setViewAdapter(adapter);
		// Five rows show at once and the wheel fills the dialog's width.
		wheel.setVisibleItems(5);
		wheel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		//Setting the behavior
		wheel.setInterpolator(new AnticipateOvershootInterpolator());

		//selects the current item of wheel
		switch (wheelType) {
		case 1: 
			// Starts on the label's current value, e.g. a label showing "Office" gives index 1;
			// text not found in the array gives indexOf's -1.
			wheel.setCurrentItem(Arrays.asList(arrWhere).indexOf(where.getText().toString()));
			break;
		case 2: 
			wheel.setCurrentItem(Arrays.asList(arrWhen).indexOf(when.getText().toString()));
			break;
		case 3: 
			wheel.setCurrentItem(Arrays.asList(arrSurroundings).indexOf(surroundings.getText().toString()));
			break;
		case 4: 
			wheel.setCurrentItem(Arrays.asList(arrCondition).indexOf(condition.getText().toString()));
			break;
		case 5: 
			wheel.setCurrentItem(Arrays.asList(arrSeverity).indexOf(severity.getText().toString()));
			break;
		case 6: 
			wheel.setCurrentItem(Arrays.asList(arrRemedy).indexOf(remedy.getText().toString()));
			break;
		}
		
		inflatedLayout.addView(wheel);

		// The layout and wheel are built fresh on each call, so nothing but the label text carries
		// over between dialogs.
		new AlertDialog.Builder(this)
		.setView(inflatedLayout)
		.setPositiveButton("Done ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Reads the wheel position when Done is pressed and copies that array entry into
				// the matching label; Cancel leaves the label unchanged.
				switch (wheelType) {
				case 1: 
					where.setText(arrWhere[wheel.getCurrentItem()]);
					break;
				case 2: 
					when.setText(arrWhen[wheel.getCurrentItem()]);
					break;
				case 3: 
					surroundings.setText(arrSurroundings[wheel.getCurrentItem()]);
					break;
				case 4: 
					condition.setText(arrCondition[wheel.getCurrentItem()]);
					break;
				case 5: 
					severity.setText(arrSeverity[wheel.getCurrentItem()]);
					break;
				case 6: 
					remedy.setText(arrRemedy[wheel.getCurrentItem()]);
					break;
				}
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		})
		.show();			
	}
}
