/*
 * Activity form for a loop blog post that builds one of two layouts depending on how it was
 * launched. An intent carrying the "recordLayout" extra gets the audio recording layout with its
 * time slider, labels and record, stop and play buttons; any other launch gets a multi-line text
 * form. fillLoopBlogInfo then copies an existing post's text into that form, so it depends on the
 * text branch having run in onCreate.
 */
package com.jalmeren.jalmeren.views.loopsocial;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import br.com.rentevia.jalmeren.api.models.LoopBlog;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class AddLoopBlogView extends BaseView {
	protected EditText blogNotes;
	protected ImageView image, record, stop, play, imageMic;
	protected TextView currentTimeLabel, remainingTimeLabel;
	protected SeekBar currentTimeSlider;
	
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView, so the split bar option is in place when the layout and
		// action bar are built.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		// Only the presence of the extra is checked, so its value does not matter.
		if(getIntent().hasExtra("recordLayout")) {
			mSherlock.setContentView(R.layout.loop_post_record);
			currentTimeSlider = (SeekBar) findViewById(R.id.currentTimeSlider);
			currentTimeLabel = (TextView) findViewById(R.id.currentTimeLabel);
			remainingTimeLabel = (TextView) findViewById(R.id.currentTimeLabel);
			imageMic = (ImageView) findViewById(R.id.imageMic);
			
			currentTimeSlider.setVisibility(View.INVISIBLE);
			currentTimeLabel.setVisibility(View.INVISIBLE);
			Drawable thumb = getResources().getDrawable(R.drawable.icon);
			currentTimeSlider.setThumb(thumb);
			// mutate() gives this thumb its own state, so setting alpha to 0 hides only this
			// slider's thumb and not other users of the same drawable resource.
			thumb.mutate().setAlpha(0);
			
			record = (ImageView) findViewById(R.id.record);
			stop = (ImageView) findViewById(R.id.stop);
			play = (ImageView) findViewById(R.id.play);
			
			// ImageView alpha runs from 0 to 255, so 50 shows stop and play faintly dimmed while
			// record stays fully opaque.
			stop.setAlpha(50);
			play.setAlpha(50);
		} else {
			mSherlock.setContentView(R.layout.loop_blog_form);
			blogNotes = (EditText) findViewById(R.id.blogNotes);
			// Visible-password variation keeps the keyboard from offering suggestions
			blogNotes.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
					InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			blogNotes.setTypeface(Typeface.SANS_SERIF);
			// On the Done action the keyboard is closed and true is returned so the system skips
			// its default handling; any other action returns false and is left to the system.
			blogNotes.setOnEditorActionListener(new OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						handled = true;
					}
					return handled;
				}
			});
			ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
			// Keeps the display awake for as long as the form's scroll view is shown.
			scrollView.setKeepScreenOn(true);
		}

		// Looked up after either layout is set, so it resolves against whichever layout the branch
		// above chose.
		image = (ImageView) findViewById(R.id.image);
	}

	@Override
	protected void handleDateEntry(Calendar date) {}

	@Override
	protected void handleHeightEntry(String height) {}

	@Override
	protected void handleWeightEntry(String weight) {}
	
	/**
	 * Call only after onCreate took the text-form branch, because blogNotes is assigned only when
	 * the "recordLayout" extra is absent.
	 */
	protected void fillLoopBlogInfo(LoopBlog loopBlog){
		blogNotes.setText(loopBlog.getBlogText());
	}
}
