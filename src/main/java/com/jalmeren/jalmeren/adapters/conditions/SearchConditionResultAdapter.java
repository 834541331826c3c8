/*
 * Shows plain strings, one per row, in the searchMedicationTitle view. setElements writes each
 * string unchanged through a holder built by getElements. The constructor passes the string list
 * to the superclass unchanged.
 */
package com.jalmeren.jalmeren.adapters.conditions;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.viewholders.conditions.ConditionsViewHolderAdapter;

import java.util.ArrayList;

public class SearchConditionResultAdapter extends ResultAdapter {

	public SearchConditionResultAdapter(Activity context, int viewResourceId,
			ArrayList<String> list) {
		super(context, viewResourceId, list);
	}

	@Override
	public void setElements(View view, String object) {

		ConditionsViewHolderAdapter holder = new ConditionsViewHolderAdapter();
		holder = getElements(view);
		String condition = object;
		holder.title.setText(condition);
				
	}

	@Override
	public ConditionsViewHolderAdapter getElements(View view) {
		
		ConditionsViewHolderAdapter holder = new ConditionsViewHolderAdapter();

		// A layout without R.id.searchMedicationTitle leaves title null, and setText then throws.
		holder.title = (TextView) view.findViewById(R.id.searchMedicationTitle);
		
		return holder;
	}

}
