/*
 * Plain holder for one status read from the Twitter timeline. It is not a RestfulResource, so it
 * is filled only through the setters, and only the text and the permalink are read back out.
 */
package br.com.rentevia.jalmeren.api.models;

/**
 * One status of the Twitter timeline read by User.getTweets. Values are stored as the raw JSON
 * text, so strings keep their double quotes.
 */
public class Tweet {

	private String createdAt;
	private String geo;
	private String id;
	private String text;
	private String userName;
	private String userId;
	private String profileImageUrl;

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setGeo(String geo) {
		this.geo = geo;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	/**
	 * Permalink of the status, built from the author's screen name and the status id.
	 */
	public String getUrl() {
		// Quotes are stripped only here, so the stored userName and id keep theirs. Both must be
		// set, since calling replace on null throws.
		return "https://twitter.com/" + userName.replace("\"", "") + "/status/" + id.replace("\"", "");
	}

}
