/*
 * Shows a body mass index screen whose table lists the weight and height held in a UserProfile.
 * onCreate binds the views; setTableView clears the table, adds weight and height formatted for
 * metric or imperial units, and commits it. The profile starts as a new UserProfile, so the table
 * shows whatever it holds when setTableView runs.
 */
package com.jalmeren.jalmeren.views.calculations;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.models.UserProfile;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class BodyMassIndexView extends BaseView {
	protected UITableView weightHeightTableView;
	protected TextView heightValueTextView;
	protected TextView bmiValueTextView;
	protected TextView bmiTextView;
	protected TextView statusTextView;
	protected TextView minrangeWeight;
	protected TextView maxRangeWeight;
	protected UserProfile profile = new UserProfile();
	protected ImageView more;
	
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bmi);
      weightHeightTableView = (UITableView) findViewById(R.id.weightHeightTableView);
      heightValueTextView   = (TextView) findViewById(R.id.heightValueTextView);
      bmiValueTextView      = (TextView) findViewById(R.id.bmiValueTextView);
      bmiTextView           = (TextView) findViewById(R.id.bmiTextView);
      statusTextView        = (TextView) findViewById(R.id.statusTextView);
      minrangeWeight        = (TextView) findViewById(R.id.minRangeWeight);
      maxRangeWeight        = (TextView) findViewById(R.id.maxRangeWeight);
      more = (ImageView) findViewById(R.id.more);
	}
	
	protected void setTableView() {
		// Clearing first keeps repeated calls from stacking duplicate rows.
		weightHeightTableView.clear();
		BasicItem weightItem;
		BasicItem heightItem;
		if(isMetric()) {
	      // Capitalizes the kg unit in the masked weight text.
	      weightItem = new BasicItem("Weight "+profile.getWeightWithMask().replace("kg", "Kg"));
	      weightHeightTableView.addBasicItem(weightItem);
	      
	      heightItem = new BasicItem("Height "+profile.getHeightAsCmWithMask());
	      weightHeightTableView.addBasicItem(heightItem);
		}else {
			weightItem = new BasicItem("Weight "+profile.getWeightWithMask());
		    weightHeightTableView.addBasicItem(weightItem);
		  
		    heightItem = new BasicItem("Height "+profile.getHeightAsFeetAndInchesWithMask());
		    // Only the imperial branch writes heightValueTextView; in metric it keeps its previous
		    // text.
		    heightValueTextView.setText(profile.getHeightAsFeetAndInchesWithMask());
		    weightHeightTableView.addBasicItem(heightItem);
		}
	    
      weightHeightTableView.commit();
	}

	@Override
	protected void handleHeightEntry(String height){}
	
	@Override
	protected void handleDateEntry(Calendar c) {}
	
	@Override 
	protected void handleWeightEntry(String weight) {}
	
}
