/*
 * Sets up the symptom_area screen. After the base onCreate it asks the window for an action bar,
 * keeps the soft keyboard hidden on entry, inflates the layout, and keeps its person image,
 * symptom table and scroll view. It inherits the title filling and person-image scaling of
 * SymptomsMainView and leaves the date hook empty.
 */
package com.jalmeren.jalmeren.views.symptoms;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;

import br.com.dina.ui.widget.UITableView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;

import java.util.Calendar;

public class SymptomAreaView extends SymptomsMainView {
	protected ScrollView scrollView;
	protected UITableView symptomTableView;
	protected ImageView personImage;
	
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.symptom_area);
		personImage = (ImageView) findViewById(R.id.personImage);
		symptomTableView = (UITableView) findViewById(R.id.symptomTableView);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
	}

	@Override
	protected void handleDateEntry(Calendar calendar) {
		
	}
}
