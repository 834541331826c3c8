/*
 * Shows a reminder's name and the string form of its schedule in each row. getElements locates the
 * two text views before setElements writes them.
 */
package com.jalmeren.jalmeren.adapters.reminders;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.Reminder;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.viewholders.reminders.ReminderViewHolderAdapter;

import java.util.ArrayList;

public class ReminderAdapter extends BaseAdapter {

	public ReminderAdapter(Activity context, int textViewResourceId, ArrayList<RestfulResource> list) {
        super(context,textViewResourceId,list);
    }
	
	@Override
	public void setElements(View view, Reminder reminder){
		ReminderViewHolderAdapter viewHolder = new ReminderViewHolderAdapter();
		viewHolder = getElements(view);
		
		viewHolder.reminderName.setText(reminder.getName());
		// The schedule object's toString supplies the displayed text.
		viewHolder.reminderSchedule.setText(reminder.getReminderSchedule().toString());		
    }
	
	@Override
	public ReminderViewHolderAdapter getElements(View view){
		ReminderViewHolderAdapter viewHolder = new ReminderViewHolderAdapter();
		
		viewHolder.reminderName	 	= (TextView)view.findViewById(R.id.reminderName);
		viewHolder.reminderSchedule = (TextView)view.findViewById(R.id.reminderSchedule);
		
		return viewHolder;
	}

	/**
	 * Every position is its own view type, so a row view is reused only for the position that
	 * built it. For example, 10 reminders give 10 types.
	 */
	@Override
	public int getViewTypeCount() {
		return getCount();
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}
}
