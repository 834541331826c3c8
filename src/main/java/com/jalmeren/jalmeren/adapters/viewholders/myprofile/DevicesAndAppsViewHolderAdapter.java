/*
 * Public view references for one row: four texts, three images, the item and header layouts and a
 * Buy button; it holds no behaviour, so which views show is decided by the code that fills it.
 */
package com.jalmeren.jalmeren.adapters.viewholders.myprofile;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holder for device and app rows, which double as section headers.
 */
public class DevicesAndAppsViewHolderAdapter {
   public TextView name;
   public TextView createdBy;
   public TextView connected;
   public TextView section;
   public ImageView image;
   public ImageView chevron;
   public ImageView checkmark;
   public RelativeLayout relativeListItem;
   public RelativeLayout headerItem;
   public Button buy;
}
