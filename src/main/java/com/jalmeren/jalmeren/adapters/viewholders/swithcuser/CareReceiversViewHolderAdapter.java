/*
 * Public view references for one row: the user name and section texts, the user image, a CheckBox
 * for the current user, and the row layout.
 */
package com.jalmeren.jalmeren.adapters.viewholders.swithcuser;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holder for care receiver rows, which double as section headers.
 */
public class CareReceiversViewHolderAdapter {
   public TextView userName;
   public TextView sectionCareReceivers;
   public ImageView userImage;
   public CheckBox currentUser;
   public RelativeLayout careReceiverListItem;
}
