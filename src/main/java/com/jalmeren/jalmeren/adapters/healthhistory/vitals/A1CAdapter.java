/*
 * Fills one A1C history row from a JSON record. The reading under key "A" is shown and colored by
 * range, and the URL-encoded note under "N" is decoded. The epoch-millisecond "vitalDate" becomes
 * display text. The date steps write the inherited vitalTmstamp and viewHolderCalendar fields on
 * each bind.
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
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals.A1CViewHolderAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class A1CAdapter extends BaseAdapter{

	public A1CAdapter(Activity contextIn, int resourceIdIn,	ArrayList<RestfulResource> arrayListIn){
		super(contextIn, resourceIdIn, arrayListIn);
	}

	@Override
	public void setElements(View view, JSONObject resource){
		A1CViewHolderAdapter viewHolder = new A1CViewHolderAdapter();

		viewHolder = (A1CViewHolderAdapter)getElements(view);

		try{
			viewHolder.a1c.setText(resource.getString("A"));

			// If "A" is not a number, the parse failure is only logged and flVolume stays 0, which
			// falls in the lowest, green band.
			float flVolume = 0;
			
			try	{
				flVolume = Float.parseFloat(resource.getString("A"));
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			
			// Bands are up to 5.6 green, above 5.6 and below 6.5 amber, and 6.5 or more red; for
			// example 6.0 is amber and 6.5 is red.
			if (flVolume <= 5.6){
				viewHolder.a1c.setTextColor(Color.rgb(0, 128, 0));
			} else if (flVolume > 5.6 && flVolume < 6.5){
				viewHolder.a1c.setTextColor(Color.rgb(255, 204, 51));
			} else {
				viewHolder.a1c.setTextColor(Color.RED);
			}
			
			try {
				viewHolder.note.setText(URLDecoder.decode(resource.getString("N"), "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			vitalTmstamp = new Timestamp(Long.parseLong(resource.getString("vitalDate")));
			
            try {
                // The Timestamp's text form is parsed back by the inherited dateFormatter, then
                // rewritten with dateFormatter2 for display.
                viewHolderCalendar.setTime(dateFormatter.parse(vitalTmstamp + ""));
				viewHolder.date.setText(dateFormatter2.format(viewHolderCalendar.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
				// This fallback runs when the parse fails: %1$TD and %1$TT print month/day/year
				// and hour:minute:second from the same millisecond value.
				viewHolder.date.setText(String.format("%1$TD %1$TT", new Timestamp(Long.parseLong(resource.getString("vitalDate")))));
			}

		}catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public ViewHolderAdapter getElements(View view){
		A1CViewHolderAdapter viewHolder = new A1CViewHolderAdapter();
		viewHolder.a1c = (TextView)view.findViewById(R.id.a1c);
		viewHolder.note = (TextView)view.findViewById(R.id.note);
		viewHolder.date = (TextView)view.findViewById(R.id.date);
	
		return viewHolder;
	}
}
