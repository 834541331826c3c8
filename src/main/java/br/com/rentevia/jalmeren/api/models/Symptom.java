/*
 * Builds the request paths and JSON mapping for the symptom checker's list lookups. It never
 * loads, creates, updates or deletes a single item, so those paths are null. A caller sets the
 * request index, the matching list key and the query fields the chosen lookup needs before
 * fetching. Result items map onto bodyPartId, bodyPartName, title and link, while gender, age and
 * term only shape the request path.
 */
package br.com.rentevia.jalmeren.api.models;

import java.util.HashMap;

/**
 * Symptom checker lookups. The request index picks what all() fetches, and the list key index
 * picks where the results are read; both are set to the same value:
 * 0 = body areas, 1 = symptoms for gender, age and body part, 3 = search by term.
 */
public class Symptom extends RestfulResource {

	private static final int BODY_PARTS = 0;
	private static final int SYMPTOMS_BY_BODY_PART = 1;
	private static final int SEARCH = 3;

	/**
	 * Read only by getAllUri. It starts at 0, so an instance that is never set asks for the body
	 * areas list.
	 */
	private int requestHeader;
	/**
	 * Stays null until setListJsonKeyName is given 0, 1 or 3, and listJsonKeyName() returns it as
	 * is.
	 */
	private String listJsonKeyName;

	private String gender;
	private String age;
	private String bodyPartId;
	private String bodyPartName;
	private String term;
	private String title;
	private String link;

	public void setRequestHeader(int requestHeader) {
		this.requestHeader = requestHeader;
	}

	/**
	 * Indexes other than 0, 1 and 3 leave the key unchanged.
	 */
	public void setListJsonKeyName(int index) {
		switch (index) {
		case BODY_PARTS: listJsonKeyName = "bodyPartList"; break;
		case SYMPTOMS_BY_BODY_PART: listJsonKeyName = "symptomList"; break;
		case SEARCH: listJsonKeyName = "symptomSearchList"; break;
		}
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setBodyPartId(String bodyPartId) {
		this.bodyPartId = bodyPartId;
	}

	public String getBodyPartName() {
		return bodyPartName;
	}

	public void setBodyPartName(String bodyPartName) {
		this.bodyPartName = bodyPartName;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	@Override
	public HashMap<String, String> getAttributesMap() {
		// Built on the first call and reused by later calls on this instance. Keys are the
		// server's names and values are field names, so the server's bodyPartID fills bodyPartId.
		if (attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			attributesMap.put("bodyPartID", "bodyPartId");
			attributesMap.put("bodyPartName", "bodyPartName");
			attributesMap.put("title", "title");
			attributesMap.put("link", "link");
		}
		return attributesMap;
	}

	@Override
	public String primaryKeyName() {
		// Both key names are empty because a symptom item carries no id here.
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

	/**
	 * For example "Symptoms/List/M/1/0" for index 1, or "Symptoms/Search/Headache" for index 3.
	 * Any other index gives null.
	 */
	@Override
	public String getAllUri() {
		// Only the three constants give a path. Index 1 needs gender, age and bodyPartId set
		// first, and index 3 needs a non-null term because replace is called on it.
		switch (requestHeader) {
		case BODY_PARTS: return "Symptoms/BodyParts/List";
		case SYMPTOMS_BY_BODY_PART: return "Symptoms/List/" + gender + "/" + age + "/" + bodyPartId;
		// Only spaces are escaped, so "back pain" becomes "Symptoms/Search/back%20pain"; other
		// characters pass through as given.
		case SEARCH: return "Symptoms/Search/" + term.replace(" ", "%20");
		}
		return null;
	}

	@Override
	public String getAllUri(String term) {
		// Lookups take their query from the fields, not from a passed term, so this form has no
		// path.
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
		return listJsonKeyName;
	}

	@Override
	public RestfulResource getNewInstance() {
		// The new instance has request index 0 and a null list key, and it copies none of this
		// one's query fields.
		return new Symptom();
	}
}
