/*
 * Builds the height entry form, picking its layout and wheels from isMetric(). The metric branch
 * sets up one wheel with values 0 to 333, and the other branch sets up two wheels with values 0 to
 * 10 and 0 to 11. height2 is only assigned in the non-metric branch, so it stays null on metric
 * screens. Both branches look up the two label views after the content view is set, because
 * findViewById needs the inflated layout.
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class AddHeightView extends AddVitalsView{
	protected WheelView height1;
	protected WheelView height2;
	protected TextView feetTextView;
	protected TextView inchesTextView;
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isMetric()){
	        mSherlock.setUiOptions(Window.FEATURE_NO_TITLE);
	        mSherlock.setContentView(R.layout.height_metric_form);
	        
	      //1 wheel width options
	        height1 = (WheelView)findViewById(R.id.height1);
	        // Min is 0, so item index equals the value shown: item 5 displays 5.
	        height1.setViewAdapter(new NumericWheelAdapter(this, 0, 333));
	        height1.setCurrentItem(5);
	        
	        feetTextView = (TextView)findViewById(R.id.height1Text );
	        inchesTextView = (TextView)findViewById(R.id.height2Text );
        } else {
	        mSherlock.setUiOptions(Window.FEATURE_NO_TITLE);
	        mSherlock.setContentView(R.layout.height_form);
	        
	      //1 wheel width options
	        height1 = (WheelView)findViewById(R.id.height1);
	        height1.setViewAdapter(new NumericWheelAdapter(this, 0, 10));
	        height1.setCurrentItem(5);
	        
	      //2 wheel width options
	        height2 = (WheelView)findViewById(R.id.height2);
	        height2.setViewAdapter(new NumericWheelAdapter(this, 0, 11));
	        height2.setCurrentItem(6);
	        
	        feetTextView = (TextView)findViewById(R.id.height1Text );
	        inchesTextView = (TextView)findViewById(R.id.height2Text );
	        
        }
    }
}
