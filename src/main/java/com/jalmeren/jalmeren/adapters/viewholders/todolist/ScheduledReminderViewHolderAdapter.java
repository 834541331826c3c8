/*
 * Holds the name and time texts of one row, plus its Complete and Skip buttons.
 */
package com.jalmeren.jalmeren.adapters.viewholders.todolist;

import android.widget.Button;
import android.widget.TextView;

/**
 * Holder for scheduled reminder rows.
 */
public class ScheduledReminderViewHolderAdapter {
   public TextView reminderName;
   public TextView time;
   public Button completeButton;
   public Button skipButton;
}
