/*
 * Fills one weight-and-BMI history row from a JSON record, reading the weight from W, the unit
 * from U, the BMI from B, the date from vitalDate and, when present, the entry source from P.
 * setElements takes its views from getElements and writes the weight, unit and a one-decimal BMI.
 * It then passes the formatted BMI text to setBMIColor, so the color follows the rounded value
 * shown. The date goes through the shared fields vitalTmstamp, viewHolderCalendar, dateFormatter
 * and dateFormatter2, which each call overwrites. A missing key ends the method through the
 * JSONException catch.
 */
package com.jalmeren.jalmeren.adapters.healthhistory.vitals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.healthhistory.BaseAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals.WeightBMIViewHolderAdapter;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WeightBMIAdapter extends BaseAdapter {	
	
	public WeightBMIAdapter (Activity context, int textViewResourceId, ArrayList<RestfulResource> list){
		super(context, textViewResourceId, list);
	}
	
	public void setElements (View rowView, JSONObject rowObject){
		WeightBMIViewHolderAdapter holder = new WeightBMIViewHolderAdapter();
		holder = (WeightBMIViewHolderAdapter) getElements(rowView);

		try {
            String weightFromServer = rowObject.getString("W");
            // The weight written here is replaced further down by the branch on isMetric() and the
            // stored unit.
            holder.weight.setText(isMetric() ? String.valueOf(new User().convertWeightFromMetricToUs(weightFromServer)) : weightFromServer);
			
			// Unit
			holder.unit.setText(rowObject.getString("U"));
			
			// BMI
			String bmi = rowObject.getString("B");
			// Locale.US symbols keep the decimal separator a dot on any device, which the
			// Float.parseFloat in setBMIColor relies on; the pattern rounds to one decimal, so
			// 24.96 becomes "25.0".
			DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
			Float bmiValue;
			
			// for kg entries the BMI value may hold several comma-separated values,
			// for example "19.0,375"; only the first one is the BMI
			if(rowObject.getString("U").equalsIgnoreCase("kg") && bmi.contains(","))
				bmiValue = Float.parseFloat(bmi.split(",")[0]);
			else
				bmiValue = Float.parseFloat(bmi);
		
			// The rounded text, not bmiValue, is what gets colored, so 24.96 shows as 25.0 in the
			// orange band rather than the green one.
			String result = df.format(bmiValue);
			
			holder.bmi.setText(result);
			
			// Color BMI Text
			setBMIColor(holder,result);
			
			//Who entered weight?
			if (rowObject.toString().indexOf("\"P\":") != -1) {
				// With a P key the row shows P's value in green with the scale icon; otherwise it
				// says "User Entered" in dark red with the scales icon. The check searches the
				// serialized JSON text for the key.
				holder.userEntered.setText(rowObject.getString("P"));
				Drawable scale = getContext().getResources().getDrawable(R.drawable.scale);
				holder.userEnteredImage.setImageDrawable(scale);
				holder.userEntered.setTextColor(Color.rgb(0, 128, 0));
				}
			else {
				holder.userEntered.setText("User Entered");
				Drawable scale2 = getContext().getResources().getDrawable(R.drawable.scales);
				holder.userEnteredImage.setImageDrawable(scale2);
				holder.userEntered.setTextColor(Color.rgb(128, 0, 0));
				}
			// Sets the final weight and unit: when isMetric() is true the target unit is kg,
			// otherwise lbs. A record already in the target unit is shown as stored, while any
			// other unit is converted through User and labeled with the target unit.
			if (isMetric()){
				if(rowObject.getString("U").equals("kg")){
					double aWeight = Double.parseDouble(rowObject.getString("W"));
					// Rounds to one decimal in the default locale, so 72.46 becomes "72.5", or
					// "72,5" where a comma is the separator.
					holder.weight.setText(String.format("%.1f", aWeight));
					holder.unit.setText(rowObject.getString("U"));
				}else{
					holder.unit.setText("kg");
					holder.weight.setText(new User().convertWeightFromUsToMetric(rowObject.getString("W")) + "");
				}
			}else{
				if(rowObject.getString("U").equals("lbs")){
					holder.weight.setText(rowObject.getString("W"));
					holder.unit.setText(rowObject.getString("U"));
				}else{
					holder.unit.setText("lbs");                	    
					holder.weight.setText(new User().convertWeightFromMetricToUs(rowObject.getString("W")) + "");
				}	
			}
			
			// Date
			vitalTmstamp = new Timestamp(Long.parseLong(rowObject.getString("vitalDate")));
			try {
				// Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form, which
				// dateFormatter must parse before dateFormatter2 renders the displayed date.
				viewHolderCalendar.setTime(dateFormatter.parse(""+vitalTmstamp));
				holder.date.setText( dateFormatter2.format(viewHolderCalendar.getTime()));
			} catch (ParseException e) {
				// The fallback pattern %1$TD %1$TT prints the same instant as MM/DD/YY HH:MM:SS.
				e.printStackTrace();
				// if parsing fails, fall back to a default time format
				holder.date.setText( String.format("%1$TD %1$TT", new Timestamp(Long.parseLong(rowObject.getString("vitalDate")))) );
			}
			
		} catch (JSONException e) {
			// A missing key lands here; views filled before that key keep their new text, and the
			// remaining views are left as they were.
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks each view up by id on every call and returns a new holder; an id missing from the row
	 * layout leaves its field null.
	 */
	public ViewHolderAdapter getElements (View rowView){
		WeightBMIViewHolderAdapter viewHolder = new WeightBMIViewHolderAdapter();
		viewHolder.weight = (TextView) rowView.findViewById(R.id.weight);
		viewHolder.unit = (TextView) rowView.findViewById(R.id.unit);
		viewHolder.bmi = (TextView) rowView.findViewById(R.id.bmi);
		viewHolder.date = (TextView) rowView.findViewById(R.id.date);
		viewHolder.note = (TextView) rowView.findViewById(R.id.note);
		viewHolder.userEntered = (TextView) rowView.findViewById(R.id.userEntered);
		viewHolder.userEnteredImage = (ImageView) rowView.findViewById(R.id.userEnteredImage);
		
		return viewHolder;
	}
	
	public void setBMIColor(WeightBMIViewHolderAdapter viewHolder,String bmiText){
		if (bmiText != null) {
			try {
				// Empty text skips coloring; text that does not parse throws into the catch below,
				// so the previous color stays.
				if (!(new StringBuilder(String.valueOf(bmiText)).toString().equals(""))){
					float bmi = Float.parseFloat(bmiText);
					// The bands are up to 18.4 blue, 18.5 to 24.9 green, 25.0 to 29.9 orange, and
					// 30.0 and above dark red; the text has one decimal, so no value falls between
					// bands.
					if (bmi <= 18.4){
						viewHolder.bmi.setTextColor(Color.BLUE);
					}else if (bmi > 18.4 && bmi < 25){
						viewHolder.bmi.setTextColor(Color.rgb(21,139,21));
					}else if (bmi >= 25 && bmi < 30){
						viewHolder.bmi.setTextColor(Color.rgb(255,153,0));
					}else if (bmi >= 30){
						viewHolder.bmi.setTextColor(Color.rgb(156,6,6));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

}
