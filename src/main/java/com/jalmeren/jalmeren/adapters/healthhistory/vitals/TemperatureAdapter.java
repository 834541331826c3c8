/*
 * Binds one temperature reading to a list row. T is shown as stored, without converting between
 * scales, and U only picks the Celsius or Fahrenheit symbol. The note and date are filled through
 * BaseAdapter's shared calendar and formatters, from the four TextViews that getElements gathers.
 */
package com.jalmeren.jalmeren.adapters.healthhistory.vitals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.healthhistory.BaseAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals.TemperatureViewHolderAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for temperature View holder adapter
 */

public class TemperatureAdapter extends BaseAdapter {

	public TemperatureAdapter(Activity context, int textViewResourceId,
			ArrayList<RestfulResource> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public void setElements(View elementView, JSONObject item) {
		TemperatureViewHolderAdapter viewHolderAdapter = new TemperatureViewHolderAdapter();
		viewHolderAdapter = (TemperatureViewHolderAdapter) this
				.getElements(elementView);

		try {
			// An empty T shows as "0.0", the text of the double 0.0 appended to an empty string.
			if (item.getString("T").equals("")) {
				viewHolderAdapter.temperature.setText("" + 0.0);
			} else {
				viewHolderAdapter.temperature.setText(item.getString("T"));
			}

			// A U of "0" picks the Celsius symbol resource; any other U, including an empty one,
			// picks Fahrenheit.
			if (item.getString("U").equals("0")) {
				viewHolderAdapter.measuringSystem.setText(R.string.celsius_symbol);
			} else {
				viewHolderAdapter.measuringSystem.setText(R.string.fahrenheit_symbol);
			}
			
			try {
				// For example, "felt%20warm+today" becomes "felt warm today".
				viewHolderAdapter.note.setText(URLDecoder.decode(item.getString("N"), "UTF-8"));
			} 
			catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			// Get the tmstamp
			vitalTmstamp = new java.sql.Timestamp(Long.parseLong(item.getString("vitalDate")) );
			// vitalDate is epoch milliseconds. Its Timestamp text is parsed and reformatted,
			// falling back to MM/DD/YY HH:MM:SS if the parse fails.
			try {
				viewHolderCalendar.setTime(dateFormatter.parse(""+vitalTmstamp));
				viewHolderAdapter.date.setText(dateFormatter2.format(viewHolderCalendar.getTime()));
			} 
			catch (ParseException e) {
				e.printStackTrace();
				viewHolderAdapter.date.setText(String.format("%1$TD %1$TT", new java.sql.Timestamp(Long.parseLong(item.getString("vitalDate")))));
			}
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public ViewHolderAdapter getElements(View elementView) {
		// A new holder is built on every call and is not stored on the view.
		TemperatureViewHolderAdapter viewHolderAdapter = new TemperatureViewHolderAdapter();
		viewHolderAdapter.temperature = (TextView) elementView.findViewById(R.id.temperature);
		viewHolderAdapter.measuringSystem = (TextView) elementView.findViewById(R.id.measuringSystem);
		viewHolderAdapter.date = (TextView) elementView.findViewById(R.id.date);
		viewHolderAdapter.note = (TextView) elementView.findViewById(R.id.note);

		return viewHolderAdapter;
	}
}
