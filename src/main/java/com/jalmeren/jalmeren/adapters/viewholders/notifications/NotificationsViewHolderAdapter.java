/*
 * Plain holder for a notification row's messageTime, subject and message text views, with no
 * delete-button behavior.
 */
package com.jalmeren.jalmeren.adapters.viewholders.notifications;

import android.widget.TextView;

public class NotificationsViewHolderAdapter {
   public TextView messageTime;
   public TextView subject;
   public TextView message;
}
