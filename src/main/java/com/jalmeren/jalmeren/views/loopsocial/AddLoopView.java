/*
 * Activity form for creating or editing a loop, holding a name field and an image. onCreate builds
 * the form, and fillLoopInfo, which must run after it, fills the name and shows the loop's cached
 * icon when one has been stored. The inherited date, height and weight hooks are empty.
 */
package com.jalmeren.jalmeren.views.loopsocial;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.rentevia.jalmeren.api.models.Loop;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.BaseView;

import java.io.File;
import java.util.Calendar;

public class AddLoopView extends BaseView {
	protected EditText name;
	protected ImageView image;
	
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.loop_form);
		name = (EditText) findViewById(R.id.name);
		// Visible-password variation keeps the keyboard from offering suggestions
		name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | 
				InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		name.setTypeface(Typeface.SANS_SERIF);

		image = (ImageView) findViewById(R.id.image);
	}

	@Override
	protected void handleDateEntry(Calendar date) {}

	@Override
	protected void handleHeightEntry(String height) {}

	@Override
	protected void handleWeightEntry(String weight) {}
	
	/**
	 * The icon path is the cache directory plus "loop_icon_" plus the loop id plus ".jpg"; for id
	 * 42 that is "<cacheDir>/loop_icon_42.jpg". When no such file exists, the image view keeps
	 * whatever the layout gave it, so a missing icon is not treated as an error.
	 */
	protected void fillLoopInfo(Loop loop){
		name.setText(loop.getName());
		String loopIconName = "loop_icon_"+loop.getLoopId()+".jpg";
		String loopIconPath = this.getCacheDir().toString()+"/"+loopIconName;
		File loopIconFile = new File(loopIconPath);
		if (loopIconFile.exists()) {
			image.setImageBitmap(Utility.decodeFile(loopIconFile, 100));
		}
	}
}
