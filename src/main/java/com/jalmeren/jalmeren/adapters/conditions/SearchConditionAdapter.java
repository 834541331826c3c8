/*
 * Shows Condition search results, each row holding the condition's description and an arrow image.
 * Tapping the arrow opens SearchConditionResultActivity for that condition. setElements gets both
 * views from getElements, then writes the text and attaches the listener.
 */
package com.jalmeren.jalmeren.adapters.conditions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.Condition;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.conditions.SearchConditionResultActivity;
import com.jalmeren.jalmeren.adapters.viewholders.conditions.ConditionsViewHolderAdapter;

import java.util.ArrayList;

public class SearchConditionAdapter extends SearchBaseAdapter  {


	public SearchConditionAdapter(Activity context, int viewResourceId,
			ArrayList<RestfulResource> list) {
		super(context, viewResourceId, list);
		
	}

	@Override
	public void setElements(View view, final Condition object) {

		ConditionsViewHolderAdapter holder = new ConditionsViewHolderAdapter();
		holder = getElements(view);
		Condition condition = object;
		holder.title.setText(condition.getDescription());
		// setOnClickListener replaces any earlier listener, so a recycled row opens the condition
		// it was most recently bound to.
		holder.arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, SearchConditionResultActivity.class);
				// The extras use the keys userCondition for the description and conditionId for
				// the id. Whatever reads them must use the same keys.
				intent.putExtra("userCondition", object.getDescription());
				intent.putExtra("conditionId", object.getConditionId());
				context.startActivity(intent);
				
			}
		});
	}

	@Override
	public ConditionsViewHolderAdapter getElements(View view) {
		
		ConditionsViewHolderAdapter holder = new ConditionsViewHolderAdapter();

		holder.title = (TextView) view.findViewById(R.id.title);
		holder.arrow = (ImageView) view.findViewById(R.id.arrow);
		
		return holder;
	}

}
