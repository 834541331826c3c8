/*
 * With no import, ViewHolderAdapter here resolves to the medications package's class; its own
 * rxNumber field hides the parent's field of the same name.
 */
package com.jalmeren.jalmeren.adapters.viewholders.medications;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MedicationsViewHolderAdapter extends ViewHolderAdapter {
   public LinearLayout medicationSchedule;
   public TextView medicationName;
   public TextView rxNumber;
   public TextView dosage;
   public TextView medicationNotes;
   public ImageView medicationImage;
   public ImageView chevron;   
}
