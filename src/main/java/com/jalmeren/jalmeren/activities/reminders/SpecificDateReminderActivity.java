/*
 * Edits a list of specific date-and-time entries for a reminder schedule and returns them as a
 * JSON array of SpecificDateReminderSchedule objects. dates is the source list: setDates sorts it
 * and rebuilds both specificSchedules and the table rows from it, so all three stay aligned by
 * index. Entries are added or changed through the date entry dialog, whose result reaches
 * handleDateEntry. They are removed in a delete mode run through an action mode. Done sets the
 * result only when at least one entry exists, while Back restarts ReminderTimeActivity and
 * forwards the pending result to it.
 */
package com.jalmeren.jalmeren.activities.reminders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UIButton;
import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.models.ReminderSchedule;
import br.com.rentevia.jalmeren.api.models.SpecificDateReminderSchedule;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.views.reminders.SpecificDateReminderView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

public class SpecificDateReminderActivity extends SpecificDateReminderView implements ActionBarSherlock.OnCreateOptionsMenuListener{

	/**
	 * Kept in chronological order by setDates, so table row i is dates.get(i).
	 */
	private ArrayList<Calendar> dates;
	private Boolean editMode = false;
	private ActionMode actionMode;
	private CustomActionMode customActionMode;
	/**
	 * Rebuilt from dates on every setDates call; only the initial parse fills it directly.
	 */
	private ArrayList<SpecificDateReminderSchedule> specificSchedules;
	/**
	 * Saved schedules are read only when this value equals SCHEDULE_TYPE_SPECIFIC.
	 */
	private int reminderScheduleType = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    
	    dates = new ArrayList<Calendar>();
	    specificSchedules = new ArrayList<SpecificDateReminderSchedule>();
	    
	    customActionMode = new CustomActionMode(this) {
			
			// Edit and delete do nothing here; entries are deleted by tapping rows while the
			// action mode is open.
			@Override
			protected void edit() {
				
			}
			
			@Override
			protected void delete() {
				
			}
			
			@Override
			public void onDestroyActionMode(ActionMode mode) {
				editMode = false;
				// Restores the add button and row-edit clicks once the action mode closes.
				setItemClickListener(editMode);
			}
			
		};
	    
		addTime.addClickListener(new UIButton.ClickListener() {
			
			@Override
			public void onClick(View view) {
				// Starts a new entry at the current time.
				dateEntry(false, Calendar.getInstance(Locale.US), "");
			}
		});
	    
		if(getIntent().hasExtra("reminder_schedule_type")){
			reminderScheduleType = getIntent().getIntExtra("reminder_schedule_type", -1);
		}
		
		// Saved schedules are loaded only for the specific-dates type. Parse failures are logged
		// and leave the list empty or partly filled.
		if(getIntent().hasExtra("reminder_schedule") && reminderScheduleType == ReminderSchedule.SCHEDULE_TYPE_SPECIFIC){
            
			String jsonString = getIntent().getStringExtra("reminder_schedule");

			if(!jsonString.isEmpty()){
				
				try {
					
					JsonParser parser = new JsonParser();
			        // A JSON value that is not an array throws; the exception is caught below and
			        // the list stays empty.
			        JsonArray Jobject = parser.parse(jsonString).getAsJsonArray();
			        
					for(JsonElement jsonElement : Jobject) {
						specificSchedules.add(new Gson().fromJson(jsonElement, SpecificDateReminderSchedule.class));
					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		for(SpecificDateReminderSchedule specificSchedule : specificSchedules){
			Calendar cal = Calendar.getInstance();
			try {
				// Each saved entry is rebuilt by parsing its toString text with "MMM dd, yyyy,
				// hh:mm a". Entries that do not match are logged and dropped.
				cal.setTimeInMillis((new SimpleDateFormat("MMM dd, yyyy, hh:mm a").parse(specificSchedule.toString()).getTime()));
				dates.add(cal);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		setDates();
	
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(SpecificDateReminderActivity.this, ReminderTimeActivity.class);
		// The schedule type goes back as -1, and the original schedule JSON is passed on
		// unchanged, so edits made on this screen are not carried over.
		if(getIntent().hasExtra("reminder_schedule_type")) intent.putExtra("reminder_schedule_type", -1);
		if(getIntent().hasExtra("reminder_schedule")) intent.putExtra("reminder_schedule", getIntent().getStringExtra("reminder_schedule"));
		// FLAG_ACTIVITY_FORWARD_RESULT makes ReminderTimeActivity reply to this activity's caller,
		// since this activity finishes straight away.
		intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Delete").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if(item.getItemId() == android.R.id.home){
			finish();
		}else if(item.getTitle().toString().equalsIgnoreCase("Delete")){
			actionMode = startActionMode(customActionMode);
			// Replaces action-mode item 1 with a hint item that tells the user how to delete.
			actionMode.getMenu().removeItem(1);
			actionMode.getMenu().add(1, 2, 1, "Tap an item to remove it").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			editMode = true;
			setItemClickListener(editMode);
		}else if(item.getTitle().toString().equalsIgnoreCase("Done")){
			// With no entries, an alert is shown and handed to timerDelayRemoveDialog with 3000
			// ms, and the activity stays open.
			if(specificSchedules.size()>0){
				Intent intent = getIntent();
	    		Bundle extras = new Bundle();
		    	if(getIntent().hasExtra("reminder_schedule_type")) {
		    		extras.putInt("reminder_schedule_type", getIntent().getIntExtra("reminder_schedule_type", -1));	
		    	}
		    	// The schedule is returned only when the caller sent one, so a caller must pass
		    	// reminder_schedule to get the edited list back.
		    	if(getIntent().hasExtra("reminder_schedule")) {
		    		extras.putString("reminder_schedule", new Gson().toJson(specificSchedules));
		    	}
		    	intent.putExtras(extras);
	    		setResult(RESULT_OK, intent);
	    		finish();
			} else {
	        	AlertDialog dAlert = new AlertDialog.Builder(this).setMessage("Please add at least one time").create();
				dAlert.show();
				
				timerDelayRemoveDialog(3000, dAlert);
	        }
		}
				
		return false;
		
	}
	
	private void setDates(){
		timeTableView.clear();
		specificSchedules.clear();
		// Sorting before the rebuild keeps dates, specificSchedules and the table rows in one
		// order, which the index-based clicks and deletes depend on.
		Collections.sort(dates, new Comparator<Calendar>() {

			public int compare(Calendar o1, Calendar o2) {
				return o1.getTime().compareTo(o2.getTime());
			}

		});
		
		for(int i = 0; i < dates.size(); i++) {
			Calendar calendar = dates.get(i);
			SpecificDateReminderSchedule specificDateReminderSchedule = new SpecificDateReminderSchedule();
			// Date and time are stored as separate strings using the "MMM dd, yyyy" and "hh:mm a"
			// patterns, and toString of the result becomes the row label.
			specificDateReminderSchedule.setDate(new SimpleDateFormat("MMM dd, yyyy").format(calendar.getTime()));
			specificDateReminderSchedule.setTime(new SimpleDateFormat("hh:mm a").format(calendar.getTime()));
			specificSchedules.add(specificDateReminderSchedule);
			BasicItem basicItem = new BasicItem(specificDateReminderSchedule.toString());
			basicItem.setClickable(true);
			timeTableView.addBasicItem(basicItem);
		}
   	 		
   	 	timeTableView.commit();
   	 	
   	 	// In delete mode, the delete listener set by setItemClickListener is kept rather than
   	 	// replaced.
   	 	if(!editMode) {
    	timeTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(final int index) {
				dateEntry(false, dates.get(index), "");
	        }
		});
   	 	}
		
	}
    
	@Override
	protected void handleDateEntry(Calendar calendar){
		super.handleDateEntry(calendar);
		// Any existing entry equal to the returned calendar is removed first, so re-picking a time
		// that already exists does not add a duplicate row.
		for(Iterator<Calendar> it = dates.iterator(); it.hasNext();) {
			if(it.next().equals(calendar)) {
				it.remove();
			}
		}
		dates.add(calendar);
		setDates();
	}
	
	private void setItemClickListener(final Boolean editMode) {
		if(editMode){
			addTime.setClickable(false);
			addTime.setActivated(false);
			// Adding is disabled while deleting, so new rows cannot appear under the delete
			// listener.
			addTime.removeClickListener();
   	 		timeTableView.setClickListener(new UITableView.ClickListener() {
				@Override
				public void onClick(final int index) {
					new AlertDialog.Builder(SpecificDateReminderActivity.this)
				    .setIcon(android.R.drawable.ic_dialog_alert)
				    .setMessage("Delete current time?")
				    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				            // Both lists are cut at the same index, and setDates then rebuilds
				            // specificSchedules from dates anyway.
				            dates.remove(index);
				            specificSchedules.remove(index);
				            setDates();
				        }
				    })
				    .setNegativeButton("No", null)
				    .show();
	            }
			});
   	 		// Redraws the table; because editMode is already true, setDates leaves this delete
   	 		// listener in place.
   	 		setDates();
		} else {
			addTime.setClickable(true);
			// Re-registers the add handler that removeClickListener dropped when delete mode
			// began.
			addTime.addClickListener(new UIButton.ClickListener() {
				@Override
				public void onClick(View view) {
					dateEntry(false, Calendar.getInstance(Locale.US), "");
				}
			});
			
			timeTableView.setClickListener(new UITableView.ClickListener() {
				@Override
				public void onClick(final int index) {
					dateEntry(false, dates.get(index), "");
	            }
			});
		}
		
	}
}
