/*
 * Stores four view references for one interaction row; it extends nothing and has no behaviour, so
 * each field stays null until assigned.
 */
package com.jalmeren.jalmeren.adapters.viewholders.interactions;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for interaction rows: title, severity text and icon.
 */
public class InteractionsViewHolderAdapter {
   public TextView title;
   public TextView severityDescription;
   public ImageView interactionAllert;
   public ImageView arrow;
}
