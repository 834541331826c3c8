/*
 * Fills one blood-pressure history row from a JSON record. Systolic, diastolic and rate strings
 * are shown as given, the note is URL-decoded, a source line and an irregular-heartbeat marker are
 * set, and the epoch-millisecond date is formatted. setColorByRate runs last and parses the
 * systolic and diastolic text already written, so both must be whole-number strings.
 */
package com.jalmeren.jalmeren.adapters.healthhistory.vitals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.healthhistory.BaseAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals.BloodPressureViewHolderAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodPressureAdapter extends BaseAdapter{

	public BloodPressureAdapter(Activity contextIn, int resourceIdIn,	ArrayList<RestfulResource> arrayListIn){
		super(contextIn, resourceIdIn, arrayListIn);
	}

	@Override
	public void setElements(View view, JSONObject resource){
		BloodPressureViewHolderAdapter viewHolder = new BloodPressureViewHolderAdapter();

		viewHolder = (BloodPressureViewHolderAdapter)getElements(view);

		try
		{
			viewHolder.diastolic.setText(resource.getString("D"));
			viewHolder.systolic.setText(resource.getString("S"));
			viewHolder.rate.setText(resource.getString("R"));
			
			try {
				viewHolder.note.setText(URLDecoder.decode(resource.getString("N"), "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
            
            // The "P" key is detected by searching the record's JSON text. When it is found, "M"
            // must also exist, and an "M" of "1" appends " - Manual"; for example P "Cuff" with M
            // "1" shows "Cuff - Manual" in green.
            if (resource.toString().indexOf("\"P\":") != -1) {
				if (resource.getString("M").equals("1")) {
					viewHolder.userEntered.setText(resource.getString("P") + " - Manual");
				} else { viewHolder.userEntered.setText(resource.getString("P")); }						
				
            	viewHolder.userEntered.setTextColor(Color.rgb(42, 148, 42)); // dark green					
            } else {
				viewHolder.userEntered.setText("Manually entered by user");
            	viewHolder.userEntered.setTextColor(Color.rgb(38, 38, 200)); // dark blue
			}
			
			// An "RH" of "1" shows the irregular marker; anything else uses GONE, so the view
			// takes no space in the layout.
			if (resource.getString("RH").equals("1")) {
				viewHolder.irregular.setVisibility(View.VISIBLE);
			} else {
				viewHolder.irregular.setVisibility(View.GONE);
			}
			
			vitalTmstamp = new Timestamp(Long.parseLong(resource.getString("vitalDate")));

            try {
                viewHolderCalendar.setTime(dateFormatter.parse(vitalTmstamp + ""));
                viewHolder.date.setText(dateFormatter2.format(viewHolderCalendar.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
				viewHolder.date.setText(String.format("%1$TD %1$TT", new Timestamp(Long.parseLong(resource.getString("vitalDate")))));
			}
			
			// This runs after the text is set because it reads values back from the views; a
			// JSONException earlier skips coloring for this row.
			setColorByRate(viewHolder);
			
		}catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public ViewHolderAdapter getElements(View view)	{
		BloodPressureViewHolderAdapter viewHolder = new BloodPressureViewHolderAdapter();
		viewHolder.systolic = (TextView)view.findViewById(R.id.systolic);
		viewHolder.diastolic = (TextView)view.findViewById(R.id.diastolic);
		viewHolder.rate = (TextView)view.findViewById(R.id.rate);
		viewHolder.date = (TextView)view.findViewById(R.id.date);
		viewHolder.note = (TextView)view.findViewById(R.id.note);
		viewHolder.irregular = (TextView)view.findViewById(R.id.irregular);
		viewHolder.userEntered = (TextView)view.findViewById(R.id.userEntered);
		
		return viewHolder;
	}
	
	/**
	 * Systolic above 140 is red, below 121 green and 121 to 140 orange. Diastolic above 90 is red,
	 * below 81 green and 81 to 90 orange. For example 130/85 colors both orange and 118/76 colors
	 * both green.
	 */
	private void setColorByRate(BloodPressureViewHolderAdapter viewHolder) {
		// parseInt accepts only whole numbers, so a value such as "120.5" throws
		// NumberFormatException here.
		int iSystolic = Integer.parseInt(viewHolder.systolic.getText().toString());
		int iDiastolic = Integer.parseInt(viewHolder.diastolic.getText().toString());
		
		if (iSystolic > 140) {
			viewHolder.systolic.setTextColor(Color.RED);
		} else if (iSystolic < 121) {
			viewHolder.systolic.setTextColor(Color.rgb(21, 139, 21));
		} else {
			viewHolder.systolic.setTextColor(Color.rgb(254, 172, 10));
		}
		
		if (iDiastolic > 90) {
			viewHolder.diastolic.setTextColor(Color.RED);
		} else if (iDiastolic < 81) {
			viewHolder.diastolic.setTextColor(Color.rgb(21, 139, 21));
		} else {
			viewHolder.diastolic.setTextColor(Color.rgb(254, 172, 10));
		}
	}
}
