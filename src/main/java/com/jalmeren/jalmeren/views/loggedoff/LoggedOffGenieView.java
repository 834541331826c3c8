/*
 * Sets up the logged-out home screen by requesting a title-less window, inflating genie_off and
 * looking up the help and sign-out icons, logo, grid, welcome and version text. It then applies
 * grid spacing and icon padding based on density. Finally it fills the version label from the
 * package manager. The density checks run in sequence and later matches overwrite earlier ones,
 * with the tablet check applied last. The date, weight and height hooks are empty.
 */
package com.jalmeren.jalmeren.views.loggedoff;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

public class LoggedOffGenieView extends BaseView 
{
	protected ImageView question;
	protected ImageView logo, signout_top;
	protected TextView welcome, version;
	protected GridView gridView;
	GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// The title-bar request has to come before super.onCreate and setContentView, because
		// window features can't be changed once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.genie_off);
		
		question = (ImageView) findViewById(R.id.question);
		logo = (ImageView) findViewById(R.id.logo);
		gridView = (GridView) findViewById(R.id.gridview);
		welcome = (TextView) findViewById(R.id.welcome);
		signout_top = (ImageView) findViewById(R.id.signout_top);
		version = (TextView) findViewById(R.id.version);
		
		Float xdpi = Utility.getXdpi(this);

		// Spacing and padding depend on the screen's horizontal density
		if ((xdpi > 160) & (xdpi < 170)){
			gridView.setVerticalSpacing(40);	
		}
		
		// Both header icons get the 7-pixel padding only on low-density screens that are not
		// tablets.
		if((xdpi < 162) && (!Utility.isTablet(this))){
			question.setPadding(7, 7, 7, 7);
			signout_top.setPadding(7, 7, 7, 7);
		}

		// At 320 xdpi this block, the >300 block and the >315 block all apply, so spacing and
		// padding end at 55; at 305 xdpi they stay at 80.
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
		
		
		if(Utility.isTablet(this)){
			gridView.setVerticalSpacing(55);
			gridView.setPadding(0, 55, 0, 55);
		}
		
		PackageInfo pInfo;
		try {
			// Flags of 0 request only the basic package info, which already includes versionName.
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

			// This local variable shadows the field of the same name, so the label is reached
			// through this.version.
			String version = pInfo.versionName;
			
			this.version.setText("Version " + version);
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the stack trace is printed and the label keeps whatever text the layout
			// gave it.
			e.printStackTrace();
		}

	}

	@Override
	protected void handleDateEntry(Calendar c) {
	}

	@Override
	protected void handleWeightEntry(String weightString) {
	}

	@Override
	protected void handleHeightEntry(String heightString) {
	}

}
