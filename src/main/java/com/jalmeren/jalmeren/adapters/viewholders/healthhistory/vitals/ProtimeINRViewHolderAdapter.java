/*
 * Extends the health-history holder with a single protime text view for each row.
 */
package com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals;

import android.widget.TextView;

import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;

public class ProtimeINRViewHolderAdapter extends ViewHolderAdapter {
   public TextView protime;
}
