/*
 * Extends the health-history holder with six text views for an asthma trigger row: activity,
 * surroundings, when, where, severity and remedy.
 */
package com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals;

import android.widget.TextView;

import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;

public class AsthmaTriggersViewHolderAdapter extends ViewHolderAdapter {
   public TextView activity;
   public TextView surroundings;
   public TextView when;
   public TextView where;
   public TextView severity;
   public TextView remedy;
}
