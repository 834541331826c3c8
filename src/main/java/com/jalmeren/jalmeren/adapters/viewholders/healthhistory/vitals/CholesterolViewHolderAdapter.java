/*
 * Extends the health-history holder with text views for total, hdl, ldl, triglyceride and ratio in
 * one cholesterol row.
 */
package com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals;

import android.widget.TextView;

import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;

public class CholesterolViewHolderAdapter extends ViewHolderAdapter {
   public TextView total;
   public TextView hdl;
   public TextView ldl;
   public TextView triglyceride;
   public TextView ratio;
}
