/*
 * An ImageView that sizes itself from the measure specs, the screen size and its view tag. On
 * tablets a "child" tag scales the offered size, and any other tag takes 90% of a third of the
 * screen width. On phones below 200 horizontal dpi the width starts at a third of the screen and
 * the tag picks a scale.
 */
package com.jalmeren.jalmeren.managers;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
	public AspectRatioImageView(Context context) {
		super(context);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Boolean isTablet = Utility.isTablet(getContext());
		float height = MeasureSpec.getSize(heightMeasureSpec);
		float width = MeasureSpec.getSize(widthMeasureSpec);
		WindowManager w = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
		Display d = w.getDefaultDisplay();
		float screenWidth = d.getWidth();
		float screenHeight = d.getHeight();
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		if(isTablet) {
			// Tablets need a tag set on this view, since toString is called on it.
			if (getTag().toString().equalsIgnoreCase("child")) {
		        height = (float) (height * 1.5);
		        width = (float) (width * 1.75);
		    } else {
		    	float imgHeight = getDrawable().getIntrinsicHeight();
		        float imgWidth = getDrawable().getIntrinsicWidth();
		        width = (imgHeight * height / imgWidth);
		        height = (float) (height * 1.5);
		        width = (float) (width * 1.5);
		        // This width is the one measured, e.g. a 1200 px wide screen gives 1200 / 3 * 0.9
		        // = 360.
		        width = (float) ((screenWidth / 3) * 0.9);
		    }
		} else {
			// Phones at 200 xdpi or more keep the spec sizes unchanged. Below that, e.g. a 480 px
			// screen with a "male" tag gives 160 * 1.1 = 176 wide.
			if(metrics.xdpi < 200) {
				width = screenWidth / 3;
	
				if (getTag().equals("male")) {
					height = height * 0.9f;
					width = (float) (width * 1.1);
				} else if (getTag().equals("female")) {
					height = height * 0.8f;
					width = width * 1;
				} else if (getTag().equals("child")) {
					height = height * 0.8f;
					width = (float) (width * 0.7);
				}
			}
		}
		// The int casts drop any fraction.
		setMeasuredDimension((int)width, (int)height);
	}
	
}
