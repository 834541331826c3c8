/*
 * Extends the health-history holder with text views for a temperature value and its
 * measuringSystem.
 */
package com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals;

import android.widget.TextView;

import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;

public class TemperatureViewHolderAdapter extends ViewHolderAdapter {
   public TextView temperature;
   public TextView measuringSystem;
}
