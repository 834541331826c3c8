/*
 * A record of seven two-letter string values plus limitId that is fetched and created for the
 * current user. all() issues a single GET, and loadFromJsonList decodes the response's "limit"
 * member, which may arrive as a quoted JSON string, into exactly one Limit. create() wraps the
 * resource's own JSON in a hand-built envelope that carries the user and a fixed type. Load,
 * update and destroy URIs return null, and getAllUri(String) also returns null.
 */
package br.com.rentevia.jalmeren.api.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;

public class Limit extends RestfulResource {

	/**
	 * All values default to "" rather than null, so a new Limit serializes without nulls.
	 */
	private String limitId = "";
	private String ON = "";
	private String HL = "";
	private String DH = "";
	private String SL = "";
	private String HH = "";
	private String DL = "";
	private String SH = "";

	public String getLimitId() {
		return limitId;
	}

	public void setLimitId(String limitId) {
		this.limitId = limitId;
	}

	public String getON() {
		return ON;
	}

	public void setON(String oN) {
		ON = oN;
	}

	public String getHL() {
		return HL;
	}

	public void setHL(String hL) {
		HL = hL;
	}

	public String getDH() {
		return DH;
	}

	public void setDH(String dH) {
		DH = dH;
	}

	public String getSL() {
		return SL;
	}

	public void setSL(String sL) {
		SL = sL;
	}

	public String getHH() {
		return HH;
	}

	public void setHH(String hH) {
		HH = hH;
	}

	public String getDL() {
		return DL;
	}

	public void setDL(String dL) {
		DL = dL;
	}

	public String getSH() {
		return SH;
	}

	public void setSH(String sH) {
		SH = sH;
	}

	@Override
	public HashMap<String, String> getAttributesMap() {
		if (this.attributesMap == null) {
			this.attributesMap = new HashMap<String, String>();
			// Only the key differs between remote and local here ("limitID" against limitId); the
			// other keys keep the same name.
			this.attributesMap.put("limitID", "limitId");
			this.attributesMap.put("ON", "ON");
			this.attributesMap.put("SL", "SL");
			this.attributesMap.put("SH", "SH");
			this.attributesMap.put("DL", "DL");
			this.attributesMap.put("DH", "DH");
			this.attributesMap.put("HL", "HL");
			this.attributesMap.put("HH", "HH");
		}
		return this.attributesMap;
	}

	@Override
	public String loadUri() {
		return null;
	}

	@Override
	public String getAllUri() {
		// For user id 7 this gives "Triggers/LimitList/7/1".
		return "Triggers/LimitList/" + this.getUserId() + "/1";
	}

	@Override
	public String getAllUri(String query) {
		return null;
	}

	@Override
	public String primaryKeyName() {
		return "limitId";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "limitID";
	}

	@Override
	public String loadJsonKeyName() {
		return null;
	}

	@Override
	public String createUri() {
		return "Triggers/AddLimit";
	}

	@Override
	public String createBatchUri() {
		return null;
	}

	@Override
	public String updateUri() {
		return null;
	}

	@Override
	public String updateBatchUri() {
		return null;
	}

	@Override
	public String destroyUri() {
		return null;
	}

	@Override
	public String destroyBatchUri() {
		return null;
	}

	@Override
	public String listJsonKeyName() {
		return null;
	}

	@Override
	public RestfulResource getNewInstance() {
		return new Limit();
	}
	
	@Override
	public ArrayList<RestfulResource> all() {
		// The batch is reset first, so a failed GET returns an empty list; listeners get the
		// success flag in both cases.
		this.batch = new ArrayList<RestfulResource>();
		boolean success = this.get(this.getAllUri());
		if (success){
			this.batch = this.loadFromJsonList();
		}
		this.notifyBatchLoaded(success);
		return this.batch;
	}
	
	@Override
	public ArrayList<RestfulResource> loadFromJsonList() {
		ArrayList<RestfulResource> resources = null;
		// With no JSON the result is an empty list; otherwise it always holds exactly one Limit.
		// The response must contain a "limit" member.
		if (json == null) { 
			resources = new ArrayList<RestfulResource>();
		} else {
			resources = new ArrayList<RestfulResource>();
			RestfulResource resource = this.getNewInstance();
			// toString gives the member's JSON text; when the server sends the object inside a
			// string, that text is wrapped in quotes and its inner quotes are escaped.
			String jsonLimit = this.json.get("limit").toString();
			// Unescapes \" and strips one leading and one trailing quote, so the text
			// "{\"ON\":\"1\"}" with its outer quotes becomes {"ON":"1"}.
			jsonLimit = jsonLimit.replace("\\\"", "\"").replaceAll("\"$", "").replaceAll("^\"", "");
			
			// getAsJsonObject requires the cleaned text to parse as a JSON object.
			JsonElement jsonElement = new JsonParser().parse(jsonLimit);
			resource.loadFromJson(jsonElement.getAsJsonObject());
			resources.add(resource);
		}
		return resources;
	}
	
	@Override
	public boolean create(){
		
		// userID and typeID are written without quotes, so the user id must be numeric text for
		// valid JSON. For user 7 the body reads {"userID": 7,"typeID": 1,"limit": {...}}.
		String jsonString = "{";
		jsonString += "\"userID\": " + this.getUserId();
		jsonString += ",";
		jsonString += "\"typeID\": " + 1;
		jsonString += ",";
		jsonString += "\"limit\": " + this.getJsonString();
		jsonString += "}";
		boolean success = this.post(this.createUri(), jsonString);
		// Listeners are notified whether or not the POST succeeded.
		this.notifyCreated(success);
		return success;
	}

}
