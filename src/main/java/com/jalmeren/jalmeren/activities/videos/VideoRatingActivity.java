/*
 * Lets the user pick a 1–5 star rating for one video and posts it as a new VideoRating. The video
 * arrives as a Gson JSON string in the "video" extra, and an earlier choice can arrive in
 * "currentRating". setRating keeps currentRating, the VideoRating model and the star images in
 * step. saveRating sends the model, and created returns the chosen rating to the caller through
 * setResult before closing.
 */
package com.jalmeren.jalmeren.activities.videos;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.rentevia.jalmeren.api.controllers.VideoRatingController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.Video;
import br.com.rentevia.jalmeren.api.models.VideoRating;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.videos.VideoRatingView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class VideoRatingActivity extends VideoRatingView {
	
	public Video video;
	public VideoRating videoRating;
	/**
	 * 0 means nothing chosen yet; setRating sets it to 1–5.
	 */
	private int currentRating = 0;
	/**
	 * Five star views in left-to-right order; position i stands for rating i + 1.
	 */
	public ArrayList<ImageView> stars;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		stars = new ArrayList<ImageView>();
		
		// Populate the stars
		for (int i = 0; i <= 4; i++) {
			
			LinearLayout starsContainer = (LinearLayout)findViewById(R.id.starsContainer);
			ImageView star = new ImageView(this);
			star.setImageResource(R.drawable.star_gray);
			
			// Width 0 with weight 1 splits the container width evenly among the five stars.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			
			// 5dp converted to pixels for the current screen density.
			int marginStar = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
			lp.setMargins(marginStar, marginStar, marginStar, marginStar);
			
			star.setLayoutParams(lp);
			
			stars.add(star);
			starsContainer.addView(star);
			
			star.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setStarRating(v);
				}
			});
		}	
		
		
		// initializes auxiliary VideoRating and Video objects
		videoRating = new VideoRating();
		video = new Video();
		if (getIntent().hasExtra("video")) {
			video = new Gson().fromJson(getIntent().getStringExtra("video"), Video.class);
			videoNameText.setText(video.getDescription());
			// getRating must hold a string that parses as a float; "3.46" shows as Current Rating:
			// 3.5.
			videoRatingText.setText(
					"Current Rating: " + 
							String.format("%.1f", Float.parseFloat(video.getRating())));
			// Without the video extra, the rating carries no video id.
			videoRating.setVideoId(video.getVideoId());
		}
		if (getIntent().hasExtra("currentRating")) {
			currentRating = getIntent().getIntExtra("currentRating", 0);
			// highlight the stars below the current rating
			for (int i = 0; i < currentRating - 1; i++) {
				stars.get(i).setImageResource(R.drawable.star_yellow);
			}
			// Sets the rating
			setRating(currentRating);
		}		
				
		// Set Rate video event
		rateVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveRating();					
			}

		});
		
	}
	
	/**
	 * Finds the tapped star by identity and maps position i to rating i + 1, so the third star
	 * gives 3.
	 */
	public void setStarRating(View v) {
		ImageView star = (ImageView)v;
		for (int i = 0; i <= 4; i++) {
			if (stars.get(i) == star) {
				setRating(i + 1);
			}
		}
	}
	
	/**
	 * A star turns yellow when its position is below the rating; rating 3 colors positions 0–2 and
	 * grays 3–4.
	 */
	public void setRating(Integer rating) {
		currentRating = rating;
		videoRating.setRating(rating.toString());
		for (int i = 0; i < stars.size(); i++) {
			if (rating > i) {
				stars.get(i).setImageResource(R.drawable.star_yellow);
			} else {
				stars.get(i).setImageResource(R.drawable.star_gray);
			}
		}	
		rateVideoText.setText("" + rating);
	}
	
	
	public void saveRating() {
		showLoading("Saving rate...");
		// Registers the activity for the result before starting, so created is called back once
		// the rating is stored.
		videoRating.addResourceListener(this);		
		VideoRatingController controller = new VideoRatingController();
		controller.setVideoRating(videoRating);
		controller.setAction(VideoRatingController.CREATE);
		controller.start();		
	}

	@Override
	public void created(RestfulResource resource) {
		// Reuses the launching intent and adds the chosen rating, so the caller gets the original
		// extras plus currentRating.
		Intent intent = getIntent();
		intent.putExtra("currentRating", currentRating);		
		setResult(RESULT_OK, intent);
		finish();
	}
	
	
}
