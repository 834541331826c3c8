/*
 * Shows immunization rows: setElements gets the row's views through getElements and copies the
 * type and date strings from the vital's parsed JSON into them.
 */
package com.jalmeren.jalmeren.adapters.healthhistory.immunizations;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.healthhistory.BaseAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.immunizations.ImmunizationsViewHolderAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ImmunizationsAdapter extends BaseAdapter {

	public ImmunizationsAdapter(Activity context_, int textViewResourceId_, ArrayList<RestfulResource> list_) {
		super(context_, textViewResourceId_, list_);
	}

	/**
	 * The date string is shown as stored, without the inherited formatters. A missing type key
	 * throws before the date is set, and the JSONException is only printed.
	 */
	@Override
	public void setElements(View rowView, JSONObject json) {
		ImmunizationsViewHolderAdapter viewHolder = new ImmunizationsViewHolderAdapter();
		viewHolder = (ImmunizationsViewHolderAdapter) getElements(rowView);
		
		try {
			viewHolder.type.setText(json.getString("type"));
			viewHolder.date.setText(json.getString("date"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves the type and date text views and the chevron image by id on each call, so the row
	 * layout must contain all three ids.
	 */
	@Override
	public ViewHolderAdapter getElements(View rowView) {
		ImmunizationsViewHolderAdapter viewHolder = new ImmunizationsViewHolderAdapter();
		viewHolder.type = (TextView) rowView.findViewById(R.id.type);
		viewHolder.date = (TextView) rowView.findViewById(R.id.date);
		viewHolder.chevron = (ImageView) rowView.findViewById(R.id.chevron);
		return viewHolder;
	}

}
