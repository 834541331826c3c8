/*
 * Renders one drug-interaction or allergy row from a UserInteraction. The title is built from its
 * drug, condition, allergy and drug-pair fields, the severity line is shown, hidden or recolored,
 * and the icon is set to warning or forbidden. setElements runs its checks in a fixed order, and
 * later steps override earlier ones. The drug pair wins over the first title, the severity colors
 * win over the pair's yellow, and an N/A severity replaces the icon and removes the severity line.
 */
package com.jalmeren.jalmeren.adapters.interactions;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserInteraction;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.viewholders.interactions.InteractionsViewHolderAdapter;

import java.util.ArrayList;

public class InteractionsAdapter extends BaseAdapter {

	public InteractionsAdapter(Activity context, int viewResourceId,	ArrayList<RestfulResource> list) {
		super(context, viewResourceId, list);
	}

	
	
	@Override
	public void setElements(View rowView,UserInteraction userInteraction) {
		InteractionsViewHolderAdapter holder = new InteractionsViewHolderAdapter();
		holder = getElements(rowView);
		
		String pillA = userInteraction.getDrug();
		String allergy = userInteraction.getAllergy();
		String pillB = userInteraction.getCondition();
		String drug1 = userInteraction.getDrug1();
		String drug2 = userInteraction.getDrug2();
		String severityDescription = userInteraction.getSeverityDescription();
		String interactionTitle;
		
		
		
		
		// A non-empty condition gives "drug: interacts with condition"; otherwise the row reads as
		// an allergy, so allergy Penicillin and drug Amoxicillin give "Penicillin: You are
		// allergic to Amoxicillin".
		if (pillB != null && !pillB.equals("") ) {
			interactionTitle =  pillA + ": interacts with " + pillB; 
		} else {
			interactionTitle = allergy + ": You are allergic to " + pillA;; 
		}
		
		// Besides null and empty, the literal text "null" also counts as no severity.
		if (severityDescription != null && !severityDescription.equals("") && !severityDescription.equals("null") ) {
			holder.severityDescription.setText(severityDescription);
		} else {
			// Without a severity the line is made INVISIBLE, which still keeps its space, and the
			// title is pushed down 15 pixels.
			holder.title.setPadding(0, 15, 0, 0);
			holder.severityDescription.setVisibility(View.INVISIBLE);
		}
		
		// The title becomes the drug pair, and the severity text turns yellow, only when both
		// drug1 and drug2 are non-empty.
		if (drug1 != null && !drug1.equals("")) {
			if (drug2 != null && !drug2.equals("")) {
				interactionTitle = drug1 + " interacts with " + drug2;
				holder.severityDescription.setTextColor(Color.rgb(253,216,16));
			}
		}
		
		
		// Checked after the pair's yellow, so a Major pair ends up with red text; Major also falls
		// into the final else below and gets the forbidden icon.
		if(severityDescription != null && severityDescription.equals("Major"))
			holder.severityDescription.setTextColor(Color.RED); 
		
		if (severityDescription != null && severityDescription.equals("Moderate")) {
			holder.severityDescription.setTextColor(Color.rgb(254,158,0));
			holder.interactionAllert.setBackgroundResource(R.drawable.warning);
		} else if (severityDescription != null && severityDescription.equals("Moderate Potential Hazard")) {
			holder.severityDescription.setTextColor(Color.rgb(248,208,50));
			holder.interactionAllert.setBackgroundResource(R.drawable.warning);
		} else {
			// Every severity other than the two Moderate values, including no severity, starts
			// with the forbidden icon.
			holder.interactionAllert.setBackgroundResource(R.drawable.forbidden);
		}
		
		// "N/A" severity shows the warning icon without a severity text
		if (severityDescription != null && severityDescription.equalsIgnoreCase("N/A")) {
			// Runs last, so it overrides the forbidden icon chosen above; GONE, unlike INVISIBLE,
			// also frees the line's space.
			holder.interactionAllert.setBackgroundResource(R.drawable.warning);
			holder.interactionAllert.setPadding(0, 5, 0, 0);
			holder.severityDescription.setVisibility(View.GONE);
		}
		
	
		// Set last so that the drug-pair title, when one was built above, is the one shown.
		holder.title.setText(interactionTitle);

	}
	
	@Override
	public InteractionsViewHolderAdapter getElements(View rowView) {
		InteractionsViewHolderAdapter  viewHolder = new InteractionsViewHolderAdapter();
		viewHolder.title = (TextView) rowView.findViewById(R.id.interactionTitle);
		viewHolder.severityDescription = (TextView) rowView.findViewById(R.id.interactionDescription);
		viewHolder.interactionAllert = (ImageView) rowView.findViewById(R.id.interactionAllert);
		viewHolder.arrow = (ImageView) rowView.findViewById(R.id.chevron);
		return viewHolder;
	}
}
