/*
 * Fills each notification row with its subject, its formatted message and a relative age,
 * overriding the setElements and getElements hooks of the shared base adapter. setElements calls
 * getElements first to find the row's three text views.
 */
package com.jalmeren.jalmeren.adapters.notifications;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.Notification;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.viewholders.notifications.NotificationsViewHolderAdapter;

import java.util.ArrayList;
import java.util.Date;

public class NotificationsAdapter extends BaseAdapter {
	
	public NotificationsAdapter(Activity context, int textViewResourceId, ArrayList<RestfulResource> list) {
        super(context,textViewResourceId,list);
    }

	@Override
	public void setElements(View view, Notification notification){
		System.out.println("setElements");
		
		NotificationsViewHolderAdapter viewHolder = new NotificationsViewHolderAdapter();
		viewHolder = getElements(view);
			
		viewHolder.subject.setText(notification.getSubject());
		
		viewHolder.message.setText(notification.getMessageFormatted());
		
		viewHolder.messageTime.setText(notification.getMessageTime());
	    // getMessageTime must be a decimal count of milliseconds since the epoch, or
	    // Long.parseLong throws. With a minimum resolution of 0, a time 90,000 ms before now
	    // renders as 1 minute ago, and this text replaces the raw value set just above.
	    String blogDateFormatted = (String)DateUtils.getRelativeTimeSpanString(Long.parseLong(notification.getMessageTime()), new Date().getTime(), 0);
	    viewHolder.messageTime.setText(blogDateFormatted);
		
    }

	
	@Override
	public NotificationsViewHolderAdapter getElements(View view){
		System.out.println("getElements");
		
		NotificationsViewHolderAdapter viewHolder = new NotificationsViewHolderAdapter();
		
		viewHolder.subject		 = (TextView)view.findViewById(R.id.subject);
		viewHolder.message		 = (TextView)view.findViewById(R.id.message);
		viewHolder.messageTime	 = (TextView) view.findViewById(R.id.messageTime);
		
		return viewHolder;
	}
	
}
