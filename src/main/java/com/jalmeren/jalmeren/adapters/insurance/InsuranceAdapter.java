/*
 * Binds a UserPlan into an insurance list row: getElements looks up the row's views by id into a
 * new holder, and setElements writes the plan name as the title and the plan's subtitle as the
 * type line.
 */
package com.jalmeren.jalmeren.adapters.insurance;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserPlan;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.viewholders.insurance.InsuranceViewHolderAdapter;

import java.util.ArrayList;

public class InsuranceAdapter extends BaseAdapter {
	
	public InsuranceAdapter(Activity context, int viewResourceId, ArrayList<RestfulResource> list) {
		super(context, viewResourceId, list);
	}
	
	@Override
	public void setElements(View rowView, UserPlan userPlan) {
		InsuranceViewHolderAdapter holder = new InsuranceViewHolderAdapter();
		holder = getElements(rowView);
		
		// Only the title and type are written; the section header, chevron and item layout found
		// by getElements keep whatever the layout or an earlier binding gave them.
		holder.userPlanTitle.setText(userPlan.getPlanName());
		holder.userPlanType.setText(userPlan.getSubtitle());
	}

	@Override
	public InsuranceViewHolderAdapter getElements(View rowView) {
		InsuranceViewHolderAdapter viewHolder = new InsuranceViewHolderAdapter();
		// Plan fields are bound to provider-named ids, so the row layout needs providerTitle,
		// providerType, sectionProvider, chevron and providerListItem, or the matching holder
		// fields are null.
		viewHolder.userPlanTitle = (TextView) rowView.findViewById(R.id.providerTitle);
		viewHolder.userPlanType = (TextView) rowView.findViewById(R.id.providerType);
		viewHolder.sectionUserPlan = (TextView) rowView.findViewById(R.id.sectionProvider);
		viewHolder.chevron = (ImageView) rowView.findViewById(R.id.chevron);
		viewHolder.userPlanListItem = (RelativeLayout) rowView.findViewById(R.id.providerListItem);
		
		return viewHolder;
	}

}
