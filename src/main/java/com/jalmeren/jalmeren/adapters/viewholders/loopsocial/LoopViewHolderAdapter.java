/*
 * Eight public view references for one row: texts for name, creator, creation time and section,
 * three images and the row layout; it has no behaviour.
 */
package com.jalmeren.jalmeren.adapters.viewholders.loopsocial;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holder for loop rows.
 */
public class LoopViewHolderAdapter {
   public TextView name;
   public TextView createdBy;
   public TextView createdAt;
   public TextView section;
   public ImageView image;
   public ImageView chevron;
   public ImageView checkmark;
   public RelativeLayout relativeListItem;
}
