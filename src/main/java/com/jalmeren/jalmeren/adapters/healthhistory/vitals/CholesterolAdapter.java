/*
 * Binds one cholesterol reading, held as a JSONObject, to a list row. getElements looks up the
 * row's TextViews into a CholesterolViewHolderAdapter, and setElements fills them from keys L, H,
 * G, T, N and vitalDate. setColorByRate then tints each value by its band. The date goes through
 * the vitalTmstamp, viewHolderCalendar and formatters inherited from BaseAdapter, which each bind
 * overwrites. A missing key throws JSONException, which ends the bind there and leaves the later
 * views as they were.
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
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals.CholesterolViewHolderAdapter;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter that loads cholesterol readings into the view holder adapter
 * and displays them in a ListView.
 * 
 * LDL
 * HDL
 * Triglycerides
 * Total Cholesterol
 * Total Cholesterol/HDL Ratio
 * 
 * Each value is coloured red, green or yellow depending on its range.
 */

public class CholesterolAdapter extends BaseAdapter {
	
	public CholesterolAdapter(Activity context, int textViewResourceId,
			ArrayList<RestfulResource> objects) {
		super(context, textViewResourceId, objects);
	}
	
	/**
	 * Gets its holder by calling getElements itself, so each bind repeats the findViewById
	 * lookups.
	 */
	@Override
	public void setElements(View elementView, JSONObject item){
		CholesterolViewHolderAdapter viewHolderAdapter = new CholesterolViewHolderAdapter();
		viewHolderAdapter = (CholesterolViewHolderAdapter) this.getElements(elementView);
		
		try {
			viewHolderAdapter.ldl.setText(item.getString("L"));
			viewHolderAdapter.hdl.setText(item.getString("H"));
			viewHolderAdapter.triglyceride.setText(item.getString("G"));
			try {
				// Note N is URL-decoded: '+' becomes a space and %XX escapes are read as UTF-8.
				// Java always supports UTF-8, so this catch does not fire.
				viewHolderAdapter.note.setText(URLDecoder.decode(item.getString("N"), "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			// Get the tmstamp
			vitalTmstamp = new java.sql.Timestamp(Long.parseLong(item.getString("vitalDate")) );
			// vitalDate is epoch milliseconds. Timestamp.toString renders it as yyyy-mm-dd
			// hh:mm:ss.fffffffff, and dateFormatter must parse that before dateFormatter2 produces
			// the shown text.
			try {
				viewHolderCalendar.setTime(dateFormatter.parse(""+vitalTmstamp));
				viewHolderAdapter.date.setText(dateFormatter2.format(viewHolderCalendar.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
				// If the parse fails, the row shows month/day/two-digit-year and 24-hour time
				// instead (MM/DD/YY HH:MM:SS).
				viewHolderAdapter.date.setText(String.format("%1$TD %1$TT", new java.sql.Timestamp(Long.parseLong(item.getString("vitalDate")))));
			}
			
			// The ratio is total over HDL as a float. For example, T 190 and H 45 give 4.2222.
			float calcRatio = Float.parseFloat(item.getString("T"))/ Float.parseFloat(item.getString("H")); 
			BigDecimal value = new BigDecimal(calcRatio);
			
			
			// Rounds the float's exact binary value to one place with HALF_EVEN, so 4.2222 shows
			// as "4.2".
			calcRatio = value.setScale(1, RoundingMode.HALF_EVEN).floatValue();
			viewHolderAdapter.ratio.setText(calcRatio+"");
			viewHolderAdapter.total.setText(item.getString("T"));
			// Must come last, because setColorByRate reads its numbers back from the TextViews,
			// not from item.
			this.setColorByRate(viewHolderAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public ViewHolderAdapter getElements(View elementView) {
		CholesterolViewHolderAdapter viewHolderAdapter = new CholesterolViewHolderAdapter();
		viewHolderAdapter.ldl = 			(TextView) elementView.findViewById(R.id.ldl);
		viewHolderAdapter.hdl = 			(TextView) elementView.findViewById(R.id.hdl);
		viewHolderAdapter.triglyceride = 	(TextView) elementView.findViewById(R.id.triglyceride);
		viewHolderAdapter.total = 			(TextView) elementView.findViewById(R.id.total);
		viewHolderAdapter.date = 			(TextView) elementView.findViewById(R.id.date);
		viewHolderAdapter.note = 			(TextView) elementView.findViewById(R.id.note);
		viewHolderAdapter.ratio = 			(TextView) elementView.findViewById(R.id.ratio);
		return viewHolderAdapter;
	} 
	
	/**
	 * The four count texts must parse as whole numbers and the ratio text as a float. Red is
	 * 156,6,6, green 21,139,21 and yellow 255,220,114.
	 */
	private void setColorByRate(CholesterolViewHolderAdapter viewHolderAdapter){
		int iLdl=Integer.parseInt(viewHolderAdapter.ldl.getText().toString());
		int iHdl=Integer.parseInt(viewHolderAdapter.hdl.getText().toString());
		int iTriglyceride=Integer.parseInt(viewHolderAdapter.triglyceride.getText().toString());
		int iTotal=Integer.parseInt(viewHolderAdapter.total.getText().toString());
		float iRatio= Float.parseFloat(viewHolderAdapter.ratio.getText().toString());
		
		// Color the LDL value
		if (iLdl > 159){
			// LDL is red above 159, green below 130 and yellow for 130 to 159.
			viewHolderAdapter.ldl.setTextColor(Color.rgb(156, 6, 6));
		} else if (iLdl < 130){
			viewHolderAdapter.ldl.setTextColor(Color.rgb(21, 139, 21));
		} else {
			viewHolderAdapter.ldl.setTextColor(Color.rgb(255, 220, 114));
		}
		
		// Color the HDL value
		if (iHdl < 50){
			// HDL bands run the other way: red below 50, green at 60 and up, yellow for 50 to 59.
			viewHolderAdapter.hdl.setTextColor(Color.rgb(156, 6, 6));
		} else if (iHdl >= 60){
			viewHolderAdapter.hdl.setTextColor(Color.rgb(21, 139, 21));
		} else {
			viewHolderAdapter.hdl.setTextColor(Color.rgb(255, 220, 114));
		}
				
		// Color the triglyceride value
		if (iTriglyceride > 199){
			// Triglycerides are red above 199, green below 150 and yellow for 150 to 199.
			viewHolderAdapter.triglyceride.setTextColor(Color.rgb(156, 6, 6));
		} else if (iTriglyceride < 150){
			viewHolderAdapter.triglyceride.setTextColor(Color.rgb(21, 139, 21));
		} else {
			viewHolderAdapter.triglyceride.setTextColor(Color.rgb(255, 220, 114));
		}
		
		// Color the total value
		if (iTotal > 239){
			// Total is red above 239, green below 200 and yellow for 200 to 239.
			viewHolderAdapter.total.setTextColor(Color.rgb(156, 6, 6));
		} else if (iTotal < 200){
			viewHolderAdapter.total.setTextColor(Color.rgb(21, 139, 21));
		} else {
			viewHolderAdapter.total.setTextColor(Color.rgb(255, 220, 114));
		}
		
		// Color the ratio value
		if (iRatio >= 5){
			// The ratio is red at 5 or more and green at 3.5 or less. T 200 with H 50 gives 4.0,
			// which falls between and gets the darker yellow 230,180,55.
			viewHolderAdapter.ratio.setTextColor(Color.rgb(156, 6, 6));
		} else if (iRatio <= 3.5f){
			viewHolderAdapter.ratio.setTextColor(Color.rgb(21, 139, 21));
		} else {
			viewHolderAdapter.ratio.setTextColor(Color.rgb(230, 180, 55));
		}
	}
}
