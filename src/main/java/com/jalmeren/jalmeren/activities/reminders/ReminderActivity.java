/*
 * Runs only the inherited creation step; its layout and behaviour come from the superclass it
 * extends.
 */
package com.jalmeren.jalmeren.activities.reminders;

import android.os.Bundle;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.views.reminders.ReminderView;

public class ReminderActivity extends ReminderView implements ActionBarSherlock.OnCreateOptionsMenuListener{


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


}
