/*
 * Shows family history rows: setElements locates the two text views through getElements and writes
 * the relative's name and relationship from the vital's parsed JSON.
 */
package com.jalmeren.jalmeren.adapters.healthhistory.familyhistory;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.healthhistory.BaseAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.familyhistory.FamilyHistoryViewHolderAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyHistoryAdapter extends BaseAdapter {

	public FamilyHistoryAdapter(Activity context_, int textViewResourceId_, ArrayList<RestfulResource> list_) {
		super(context_, textViewResourceId_, list_);
	}

	/**
	 * Both keys are read with getString, which throws JSONException when a key is absent. If
	 * relativeName is missing, relationship is left untouched too, and the exception is only
	 * printed.
	 */
	@Override
	public void setElements(View rowView, JSONObject json) {
		FamilyHistoryViewHolderAdapter viewHolder = new FamilyHistoryViewHolderAdapter();
		viewHolder = (FamilyHistoryViewHolderAdapter) getElements(rowView);

		try {
			viewHolder.relativeName.setText(json.getString("relativeName"));
			viewHolder.relationship.setText(json.getString("relationship"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the two text views by id each time it is called, including every call made from
	 * setElements.
	 */
	@Override
	public ViewHolderAdapter getElements(View rowView) {
		FamilyHistoryViewHolderAdapter viewHolder = new FamilyHistoryViewHolderAdapter();
		viewHolder.relativeName = (TextView) rowView
				.findViewById(R.id.relativeName);
		viewHolder.relationship = (TextView) rowView
				.findViewById(R.id.relationship);
		return viewHolder;
	}

}
