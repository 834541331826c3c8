/*
 * Lets the user pick one or both vital types for a reminder action and returns them as a JSON
 * list. onCreate rebuilds the incoming action from the reminder_action extra and fills a two-row
 * multiple-choice list. The Done item turns each checked row into its own ReminderAction that
 * carries the same action type plus a vital id, and sets the result on the launching intent.
 */
package com.jalmeren.jalmeren.activities.reminders;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.rentevia.jalmeren.api.models.ReminderAction;
import br.com.rentevia.jalmeren.api.models.ReminderExtraData;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.views.reminders.ReminderVitalTypeView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

public class ReminderVitalTypeActivity extends ReminderVitalTypeView{
	
	/**
	 * Template action from the caller; its action type string is copied into every result entry.
	 */
	private ReminderAction reminderAction;
	private ReminderExtraData reminderExtraData;
	/**
	 * Output built on Done, with one entry per checked row.
	 */
	private ArrayList<ReminderAction> reminderActions;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    reminderAction = new ReminderAction();
	    reminderExtraData = new ReminderExtraData();
	    reminderActions = new ArrayList<ReminderAction>();
	    
	    if(getIntent().hasExtra("reminder_action")){
			String jsonString = getIntent().getStringExtra("reminder_action");
			reminderAction = new Gson().fromJson(jsonString, ReminderAction.class);
		}
	    
	    // Integer.parseInt throws NumberFormatException when the action type is null or not a
	    // whole number.
	    reminderExtraData.setActionTypeId(Integer.parseInt(reminderAction.getActionType()));
	    reminderAction.setExtraData(reminderExtraData);
	    
		ArrayAdapter listAdapter = new ArrayAdapter(this,
				android.R.layout.simple_list_item_multiple_choice, Arrays.asList("Blood Pressure and Heart Rate", "Blood Glucose"));
		
		list.setAdapter(listAdapter);
		// Multiple choice lets both vitals be selected at once, and getCheckedItemPositions in the
		// Done branch relies on this mode.
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both items are matched by their title text in onOptionsItemSelected, so the titles there
		// must stay in step with these.
		menu.add("Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if(item.getTitle().toString().equalsIgnoreCase("Cancel")){
			finish();
		}else if(item.getTitle().toString().equalsIgnoreCase("Done")){
			
			int cntChoice = list.getCount();
			SparseBooleanArray sparseBooleanArray = list.getCheckedItemPositions();
			for(int i = 0; i < cntChoice; i++){
				// Vital ids are 1-based list positions: row 0 (Blood Pressure and Heart Rate)
				// gives 1 and row 1 (Blood Glucose) gives 2, so reordering the list changes the
				// ids sent. Positions never touched read as false.
				if(sparseBooleanArray.get(i)) {
					ReminderAction ra = new ReminderAction();
					ra.setActionType(reminderAction.getActionType());
					ra.getExtraData().setActionTypeId(Integer.parseInt(reminderAction.getActionType()));
					ra.getExtraData().setVitalId(i+1);
					reminderActions.add(ra);
				}
			} 
			
				Intent intent = getIntent();
				if (getIntent().hasExtra("reminder_type")) {
					intent.putExtra("reminder_type",
							intent.getIntExtra("reminder_type", -1));
				}

				// With nothing checked, the result is still RESULT_OK, carrying an empty JSON
				// array.
				String jsonString = new Gson().toJson(reminderActions);
				intent.putExtra("reminder_actions", jsonString);
				setResult(RESULT_OK, intent);
				finish();
				return false;
		}
		return false;
	}
	
	
}
