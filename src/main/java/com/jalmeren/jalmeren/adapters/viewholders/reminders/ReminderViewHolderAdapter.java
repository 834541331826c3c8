/*
 * Holds the name and schedule texts of one reminder row.
 */
package com.jalmeren.jalmeren.adapters.viewholders.reminders;

import android.widget.TextView;

/**
 * Holder for reminder rows.
 */
public class ReminderViewHolderAdapter {
   public TextView reminderName;
   public TextView reminderSchedule;
}
