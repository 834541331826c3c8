/*
 * Lays out the symptom checker screen with male, female and child figure images plus a main image,
 * then adjusts their positions for the device. Tablets get fixed pixel sizes and margins computed
 * from the display width. Other devices with a horizontal density under 200 dpi get a dp-based
 * left margin for the female figure and a bottom margin on the main image. All other devices keep
 * the layout as inflated.
 */
package com.jalmeren.jalmeren.views.symptoms;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.Utility;

import java.util.Calendar;

public class SymptomsView extends SymptomsMainView {

	protected final float SCREEN_PERCENTAGE_MALE = (float) .5;
	protected final float SCREEN_PERCENTAGE_FEMALE = (float) .44;
	protected final float SCREEN_PERCENTAGE_CHILD = (float) .25;
	protected SearchView mSearchView;
	protected ImageView female, male, child, harvardMainImage;
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.setContentView(R.layout.symptoms_checker);

		male = (ImageView) findViewById(R.id.male);
		female = (ImageView) findViewById(R.id.female);
		child = (ImageView) findViewById(R.id.child);	
		harvardMainImage = (ImageView) findViewById(R.id.harvardMainImage);
		// The tablet test is checked first, so a tablet takes the width-based branch whatever its
		// density.
		Boolean tablet = Utility.isTablet(this.getBaseContext());
		DisplayMetrics metrics = getResources().getDisplayMetrics(); 
		
		if (tablet == true) {
		
			Display display = getWindowManager().getDefaultDisplay(); 
			int width = display.getWidth();
			display.getHeight();
	        // Each figure's existing RelativeLayout params are edited and set back, which requests
	        // a new layout. The female figure sits at a left margin of width / 3. The male figure
	        // is pinned to the parent's left and placed right of the female. The child is pinned
	        // to the right with a right margin of width / 30. On a 1200 px wide display these
	        // margins are 400 px and 40 px.
	        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) female.getLayoutParams();
	        RelativeLayout.LayoutParams cp = (RelativeLayout.LayoutParams) child.getLayoutParams();
	        RelativeLayout.LayoutParams mp = (RelativeLayout.LayoutParams) male.getLayoutParams();
	        
	        //One third of the screen width
			rp.setMargins((width / 3), 10, 0, 0); 
	        // These sizes are raw pixels, not dp, so the figures have the same pixel size on every
	        // tablet.
	        rp.width = 110;
	        rp.height = 255;

	        female.setLayoutParams(rp);
	        
	        mp.setMargins(0, 0, 0, 0);
	    	mp.width = 110;
	        mp.height = 285;
	        mp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        mp.addRule(RelativeLayout.RIGHT_OF, R.id.female);
	        male.setLayoutParams(mp);
	        
	        cp.setMargins(0, 0, width / 30, 0);
	    	cp.width = 75;
	        cp.height = 170;
	        cp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        cp.addRule(RelativeLayout.LEFT_OF, R.id.female);
	        child.setLayoutParams(cp);
	        
		} else if (metrics.xdpi < 200) {
	        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) female.getLayoutParams();
	        
	        // The 120 dp are turned into pixels through the display density, so at a density of
	        // 1.5 the left margin is 180 px.
	        int femaleMarginLeft = (int) TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
	      
	        rp.setMargins(femaleMarginLeft, 0, 0, 0); 
	        
	        female.setLayoutParams(rp);
	        RelativeLayout.LayoutParams hrp = (RelativeLayout.LayoutParams) harvardMainImage.getLayoutParams();
	        hrp.setMargins(0, 0, 0, 20);
	        harvardMainImage.setLayoutParams(hrp);
		}
	}

	@Override
	protected void handleDateEntry(Calendar calendar) {
		
	}	

}
