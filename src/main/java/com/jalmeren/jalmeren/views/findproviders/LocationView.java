/*
 * Activity screen for entering a location. onCreate sets a split action bar through the
 * ActionBarSherlock wrapper, inflates the location layout, and binds three inputs (city, state and
 * ZIP), a current-location label and the map from the MapFragment. fieldsAreEmpty then reads those
 * three inputs, so it only works after onCreate has bound them.
 */
package com.jalmeren.jalmeren.views.findproviders;

import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import java.util.Calendar;

public class LocationView extends BaseView{
	
	/**
	 * Created at construction so that onCreate can send the UI options and the content view
	 * through the wrapper instead of calling setContentView directly.
	 */
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	protected TextView currentLocation;
	protected EditText city;
	protected EditText state;
	protected EditText zipCode;
	protected LocationManager mgr;
	protected String best;
	protected GoogleMap map;
	protected double lat;
	protected double lng;
	
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
	mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
	mSherlock.setContentView(R.layout.location);
	
	city = (EditText) findViewById(R.id.city);
	state = (EditText) findViewById(R.id.state);
	zipCode = (EditText) findViewById(R.id.zipCode);
	currentLocation = (TextView) findViewById(R.id.currentLocationLabel);
	map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
  }
  
  /**
   * Empty overrides of BaseView's date, weight and height callbacks; this screen ignores those
   * entries.
   */
  @Override
protected void handleDateEntry(Calendar newDate) {
}

@Override
protected void handleWeightEntry(String newWeight) {
}

@Override
protected void handleHeightEntry(String newHeight) {
}
  
  /**
   * Any one non-empty field, even one holding only a space, makes this false, because the text is
   * compared without trimming.
   */
  protected boolean fieldsAreEmpty() {
	  // True only when all fields are empty
	  return city.getText().toString().isEmpty() &&
			 state.getText().toString().isEmpty() &&
			 zipCode.getText().toString().isEmpty();
  }
}
