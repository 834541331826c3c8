/*
 * Holds a row's title text and arrow image; the fields start null until the row is built.
 */
package com.jalmeren.jalmeren.adapters.viewholders.loggedoff.interactions;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for condition search rows.
 */
public class ConditionSearchHolderAdapter {
   public TextView title;
   public ImageView arrow;
}
