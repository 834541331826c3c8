/*
 * Saves a VideoRating on a background thread. The caller sets the rating and the CREATE action,
 * then calls start().
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.VideoRating;

public class VideoRatingController extends Thread {

	public static final int CREATE = 1;
	
	private VideoRating videoRating;
	private int action;
	
	public VideoRating getVideoRating() {
		return videoRating;
	}

	public void setVideoRating(VideoRating videoRating) {
		this.videoRating = videoRating;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void run() {
		// CREATE is the only handled code; the unset default 0 does nothing.
		switch (this.action) {
			case CREATE: videoRating.save(); break;
		}
	}
	
}
