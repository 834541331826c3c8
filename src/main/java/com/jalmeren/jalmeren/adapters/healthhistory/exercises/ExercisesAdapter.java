/*
 * Fills exercise history rows from a vital's parsed JSON. setElements resolves the row's views
 * through getElements, then writes each field, hiding the hour, minute, step and distance views
 * when their value is zero or absent, and finally formats the record's date with the formatters
 * inherited from BaseAdapter. The hosting activity must be an ExerciseActivity, because its
 * isMetric answer picks kilometres or miles.
 */
package com.jalmeren.jalmeren.adapters.healthhistory.exercises;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.healthhistory.exercises.ExerciseActivity;
import com.jalmeren.jalmeren.adapters.healthhistory.BaseAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.exercises.ExercisesViewHolderAdapter;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExercisesAdapter extends BaseAdapter {

	public ExercisesAdapter(Activity context_, int textViewResourceId_,
			ArrayList<RestfulResource> list_) {
		super(context_, textViewResourceId_, list_);
	}

	@Override
	public void setElements(View rowView, JSONObject json) {
		ExercisesViewHolderAdapter viewHolder = new ExercisesViewHolderAdapter();
		viewHolder = (ExercisesViewHolderAdapter) getElements(rowView);
		
		// This cast throws ClassCastException unless the adapter was built with an
		// ExerciseActivity.
		ExerciseActivity exerciseActivity = ((ExerciseActivity) context);
		
		try {
			viewHolder.exercise
					.setText(json.has("E") ? json.getString("E") : "");
			viewHolder.calories
					.setText(json.has("C") ? json.getString("C") : "");
			// T is a total minute count split into whole hours and leftover minutes: "135" gives 2
			// and 15.
			viewHolder.hours.setText(json.has("T") ? "" + Integer.parseInt(json.getString("T")) / 60 : "");
			viewHolder.mins.setText(json.has("T") ? "" + Integer.parseInt(json.getString("T")) % 60 : "");
			viewHolder.notes.setText(json.has("N") ? json.getString("N") : "");

			
			// getString here runs even when T is absent, so a missing T throws JSONException and
			// skips the steps, distance and date for this row. With T of "120", hours shows 2
			// while the minutes and their label are hidden.
			if (Integer.parseInt(json.getString("T")) / 60 != 0) {
				viewHolder.hours.setText("" + Integer.parseInt(json.getString("T")) / 60);
				viewHolder.hours.setVisibility(View.VISIBLE);
				viewHolder.hrLabel.setVisibility(View.VISIBLE);
			} else {
				viewHolder.hours.setVisibility(View.GONE);
				viewHolder.hrLabel.setVisibility(View.GONE);
			}

			if (Integer.parseInt(json.getString("T")) % 60 != 0) {
				viewHolder.mins.setText("" + Integer.parseInt(json.getString("T")) % 60);
				viewHolder.mins.setVisibility(View.VISIBLE);
				viewHolder.minLabel.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mins.setVisibility(View.GONE);
				viewHolder.minLabel.setVisibility(View.GONE);
			}

			// Without P the row is labelled as a manual entry.
			if (json.has("P")) {
				viewHolder.userEntered.setText(json.getString("P"));
			} else {
				viewHolder.userEntered.setText("Manual Entry");
			}

			// Steps appear only for a present, non-empty value other than "0"; for example "4200"
			// shows "4200 Steps".
			if (json.has("S") && !json.getString("S").equalsIgnoreCase("0") && !json.getString("S").equalsIgnoreCase("")) {
				viewHolder.numberOfSteps.setText(json.getString("S") + " Steps");
				viewHolder.numberOfSteps.setVisibility(View.VISIBLE);
			} else {
				viewHolder.numberOfSteps.setVisibility(View.GONE);
			}
			
			// The stored distance is shown as is in metric mode and divided by 1.6 otherwise, so
			// "8" shows "8.0 Km" or "5.0 Miles"; "0", "0.0" and empty values hide the view.
			if (json.has("D") && !json.getString("D").equalsIgnoreCase("0") && !json.getString("D").equalsIgnoreCase("") && !json.getString("D").equalsIgnoreCase("0.0")) {
				float distance = Float.parseFloat(json.getString("D"));
				distance = exerciseActivity.isMetric() ? distance : (float) (distance / 1.6);
				viewHolder.distance.setText(String.format("%.1f", distance) + (exerciseActivity.isMetric() ? " Km" : " Miles"));
				viewHolder.distance.setVisibility(View.VISIBLE);
			} else {
				viewHolder.distance.setVisibility(View.GONE);
			}
			
			// vitalDate holds epoch milliseconds. The Timestamp's string form is parsed back
			// through dateFormatter, whose pattern ends at seconds so the trailing fraction is
			// ignored, and is then reprinted with dateFormatter2.
			vitalTmstamp = new Timestamp(Long.parseLong(json
					.getString("vitalDate")));
			try {
				viewHolderCalendar.setTime(dateFormatter.parse("" + vitalTmstamp));
				viewHolder.date.setText(dateFormatter2.format(viewHolderCalendar.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
				// The fallback prints month/day/two-digit year and 24-hour time straight from the
				// timestamp.
				viewHolder.date.setText(String.format(
						"%1$TD %1$TT",
						new Timestamp(Long.parseLong(json
								.getString("vitalDate")))));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the eleven views by id on each call; setElements relies on all of them being present
	 * in the row layout.
	 */
	@Override
	public ViewHolderAdapter getElements(View rowView) {
		ExercisesViewHolderAdapter viewHolder = new ExercisesViewHolderAdapter();
		viewHolder.exercise = (TextView) rowView.findViewById(R.id.exercise);
		viewHolder.calories = (TextView) rowView.findViewById(R.id.calories);
		viewHolder.hours = (TextView) rowView.findViewById(R.id.hours);
		viewHolder.mins = (TextView) rowView.findViewById(R.id.mins);
		viewHolder.date = (TextView) rowView.findViewById(R.id.date);
		viewHolder.notes = (TextView) rowView.findViewById(R.id.notes);
		viewHolder.userEntered = (TextView) rowView
				.findViewById(R.id.userEntered);
		viewHolder.hrLabel = (TextView) rowView.findViewById(R.id.hrLabel);
		viewHolder.minLabel = (TextView) rowView.findViewById(R.id.minLabel);
		viewHolder.distance = (TextView) rowView.findViewById(R.id.distance);
		viewHolder.numberOfSteps = (TextView) rowView.findViewById(R.id.numberOfSteps);
		return viewHolder;
	}

}
