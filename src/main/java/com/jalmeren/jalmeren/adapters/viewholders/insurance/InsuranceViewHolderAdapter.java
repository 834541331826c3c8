/*
 * Plain holder with no superclass: five public view references for one plan row, including the row
 * layout itself and a section text.
 */
package com.jalmeren.jalmeren.adapters.viewholders.insurance;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holder for insurance plan rows.
 */
public class InsuranceViewHolderAdapter {
   public TextView userPlanTitle;
   public TextView userPlanType;
   public TextView sectionUserPlan;
   public ImageView chevron;
   public RelativeLayout userPlanListItem;
}
