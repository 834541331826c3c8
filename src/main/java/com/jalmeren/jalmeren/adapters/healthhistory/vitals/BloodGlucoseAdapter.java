/*
 * Fills one blood-glucose history row from a JSON record, converting the reading between mmol/L
 * and mg/dL to match the inherited isMetric setting. setElements gets the views from getElements
 * and writes the value and unit, meal label, note, insulin flag and date. It then calls
 * setColorByRate, which parses the value back from the displayed text to pick its color. The color
 * step therefore depends on the exact text format written earlier.
 */
package com.jalmeren.jalmeren.adapters.healthhistory.vitals;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.healthhistory.BaseAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals.BloodGlucoseViewHolderAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodGlucoseAdapter extends BaseAdapter{
	
	Activity activity;

	/**
	 * These are parallel arrays: the stored meal code at a position in arrMeal2 names the label at
	 * the same position in arrMeal1. For example "AB" is index 2, "After Breakfast".
	 */
	String[] arrMeal1 = new String[]{ "Skipped Meal", "Before Breakfast", "After Breakfast", "Before Lunch", "After Lunch", "Before Dinner", "After Dinner", "Before Bedtime" };
	String[] arrMeal2 = new String[]{ "SM", "BB", "AB", "BL", "AL", "BD", "AD", "BX" };

	
	public BloodGlucoseAdapter(Activity contextIn, int resourceIdIn,	ArrayList<RestfulResource> arrayListIn){
		super(contextIn, resourceIdIn, arrayListIn);
		setActivity(contextIn);
	}
	
	public void setActivity(Activity contextIn) {
		 activity = contextIn;
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	@Override
	public void setElements(View view, JSONObject resource){
		BloodGlucoseViewHolderAdapter viewHolder = new BloodGlucoseViewHolderAdapter();

		viewHolder = (BloodGlucoseViewHolderAdapter)getElements(view);
		
		try{
 			
			if (isMetric()) {
				if (resource.getString("U").equals("mmol/L")) {
					viewHolder.volume.setText(String.format("%.2f", Float.parseFloat(resource.getString("V"))));
					viewHolder.unit.setText(resource.getString("U"));
				} else { // need to convert to metric
					viewHolder.unit.setText("mmol/L");
					String mmol = resource.getString("V");
					Float fMmol = Float.parseFloat(mmol);
					fMmol = (float) ((double)fMmol / 18.15);
					mmol = String.format("%.2f", fMmol);
					viewHolder.volume.setText(mmol);
				}
			} else { // not metric
				if (resource.getString("U").equals("mg/dL")) {
					// mg/dL is shown as a whole number by cutting the formatted text at the dot.
					// This truncates rather than rounds: 126.7 gives "126.70" and then "126".
					viewHolder.volume.setText(String.format("%.2f", Float.parseFloat(resource.getString("V"))).split("\\.")[0]);
					viewHolder.unit.setText(resource.getString("U"));
				} else {
					viewHolder.unit.setText("mg/dL");
					String mgdl = resource.getString("V");
					Float fMgdl = Float.parseFloat(mgdl);
					fMgdl = (float) ((double)fMgdl * 18.15);
					mgdl = String.format("%.2f", fMgdl).split("\\.")[0];
					System.out.println(mgdl);
					viewHolder.volume.setText(mgdl);
				}
			}
			
			try {
				// An unknown meal code makes indexOf return -1 and throws
				// ArrayIndexOutOfBoundsException, caught below. This also skips the note on the
				// next line.
				viewHolder.meal.setText(arrMeal1[Arrays.asList(arrMeal2).indexOf(resource.getString("meal"))]);
				viewHolder.note.setText(URLDecoder.decode(resource.getString("N"), "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			
			// parseBoolean is true only for "true" in any letter case; any other text shows no
			// insulin warning.
			boolean insulin = Boolean.parseBoolean(resource.getString("insulin"));
			
			if (insulin) {
				viewHolder.insulin.setText("Too much Insulin");
			} else {
				viewHolder.insulin.setText("");
			}
			
			vitalTmstamp = new Timestamp(Long.parseLong(resource.getString("vitalDate")));
			
            try {
                viewHolderCalendar.setTime(dateFormatter.parse(vitalTmstamp + ""));
				viewHolder.date.setText(dateFormatter2.format(viewHolderCalendar.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
				viewHolder.date.setText(String.format("%1$TD %1$TT", new Timestamp(Long.parseLong(resource.getString("vitalDate")))));
			}
			
			// This call must stay after the volume text is set, since the color is chosen from
			// that text; a JSONException earlier skips it.
			setColorByRate(viewHolder);
			
		}catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public ViewHolderAdapter getElements(View view){
		BloodGlucoseViewHolderAdapter viewHolder = new BloodGlucoseViewHolderAdapter();
		viewHolder.meal = (TextView)view.findViewById(R.id.meal);
		viewHolder.unit = (TextView)view.findViewById(R.id.unit);
		viewHolder.volume = (TextView)view.findViewById(R.id.volume);
		viewHolder.insulin = (TextView)view.findViewById(R.id.insulin);
		viewHolder.date = (TextView)view.findViewById(R.id.date);
		viewHolder.note = (TextView)view.findViewById(R.id.note);
		viewHolder.deleteButton = (Button)view.findViewById(R.id.deleteButton);

		return viewHolder;
	}
	
	private void setColorByRate(BloodGlucoseViewHolderAdapter viewHolder) {
		// String.format uses the default locale, which may write a comma as the decimal mark;
		// replacing it with a dot lets parseFloat read the shown value.
		float iVolume = Float.parseFloat(viewHolder.volume.getText().toString().replaceAll(",", "."));

		// For mmol/L, values above 11 are dark red, below 7.70 green and 7.70 to 11 yellow. For
		// mg/dL, values above 199 are dark red, below 140 green and 140 to 199 yellow. For example
		// 9.92 is yellow and 127 is green.
		if (isMetric()) {
			Log.d("iVolume DEBUG", iVolume + "");
			
			if (iVolume > 11) {
				viewHolder.volume.setTextColor(Color.rgb(156, 6, 6));
			} else if (iVolume < 7.70) {
				viewHolder.volume.setTextColor(Color.rgb(21, 139, 21));
			} else {
				viewHolder.volume.setTextColor(Color.rgb(255, 220, 114));
			}
			
		} else {
			if (iVolume > 199) {
				viewHolder.volume.setTextColor(Color.rgb(156, 6, 6));
			} else if (iVolume < 140) {
				viewHolder.volume.setTextColor(Color.rgb(21, 139, 21));
			} else {
				viewHolder.volume.setTextColor(Color.rgb(255, 220, 114));
			}
		}
	}
}
