/*
 * Lists procedure records and opens one for viewing. onCreate installs the shared list layout,
 * keeps the ListView and sets the hint label. setDefaultClickListener, which needs onCreate to
 * have run, makes each row tap launch AddProceduresActivity with that row's Vital. The date,
 * height and weight hooks from BaseView are empty here.
 */
package com.jalmeren.jalmeren.views.healthhistory.procedures;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.Vital;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.healthhistory.procedures.AddProceduresActivity;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.gson.Gson;

import java.util.Calendar;

public class ProceduresView extends BaseView {

	
	protected ListView proceduresList;
	protected TextView listLabel;
	
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Splitting the action bar on narrow screens
		 mSherlock.setUiOptions(1);
		
		//Adding the layout of this activity to the Main class
		mSherlock.setContentView(R.layout.list);
		
		proceduresList = (ListView) findViewById(R.id.list);
		listLabel = (TextView) findViewById(R.id.listLabel);
		listLabel.setText("Tap (+) to add new records.");
	}
	
	public void setDefaultClickListener() {

		proceduresList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				
				try {
					
					// The list adapter must hold Vital items; any other type makes the cast throw,
					// the catch below prints it and the tap does nothing.
					Vital vital = (Vital) proceduresList.getItemAtPosition(position);
					
					Intent detailIntent = new Intent(ProceduresView.this, AddProceduresActivity.class);
					// The Vital travels as Gson JSON under "vitalEdit", the extra
					// AddProceduresView.fetchVital reads back; request code 2 comes back to this
					// activity's result callback.
					detailIntent.putExtra("vitalEdit", new Gson().toJson(vital).toString());
					detailIntent.putExtra("show", "");
					detailIntent.putExtra("title", "View Procedure");
					
					startActivityForResult(detailIntent, 2);
					
				} catch (Exception exception) { exception.printStackTrace(); }

				
				
			}

		});

	}

	@Override
	protected void handleDateEntry(Calendar calendarBirthDate) {
		
	}

	@Override
	protected void handleHeightEntry(String data) {
		
	}

	@Override
	protected void handleWeightEntry(String data) {
		
	}
	
	
	
}
