/*
 * Shows a UserCondition's description in the row's searchMedicationTitle view, overriding the
 * superclass's setElements and getElements for that type. The constructor passes its arguments to
 * the superclass unchanged.
 */
package com.jalmeren.jalmeren.adapters.conditions;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserCondition;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.viewholders.conditions.ConditionsViewHolderAdapter;

import java.util.ArrayList;

public class ConditionsAdapter extends BaseAdapter {

	public ConditionsAdapter(Activity context, int viewResourceId,
			ArrayList<RestfulResource> list) {
		super(context, viewResourceId, list);
	}

	@Override
	public void setElements(View view, UserCondition object) {

		ConditionsViewHolderAdapter holder = new ConditionsViewHolderAdapter();
		holder = getElements(view);
		UserCondition userCondition = object;
		holder.title.setText(userCondition.getDescription());
				
	}

	@Override
	public ConditionsViewHolderAdapter getElements(View view) {
		
		ConditionsViewHolderAdapter holder = new ConditionsViewHolderAdapter();

		// This adapter's layout must contain R.id.searchMedicationTitle. If it does not, title is
		// null and setElements throws NullPointerException.
		holder.title = (TextView) view.findViewById(R.id.searchMedicationTitle);
		
		return holder;
	}

}
