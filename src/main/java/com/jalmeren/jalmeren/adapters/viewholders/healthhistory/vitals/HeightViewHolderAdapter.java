/*
 * Extends the health-history holder with two label and value text view pairs, height1 and height2.
 */
package com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals;

import android.widget.TextView;

import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;

public class HeightViewHolderAdapter extends ViewHolderAdapter {
   public TextView height1Label;
   public TextView height1;
   public TextView height2Label;
   public TextView height2;
}
