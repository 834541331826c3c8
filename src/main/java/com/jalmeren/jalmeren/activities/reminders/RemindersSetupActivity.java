/*
 * Lists the user's reminders and drives adding, viewing, editing and deleting them. fetchReminders
 * loads every reminder through a ReminderController, and batchLoaded hands the list to reloadList,
 * which rebuilds the adapter on the UI thread. Tapping a row either opens AddReminderActivity for
 * viewing or, in edit mode, selects the row for the action-mode Edit and Delete items; the
 * reminder field holds that tapped row for both. Deleting chains three requests: DELETE, then a
 * fetch of the user's action statuses, then REMOVE_ACTIONS_FOR_REMINDER with that batch. Results
 * from AddReminderActivity update the list locally without a refetch.
 */
package com.jalmeren.jalmeren.activities.reminders;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import br.com.rentevia.jalmeren.api.controllers.ActionStatusController;
import br.com.rentevia.jalmeren.api.controllers.ReminderController;
import br.com.rentevia.jalmeren.api.models.ActionStatus;
import br.com.rentevia.jalmeren.api.models.Reminder;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.reminders.ReminderAdapter;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.views.reminders.RemindersSetupView;

import java.util.ArrayList;

public class RemindersSetupActivity extends RemindersSetupView{
	
	/**
	 * Reminders shown in the list, and the same list the adapter is built over; it stays null
	 * until the first load returns.
	 */
	private ArrayList<RestfulResource> resources;
	private ActionMode actionMode;
	private boolean editMode = false;
	private CustomActionMode customActionMode;
	/**
	 * Last tapped reminder, shared by the click listener, the action-mode callbacks, the delete
	 * chain and the edit result.
	 */
	private Reminder reminder;
	/**
	 * Id of the reminder being deleted, kept so the later action cleanup in batchLoaded can put it
	 * back on the reminder.
	 */
	private String deletedReminderId;
	/**
	 * Menu id that identifies the icon-only add item, whose title is empty.
	 */
	private static int MENU_ADD = 300;
	private static final int REQUEST_CODE_ADD_REMINDER = 123;
	private static final int REQUEST_CODE_EDIT_REMINDER = 321;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    reminder = new Reminder();
	    
	    customActionMode = new CustomActionMode(this) {
			
			@Override
			protected void edit() {
				// Closes edit mode before leaving; onDestroyActionMode then restores normal row
				// clicks.
				actionMode.finish();
				Intent intent = new Intent(RemindersSetupActivity.this, AddReminderActivity.class);
				intent.putExtra("reminder", reminder.toParceableString());
				startActivityForResult(intent, REQUEST_CODE_EDIT_REMINDER);
			}
			
			@Override
			protected void delete() {
				actionMode.finish();
				showLoading("Deleting...");
				// Registering this activity as listener makes its destroyed() the completion
				// callback for the delete.
				reminder.setUser(user);
				deletedReminderId = reminder.getReminderId();
				reminder.addResourceListener(RemindersSetupActivity.this);
				ReminderController reminderController = new ReminderController();
				// DELETE on the reminder controller is the one issued for deletion; its
				// completion arrives through destroyed().
				reminderController.setAction(ReminderController.DELETE);
				reminderController.setReminder(reminder);
				reminderController.start();
			}
			
			@Override
			public void onDestroyActionMode(ActionMode mode) {
				// The listener must be installed again, because the one in place captured the old
				// editMode value.
				editMode = false;
				setItemClickListener(editMode);
				clearList(remindersList);
			}
			
		};
		
	    setItemClickListener(editMode);
	    fetchReminders();
	}
	
	private void fetchReminders(){
		showLoading("Loading Reminder...");
		// A fresh Reminder with only the user set serves as the query; this local shadows the
		// field, so the tapped reminder is left alone.
		Reminder reminder = new Reminder();
		reminder.setUser(user);
		reminder.addResourceListener(this);
		ReminderController reminderController = new ReminderController();
		// GET_ALL loads the user's reminders; the list comes back through batchLoaded with a
		// Reminder resource.
		reminderController.setAction(ReminderController.GET_ALL);
		reminderController.setReminder(reminder);
		reminderController.start();
	}
	
	@Override
	public void batchLoaded(RestfulResource resource, ArrayList<RestfulResource> additionalData) {
		// The resource type tells the two request chains apart: Reminder is the list load, and
		// ActionStatus is the middle step of a delete.
		if (resource instanceof Reminder) {
			this.resources = additionalData;
			reloadList();
		} else if (resource instanceof ActionStatus) {
			reminder.setBatch(additionalData);
			// destroy() cleared the id, which the scan for its actions needs.
			reminder.setReminderId(deletedReminderId);
			ReminderController reminderController = new ReminderController();
			reminderController.setAction(ReminderController.REMOVE_ACTIONS_FOR_REMINDER);
			reminderController.setReminder(reminder);
			reminderController.start();
		}
	}
	
	@Override
	public void destroyed(RestfulResource resource) {
		// The reminder removed here is the one last tapped, stored in the reminder field by the
		// item click listener. It is called off the UI thread, so the list behind the adapter is
		// changed on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				resources.remove(reminder);
				reloadList();
			}
		});
		// The action cleanup starts at once, without waiting for the UI-thread list update above.
		removeActionsForReminder();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Edit").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		// Added with id MENU_ADD so that onOptionsItemSelected can match it by id rather than by
		// title.
		MenuItem menuAdd = menu.add(Menu.NONE, MENU_ADD, Menu.NONE, "");
		menuAdd.setIcon(R.drawable.add2);
		menuAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if(item.getItemId() == MENU_ADD){
			
			startActivityForResult(new Intent(this, AddReminderActivity.class), REQUEST_CODE_ADD_REMINDER);
			
		} else if(item.getTitle().toString().equalsIgnoreCase("Edit")){
			
			editMode = true;	
			actionMode = startActionMode(customActionMode);
			setItemClickListener(editMode);
			
		} 
		
		return false;
	}

	/**
	 * Installs a new row listener on each call. The flag is fixed when the listener is installed,
	 * so every switch of edit mode has to call this again.
	 */
	public void setItemClickListener(final Boolean editMode){
		
		remindersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    
				reminder = (Reminder) remindersList.getItemAtPosition(position);
			    
			    if(editMode) {
			    	clearList(remindersList);
			    	view.setSelected(true);
			    	view.setBackgroundColor(Color.rgb(102, 204, 255));
			    	reminder = (Reminder) remindersList.getItemAtPosition(position);
			    	// Removing ids 1 to 3 and re-adding 2 (Delete) and 3 (Edit) keeps a single
			    	// pair of items, however many rows are tapped in one session.
			    	actionMode.getMenu().removeItem(1);
			    	actionMode.getMenu().removeItem(2);
			    	actionMode.getMenu().removeItem(3);
			    	actionMode.getMenu().add(1, 2, 1, "Delete").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			    	actionMode.getMenu().add(1, 3, 1, "Edit").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			    }
			    else {
			    	Intent intent = new Intent(RemindersSetupActivity.this, AddReminderActivity.class);
					intent.putExtra("reminder", reminder.toParceableString());
					// The show extra is passed along with the reminder; no result is requested for
					// this launch.
					intent.putExtra("show", true);
					startActivity(intent);
			    }
			    
			}
	    });
		
	}
	
	private void reloadList(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
				// An empty list clears the adapter and skips the calendar refresh.
				if (resources.size() > 0) {
					ArrayAdapter<RestfulResource> adapter = new ReminderAdapter(RemindersSetupActivity.this, R.layout.reminder_item, resources);
			    	remindersList.setAdapter(adapter);
			    	fetchRemindersOnCalendar(resources);
			    	// Applies the current edit mode to the rebuilt list.
			    	setItemClickListener(editMode);
				} else {
					remindersList.setAdapter(null);
				}
			}
		});
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
	    // Both branches require RESULT_OK and a reminder extra; any other result leaves the list
	    // unchanged.
	    if (requestCode == REQUEST_CODE_ADD_REMINDER && resultCode == RESULT_OK && data.hasExtra("reminder")) {
	        getComingData(data);
	    }
	    
	    if (requestCode == REQUEST_CODE_EDIT_REMINDER && resultCode == RESULT_OK && data.hasExtra("reminder")) {
	        // The old copy is dropped before the edited one is appended, so an edited reminder
	        // moves to the end of the list.
	        resources.remove(reminder);
	    	getComingData(data);
	    }
		
    }
	
	/**
	 * Parses the returned JSON into a Reminder, appends it and redraws. resources must already be
	 * loaded, because it is not created here.
	 */
	private void getComingData(Intent intent){
		String jsonReminder = intent.getStringExtra("reminder");
	    Reminder reminder = new Reminder(jsonReminder);
	    resources.add(reminder);
	    reloadList();
	}
	
	private void removeActionsForReminder() {
		ActionStatus action = new ActionStatus();
		action.setUser(user);
		action.addResourceListener(this);
		// The status list arrives in batchLoaded as an ActionStatus resource, which then issues
		// REMOVE_ACTIONS_FOR_REMINDER.
		action.setStartDateFilter("0");
		action.setEndDateFilter("9999999999999");
		ActionStatusController actionController = new ActionStatusController();
		actionController.setActionStatus(action);
		actionController.setAction(ActionStatusController.GET_ALL);
		actionController.start();
	}
	
}
