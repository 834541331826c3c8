/*
 * Abstract base for screens that list Vital records and let the user pick one to edit or delete.
 * Subclasses call onCreate(Bundle, Class), which loads the list layout, remembers which activity
 * edits a record, and builds a CustomActionMode. While edit mode is on, setItemClickListener
 * highlights the tapped row and stores its record in vital. The edit and delete actions then act
 * on that shared field, and ending the action mode resets the list. timeEntry lets the user pick a
 * range, turns it into a start date held in startDateFilterCalendar, and passes that date to the
 * subclass's handleTimeRange.
 */
package com.jalmeren.jalmeren.views.healthhistory.exercises;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.rentevia.jalmeren.api.controllers.VitalController;
import br.com.rentevia.jalmeren.api.models.Vital;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.gson.Gson;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

@SuppressLint("NewApi")
public abstract class MainVitalsView extends BaseView {
	/**
	 * The record last tapped in edit mode. Edit and delete both read it, so they act on whichever
	 * row was selected most recently.
	 */
	protected Vital vital;
	protected ActionMode actionMode;
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	protected boolean editMode;
	protected ListView listView;
	protected CustomActionMode customActionMode;
	protected Class remoteActivity;
	/**
	 * Remains null until the user confirms a choice in timeEntry.
	 */
	protected Calendar startDateFilterCalendar = null;
	
	protected final String[] timesString = new String[] {"1 Week", "1 Month", "3 Month", "6 Month", "1 Year", "All"};
	/**
	 * Index into timesString used as the wheel's starting position; 2 is "3 Month". It is updated
	 * each time the dialog is confirmed.
	 */
	protected int currentIndex = 2;
	
	/**
	 * This overload takes the editing activity's class. Subclasses must call it rather than only
	 * the single-argument onCreate, or listView, remoteActivity and customActionMode stay unset.
	 */
	public void onCreate(Bundle savedInstanceState, Class remoteActivity) {
		super.onCreate(savedInstanceState);
		
		//Action Bar
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);    	
		mSherlock.setContentView(R.layout.list);
		
		//Custom ListActivity
		listView = (ListView) findViewById(R.id.list);
		this.remoteActivity = remoteActivity;

		customActionMode = new CustomActionMode(this){
			@Override
		    protected void edit() {
				Intent mainIntent = new Intent(MainVitalsView.this, remoteActivity);
	            // The selected record is sent as JSON under "vitalEdit", and request code 2
	            // identifies this result when the editing activity returns.
	            mainIntent.putExtra("vitalEdit", new Gson().toJson(vital).toString());
	            startActivityForResult(mainIntent, 2);
			}
			
			@Override
		    protected void delete() {
				// The user and this screen as resource listener are attached before the controller
				// starts. The DESTROY action then runs on the record with the current user, and
				// its outcome reaches this screen.
				vital.setUser(user);
				vital.addResourceListener(MainVitalsView.this);
				VitalController vc = new VitalController();			
				vc.setVital(vital);
				vc.setAction(VitalController.DESTROY);
				vc.start();
			}
			@Override
		    public void onDestroyActionMode(ActionMode mode) {
				// setItemClickListener(false) installs a listener, but the last line then sets it
				// to null. After the action mode ends, the list has no click listener.
				editMode = false;
				setItemClickListener(editMode);
				clearList(listView);
				listView.setOnItemClickListener(null);
		    }
		};				
	}
	
	public void setItemClickListener(Boolean isEditMode) {
		//Reset OnItemClickListener for edit mode
		listView.setOnItemClickListener(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {	
    			// isEditMode is a Boolean, so a null argument would throw a NullPointerException
    			// here when it is unboxed.
    			if(isEditMode) {					
    				clearList(listView);
    				view.setSelected(true);
    				view.setBackgroundColor(Color.rgb(102, 204, 255));
    				// The row at the tapped position is cast to Vital, so the list adapter must
    				// hold Vital items.
    				vital = (Vital) listView.getItemAtPosition(position);
    				
    				//Add the Delete and Edit options to the action bar
    				actionMode.getMenu().removeItem(1);
    				actionMode.getMenu().removeItem(2);
    				actionMode.getMenu().removeItem(3);
					actionMode.getMenu().add(1, 2, 1, "Delete")
							.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					actionMode.getMenu().add(1, 3, 1, "Edit")
							.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    			} else {
    				// Outside edit mode, the first tap replaces this listener with one that does
    				// nothing. That tap and all later ones have no effect on the list.
    				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    					@Override
    					public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
    						
    					}
    				});
    			}    		
    		}
        });		
	}
	
	@Override
	protected void clearList(ListView listView) {
		listView.clearChoices();
		for(int i = 0; i < listView.getChildCount(); i++) {
			listView.getChildAt(i).setBackgroundColor(Color.rgb(0, 0, 0));
		}
	}
	
	protected abstract void handleTimeRange(Calendar date);
	
	protected void timeEntry() {
		// The dialog is built fresh on every call, and the wheel starts at currentIndex, so it
		// reopens on the last confirmed range.
		LinearLayout ll = new LinearLayout(this);
		final WheelView times = new WheelView(this);
		ArrayWheelAdapter<String> timesAdapter = new ArrayWheelAdapter<String>(this, timesString);
		timesAdapter.setItemResource(R.layout.wheel_text_item);
		timesAdapter.setItemTextResource(R.id.text);
		times.setViewAdapter(timesAdapter);
		times.setVisibleItems(4);
		times.setCurrentItem(currentIndex);
		times.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		times.setInterpolator(new AnticipateOvershootInterpolator());
				
		ll.addView(times);
		
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);    	   
		alertBuilder.setView(ll)
			.setTitle("Time Entry")
			.setPositiveButton("Done ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) { 
					currentIndex = times.getCurrentItem();
					// Each offset is applied to the current time, so the time of day is kept. For
					// example, index 1 on a date in May gives the same day and time in April.
					startDateFilterCalendar = Calendar.getInstance();
					switch(currentIndex){
						case 0:
							startDateFilterCalendar.add(Calendar.DATE, -7);
							break;
						case 1:
							startDateFilterCalendar.add(Calendar.MONTH, -1);
							break;
						case 2:
							startDateFilterCalendar.add(Calendar.MONTH, -3);
							break;
						case 3:
							startDateFilterCalendar.add(Calendar.MONTH, -6);
							break;
						case 4:
							startDateFilterCalendar.add(Calendar.YEAR, -1);
							break;
						case 5:
							// Calendar months count from zero, so 1 means February: "All" starts
							// at 1 February 1900, with today's time of day kept.
							startDateFilterCalendar.set(1900, 1, 1);
							break;
					}						
					handleTimeRange(startDateFilterCalendar);    				
				}
			})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			 // Cancel leaves both currentIndex and the filter date unchanged and does not call
			 // handleTimeRange.
			 public void onClick(DialogInterface dialog, int whichButton) {}
		 }).show();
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
