/*
 * Shows the vitals menu as a table and opens one vitals screen per tapped row. The layout is set
 * and initialize runs before the click listener is attached to tableView. The listener maps row
 * indices 0 through 9 to fixed activities in table order.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import android.content.Intent;
import android.os.Bundle;

import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.models.User;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalsView;

public class VitalsActivity extends VitalsView {
	static final String TAG = "[Vitals]";
    Bundle extras;
	User user;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main_vitals);
	    initialize();

        tableView.setClickListener(new UITableView.ClickListener() {
            @Override
            public void onClick(int index) {
     
                // Each index starts its own screen; indices outside 0 to 9 match no case and do
                // nothing.
                switch(index) {
                case 0: 
                	startActivity(new Intent(VitalsActivity.this, BloodPressureActivity.class));
                	break;
                case 1: 
                	startActivity(new Intent(VitalsActivity.this, DiabetesManagementActivity.class));
                	break;
                case 2: 
                	startActivity(new Intent(VitalsActivity.this, CholesterolActivity.class));
                	break;
                case 3: 
                	startActivity(new Intent(VitalsActivity.this,TemperatureActivity.class));
                	break;
                case 4:
                	startActivity(new Intent(VitalsActivity.this, ProtimeINRActivity.class));
                	break;
                case 5: 
                	startActivity(new Intent(VitalsActivity.this, SleepingPatternsActivity.class));
                	break;
                case 6: 
                	startActivity(new Intent(VitalsActivity.this, EmotionsActivity.class));
                	break;
                case 7: 
                	startActivity(new Intent(VitalsActivity.this, AsthmaTriggersActivity.class));
                	break;
                case 8: 
                	startActivity(new Intent(VitalsActivity.this, WeightBMIActivity.class));
                	break;
                case 9: 
                	startActivity(new Intent(VitalsActivity.this, HeightActivity.class));
                	break;
                } 
            }
        }); 
    }

	/**
	 * Left empty, so calls to it have no effect here.
	 */
	public void performedModel(String name) {
	}

}
