/*
 * Keeps an allergy row's title view so rebinding needs no lookup.
 */
package com.jalmeren.jalmeren.adapters.viewholders.allergies;

import android.widget.TextView;

/**
 * Holder for allergy rows: just the title.
 */
public class AllergiesViewHolderAdapter {
   public TextView title;
}
