package com.jalmeren.jalmeren.views.medications;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.viewholders.medications.MedicationsViewHolderAdapter;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

/**
 * The class MedicationsView will present the area where the user can see his
 * list of medications.
 * 
 * @see BaseView
 * 
 */
public class MedicationsView extends BaseView {

	/**
	 * The ListView that will display the list of medications the user has
	 */
	protected ListView medicationsList;
	/**
	 * A constant with the view holder for the medications list
	 */
	protected final MedicationsViewHolderAdapter viewHolder = new MedicationsViewHolderAdapter();

	/**
	 * Label above the medication list, kept for subclasses to set.
	 */
	protected TextView listLabel;

	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Set before super.onCreate so the split action bar applies when the action bar is
		// created.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		super.onCreate(savedInstanceState);
		mSherlock.setContentView(R.layout.medications);
		medicationsList = (ListView) findViewById(R.id.medications_list);
		listLabel = (TextView) findViewById(R.id.listLabel);
	}

	@Override
	protected void handleHeightEntry(String height) {

	}

	@Override
	protected void handleWeightEntry(String weight) {

	}

	/**
	 * Clears the list's choices and resets the background of its rows
	 * 
	 * @param listView
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected void clearList(ListView listView) {
		// Clearing choices alone leaves old colors on the visible rows, so the loop resets them as
		// well.
		listView.clearChoices();
		// Only the rows currently attached are visited; recycled rows off screen keep whatever
		// background they had.
		for (int i = 0; i < listView.getChildCount(); i++) {
			listView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	protected void handleDateEntry(Calendar calendar) {

	}
}
