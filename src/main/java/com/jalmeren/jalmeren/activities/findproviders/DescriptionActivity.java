/*
 * Shows a description passed in the launching intent in a single text view; an absent
 * "description" extra shows "No description", while a null or literal "null" value shows blank
 * text. The weight, height and date entry hooks are overridden with empty bodies.
 */
package com.jalmeren.jalmeren.activities.findproviders;

import android.os.Bundle;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class DescriptionActivity extends BaseView{

	TextView textView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.fillActivityTitle("title");
		
		this.setContentView(R.layout.simple_text_view);
		
		textView = (TextView)findViewById(R.id.textView1);
		
		if(getIntent().hasExtra("description")){
			String description = getIntent().getExtras().getString("description");
			
			// The string "null" is matched in any letter case, so "NULL" also leaves the view
			// empty.
			if(description!=null && !description.equalsIgnoreCase("null")){
				textView.setText(description);
			}
			else{
				textView.setText("");
			}
		}
		else{
			textView.setText("No description");
		}
		
	}

	@Override
	protected void handleWeightEntry(String lbs) {
	}

	@Override
	protected void handleHeightEntry(String cm) {
	}

	@Override
	protected void handleDateEntry(Calendar calendar) {
	}
}
