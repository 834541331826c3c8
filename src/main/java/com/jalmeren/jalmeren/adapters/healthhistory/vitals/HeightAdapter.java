/*
 * Shows one height reading in the unit system isMetric reports, as a whole part and a fractional
 * part in two TextViews. H is loaded into a throwaway UserProfile, and UserProfile or User does
 * the conversion according to the unit flag U. The number's text is split at the dot, and the
 * labels are set to meter/cm or feet/in to match. The date is formatted through the calendar and
 * formatters inherited from BaseAdapter.
 */
package com.jalmeren.jalmeren.adapters.healthhistory.vitals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.UserProfile;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.healthhistory.BaseAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals.HeightViewHolderAdapter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HeightAdapter extends BaseAdapter {
	
	public HeightAdapter(Activity context, int textViewResourceId,
			ArrayList<RestfulResource> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public void setElements(View elementView, JSONObject item) {
		HeightViewHolderAdapter viewHolderAdapter = new HeightViewHolderAdapter();
		viewHolderAdapter = (HeightViewHolderAdapter) this.getElements(elementView);
		try {
			UserProfile p = new UserProfile();
			// The profile is used only as a converter here. Each branch sets its measurement
			// system before calling getHeightAs.
			p.setHeight(item.getString("H").toString());
			if (isMetric()) {
				viewHolderAdapter.height1Label.setText("meter");
				viewHolderAdapter.height2Label.setText("cm");
				p.setMeasurementSystem("1");
				// A U of "0" reads H through getHeightAsMeterAndCm; any other U converts it with
				// convertHeightFromUsToMetric.
				if (item.getString("U").equals("0")) {
					// Locale.US keeps a dot as the separator so the split works on any device. For
					// example, 1.75 gives height1 "1" and height2 "75".
					String heightS = String.format(Locale.US, "%.2f", Float.valueOf(p.getHeightAsMeterAndCm()));
					// Below one metre, for example "0.80", the metre label and value are hidden
					// and height2 shows "80".
					if(heightS.split("\\.")[0].equals("0")){
						viewHolderAdapter.height1Label.setVisibility(View.GONE);
						viewHolderAdapter.height1.setVisibility(View.GONE);
						viewHolderAdapter.height2.setText(heightS.split("\\.")[1]);
					} else {
						// Makes all four views visible, so views hidden by the under-one-metre
						// case in an earlier bind of this view show again.
						viewHolderAdapter.height1Label.setVisibility(View.VISIBLE);
						viewHolderAdapter.height1.setVisibility(View.VISIBLE);
						viewHolderAdapter.height2Label.setVisibility(View.VISIBLE);
						viewHolderAdapter.height2.setVisibility(View.VISIBLE);
						viewHolderAdapter.height1.setText(heightS.split("\\.")[0]);
						viewHolderAdapter.height2.setText(heightS.split("\\.")[1]);
					}
				} else {
					String height = String.format(Locale.US, "%.2f",Float.valueOf(new User().convertHeightFromUsToMetric(p.getHeight())));
					viewHolderAdapter.height1.setText(height.split("\\.")[0]);
					viewHolderAdapter.height2.setText(height.split("\\.")[1]);
				}
			} else {
				p.setMeasurementSystem("0");
				viewHolderAdapter.height1Label.setText("feet");
				viewHolderAdapter.height2Label.setText("in");
				// On the imperial side, a U of "1" uses getHeightAsFeetAndInches and any other U
				// uses convertHeightFromMetricToUS. The text before the dot fills feet and the
				// text after it fills inches.
				if (item.getString("U").equals("1")) {
					String height = p.getHeightAsFeetAndInches()+"";
					viewHolderAdapter.height1.setText(height.split("\\.")[0]);
					viewHolderAdapter.height2.setText(height.split("\\.")[1]);
				} else {
					String height = new User().convertHeightFromMetricToUS(p.getHeight())+"";
					viewHolderAdapter.height1.setText(height.split("\\.")[0]);
					viewHolderAdapter.height2.setText(height.split("\\.")[1]);
				}
			}
			
			// Get the tmstamp
			vitalTmstamp = new java.sql.Timestamp(Long.parseLong(item.getString("vitalDate")) );
			// Same date path as the other vitals, falling back to MM/DD/YY HH:MM:SS if the parse
			// fails.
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
		HeightViewHolderAdapter viewHolderAdapter = new HeightViewHolderAdapter();
		viewHolderAdapter.height1 = 		(TextView) elementView.findViewById(R.id.height1);
		viewHolderAdapter.height1Label = 	(TextView) elementView.findViewById(R.id.height1Label);
		viewHolderAdapter.height2 = 		(TextView) elementView.findViewById(R.id.height2);
		viewHolderAdapter.height2Label = 	(TextView) elementView.findViewById(R.id.height2Label);
		viewHolderAdapter.date = 			(TextView) elementView.findViewById(R.id.date);
		viewHolderAdapter.note = 			(TextView) elementView.findViewById(R.id.note);
		return viewHolderAdapter;
	}
}
