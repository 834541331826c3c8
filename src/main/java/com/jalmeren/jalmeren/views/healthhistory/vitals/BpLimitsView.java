/*
 * Screen for blood pressure and heart rate limits, with a toggle image that shows or hides the
 * three limit sections. The click listener reads the toggle's current state from its tag and calls
 * setNotificationToggle with the opposite, which updates the image, the tag and the visibility of
 * every label and limit row together. The six EditText fields are looked up but not read or
 * written in this class. The date, height and weight callbacks are no-ops.
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class BpLimitsView extends BaseView{
	protected ImageView notificationsButton;
	protected TextView systolicLabel;
	protected RelativeLayout systolicLimitsLow;
	protected RelativeLayout systolicLimitsHigh;	
	protected TextView diastolicLabel;
	protected RelativeLayout diastolicLimitsLow;
	protected RelativeLayout diastolicLimitsHigh;	
	protected TextView heartRateLabel;
	protected RelativeLayout heartRateLimitsLow;
	protected RelativeLayout heartRateLimitsHigh;	
	protected EditText systolicLow;
	protected EditText systolicHigh;
	protected EditText diastolicLow;
	protected EditText diastolicHigh;
	protected EditText heartRateLow;
	protected EditText heartRateHigh;
	
    ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSherlock.setUiOptions(Window.FEATURE_NO_TITLE);
        mSherlock.setContentView(R.layout.bp_limits);
       
        // All views are looked up after setContentView, since findViewById needs the inflated
        // layout.
        notificationsButton = (ImageView)findViewById(R.id.switchbutton);
        
        systolicLabel = (TextView)findViewById(R.id.systolicLabel);
        systolicLimitsLow = (RelativeLayout)findViewById(R.id.systolicLimitsLow);
        systolicLimitsHigh = (RelativeLayout)findViewById(R.id.systolicLimitsHigh);     
        
        diastolicLabel = (TextView)findViewById(R.id.diastolicLabel);
        diastolicLimitsLow = (RelativeLayout)findViewById(R.id.diastolicLimitsLow);
        diastolicLimitsHigh = (RelativeLayout)findViewById(R.id.diastolicLimitsHigh);   
        
        heartRateLabel = (TextView)findViewById(R.id.heartRateLabel);
        heartRateLimitsLow = (RelativeLayout)findViewById(R.id.heartRateLimitsLow);
        heartRateLimitsHigh = (RelativeLayout)findViewById(R.id.heartRateLimitsHigh);      
        
        systolicLow = (EditText)findViewById(R.id.systolicLow); 
        systolicHigh = (EditText)findViewById(R.id.systolicHigh);
        diastolicLow = (EditText)findViewById(R.id.diastolicLow);
        diastolicHigh = (EditText)findViewById(R.id.diastolicHigh);
        heartRateLow = (EditText)findViewById(R.id.heartRateLow);
        heartRateHigh = (EditText)findViewById(R.id.heartRateHigh);
        
        // Nothing here sets an initial toggle state, so the starting image and visibility come
        // from the layout.
        notificationsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view){
                // A missing tag counts as off, so the first tap turns notifications on.
                if (notificationsButton.getTag() == null){
                	notificationsButton.setTag(R.drawable.toggle_off);
                }
                // Passes the opposite of the current state: tag toggle_on gives false, anything
                // else gives true. Trace: on the first tap the tag is null, becomes off, so true
                // is passed and the sections appear; on the second tap the tag is on, so false is
                // passed and they hide.
                setNotificationToggle(!notificationsButton.getTag().equals(R.drawable.toggle_on));
			}
		});
        
        
    }
    /**
     * Keeps image, tag and visibility in step; the tag must mirror the image because the click
     * listener reads only the tag to decide the next state.
     */
    protected void setNotificationToggle(Boolean notificationStatus){
    	notificationsButton.setImageResource(notificationStatus ? R.drawable.toggle_on : R.drawable.toggle_off);
        // Stored as a boxed resource id, so the equals check in the listener compares Integer
        // values rather than references.
        notificationsButton.setTag(!notificationStatus ? R.drawable.toggle_off : R.drawable.toggle_on);
        // The label and both limit rows of each of the three sections change together; GONE also
        // frees their space in the layout.
        if(notificationStatus){
        	systolicLabel.setVisibility(View.VISIBLE);
            systolicLimitsLow.setVisibility(View.VISIBLE);
            systolicLimitsHigh.setVisibility(View.VISIBLE);
            diastolicLabel.setVisibility(View.VISIBLE);
            diastolicLimitsLow.setVisibility(View.VISIBLE);
            diastolicLimitsHigh.setVisibility(View.VISIBLE);
            heartRateLabel.setVisibility(View.VISIBLE);
            heartRateLimitsLow.setVisibility(View.VISIBLE);
            heartRateLimitsHigh.setVisibility(View.VISIBLE);
        }else{
        	systolicLabel.setVisibility(View.GONE);
            systolicLimitsLow.setVisibility(View.GONE);
            systolicLimitsHigh.setVisibility(View.GONE);
            diastolicLabel.setVisibility(View.GONE);
            diastolicLimitsLow.setVisibility(View.GONE);
            diastolicLimitsHigh.setVisibility(View.GONE);
            heartRateLabel.setVisibility(View.GONE);
            heartRateLimitsLow.setVisibility(View.GONE);
            heartRateLimitsHigh.setVisibility(View.GONE);
        }
	}
	@Override
	protected void handleDateEntry(Calendar calendar) {
		//Do Nothing
	}

	@Override
	protected void handleHeightEntry(String height) {
		//Do nothing
	}

	@Override
	protected void handleWeightEntry(String weight) {
		//Do nothing
	}
	
}
