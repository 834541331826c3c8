/*
 * Public view references for one row: name and image, a waiting text, image and layout, a section
 * text, the row layout and the two action buttons; it has no behaviour.
 */
package com.jalmeren.jalmeren.adapters.viewholders.loopsocial;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holder for add-friend rows, with Add and Remove buttons.
 */
public class LoopAddFriendViewHolderAdapter {
   public TextView name;
   public TextView waiting;
   public TextView section;
   public ImageView image;
   public ImageView imageWaiting;
   public RelativeLayout relativeWaiting;
   public RelativeLayout relativeListItem;
   public Button add;
   public Button remove;
}
