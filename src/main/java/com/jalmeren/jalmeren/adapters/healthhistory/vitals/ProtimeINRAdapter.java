package com.jalmeren.jalmeren.adapters.healthhistory.vitals;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.healthhistory.BaseAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals.ProtimeINRViewHolderAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint warning is suppressed because the %.2f below follows the device locale, so 2.5 shows as
 * "2.50", or "2,50" where a comma is the decimal mark.
 */
@SuppressLint("DefaultLocale")
public class ProtimeINRAdapter extends BaseAdapter {

	public ProtimeINRAdapter(Activity context, int textViewResourceId,
			ArrayList<RestfulResource> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public void setElements(View elementView, JSONObject item) {
		ProtimeINRViewHolderAdapter viewHolderAdapter = new ProtimeINRViewHolderAdapter();
		viewHolderAdapter = (ProtimeINRViewHolderAdapter) this.getElements(elementView);
		try {
			try {
				viewHolderAdapter.protime.setText(String.format("%.2f", Float.parseFloat(item.getString("I"))));
			} catch (NumberFormatException nfe) {
				// A non-numeric I, for example "n/a", is shown as received instead of leaving the
				// field blank.
				viewHolderAdapter.protime.setText(item.getString("I"));
			}
			try {
				// '+' and %XX escapes in N are decoded as UTF-8.
				viewHolderAdapter.note.setText(URLDecoder.decode(item.getString("N"), "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			// Get the tmstamp
			vitalTmstamp = new java.sql.Timestamp(Long.parseLong(item.getString("vitalDate")) );
			// Parses Timestamp.toString of the epoch-millisecond vitalDate; if that fails, the row
			// shows MM/DD/YY HH:MM:SS.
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
		ProtimeINRViewHolderAdapter viewHolderAdapter = new ProtimeINRViewHolderAdapter();
		viewHolderAdapter.protime = (TextView) elementView.findViewById(R.id.protime);
		viewHolderAdapter.note = (TextView) elementView.findViewById(R.id.note);
		viewHolderAdapter.date = (TextView) elementView.findViewById(R.id.date);
		return viewHolderAdapter; 
	}
}
