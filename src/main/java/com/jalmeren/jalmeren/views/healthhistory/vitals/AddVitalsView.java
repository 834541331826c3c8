/*
 * Base for the vitals entry forms: it writes a chosen calendar into the date label and makes the
 * date row call dateEntry with the date currently shown. Height and weight callbacks are no-ops
 * here.
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AddVitalsView extends BaseView{
	protected LinearLayout dateEntry;
	@Override
	protected void handleHeightEntry(String height) {
		//Do nothing
	}

	@Override
	protected void handleWeightEntry(String weight) {
		//Do nothing
	};
	
	/**
	 * Uses the same pattern that handleDateEntry() parses with; if the two ever differ, the parse
	 * fails and the calendar passed on keeps the current time.
	 */
	@Override
	protected void handleDateEntry(Calendar calendar) {
		try{
			TextView dateEntryText = (TextView)findViewById(R.id.dateEntryText);
			dateEntryText.setText(new SimpleDateFormat("EEE MMM dd yyyy hh:mm a").format(calendar.getTime()));
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	
	/**
	 * Must run after the subclass sets its layout, since it looks up the date row; a failed parse
	 * is only logged, leaving the calendar at now.
	 */
	protected void handleDateEntry(){
		dateEntry = (LinearLayout)findViewById(R.id.dateEntry);
		dateEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				//Parse the displayed date string into the calendar
				try {
					calendar.setTime(new SimpleDateFormat("EEE MMM dd yyyy hh:mm a").
							parse(((TextView) findViewById
									(R.id.dateEntryText)).getText().toString()));
				} catch (ParseException e) {
					e.printStackTrace();
				} 
				dateEntry(true, calendar, "Past Event");
			}
		}
				);
	}
}
