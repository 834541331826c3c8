/*
 * Provides the shared row-building path for health history lists whose items are Vital records.
 * getView inflates a row only when no recycled one is passed in, turns the vital's stored text
 * into a JSON object with its date added, and hands both to setElements. Each subclass implements
 * setElements alongside getElements, which locates the row's views. The date formatters, calendar
 * and timestamp fields are held here for subclasses to reuse, and restorePreferences and isMetric
 * read the user's saved settings.
 */
package com.jalmeren.jalmeren.adapters.healthhistory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.Vital;

import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAdapter extends ArrayAdapter<RestfulResource> {

	protected Activity context;
	protected List<RestfulResource> list;
	protected int viewResourceId;
	protected Calendar viewHolderCalendar = Calendar.getInstance();
	/**
	 * Parses the text form of a java.sql.Timestamp; dateFormatter2 then renders the result as
	 * weekday, date and 12-hour time with an AM/PM marker.
	 */
	protected SimpleDateFormat dateFormatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	protected Timestamp vitalTmstamp;
	protected SimpleDateFormat dateFormatter2 = new SimpleDateFormat(
			"EEE yyyy-MM-dd hh:mm a");

	public BaseAdapter(Activity context_, int textViewResourceId_,
			ArrayList<RestfulResource> list_) {
		super(context_, textViewResourceId_, list_);
		context = context_;
		viewResourceId = textViewResourceId_;
		list = list_;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		if (rowView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			// Inflated with no parent and tagged with its view holder only on first creation;
			// recycled rows skip this block.
			rowView = inflator.inflate(viewResourceId, null);
			ViewHolderAdapter viewHolder = getElements(rowView);
			rowView.setTag(viewHolder);
		}
		// Every list item must be a Vital, or this cast throws ClassCastException.
		Vital currentVital = (Vital) list.get(position);
		try {
			// Stored vital data comes with escaped newlines and quotes
			String vitalData = currentVital.getVitalData().replace("\\\\n",
					"\n").replace("\\", "\"");
			// The replacements run in order: a backslash pair followed by n first becomes a
			// newline, then every backslash left over becomes a double quote, so {\E\:\Run\} turns
			// into {"E":"Run"}.
			JSONObject json = new JSONObject(vitalData);
			// vitalDate is added so setElements sees the record date alongside the parsed fields.
			json.put("vitalDate", currentVital.getVitalDate());
			setElements(rowView, json);
		} catch (JSONException e) {
			// On malformed JSON the row is returned without setElements having run for this
			// position.
			e.printStackTrace();
		}
		return rowView;
	}

	public abstract ViewHolderAdapter getElements(View rowView);

	public abstract void setElements(View view, JSONObject json);
	
	/**
	 * Returns the saved string from the private "user" preferences, an empty string when the key
	 * is absent, or null if reading them throws.
	 */
	protected String restorePreferences(String key) {
		SharedPreferences settings;
		String result = null;
		
		try {
			settings = context.getSharedPreferences("user", Context.MODE_PRIVATE);
			result = settings.getString(key, "");
		} catch (Exception e) {}
		
		return result;
	}
	
	/**
	 * True only when the saved "ms" value is exactly "1".
	 */
	protected boolean isMetric() {
		return restorePreferences("ms").equals("1");
	}
}
