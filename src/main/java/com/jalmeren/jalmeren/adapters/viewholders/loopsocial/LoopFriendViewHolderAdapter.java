/*
 * Five public view references for a friend row: the name, the image, and a waiting text, image and
 * layout; it has no behaviour of its own.
 */
package com.jalmeren.jalmeren.adapters.viewholders.loopsocial;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holder for friend rows.
 */
public class LoopFriendViewHolderAdapter {
   public TextView name;
   public TextView waiting;
   public ImageView image;
   public ImageView imageWaiting;
   public RelativeLayout relativeWaiting;
}
