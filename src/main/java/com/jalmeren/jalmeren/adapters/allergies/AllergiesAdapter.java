/*
 * Shows a UserAllergy's allergy name in the row's title view. The superclass constructor receives
 * the activity, layout id and resource list unchanged.
 */
package com.jalmeren.jalmeren.adapters.allergies;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserAllergy;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.viewholders.allergies.AllergiesViewHolderAdapter;

import java.util.ArrayList;

public class AllergiesAdapter extends BaseAdapter {

	public AllergiesAdapter(Activity context, int viewResourceId,
			ArrayList<RestfulResource> list) {
		super(context, viewResourceId, list);
	}

	public void setElements(View view, UserAllergy userAllergy) {
		AllergiesViewHolderAdapter holder = new AllergiesViewHolderAdapter();
		holder = getElements(view);
		holder.title.setText(userAllergy.getAllergyName());
	}

	/**
	 * Looks up R.id.title on every call, so it works on any inflated row that contains that id.
	 * The result is not stored in the view's tag.
	 */
	public AllergiesViewHolderAdapter getElements(View view) {
		AllergiesViewHolderAdapter holder = new AllergiesViewHolderAdapter();

		holder.title = (TextView) view.findViewById(R.id.title);

		return holder;
	}
}
