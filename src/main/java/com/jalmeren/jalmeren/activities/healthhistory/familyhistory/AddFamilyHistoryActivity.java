/*
 * Shows a form for adding, editing or only viewing one family-history record (vital type 12), and
 * onCreate picks the mode from intent extras. Unless the "show" extra is present, the options menu
 * offers Cancel and Save or Update. Save or Update reads every field and checks the required ones
 * in a fixed order. If all pass, it fills the vital and starts a VitalController that creates or
 * updates it. The controller reports back through created or updated, which return RESULT_OK to
 * the caller and close the screen.
 */
package com.jalmeren.jalmeren.activities.healthhistory.familyhistory;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.rentevia.jalmeren.api.controllers.VitalController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.Vital;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.views.healthhistory.familyhistory.AddFamilyHistoryView;
import com.google.gson.Gson;

import java.util.Calendar;

public class AddFamilyHistoryActivity extends AddFamilyHistoryView implements ActionBarSherlock.OnCreateOptionsMenuListener{
	
	public AlertDialog test_ok = null;
	/**
	 * Choices for the picker wheel on the relationship field; the picked text is passed unchanged
	 * to setFamilyHistoryData.
	 */
	private String[] relationships = {
	"Aunt",
	"Aunt(maternal)",
	"Aunt(paternal)",
	"Brother",
	"Cousin",
	"Cousin(first)",
	"Cousin(second)",
	"Daughter",
	"Father",
	"Friend",
	"Grandaughter",
	"Grandfather (maternal)",
	"Grandfather(paternal",
	"Grandmother",
	"Grandmother (maternal)",
	"Grandmother (paternal)",
	"Grandson",
	"Guardian",
	"Mother",
	"Nephew",
	"Niece",
	"Other Relative",
	"Sister",
	"Son",
	"Spouse",
	"Uncle",
	"Uncle (maternal)",
	"Uncle (paternal)"
	};
	
	private String[] regionsOfOrigin = {
	"Africa",
	"Asia",
	"Australia",
	"Middle East",
	"North America",
	"Northern Europe",
	"Pacific Islands",
	"South America",
	"Southern Europe"	
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		// An edit request carries the record as JSON under "vitalEdit"; otherwise a blank Vital is
		// made, and its isNewRecord later chooses between Save with CREATE and Update with UPDATE.
		if (getIntent().hasExtra("vitalEdit")) {
			String jsonVital = getIntent().getStringExtra("vitalEdit");
			vital = new Gson().fromJson(jsonVital, Vital.class);
			fetchVital(vital);
		}
		else {
			vital = new Vital();
		}
		
		if(getIntent().hasExtra("title")) {
			String extraTitle = getIntent().getStringExtra("title");
			getWindow().setTitle(extraTitle);
			setTitle(extraTitle);
		}
		
		// A "show" extra opens the record read-only, and onCreateOptionsMenu checks the same extra
		// to leave out Cancel and Save.
		if(getIntent().hasExtra("show")) {
			getIntent().putExtra("showed", true);
			setAllElementsAsNotEditable();
		}
		
		relationship.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				showWheel(relationships, relationship);
			}
		});
		
		regionOfOrigin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				showWheel(regionsOfOrigin, regionOfOrigin);
			}
		});
		
		// Non-focusable fields keep the soft keyboard from opening on them; relationship and
		// region are filled by the wheels set up above.
		relationship.setFocusable(false);
		
		dateOfBirth.setFocusable(false);
		dateOfDeath.setFocusable(false);		 
		regionOfOrigin.setFocusable(false);
   
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(!getIntent().hasExtra("show")) {
			menu.add("Cancel")
			   .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			
			// The title doubles as the action key, because onOptionsItemSelected compares titles,
			// not ids, so renaming these items changes which branch runs.
			menu.add( (vital.isNewRecord()) ? "Save" : "Update")
			   .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getTitle().toString().equalsIgnoreCase("Save")
				|| item.getTitle().toString().equalsIgnoreCase("Update")) {
			
			if(vital.isNewRecord()) {
							
			}
			// The loading indicator appears before validation, so each failing check below must
			// dismiss it again.
			showLoading("Saving...");
			String sCondition = condition.getText().toString();
			String sRelativeName = relativeName.getText().toString(); 
			// Each line break becomes two backslashes followed by n, so it counts as three
			// characters toward the 210 limit; e.g. "ab", a newline, "c" grows from 4 to 6
			// characters.
			String sNotes = notes.getText().toString().replace("\n", "\\\\n");
			String sRelationship = relationship.getText().toString();
			String sDateOfBirth = dateOfBirth.getText().toString();
			String sDateOfDeath = dateOfDeath.getText().toString(); 
			String sRegionOfOrigin = regionOfOrigin.getText().toString();
			vital.setUser(user);
			vital.addResourceListener(this);
			// Type id 12 is the same one FamilyHistoryActivity filters on when it lists records.
			vital.setVitalTypeId("12");
			
			// The record date is the moment of saving, as epoch milliseconds in a string.
			try {
				Calendar vitalCalendar = Calendar.getInstance();
				vital.setVitalDate(vitalCalendar.getTimeInMillis()+"");
				
			} catch(Exception e) {
				e.printStackTrace();
				vital.setVitalDate(System.currentTimeMillis()+"");
			}
			
			// Only the first failing check is reported, in the order relationship, condition, date
			// of birth, notes length, and each alert is handed to timerDelayRemoveDialog with 3000
			// ms.
			if (sRelationship.isEmpty()) {
				AlertDialog dRelationship = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("Relationship is required.").create();
				dRelationship.show();
				timerDelayRemoveDialog(3000, dRelationship);
				dismissLoading();
			} else if (sCondition.isEmpty()) {
				AlertDialog dCondition = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("Condition is required.").create();
				dCondition.show();
				timerDelayRemoveDialog(3000, dCondition);
				dismissLoading();
			} else if (sDateOfBirth.isEmpty()) {
				AlertDialog dDateOfBirth = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("Date of Birth is required.").create();
				dDateOfBirth.show();
				timerDelayRemoveDialog(3000, dDateOfBirth);
				dismissLoading();
			} else if (sNotes.length() > 210 ) {
				AlertDialog dNotes = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("Notes cannot exceed 210 characters you have "+sNotes.length()+".").create();
				dNotes.show();
				timerDelayRemoveDialog(3000, dNotes);
				dismissLoading();
			} else {
				vital.setFamilyHistoryData(
					 sCondition,
					 sRelativeName, 
					 sNotes,
					 sRelationship,
					 sDateOfDeath,
					 sRegionOfOrigin,
					 sDateOfBirth
				);
				
				VitalController vitalController = new VitalController();
				// The result arrives in created or updated because this activity was added as a
				// resource listener above.
				vitalController.setAction((vital.isNewRecord()) ? VitalController.CREATE : VitalController.UPDATE);
				vitalController.setVital(vital);
				vitalController.start();
			}				
				
		} else if(item.getTitle().toString().equalsIgnoreCase("Cancel")) {
			// Cancel hands the original intent back with RESULT_CANCELED, so the list screen does
			// not refetch.
			Intent intent = getIntent();
			setResult(RESULT_CANCELED, intent);
			finish();			
		}
		return false;
	}
	
	@Override
	public void created(RestfulResource resource) {
		dismissLoading();
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void updated(RestfulResource resource) {
		dismissLoading();
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);
		finish();
	}
}
