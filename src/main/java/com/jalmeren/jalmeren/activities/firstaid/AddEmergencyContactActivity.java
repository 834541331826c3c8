/*
 * Lets the user add one emergency contact or edit an existing one by rewriting the whole contact
 * list held on the server. onCreate reads an optional JSON "contact" extra, which turns on edit
 * mode, and an optional "contactIndex" extra, then requests every contact with GET_ALL.
 * batchLoaded stores that list and sets contactsLoaded, and Save/Update stays inert until then.
 * Saving builds a new EmergencyContact from the seven form fields, puts it into the loaded list at
 * contactIndex or at its end, and sends the whole list with UPDATE_BATCH or CREATE_BATCH. The
 * create or update callback closes the screen, and "Fill from Contact List" copies a picked phone
 * contact into the form.
 */
package com.jalmeren.jalmeren.activities.firstaid;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import br.com.rentevia.jalmeren.api.controllers.EmergencyContactController;
import br.com.rentevia.jalmeren.api.models.EmergencyContact;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.firstaid.AddEmergencyContactView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class AddEmergencyContactActivity extends AddEmergencyContactView implements ActionBarSherlock.OnCreateOptionsMenuListener {
	/**
	 * Request carrier: it holds the user, the listener and the batch for the controller, but it is
	 * never itself placed in the list.
	 */
	private EmergencyContact contact;
	/**
	 * Full contact list from the server; Save/Update changes it in place before sending it back.
	 */
	ArrayList<RestfulResource> batch;
	/**
	 * Position of the edited contact in batch; it stays 0 when no "contactIndex" extra is given.
	 */
	private int contactIndex;
	//EditMode tells the listener if you are editing a existing contact or adding a new contact to the database
	private boolean editMode = false;
	/**
	 * Set only by batchLoaded; until then Save/Update returns early, so the empty list created in
	 * onCreate is never sent.
	 */
	private boolean contactsLoaded = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placeholder until batchLoaded replaces it with the list from the server.
		batch = new ArrayList<RestfulResource>();

		if (getIntent().hasExtra("contact")) {
			String json = getIntent().getStringExtra("contact");
			contact = new Gson().fromJson(json, EmergencyContact.class);
			editMode = true;
			fetchContact(contact);
		} else {
			contact = new EmergencyContact();
			editMode = false;
		}
		// Both getIntExtra and the field default to 0 when the index is missing.
		if (getIntent().hasExtra("contactIndex")) {
			contactIndex = getIntent().getIntExtra("contactIndex", 0);
		}
		// Runs in both modes, because saving needs the current list either way.
		fetchContacts();
	}

	/**
	 * Titles are matched as text in onOptionsItemSelected, so a title changed here must also
	 * change there; the picker item is found by id 1.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(editMode?"Update":"Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		SubMenu submenu = menu.addSubMenu("More options");
		submenu.add(0, 1, 0, "Fill from Contact List");
		MenuItem menuItem = submenu.getItem();
		menuItem.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo_light);
		menuItem.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS | com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Cancel closes the screen without sending anything.
		if (item.getTitle().toString().equalsIgnoreCase("Cancel")) {
			finish();
		}
		else if (item.getTitle().toString().equalsIgnoreCase("Save") || item.getTitle().toString().equalsIgnoreCase("Update")) {
			// isBlank is true only when all seven fields are empty, so filling any one field is
			// enough to save.
			if (isBlank()){
				AlertDialog dAlert = new AlertDialog.Builder(AddEmergencyContactActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage("Cannot save blank Emergency Contacts")
				.create();
				dAlert.show();
				timerDelayRemoveDialog(3000, dAlert);
				return false;
			}
			// Taps before the list arrives are dropped without any message.
			if (!contactsLoaded) {
				return false;
			}
			showLoading(editMode?"Updating Contact...":"Adding Contact...");
			contact.setUser(user);
			contact.addResourceListener(this);
			contact.setBatch(batch);
			// Example: with three loaded contacts, edit mode and contactIndex 1 replace the second
			// entry, while add mode makes the list four long.
			EmergencyContact c = new EmergencyContact();

			// In edit mode the entry at contactIndex is replaced; set throws if the index is
			// outside the loaded batch.
			if (editMode) {
				batch.set(contactIndex, c);
			}
			else
				batch.add(c);

			// c is already in the list, so setting its fields after insertion still changes the
			// entry that gets sent.
			c.setName(name.getText().toString());
			c.setPhone(phoneNumber.getText().toString());
			c.setEmail(email.getText().toString());
			c.setCity(city.getText().toString());
			c.setState(state.getText().toString());
			c.setStreet(street.getText().toString());
			c.setZip(zip.getText().toString());

			EmergencyContactController contactController = new EmergencyContactController();
			contactController.setContact(contact);
			// UPDATE_BATCH is used when updating and CREATE_BATCH when creating; the list screen also
			// uses CREATE_BATCH when it sends a list with one entry removed.
			contactController.setAction(editMode?EmergencyContactController.UPDATE_BATCH:EmergencyContactController.CREATE_BATCH);
			contactController.start();
		}
		else if (item.getItemId() == 1){
			// The picker result comes back to onActivityResult with request code 1.
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 1);		
			userPasscodeHandler.removeCallbacks(userPasscodeRunnable);

		}
		// Every branch returns false, including a successful send.
		return false;
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// reqCode is not checked, so any successful result fills the form.
		if (resultCode == RESULT_OK) {
			ContentResolver cr = getContentResolver();
			Uri contactData = data.getData();
			Cursor cur = cr.query(contactData, null, null, null, null);

			if (cur.getCount() > 0) {
				// Each row overwrites the fields, so if several rows match, the last one wins.
				while (cur.moveToNext()) {
					String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
					String contactName = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					name.setText(contactName);

					// HAS_PHONE_NUMBER is read as a string and parsed; the phone query runs only
					// when it is above 0.
					if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
						Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", 
								new String[]{id}, null);
						// With several numbers, the form keeps the last one returned; email and
						// address behave the same way.
						while (pCur.moveToNext()) {
							String contactPhone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							phoneNumber.setText(contactPhone);
						}
						pCur.close();
					}
					Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", 
							new String[]{id}, null);

					while (emailCur.moveToNext()) {
						String contactEmail = emailCur.getString(
								emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
						email.setText(contactEmail);
					}
					emailCur.close();
					// Postal addresses are stored in the generic Data table, so rows are filtered
					// by contact id and by the StructuredPostal MIME type.
					String addrWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
					String[] addrWhereParams = new String[]{id, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
					Cursor addrCur = cr.query(ContactsContract.Data.CONTENT_URI, 
							null, 
							addrWhere, 
							addrWhereParams, null); 
					while(addrCur.moveToNext()) { 
						String contactStreet = addrCur.getString(
								addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
						street.setText(contactStreet);

						String contactCity = addrCur.getString(
								addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
						city.setText(contactCity);

						String contactState = addrCur.getString(
								addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
						state.setText(contactState);

						String postalCode = addrCur.getString(
								addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
						zip.setText(postalCode);
					}
					addrCur.close();
				}
			}
		}
	}

	/**
	 * Listeners are cleared first so this activity is registered only once; the GET_ALL answer
	 * arrives in batchLoaded.
	 */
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
	public void batchCreated(RestfulResource resource, ArrayList<RestfulResource> batch) {
		// Only the dismissal is posted to the UI thread; finish is called directly from the
		// callback.
		runOnUiThread(new Runnable(){
			public void run() {
				dismissLoading();
			}    			
		});

		finish();
	}

	@Override
	public void batchUpdated(RestfulResource resource, ArrayList<RestfulResource> batch) {
		// Unlike batchCreated, dismissLoading is called here directly rather than through
		// runOnUiThread.
		dismissLoading();
		finish();
	}

	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources) {
		// batch and contactsLoaded are assigned on the UI thread, the same thread that reads them
		// in onOptionsItemSelected.
		runOnUiThread(new Runnable() {
			public void run() {
				dismissLoading();
				batch = resources;
				contactsLoaded = true;
			}
		});
	}

	private boolean isBlank() {
		return (name.getText().toString().isEmpty() && phoneNumber.getText().toString().isEmpty() && email.getText().toString().isEmpty() 			&& city.getText().toString().isEmpty() && state.getText().toString().isEmpty() && street.getText().toString().isEmpty() && zip.getText().toString().isEmpty());
	}
}
