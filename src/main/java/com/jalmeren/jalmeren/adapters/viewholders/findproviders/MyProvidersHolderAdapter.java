/*
 * Keeps the views of a provider row after a single lookup, so a recycled row can be rebound from
 * its tag without searching its children again.
 */
package com.jalmeren.jalmeren.adapters.viewholders.findproviders;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holder for provider rows, which double as section headers (sectionProvider).
 */
public class MyProvidersHolderAdapter {
   public TextView providerTitle;
   public TextView providerType;
   public TextView sectionProvider;
   public ImageView chevron;
   public RelativeLayout providerListItem;
}
