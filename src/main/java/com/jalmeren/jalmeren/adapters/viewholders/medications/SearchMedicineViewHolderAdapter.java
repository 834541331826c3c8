/*
 * Adds a title text and chevron image to the inherited holder fields; it has no logic.
 */
package com.jalmeren.jalmeren.adapters.viewholders.medications;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for medicine search rows.
 */
public class SearchMedicineViewHolderAdapter extends ViewHolderAdapter {
   public TextView title;
   public ImageView chevron;
}
