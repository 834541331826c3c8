/*
 * Binds emergency contact records into list rows: the superclass receives the activity, row layout
 * id and resource list, and each row's text views are filled from an EmergencyContact. getElements
 * locates the seven text views inside a row, and setElements uses it to reach those views before
 * copying the contact's fields into them.
 */
package com.jalmeren.jalmeren.adapters.firstaid.emergencycontacts;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.EmergencyContact;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.viewholders.firstaid.emergencycontacts.EmergencyContactViewHolderAdapter;

import java.util.ArrayList;

public class EmergencyContactAdapter extends BaseAdapter {
	
	public EmergencyContactAdapter(Activity context, int textViewResourceId, ArrayList<RestfulResource> list_) {
		super(context, textViewResourceId, list_);
	}
	
	/**
	 * Looks up each view by id in the given row, so the row must come from a layout holding all
	 * seven ids, or the matching holder field stays null.
	 */
	@Override
	public EmergencyContactViewHolderAdapter getElements (View rowView)
	{
		EmergencyContactViewHolderAdapter viewHolder = new EmergencyContactViewHolderAdapter();
		viewHolder.name = (TextView) rowView.findViewById(R.id.name);
		viewHolder.email = (TextView) rowView.findViewById(R.id.email);
		viewHolder.phoneNumber = (TextView) rowView.findViewById(R.id.phoneNumber);
		viewHolder.street = (TextView) rowView.findViewById(R.id.street);
		viewHolder.city = (TextView) rowView.findViewById(R.id.city);
		viewHolder.state = (TextView) rowView.findViewById(R.id.state);
		viewHolder.zip = (TextView) rowView.findViewById(R.id.zip);
		return viewHolder;
	}
	
	/**
	 * Resolves the views again from the row through getElements on every call, then writes the
	 * name, email, phone and four address parts; the contact must be non-null since each getter is
	 * called on it.
	 */
	@Override
	public void setElements (View view, EmergencyContact _contact)
	{
		EmergencyContactViewHolderAdapter viewHolder = new EmergencyContactViewHolderAdapter();
		viewHolder = getElements (view);
		
		viewHolder.name.setText(_contact.getName());
		viewHolder.email.setText(_contact.getEmail());
		viewHolder.phoneNumber.setText(_contact.getPhone());
		viewHolder.street.setText(_contact.getStreet());
		viewHolder.city.setText(_contact.getCity());
		viewHolder.state.setText(_contact.getState());
		viewHolder.zip.setText(_contact.getZip());
	}

}
