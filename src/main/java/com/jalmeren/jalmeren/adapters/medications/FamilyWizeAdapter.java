/*
 * Fills a list row with a drug's name: getElements finds the title view in the row, and
 * setElements writes drug.drugName into it. Both methods override hooks declared by the project's
 * BaseAdapter, which receives the activity, the layout id and the drug list.
 */
package com.jalmeren.jalmeren.adapters.medications;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.viewholders.medications.FamilyWizeViewHolderAdapter;
import com.jalmeren.jalmeren.familywize.Drug;

import java.util.ArrayList;

public class FamilyWizeAdapter extends BaseAdapter{

	public FamilyWizeAdapter(Activity context, int textViewResourceId, ArrayList<Drug> drugs) {
		super(context, textViewResourceId, drugs);
	}


	@Override
	public void setElements(View view, Drug drug) {
		FamilyWizeViewHolderAdapter holder = new FamilyWizeViewHolderAdapter();
		// The holder in use is the one getElements builds from this row's views, so the title is
		// looked up again on every bind.
		holder = getElements(view);
		holder.title.setText(drug.drugName);
	}


	@Override
	public FamilyWizeViewHolderAdapter getElements(View view) {
		FamilyWizeViewHolderAdapter holder = new FamilyWizeViewHolderAdapter();
		holder.title = (TextView) view.findViewById(R.id.searchMedicationTitle);

		return holder;
	}

}
