/*
 * Adds a title text and arrow image to the inherited holder fields; it has no logic.
 */
package com.jalmeren.jalmeren.adapters.viewholders.medications;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for package search rows.
 */
public class SearchPackageViewHolderAdapter extends ViewHolderAdapter {
   public TextView title;
   public ImageView arrow;
}
