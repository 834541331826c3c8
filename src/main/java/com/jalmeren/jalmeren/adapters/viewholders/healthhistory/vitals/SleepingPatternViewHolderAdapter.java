/*
 * Extends the health-history holder with text views for hours, minutes and times_awakened in one
 * row.
 */
package com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals;

import android.widget.TextView;

import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;

public class SleepingPatternViewHolderAdapter extends ViewHolderAdapter {
   public TextView hours;
   public TextView minutes;
   public TextView times_awakened;
}
