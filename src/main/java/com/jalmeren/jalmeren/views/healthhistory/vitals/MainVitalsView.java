/*
 * Base for the vitals list screens: it shows a list, lets subclasses pick a time window through a
 * wheel dialog, and runs an action bar menu for editing or deleting a selected entry.
 * setItemClickListener turns taps into a selection stored in vital; edit() then hands that vital
 * as JSON to remoteActivity, and delete() sends it to a VitalController with this screen as
 * listener. Subclasses receive each new window start through handleTimeRange.
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
public abstract class MainVitalsView extends BaseView{
	protected ListView listView;
	protected ActionMode actionMode;
	protected boolean editMode;
	protected CustomActionMode customActionMode;
	protected TextView listLabel;
	protected Vital vital;
	/**
	 * Starts at now; onCreate then moves it back three months to match currentIndex 2, the "3
	 * Month" entry.
	 */
	protected Calendar startDateFilterCalendar = Calendar.getInstance();
	/**
	 * Order must match the switch in timeEntry: index 0 is seven days back, up to index 5 for the
	 * fixed 1900 start.
	 */
	protected final String[] timesString = { "1 Week", "1 Month",
			"3 Month", "6 Month", "1 Year", "All"};
	protected int currentIndex = 2;
	protected Class remoteActivity;
    ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
    
    /**
     * Subclasses call this overload with the activity class that edit() should launch.
     */
    public void onCreate(Bundle savedInstanceState, Class remoteActivity) {
        super.onCreate(savedInstanceState);
        
        //Default data displayed to 3 months data
        this.startDateFilterCalendar.add(Calendar.MONTH, -3);
        
        mSherlock.setUiOptions(Window.FEATURE_NO_TITLE);
        mSherlock.setContentView(R.layout.list);

        this.listView = (ListView)findViewById(R.id.list);
        this.listLabel = (TextView)findViewById(R.id.listLabel);
        this.remoteActivity = remoteActivity;
        
		//Setup action bar context menu
    	customActionMode = new CustomActionMode(this){
    		@Override
    		protected void edit(){
    			Intent startAddView = new Intent(MainVitalsView.this, remoteActivity);
    			// The selected vital travels as JSON in the "vitalEdit" extra, with request code 2
    			// for the result.
    			startAddView.putExtra("vitalEdit", new Gson().toJson(vital).toString());
    	    	startActivityForResult(startAddView, 2);
    		}
    		
    		@Override
    		protected void delete(){
    			// The action mode ends before the request starts; the vital gets the user and this
    			// screen as resource listener so the controller's result comes back here.
    			actionMode.finish();
    			showLoading("Deleting...");
    	        vital.setUser(user);
    	        vital.addResourceListener(MainVitalsView.this);
            	final VitalController vc = new VitalController();
            	vc.setVital(vital);
            	// DESTROY is the action code this screen sends for a delete.
            	vc.setAction(VitalController.DESTROY);
            	vc.start();
    		} 
    		
    		@Override
    		public void onDestroyActionMode(ActionMode mode){
    			// Turns off selection, clears highlights and then drops the click listener
    			// altogether, so taps do nothing until setItemClickListener is called again.
    			editMode = false;
    			setItemClickListener(editMode);
    			clearList(listView);
    			listView.setOnItemClickListener(null);
    		}
    		
    	};	
    }
    
	/**
	 * The parameter shadows the field and is captured by the listener, so taps follow the value
	 * passed at call time, not later changes to the field. When true, actionMode must already be
	 * active.
	 */
	public void setItemClickListener(Boolean editMode){
		//Select list items for the context bar
    	listView.setOnItemClickListener(null);
    	listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(editMode){
					clearList(listView);
					view.setSelected(true);
					view.setBackgroundColor(Color.rgb(102, 204, 255));
					vital = (Vital) listView.getItemAtPosition(position);
					// Removing ids 1 to 3 before adding Delete (2) and Edit (3) keeps repeated
					// taps from stacking duplicate menu items.
					actionMode.getMenu().removeItem(1);
					actionMode.getMenu().removeItem(2);
					actionMode.getMenu().removeItem(3);
					actionMode.getMenu().add(1,2,1,"Delete").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					actionMode.getMenu().add(1,3,1,"Edit").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				} else{
					// Out of edit mode the first tap swaps in an empty listener, so later taps are
					// ignored.
					listView.setOnItemClickListener(new OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
					});
				}
			}
		});
	}
	@Override
	protected void clearList(ListView listView){
		listView.clearChoices();
		for(int i=0; i<listView.getChildCount(); i++){
			listView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	protected void timeEntry() {
		LinearLayout ll = new LinearLayout(this);
		final WheelView times = new WheelView(this);
		final ArrayWheelAdapter<String> timesAdapter = new ArrayWheelAdapter<String>(this, timesString);
		timesAdapter.setItemResource(R.layout.wheel_text_item);
		timesAdapter.setItemTextResource(R.id.text);
		times.setViewAdapter(timesAdapter);
		times.setVisibleItems(4);
		// Preselects the last confirmed choice, or "3 Month" the first time.
		times.setCurrentItem(currentIndex);
		times.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		times.setInterpolator(new AnticipateOvershootInterpolator());
		
		ll.addView(times);
		
		new AlertDialog.Builder(this).setView(ll).setTitle("Time Entry")
		.setPositiveButton("Done ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				currentIndex = times.getCurrentItem();
				// Recomputed from now rather than shifted from the old value; for example,
				// choosing "1 Month" on the 15th gives the 15th of the previous month at the
				// current time of day.
				startDateFilterCalendar = Calendar.getInstance();
				switch (currentIndex) {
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
					// Calendar months are zero-based, so this is 1 February 1900, keeping now's
					// time of day.
					startDateFilterCalendar.set(1900, 1, 1);
					break;
				}
				handleTimeRange(startDateFilterCalendar);
			}
		})		
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			// Cancel leaves currentIndex and the window untouched.
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	@Override
	protected void handleDateEntry(Calendar calendar) {
		// Do Nothing
	}

	@Override
	protected void handleHeightEntry(String height) {
		//Do nothing
	}

	@Override
	protected void handleWeightEntry(String weight) {
		//Do nothing
	};

	/**
	 * Called after each Done with the newly computed start, which is the same object as the field.
	 */
	protected abstract void handleTimeRange(Calendar startDateFilterCalendar);
}
