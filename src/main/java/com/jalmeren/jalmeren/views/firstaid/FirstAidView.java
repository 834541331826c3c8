/*
 * Builds a first-aid menu screen as a UITableView of eight fixed rows. Each row pairs a title with
 * an icon. onCreate sets the split action bar and the first_aid layout, then adds the rows in
 * order and commits the table once all of them are in. The date, height and weight callbacks from
 * BaseView have empty bodies.
 */
package com.jalmeren.jalmeren.views.firstaid;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class FirstAidView extends BaseView{
	protected UITableView publicInformationTableView;
	
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	public void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		
		// UI options go on the wrapper before the content view is set, matching the other screens,
		// so the split bar applies to this layout.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.first_aid);
		
		publicInformationTableView = (UITableView) findViewById(R.id.publicInformationTableView);
		// Rows appear in the order they are added. Inserting a new item between these calls shifts
		// every later row down by one position.
		BasicItem item = new BasicItem("Call Poison Hotline");
		item.setDrawable(R.drawable.skull);
		publicInformationTableView.addBasicItem(item);
		BasicItem item2 = new BasicItem("Red Cross");
		item2.setDrawable(R.drawable.redcross);
		publicInformationTableView.addBasicItem(item2);
		BasicItem item3 = new BasicItem("Natural Disasters & Severe Weather");
		item3.setDrawable(R.drawable.cloud);
		publicInformationTableView.addBasicItem(item3);
		BasicItem item4 = new BasicItem("Chemical Emergencies");
		item4.setDrawable(R.drawable.chemicals);
		publicInformationTableView.addBasicItem(item4);
		BasicItem item5 = new BasicItem("Outbreaks and Incidents");
		item5.setDrawable(R.drawable.bacteria);
		publicInformationTableView.addBasicItem(item5);
		BasicItem item6 = new BasicItem("AMBER Alert");
		item6.setDrawable(R.drawable.led_red);
		publicInformationTableView.addBasicItem(item6);
		BasicItem item7 = new BasicItem("Suicide Prevention");
		item7.setDrawable(R.drawable.sun);
		publicInformationTableView.addBasicItem(item7);
		BasicItem item8 = new BasicItem("Domestic Violence");
		item8.setDrawable(R.drawable.users_delete);
		publicInformationTableView.addBasicItem(item8);
		// commit is called only after all eight addBasicItem calls, so the table is drawn with the
		// complete set. Items added after this line would come after the commit.
		publicInformationTableView.commit();		
	}

	/**
	 * Empty handlers: this screen takes no date, height or weight input.
	 */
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
