/*
 * Extends the health-history holder with one text view, a1c, beside the inherited date and note.
 */
package com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals;

import android.widget.TextView;

import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;

public class A1CViewHolderAdapter extends ViewHolderAdapter {
   public TextView a1c;
}
