/*
 * Keeps a condition row's title and arrow views, found once per inflated row and reused when the
 * row is recycled.
 */
package com.jalmeren.jalmeren.adapters.viewholders.conditions;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for condition rows: title and the arrow that opens the details.
 */
public class ConditionsViewHolderAdapter {
   public TextView title;
   public ImageView arrow;
}
