/*
 * Fills one asthma-trigger history row from a JSON record. Six numeric codes are turned into
 * labels through fixed lookup arrays, the note is URL-decoded and the epoch-millisecond date is
 * formatted. setElements gets the row's views from getElements and fills them in a fixed order
 * inside one broad try, so any exception ends the fill at the field where it happens.
 */
package com.jalmeren.jalmeren.adapters.healthhistory.vitals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.healthhistory.BaseAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals.AsthmaTriggersViewHolderAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONObject;

public class AsthmaTriggersAdapter extends BaseAdapter{
	
	/**
	 * These are lookup tables for the stored codes. A code is a position in its array, so
	 * reordering or inserting entries changes which label every existing code shows.
	 */
	protected String[] arrWhere = new String[] {"Home", "Office", "School", "Outdoors"};
	protected String[] arrWhen = new String[] {"Morning", "Afternoon", "Evening", "Night"};
	protected String[] arrSurroundings = new String[] {"Smoke", "Pets", "Pests", "Food", "Cleaning Chemicals", "Dust", "Mold"};
	protected String[] arrCondition = new String[] {"Cold/Flu", "Exercising", "Sleeping", "Laughing"};
	protected String[] arrSeverity = new String[] {"OK", "Mild", "Severe"};
	protected String[] arrRemedy = new String[] {"Controller Medicine", "Quick Relief Medicine", "Doctor Visit"};
	
	public AsthmaTriggersAdapter(Activity contextIn, int resourceIdIn,	ArrayList<RestfulResource> arrayListIn){
		super(contextIn, resourceIdIn, arrayListIn);
	}

	@Override
	public void setElements(View view, JSONObject resource){
		AsthmaTriggersViewHolderAdapter viewHolder = new AsthmaTriggersViewHolderAdapter();

		viewHolder = (AsthmaTriggersViewHolderAdapter)getElements(view);

		// Fields fill in the order severity, remedy, surround, when, where, activity, then note
		// and date. A missing key or a non-numeric code ends the whole block there and leaves
		// every later view unset.
		try{
			// Each field is a numeric string used as an array index; for example, severity "2"
			// shows "Severe". A -1 (never picked) or out-of-range index shows that field empty,
			// and the later fields of this row still fill.
			int i = Integer.parseInt(resource.getString("severity"));
			viewHolder.severity.setText(i >= 0 && i < arrSeverity.length ? arrSeverity[i] : "");
			i = Integer.parseInt(resource.getString("remedy"));
			viewHolder.remedy.setText(i >= 0 && i < arrRemedy.length ? arrRemedy[i] : "");
			i = Integer.parseInt(resource.getString("surround"));
			viewHolder.surroundings.setText(i >= 0 && i < arrSurroundings.length ? arrSurroundings[i] : "");
			i = Integer.parseInt(resource.getString("when"));
			viewHolder.when.setText(i >= 0 && i < arrWhen.length ? arrWhen[i] : "");
			i = Integer.parseInt(resource.getString("where"));
			viewHolder.where.setText(i >= 0 && i < arrWhere.length ? arrWhere[i] : "");
			i = Integer.parseInt(resource.getString("activity"));
			// The "activity" code is read against arrCondition; for example "1" shows
			// "Exercising".
			viewHolder.activity.setText(i >= 0 && i < arrCondition.length ? arrCondition[i] : "");
			
			try {
				// URLDecoder turns "+" and percent escapes back into text; for example "a%2Cb+c"
				// becomes "a,b c".
				viewHolder.note.setText(URLDecoder.decode(resource.getString("N"), "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			// vitalDate holds epoch milliseconds as a string, and the Timestamp is kept in the
			// inherited vitalTmstamp field before formatting.
			vitalTmstamp = new Timestamp(Long.parseLong(resource.getString("vitalDate")));
			
            try {
                // The Timestamp's text form is parsed by dateFormatter and reformatted by
                // dateFormatter2. On ParseException the fallback below prints month/day/year and
                // hour:minute:second instead.
                viewHolderCalendar.setTime(dateFormatter.parse(vitalTmstamp + ""));
				viewHolder.date.setText(dateFormatter2.format(viewHolderCalendar.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
				viewHolder.date.setText(String.format("%1$TD %1$TT", new Timestamp(Long.parseLong(resource.getString("vitalDate")))));
			}

		}catch (Exception e)
		{
			// This broad catch also takes NumberFormatException from the index parsing above.
			e.printStackTrace();
		}
	}

	/**
	 * Resolves all eight row views by id into a new holder; an id absent from the row layout
	 * leaves that holder field null.
	 */
	@Override
	public ViewHolderAdapter getElements(View view){
		AsthmaTriggersViewHolderAdapter viewHolder = new AsthmaTriggersViewHolderAdapter();
		viewHolder.where = (TextView)view.findViewById(R.id.where);
		viewHolder.when = (TextView)view.findViewById(R.id.when);
		viewHolder.surroundings = (TextView)view.findViewById(R.id.surroundings);
		viewHolder.activity = (TextView)view.findViewById(R.id.activity);
		viewHolder.remedy = (TextView)view.findViewById(R.id.remedy);
		viewHolder.severity = (TextView)view.findViewById(R.id.severity);
		viewHolder.date = (TextView)view.findViewById(R.id.date);
		viewHolder.note = (TextView)view.findViewById(R.id.note);
		
		return viewHolder;
	}
}
