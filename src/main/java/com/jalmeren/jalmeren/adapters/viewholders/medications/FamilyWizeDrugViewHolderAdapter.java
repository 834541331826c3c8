/*
 * Seven public view references for one price row: store name, price, two location lines, phone,
 * distance and store image.
 */
package com.jalmeren.jalmeren.adapters.viewholders.medications;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for FamilyWize pharmacy price rows.
 */
public class FamilyWizeDrugViewHolderAdapter {
   public TextView storeName;
   public TextView priceForQty;
   public TextView location1;
   public TextView location2;
   public TextView phoneNumber;
   public TextView distance;
   public ImageView storeImg;
}
