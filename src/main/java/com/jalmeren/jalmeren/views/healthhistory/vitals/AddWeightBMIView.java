/*
 * Builds the weight form from three wheels read side by side: a whole-number wheel, a one-digit
 * decimal wheel and a unit wheel. The unit wheel has a single label chosen by isMetric(), so it
 * shows the unit rather than offering a choice.
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import android.os.Bundle;
import android.view.Window;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class AddWeightBMIView extends AddVitalsView{
	protected WheelView weight1;
	protected WheelView weight2;
	protected WheelView weight3;
    ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSherlock.setUiOptions(Window.FEATURE_NO_TITLE);
        mSherlock.setContentView(R.layout.weight_bmi_form);
      //1 wheel width options
        weight1 = (WheelView)findViewById(R.id.weight1);
        // Values 0 to 399 with min 0, so item 150 shows 150.
        weight1.setViewAdapter(new NumericWheelAdapter(this, 0, 399));
        weight1.setCurrentItem(150);
        
      //2 wheel width options
        weight2 = (WheelView)findViewById(R.id.weight2);
        // Item index i shows ".i", for example index 5 reads ".5".
        String weightData[] = {".0", ".1", ".2", ".3", ".4", ".5", ".6", ".7", ".8", ".9"};
        ArrayWheelAdapter<String> weight2Adapter = new ArrayWheelAdapter<String>
		(this, weightData);
        weight2.setViewAdapter(weight2Adapter); 
        
      //3 wheel width options
        weight3 = (WheelView)findViewById(R.id.weight3);
        // One entry only: "kg" when metric, otherwise "lbs".
        String unitsData[] = new String[1];
        if(isMetric()){
        	unitsData[0] = "kg";
        }else{
        	unitsData[0] = "lbs";        	
        }

        ArrayWheelAdapter<String> weight3Adapter = new ArrayWheelAdapter<String>
		(this, unitsData);
        weight3.setViewAdapter(weight3Adapter);         

	}
}
