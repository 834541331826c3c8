/*
 * Holds a row's item text and chevron image; it has no logic, so the fields stay null until
 * assigned.
 */
package com.jalmeren.jalmeren.adapters.viewholders.loggedoff.interactions;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for interaction checker item rows.
 */
public class InteractionCheckerViewHolderAdapter {
   public TextView interactionItem;
   public ImageView chevron;
}
