/*
 * Two public view references, a title text and the package image, with no behaviour of its own.
 */
package com.jalmeren.jalmeren.adapters.viewholders.loggedoff.drugsearch;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for drug package rows: title and package image.
 */
public class DrugSearchPackageViewHolderAdapter {
   public TextView title;
   public ImageView drugImage;
}
