/*
 * Loads all video categories on a background thread. The caller sets a VideoCategory and the
 * GET_ALL action, then calls start().
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.VideoCategory;

public class VideoCategoriesController extends Thread {

	/**
	 * This is the only code run() acts on; any other value does nothing.
	 */
	public static final int GET_ALL = 4;
	
	private VideoCategory videoCategory;
	private int action;
	
	public VideoCategory getVideoCategory() {
		return videoCategory;
	}

	public void setVideoCategory(VideoCategory videoCategory) {
		this.videoCategory = videoCategory;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void run() {
		switch (action) {
			case GET_ALL: this.videoCategory.all();
		}
	}
	
}
