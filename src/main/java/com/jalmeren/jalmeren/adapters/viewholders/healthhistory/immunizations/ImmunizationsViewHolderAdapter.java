/*
 * Adds the type text and chevron image to the inherited holder fields; it only stores view
 * references, so nothing here can fail or needs an order.
 */
package com.jalmeren.jalmeren.adapters.viewholders.healthhistory.immunizations;

import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;

/**
 * Holder for immunization rows; the date comes from the health-history ViewHolderAdapter.
 */
public class ImmunizationsViewHolderAdapter extends ViewHolderAdapter {
   public TextView type;
   public ImageView chevron;
}
