/*
 * Sets up the logged-in home screen by requesting a window with no title bar, inflating the
 * genie_on layout and looking up the back button, notification icon, grid and welcome text. It
 * then adjusts the grid's vertical spacing and padding, and the back button's padding, from the
 * screen's horizontal density and the tablet check. The date, weight and height hooks inherited
 * from BaseView are left empty here.
 */
package com.jalmeren.jalmeren.views.loggedin;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class LoggedInGenieView extends BaseView {
	
	protected ImageView back;
	protected ImageView notifications;
	protected GridView gridView;
	protected TextView welcome;
	GestureDetector gestureDetector;
			
	@Override
	protected void handleDateEntry(Calendar c) {
		
	}

	@Override
	protected void handleWeightEntry(String weightString) {
		
	}

	@Override
	protected void handleHeightEntry(String heightString) {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		// This must run before super.onCreate and setContentView, because Android rejects window
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.genie_on);
		
		back = (ImageView) findViewById(R.id.back);
		notifications = (ImageView) findViewById(R.id.notifications);
		gridView = (GridView) findViewById(R.id.gridview);
		welcome = (TextView) findViewById(R.id.welcome);

		// Later checks overwrite earlier ones, so their order matters. At 320 xdpi the >258, >300
		// and >315 blocks all run and spacing ends at 55 pixels; at 305 xdpi it ends at 80.
		Float xdpi = Utility.getXdpi(this);
		
		// Spacing depends on the screen's horizontal density
		if ((xdpi > 160) & (xdpi < 170)){
			gridView.setVerticalSpacing(40);	
		}
		
		if (xdpi > 258){
			gridView.setVerticalSpacing(55);
			gridView.setPadding(0, 55, 0, 55);
		}
		
		if (xdpi > 300){
			gridView.setVerticalSpacing(80);
			gridView.setPadding(0, 80, 0, 80);
		}
		
		if(xdpi > 315){
			gridView.setVerticalSpacing(55);
			gridView.setPadding(0, 55, 0, 55);
		}
		
		if((xdpi < 162) && (!Utility.isTablet(this))){
			back.setPadding(7, 7, 7, 7);
		}
		
		// This check runs last, so a tablet always gets spacing and padding of 55 whatever its
		// density.
		if(Utility.isTablet(this)){
			gridView.setVerticalSpacing(55);
			gridView.setPadding(0, 55, 0, 55);
		}
	}
}
