/*
 * Binds one sleep record to a list row. S is total sleep in minutes and is split into hour and
 * minute fields, and A is shown as the count of times awakened. The note and date follow the same
 * decode and formatting path as the other vital adapters, through BaseAdapter's shared calendar
 * and formatters.
 */
package com.jalmeren.jalmeren.adapters.healthhistory.vitals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.healthhistory.BaseAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals.SleepingPatternViewHolderAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepingPatternAdapter extends BaseAdapter {

	public SleepingPatternAdapter(Activity context, int textViewResourceId,
			ArrayList<RestfulResource> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public void setElements(View elementView, JSONObject item) {
		SleepingPatternViewHolderAdapter viewHolderAdapter = new SleepingPatternViewHolderAdapter();
		viewHolderAdapter = (SleepingPatternViewHolderAdapter) this.getElements(elementView);
		try {
			// S must be an integer string, or Integer.parseInt throws NumberFormatException, which
			// the JSONException catch does not handle.
			int sleepTime = Integer.parseInt(item.getString("S"));
			// Uses integer division and remainder: 450 minutes gives 7 and 30. Minutes are not
			// zero-padded, so 425 shows 7 and 5.
			int hour = sleepTime / 60;
			int minute = sleepTime % 60;
			viewHolderAdapter.hours.setText(""+hour);
			viewHolderAdapter.minutes.setText(""+minute);	
			// A is shown as received, without any parsing.
			viewHolderAdapter.times_awakened.setText(item.getString("A"));
			try {
				viewHolderAdapter.note.setText(URLDecoder.decode(item.getString("N"), "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			// Get the tmstamp
			vitalTmstamp = new java.sql.Timestamp(Long.parseLong(item.getString("vitalDate")) );
			// Parses Timestamp.toString of vitalDate; if that fails, the row shows MM/DD/YY
			// HH:MM:SS.
			try {
				viewHolderCalendar.setTime(dateFormatter.parse(""+vitalTmstamp));
				viewHolderAdapter.date.setText(dateFormatter2.format(viewHolderCalendar.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
				viewHolderAdapter.date.setText(String.format("%1$TD %1$TT", new java.sql.Timestamp(Long.parseLong(item.getString("vitalDate")))));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public ViewHolderAdapter getElements(View elementView) {
		SleepingPatternViewHolderAdapter viewHolderAdapter = new SleepingPatternViewHolderAdapter();
		// hours and minutes come from the ids hour and minute. If the row layout lacks an id,
		// findViewById returns null for that field.
		viewHolderAdapter.hours =			(TextView) elementView.findViewById(R.id.hour);
		viewHolderAdapter.minutes =			(TextView) elementView.findViewById(R.id.minute);
		viewHolderAdapter.times_awakened =	(TextView) elementView.findViewById(R.id.times_awakened);
		viewHolderAdapter.date = 			(TextView) elementView.findViewById(R.id.date);
		viewHolderAdapter.note = 			(TextView) elementView.findViewById(R.id.note);
		return viewHolderAdapter; 
	}
}
