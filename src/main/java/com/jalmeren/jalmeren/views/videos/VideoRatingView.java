/*
 * Builds a rating screen from the video_rating layout. It binds text views for a video's name and
 * current rating, plus a text view and a button for rating it. The views are stored in protected
 * fields so other code can fill them. The date, height and weight entry hooks from BaseView have
 * empty bodies.
 */
package com.jalmeren.jalmeren.views.videos;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.Video;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class VideoRatingView extends BaseView {
	
	protected Video video;
	protected TextView videoNameText;
	protected TextView videoRatingText;
		
	protected TextView rateVideoText;	
	protected Button rateVideo;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.video_rating);    	
    	    	
    	// Each lookup depends on setContentView having inflated video_rating first. An id absent
    	// from that layout yields null, so later calls on that field would fail.
    	videoNameText = (TextView) findViewById(R.id.videoName);
    	videoRatingText = (TextView) findViewById(R.id.currentRating);
    	rateVideoText = (TextView) findViewById(R.id.videoRate);
    	rateVideo = (Button) findViewById(R.id.rateVideo);
    }

	@Override
	protected void handleDateEntry(Calendar dateEntry) {
		
	}

	@Override
	protected void handleHeightEntry(String heightEntry) {
		
	}

	@Override
	protected void handleWeightEntry(String weightEntry) {
		
	}
}
