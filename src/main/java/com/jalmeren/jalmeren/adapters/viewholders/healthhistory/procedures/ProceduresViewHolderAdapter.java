/*
 * Extends the health-history holder with a chevron image and procedure and condition text views,
 * inheriting the delete-button toggling.
 */
package com.jalmeren.jalmeren.adapters.viewholders.healthhistory.procedures;

import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;

public class ProceduresViewHolderAdapter extends ViewHolderAdapter {
   public ImageView chevron;
   public TextView procedure;
   public TextView condition;
}
