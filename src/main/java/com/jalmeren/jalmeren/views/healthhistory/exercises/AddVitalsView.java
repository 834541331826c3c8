/*
 * Links a tappable date row to BaseView's date entry flow, using one text pattern in both
 * directions. handleDateEntry() must be called once the layout holding dateEntry is set. A tap
 * parses the shown text back into a Calendar and passes it to dateEntry. handleDateEntry(Calendar)
 * formats a chosen date into the same row, so a value written there parses cleanly on the next
 * tap.
 */
package com.jalmeren.jalmeren.views.healthhistory.exercises;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AddVitalsView extends BaseView {
	protected LinearLayout dateEntry;
	
	protected void handleDateEntry() {
		dateEntry = (LinearLayout) findViewById(R.id.dateEntry);
		dateEntry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar cal = Calendar.getInstance();
				try {
					// If the text does not match the pattern, the exception is caught and cal
					// keeps the current time from getInstance. The picker then opens on now
					// instead of failing.
					cal.setTime((new SimpleDateFormat("EEE MMM dd yyyy hh:mm a")).parse((((TextView) (findViewById(R.id.dateEntryText))).getText().toString())));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				dateEntry(true, cal, "Past Event");
			}});
	}
	
	@Override
	protected void handleDateEntry(Calendar date) {
		try {
			TextView dateChosenView = (TextView) findViewById(R.id.dateEntryText);
			// This uses the same pattern and default locale as the parse above. With hh plus a,
			// the hour is written in twelve-hour form with an AM/PM marker.
			dateChosenView.setText((new SimpleDateFormat("EEE MMM dd yyyy hh:mm a")).format(date.getTime()));
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}
	
	@Override
	protected void handleHeightEntry(String height) {

	}
	
	@Override
	protected void handleWeightEntry(String weight) {

	}

}
