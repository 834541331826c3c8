/*
 * Public view references for one invitation row, including its section text, row layout and
 * Decline and Accept buttons; it holds no logic.
 */
package com.jalmeren.jalmeren.adapters.viewholders.loopsocial;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmeren.jalmeren.utils.LoaderImageView;

/**
 * Holder for invitation rows; the Facebook list uses loaderImageView in place of image.
 */
public class LoopInvitationViewHolderAdapter {
   public TextView name;
   public TextView createdAt;
   public TextView section;
   public ImageView image;
   public RelativeLayout relativeListItem;
   public Button decline;
   public Button accept;
   public LoaderImageView loaderImageView;
}
