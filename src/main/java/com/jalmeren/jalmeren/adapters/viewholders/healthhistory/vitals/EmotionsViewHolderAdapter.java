/*
 * Extends the health-history holder with a text view and image view for an emotion row, plus
 * lookup arrays for labels and drawables.
 */
package com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals;

import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;

public class EmotionsViewHolderAdapter extends ViewHolderAdapter {
   public TextView emotion;
   public ImageView emotion_image;
   /**
    * The two arrays are parallel by index, six entries each; index 0 pairs "Happy" with
    * R.drawable.happy.
    */
   public String[] emotions = { "Happy", "OK", "Satisfied", "Angry", "Sad", "Depressed" };
   public int[] emotion_images = { R.drawable.happy, R.drawable.okay, R.drawable.satisfied, R.drawable.angry, R.drawable.sad, R.drawable.depressed };
}
