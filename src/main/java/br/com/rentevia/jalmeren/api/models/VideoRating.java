/*
 * Sends one rating of a video to the server. The create path is the only one it builds, videoId
 * and rating are the mapped fields, and every load, list, update and delete path is null.
 */
package br.com.rentevia.jalmeren.api.models;

import java.util.HashMap;

/**
 * One vote ("1" to "5") for a video. It has no id of its own, so save() always creates it.
 */
public class VideoRating extends RestfulResource {

	private String videoId;
	/**
	 * Kept as text; nothing here checks that it lies between "1" and "5".
	 */
	private String rating;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	@Override
	public HashMap<String, String> getAttributesMap() {
		if (attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			// videoID ties the vote to a video, and it is the same key name Video uses as its
			// remote key.
			attributesMap.put("videoID", "videoId");
			attributesMap.put("rating", "rating");
		}
		return attributesMap;
	}

	@Override
	public String primaryKeyName() {
		return "";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "";
	}

	@Override
	public String loadUri() {
		return null;
	}

	@Override
	public String loadJsonKeyName() {
		return null;
	}

	@Override
	public String getAllUri() {
		return null;
	}

	@Override
	public String getAllUri(String term) {
		return null;
	}

	@Override
	public String createUri() {
		return "Videos/Rating/Add";
	}

	@Override
	public String updateUri() {
		return null;
	}

	@Override
	public String destroyUri() {
		return null;
	}

	@Override
	public String createBatchUri() {
		return null;
	}

	@Override
	public String updateBatchUri() {
		return null;
	}

	@Override
	public String destroyBatchUri() {
		return null;
	}

	@Override
	public String listJsonKeyName() {
		// There is no list key, since votes are never listed.
		return null;
	}

	@Override
	public RestfulResource getNewInstance() {
		return new VideoRating();
	}
}
