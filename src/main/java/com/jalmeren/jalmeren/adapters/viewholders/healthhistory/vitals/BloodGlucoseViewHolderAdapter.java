/*
 * Extends the health-history holder with text views for a glucose row's volume, unit, insulin and
 * meal.
 */
package com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals;

import android.widget.TextView;

import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;

public class BloodGlucoseViewHolderAdapter extends ViewHolderAdapter {
   public TextView volume;
   public TextView unit;
   public TextView insulin;
   public TextView meal;
}
