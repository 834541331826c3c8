/*
 * Form for creating a reminder. onCreate sets a split action bar, loads the reminder form, binds
 * its name, notes, schedule and type widgets, and fills the type table with a single Add new
 * Action row. The chevron starts invisible and the medication date/time block starts gone, so
 * neither shows until other code changes their visibility. The entry hooks from BaseView are
 * empty.
 */
package com.jalmeren.jalmeren.views.reminders;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import android.content.pm.ActivityInfo;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class AddReminderView extends BaseView {
	protected UITableView addType;
	protected RelativeLayout addSchedule;
	protected TextView name;
	protected TextView notes;
	protected ImageView chevron;
	protected LinearLayout reminderMedicationDateTimes;	
	protected TextView tapToAdd;
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Options are set on the wrapper before super.onCreate and before the content view is set,
		// so they apply to this layout.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		super.onCreate(savedInstanceState);
		mSherlock.setContentView(R.layout.reminder_form);
		
		addSchedule = (RelativeLayout) findViewById(R.id.add_schedule);
		addType = (UITableView) findViewById(R.id.add_type);
		name = (TextView) findViewById(R.id.name);
		// The visible-password variation combined with no-suggestions stops the keyboard from
		// offering corrections while the text stays readable. The next line resets the typeface,
		// which the variation may switch.
		name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		name.setTypeface(Typeface.SANS_SERIF);
		notes = (TextView) findViewById(R.id.notes);
		chevron = (ImageView) findViewById(R.id.chevron);
		chevron.setVisibility(View.INVISIBLE);
		tapToAdd = (TextView) findViewById(R.id.tap_to_add);
		reminderMedicationDateTimes = (LinearLayout) findViewById(R.id.reminder_medication_datetimes);
		reminderMedicationDateTimes.setVisibility(View.GONE);
	
		BasicItem addActionItem = new BasicItem(R.drawable.add, "Add new Action");
		addActionItem.setSimpleItem(true);
		addType.addBasicItem(addActionItem);
		addType.commit();
	}

	@Override
	protected void handleDateEntry(Calendar date) {
	}

	@Override
	protected void handleHeightEntry(String height) {
	}

	@Override
	protected void handleWeightEntry(String weight) {
	}

}
