/*
 * Maps educational video entries from the server's videoList onto fields and counts views. Videos
 * are only listed, never loaded, created, updated or deleted one by one, so those paths are null.
 * Listing takes the category id as its term. updateViewCount posts to the server itself and
 * reports to the registered listeners, which must be VideoListeners.
 */
package br.com.rentevia.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;
import br.com.rentevia.jalmeren.api.resourcelisteners.VideoListener;

import java.util.HashMap;

/**
 * Educational video of a category; search(categoryId) lists the videos of one category.
 * A video without an image has no imageURL key, so getImageUrl() stays null.
 */
public class Video extends RestfulResource {

	/**
	 * Matches the server's videoID, and it is the only field updateViewCount sends.
	 */
	private String videoId;
	private String categoryId;
	private String categoryName;
	private String description;
	private String url;
	private String source;
	private String imageUrl;
	private String rating;
	private String numberOfViews;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getNumberOfViews() {
		return numberOfViews;
	}

	public void setNumberOfViews(String numberOfViews) {
		this.numberOfViews = numberOfViews;
	}

	/**
	 * Built once and then reused. Keys are server names and values are field names, so categoryID
	 * fills categoryId and imageURL fills imageUrl.
	 */
	@Override
	public HashMap<String, String> getAttributesMap() {
		if (attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			attributesMap.put("videoID", "videoId");
			attributesMap.put("categoryID", "categoryId");
			attributesMap.put("categoryName", "categoryName");
			attributesMap.put("description", "description");
			attributesMap.put("url", "url");
			attributesMap.put("source", "source");
			attributesMap.put("imageURL", "imageUrl");
			attributesMap.put("rating", "rating");
			attributesMap.put("numberOfViews", "numberOfViews");
		}
		return attributesMap;
	}

	@Override
	public String primaryKeyName() {
		return "videoId";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "videoID";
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
		// The unfiltered form returns null, because videos are only listed per category.
		return null;
	}

	/**
	 * The term is the category id, for example "Videos/List/1".
	 */
	@Override
	public String getAllUri(String term) {
		return "Videos/List/" + term;
	}

	@Override
	public String createUri() {
		return null;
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
		return "videoList";
	}

	@Override
	public RestfulResource getNewInstance() {
		return new Video();
	}

	/**
	 * Counts one more view of this video, then calls VideoListener.updatedViewCount.
	 */
	public boolean updateViewCount() {
		// The request body is a one-key JSON object built by concatenation, such as {"videoID":
		// "42"}. The boolean that post returns decides which callback follows.
		boolean success = post("Videos/Views/Add", "{\"videoID\": \"" + videoId + "\"}");
		// With no listeners registered, the post still happens and only the result is returned.
		if (resourceListeners != null) {
			for (RestfulResourceListener resourceListener : resourceListeners) {
				// On success every listener is cast to VideoListener, so registering a plain
				// RestfulResourceListener here throws ClassCastException. On failure each listener
				// gets error(this) instead.
				if (success) {
					((VideoListener) resourceListener).updatedViewCount(this);
				} else {
					resourceListener.error(this);
				}
			}
		}
		return success;
	}
}
