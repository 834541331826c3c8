/*
 * Maps the server's videoCategoryList entries onto a category id, name and image URL. Listing
 * every category is the only request it builds, and every other path is null. A category's
 * categoryId is the term Video expects when listing that category's videos.
 */
package br.com.rentevia.jalmeren.api.models;

import java.util.HashMap;

/**
 * Category of educational videos; all() lists every category.
 */
public class VideoCategory extends RestfulResource {

	private String categoryId;
	private String categoryName;
	private String categoryImageUrl;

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

	public String getCategoryImageUrl() {
		return categoryImageUrl;
	}

	public void setCategoryImageUrl(String categoryImageUrl) {
		this.categoryImageUrl = categoryImageUrl;
	}

	@Override
	public HashMap<String, String> getAttributesMap() {
		if (attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			// Keys are the server's names, and categoryImageURL fills categoryImageUrl, so the
			// capitalisation differs between the two sides.
			attributesMap.put("categoryID", "categoryId");
			attributesMap.put("categoryName", "categoryName");
			attributesMap.put("categoryImageURL", "categoryImageUrl");
		}
		return attributesMap;
	}

	@Override
	public String primaryKeyName() {
		// The local and remote key names match the first map entry, categoryId and categoryID.
		return "categoryId";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "categoryID";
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
		return "Videos/Categories/List";
	}

	@Override
	public String getAllUri(String term) {
		// Categories are not filtered, so the term form has no path.
		return null;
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
		return "videoCategoryList";
	}

	@Override
	public RestfulResource getNewInstance() {
		return new VideoCategory();
	}
}
