/*
 * Extends the health-history holder with text views for systolic, diastolic, rate, irregular and
 * userEntered values of one row.
 */
package com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals;

import android.widget.TextView;

import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;

public class BloodPressureViewHolderAdapter extends ViewHolderAdapter {
   public TextView systolic;
   public TextView diastolic;
   public TextView rate;
   public TextView irregular;
   public TextView userEntered;
}
