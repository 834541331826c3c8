/*
 * Holds a row's title text and arrow image, nothing more; the fields start null.
 */
package com.jalmeren.jalmeren.adapters.viewholders.loggedoff.procedures;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for procedure and Penp rows.
 */
public class LoggedOffProceduresHolderAdapter {
   public TextView title;
   public ImageView arrow;
}
