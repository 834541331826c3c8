/*
 * Shows the user's emergency contacts and lets them add, edit or delete entries, or send an
 * assistance request. Each onResume reloads the list with GET_ALL, and batchLoaded puts it into
 * the list view. The Edit item starts a custom action mode in which tapping a row makes it the
 * shared contact field and offers Delete and Edit. Edit passes that contact as JSON, with its list
 * index, to AddEmergencyContactActivity. Delete removes it and sends the remaining list with
 * CREATE_BATCH, after which batchCreated restarts the screen.
 */
package com.jalmeren.jalmeren.activities.firstaid;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import br.com.rentevia.jalmeren.api.controllers.EmergencyContactController;
import br.com.rentevia.jalmeren.api.models.EmergencyContact;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.resourcelisteners.EmergencyContactListener;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.firstaid.emergencycontacts.EmergencyContactAdapter;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.views.firstaid.EmergencyContactView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class EmergencyContactActivity extends EmergencyContactView implements ActionBarSherlock.OnCreateOptionsMenuListener, EmergencyContactListener{
	/**
	 * Shared by several paths: the request carrier for GET_ALL, delete and REQUEST_ASSISTANCE, and
	 * the selected row once one is tapped in edit mode.
	 */
	EmergencyContact contact = new EmergencyContact();
	ArrayList<RestfulResource> batch = new ArrayList<RestfulResource>();
	/**
	 * 300 keeps the add item apart from the "Request Assistance" submenu item, which uses id 1.
	 */
	private static int MENU_ADD = 300;
	Integer contactIndexToRemove = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays visible until batchLoaded dismisses it.
		showLoading("Downloading Contacts...");

		customActionMode = new CustomActionMode(EmergencyContactActivity.this) {
			@Override
			protected void edit() {
				// indexOf finds the selected object in batch; example: tapping the third row sends
				// index 2, which the add screen replaces on save.
				Intent intent = new Intent(EmergencyContactActivity.this, AddEmergencyContactActivity.class);
				intent.putExtra("contact", new Gson().toJson(contact).toString());
				intent.putExtra("contactIndex", batch.indexOf(contact));
				// When the edit screen closes, onResume reloads the list.
				startActivityForResult(intent, 2);
			}

			@Override
			protected void delete() {
				EmergencyContactActivity.this.showLoading("Deleting...");
				// Deletion sends the list without the picked contact using the same create action
				// (CREATE_BATCH), so the server keeps what remains.
				batch.remove(contact);
				contact.setUser(EmergencyContactActivity.this.user);
				contact.addResourceListener(EmergencyContactActivity.this);
				contact.setBatch(batch);
				EmergencyContactController contactController = new EmergencyContactController();
				contactController.setContact(contact);
				contactController.setAction(EmergencyContactController.CREATE_BATCH);
				contactController.start();
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				// Leaving the action mode clears the row highlight and removes the click listener
				// that setItemClickListener has just reinstalled.
				EmergencyContactActivity.this.editMode = false;
				EmergencyContactActivity.this.setItemClickListener(EmergencyContactActivity.this.editMode);
				EmergencyContactActivity.this.clearList(listView);
				listView.setOnItemClickListener(null);
			};
		};
	}

	/**
	 * Closes any open action mode and reloads the list every time the screen returns, including
	 * after the add and edit screens.
	 */
	public void onResume() {
		super.onResume();
		listView.setOnItemClickListener(null);

		if (actionMode != null) {
			actionMode.finish();
			editMode = false;
		}

		fetchContacts();
	}

	/**
	 * "Edit" is matched by title, the add icon by MENU_ADD and "Request Assistance" by id 1.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Edit").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		MenuItem menuAdd = menu.add(0, MENU_ADD, 0, "");
		menuAdd.setIcon(R.drawable.add2);
		menuAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		SubMenu submenu = menu.addSubMenu("More options");
		submenu.add(0, 1, 0, "Request Assistance");
		MenuItem menuItem = submenu.getItem();
		menuItem.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo_light);
		menuItem.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS | com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	private void fetchContacts() {
		contact.setUser(user);
		contact.clearResourceListeners();
		contact.addResourceListener(this);
		EmergencyContactController contactController = new EmergencyContactController();
		contactController.setContact(contact);
		contactController.setAction(EmergencyContactController.GET_ALL);
		contactController.start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ADD) {
			Intent i = new Intent(this, AddEmergencyContactActivity.class);
			startActivity(i);
		}
		else if (item.getTitle().toString().equalsIgnoreCase("Edit")) {
			editMode = true;
			actionMode = startActionMode(customActionMode);
			setItemClickListener(editMode);
		}
		else if (item.getItemId() == 1){
			showLoading("Sending Request...");
			// An empty Criteria with enabledOnly true picks any enabled provider; with no provider
			// or no cached fix, latitude and longitude keep whatever the contact already held.
			LocationManager mgr = (LocationManager)getSystemService(LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			String best = mgr.getBestProvider(criteria, true);
			if (best != null) {
				Location location =  mgr.getLastKnownLocation(best);
				if (location != null ) {
					// Coordinates are stored as strings by concatenating them with "".
					contact.setLatitude("" + location.getLatitude());
					contact.setLongitude("" + location.getLongitude());
				}
			}
			contact.setUser(user);	
			contact.clearResourceListeners();
			contact.addResourceListener(this);
			EmergencyContactController contactController = new EmergencyContactController();
			contactController.setContact(contact);
			// REQUEST_ASSISTANCE sends the assistance request, answered through assistanceRequestSent.
			contactController.setAction(EmergencyContactController.REQUEST_ASSISTANCE);
			contactController.start();
		}
		return false;
	}

	/**
	 * editMode is captured when the listener is installed, so changing the field later does not
	 * change an existing listener.
	 */
	public void setItemClickListener(final Boolean editMode) {
		listView.setOnItemClickListener(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				if (editMode) {		
					// clearList resets the other rows so only the tapped row stays highlighted.
					clearList(listView);
					view.setSelected(true);
					view.setBackgroundColor(Color.rgb(102, 204, 255));
					contact = (EmergencyContact)listView.getItemAtPosition(position);
					contactIndexToRemove = position;
					// Ids 1 to 3 are removed before Delete (2) and Edit (3) are added back, so
					// tapping rows again does not duplicate them.
					actionMode.getMenu().removeItem(1);
					actionMode.getMenu().removeItem(2);
					actionMode.getMenu().removeItem(3);
					actionMode.getMenu().add(1, 2, 1, "Delete").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					actionMode.getMenu().add(1, 3, 1, "Edit").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				}
				else {
					// Outside edit mode, the first tap only swaps in a listener that does nothing.
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
							// do nothing
						}
					});
				}
			}
		});
	}

	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources) {
		runOnUiThread(new Runnable(){
			public void run() {
				// With an empty result, the label stays visible and the previous adapter and batch
				// are kept.
				if (resources.size() > 0) {  
					listLabel.setVisibility(View.GONE);
					batch = resources;
					ArrayAdapter<RestfulResource> adapter = new EmergencyContactAdapter(EmergencyContactActivity.this, 
							R.layout.emergency_contacts_item, resources);
					listView.setAdapter(adapter);
				}
				dismissLoading();
			}
		});
	}

	@Override
	public void batchCreated(RestfulResource resource, ArrayList<RestfulResource> batch) {
		// The screen is finished and started again with its own intent and no animation, then this
		// finishing instance also reloads the list.
		dismissLoading();
		finish();
		Intent intent = getIntent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		fetchContacts();
	}

	@Override
	public void assistanceRequestSent(RestfulResource resource) {
		dismissLoading();
		// dismissLoading is called directly, while the dialog is shown on the UI thread.
		runOnUiThread(new Runnable(){
			public void run() {
				new AlertDialog.Builder(EmergencyContactActivity.this)
				.setMessage("Assistance request successfuly sent")
				.show();
			}
		});
	}
}
