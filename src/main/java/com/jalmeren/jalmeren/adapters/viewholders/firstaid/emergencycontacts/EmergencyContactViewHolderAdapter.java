/*
 * Keeps the seven text views of an emergency contact row: the name, email and phone number, and
 * the parts of the address.
 */
package com.jalmeren.jalmeren.adapters.viewholders.firstaid.emergencycontacts;

import android.widget.TextView;

/**
 * Holder for emergency contact rows.
 */
public class EmergencyContactViewHolderAdapter {
   public TextView name;
   public TextView email;
   public TextView phoneNumber;
   public TextView street;
   public TextView city;
   public TextView state;
   public TextView zip;
}
