/*
 * Holds one blog post of a loop and tells the base resource its JSON keys and server paths. These
 * cover listing a loop's posts and adding, updating or deleting one post; loading a single post
 * and batch writes have no path. getBlogTextFormatted is the only logic of its own.
 */
package br.com.rentevia.jalmeren.api.models;

import java.util.HashMap;

/**
 * A post on a loop's blog: text, or a photo (type "1"), video ("2") or audio clip ("3") kept at
 * url; type "0" is text only. blogDate is the posting time in epoch milliseconds, set by the
 * server.
 */
public class LoopBlog extends RestfulResource {

	private String blogId;
	private String loopId;
	private String blogText;
	private String createdBy;
	private String imageURL;
	private String location;
	private String latitude;
	private String longitude;
	private String type;
	private String url;
	private String urlThumbnail;
	private String blogDate;

	public String getBlogId() {
		return blogId;
	}

	public void setBlogId(String blogId) {
		this.blogId = blogId;
	}

	public String getLoopId() {
		return loopId;
	}

	public void setLoopId(String loopId) {
		this.loopId = loopId;
	}

	public String getBlogText() {
		return blogText;
	}

	public void setBlogText(String blogText) {
		this.blogText = blogText;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlThumbnail() {
		return urlThumbnail;
	}

	public void setUrlThumbnail(String urlThumbnail) {
		this.urlThumbnail = urlThumbnail;
	}

	public String getBlogDate() {
		return blogDate;
	}

	public void setBlogDate(String blogDate) {
		this.blogDate = blogDate;
	}

	/**
	 * The text as entered: undoes the escaping of quotes and line breaks done before sending.
	 */
	public String getBlogTextFormatted() {
		// Each two-character escape becomes the real character. For example, stored text
		// Hi\nthere, with a backslash and an n, comes back as two lines. A null blogText throws
		// NullPointerException.
		return blogText.replace("\\\"", "\"").replace("\\n", "\n").replace("\\r", "\r");
	}

	@Override
	public HashMap<String, String> getAttributesMap() {
		if (attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			// Keys are JSON names and values are Java fields. The ID suffix changes case, so the
			// keys can't be derived from the field names.
			attributesMap.put("blogID", "blogId");
			attributesMap.put("loopID", "loopId");
			// This is the only entry for an inherited field: userID maps to userId from the base
			// resource.
			attributesMap.put("userID", "userId");
			attributesMap.put("blogText", "blogText");
			attributesMap.put("createdBy", "createdBy");
			attributesMap.put("imageURL", "imageURL");
			attributesMap.put("location", "location");
			attributesMap.put("latitude", "latitude");
			attributesMap.put("longitude", "longitude");
			attributesMap.put("type", "type");
			attributesMap.put("url", "url");
			attributesMap.put("urlThumbnail", "urlThumbnail");
			attributesMap.put("blogDate", "blogDate");
		}
		return attributesMap;
	}

	@Override
	public String primaryKeyName() {
		// primaryKeyName is the field and remotePrimaryKeyName is its JSON key; both must stay
		// matched to the blogID entry in the map.
		return "blogId";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "blogID";
	}

	@Override
	public String loadUri() {
		// There is no path for loading one post, so posts are only read as part of the loop's
		// list.
		return null;
	}

	@Override
	public String loadJsonKeyName() {
		return null;
	}

	@Override
	public String getAllUri() {
		// Needs both userId and loopId: userId 7 and loopId 12 give Loops/Blog/List/7/12. An unset
		// loopId puts the text null into the path.
		return "Loops/Blog/List/" + userId + "/" + loopId;
	}

	@Override
	public String getAllUri(String term) {
		return null;
	}

	@Override
	public String createUri() {
		// Writes go one post at a time through the add, update and delete paths, and the batch
		// paths below are null.
		return "Loops/Blog/Add";
	}

	@Override
	public String updateUri() {
		return "Loops/Blog/Update";
	}

	@Override
	public String destroyUri() {
		return "Loops/Blog/Delete";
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
		// Name of the array of posts in the list response.
		return "loopBlogList";
	}

	@Override
	public RestfulResource getNewInstance() {
		return new LoopBlog();
	}

}
