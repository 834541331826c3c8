/*
 * Holds only the title text of one drug row.
 */
package com.jalmeren.jalmeren.adapters.viewholders.medications;

import android.widget.TextView;

/**
 * Holder for FamilyWize drug rows.
 */
public class FamilyWizeViewHolderAdapter {
   public TextView title;
}
