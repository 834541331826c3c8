/*
 * Public references to a row's relative name and relationship views, added to those inherited from
 * ViewHolderAdapter; it has no logic.
 */
package com.jalmeren.jalmeren.adapters.viewholders.healthhistory.familyhistory;

import android.widget.TextView;

import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;

/**
 * Holder for family history rows.
 */
public class FamilyHistoryViewHolderAdapter extends ViewHolderAdapter {
   public TextView relativeName;
   public TextView relationship;
}
