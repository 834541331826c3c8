/*
 * Dispatches one Video action on a worker thread: SEARCH calls search and UPDATE_VIEW_COUNT calls
 * updateViewCount(). Set the video and the action before start().
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Video;

/**
 * Runs one video operation on its own thread; the video must be set before start().
 */
public class VideosController extends Thread {

	public static final int SEARCH = 1;
	public static final int UPDATE_VIEW_COUNT = 2;

	private Video video;
	private int action;
	
	public Video getVideo() {
		return video;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * Codes other than SEARCH and UPDATE_VIEW_COUNT, including the default 0, run nothing.
	 */
	public void run() {
		switch (this.action) {
		// Videos are searched by the category id set on the video.
		case SEARCH: this.video.search(this.video.getCategoryId()); break;
		case UPDATE_VIEW_COUNT: this.video.updateViewCount(); break;
		}
	}
	
}
