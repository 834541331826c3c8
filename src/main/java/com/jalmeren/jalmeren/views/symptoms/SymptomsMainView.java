/*
 * Shared base for the symptom screens. It fills the activity title from an intent extra and builds
 * a doubled, optionally cropped person image from a drawable resource. The BaseView entry hooks
 * are empty.
 */
package com.jalmeren.jalmeren.views.symptoms;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.Window;

import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class SymptomsMainView extends BaseView {

	@Override
	protected void handleDateEntry(Calendar calendar) {

	}

	@Override
	protected void handleHeightEntry(String height) {

	}

	@Override
	protected void handleWeightEntry(String weight) {

	}
	
	@Override
	public void fillActivityTitle(String EXTRA_TITLE) {
		Window androidWindow = getWindow();
		if (getIntent().hasExtra(EXTRA_TITLE)) {
			androidWindow
					.setTitle(getIntent().getExtras().getString(EXTRA_TITLE));
			this.setTitle(getIntent().getExtras().getString(EXTRA_TITLE));
		}
	}
	
	//Scales the image to twice its size
	//Also removes lower part of the body if need be by "cutPart"
	protected BitmapDrawable resizeImagePerson ( int pictureDrawable, int cutPart ) {
		Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), pictureDrawable );
		
		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();
		float scaleWidth = 2;
		float scaleHeight = 2;
		
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// Keeps rows 0 to height - cutPart, then doubles both axes with filtering. For example, a
		// 100x300 image with cutPart 60 becomes 200x480. cutPart must be below the image height.
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0,
                width, (height - cutPart), matrix, true);

		return new BitmapDrawable(resizedBitmap);
	}
}
