/*
 * Extends the health-history holder with text views for userEntered, weight, unit and bmi, plus a
 * userEnteredImage image view.
 */
package com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals;

import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;

public class WeightBMIViewHolderAdapter extends ViewHolderAdapter {
   public TextView userEntered;
   public TextView weight;
   public TextView unit;
   public TextView bmi;
   public ImageView userEnteredImage;
}
