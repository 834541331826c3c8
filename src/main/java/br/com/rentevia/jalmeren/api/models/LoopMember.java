/*
 * Holds one member of a loop as a REST resource, reading its string fields from server JSON and
 * writing them back out as JSON. Each constructor either parses or accepts a JSON object and
 * passes it to loadFromJson. loadFromJson uses getAttributesMap to pair each remote key with a
 * local setter, which it calls by reflection. Only the member-list URI is defined; every other
 * endpoint method returns null.
 */
package br.com.rentevia.jalmeren.api.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class LoopMember extends RestfulResource {

	private String memberId;
	/**
	 * The initializer gives every instance "0", including those built by the JsonObject and
	 * JsonElement constructors, until the JSON or setAppID replaces it.
	 */
	private String appId = "0";
	private String friendId;
	private String friendName;
	private String friendUserId;
	private String imageUrl;
	private String loopActive;
	/**
	 * loopId has no entry in getAttributesMap, so loadFromJson never fills it; set it with
	 * setLoopId before calling getAllUri.
	 */
	private String loopId;

	public LoopMember() {
		super();
		appId = "0";
	}

	public LoopMember(String jsonString) {
		appId = "0";
		// getAsJsonObject throws if the text parses to something other than a JSON object, such as
		// an array.
		JsonObject jsonObject  = new JsonParser().parse(jsonString).getAsJsonObject();
		loadFromJson(jsonObject);
	}

	public LoopMember(JsonObject jsonObject) {
		loadFromJson(jsonObject);
	}

	public LoopMember(JsonElement jsonElement) {
		loadFromJson(jsonElement.getAsJsonObject());
	}

	@Override
	public String primaryKeyName() {
		return "memberId";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "memberID";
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
		// Combines the inherited userId with this member's loopId; for userId 7 and loopId 3 the
		// result is "Loops/Loop/MembersList/7/3", and an unset part appears as the text "null".
		return "Loops/Loop/MembersList/"+userId+"/"+loopId;
	}

	@Override
	public String getAllUri(String term) {
		return null;
	}

	@Override
	public String createUri() {
		return null;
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
		return "loopMemebersList";
	}

	@Override
	public RestfulResource getNewInstance() {
		return new LoopMember();
	}

	public String getAppId() {
		return appId;
	}

	public void setAppID(String appID) {
		this.appId = appID;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendID(String friendId) {
		this.friendId = friendId;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getFriendUserId() {
		return friendUserId;
	}

	public void setFriendUserId(String friendUserId) {
		this.friendUserId = friendUserId;
	}

	public String getLoopActive() {
		return loopActive;
	}

	public void setLoopActive(String loopActive) {
		this.loopActive = loopActive;
	}

	public String getLoopId() {
		return loopId;
	}

	public void setLoopId(String loopId) {
		this.loopId = loopId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	/**
	 * loopId is not written, and every value except appID is wrapped in quotes, so a null field
	 * comes out as the string "null".
	 */
	public String toJson() {
		String jsonRepresentation = "{";
		// appID is written without quotes, so it reads as a JSON number only while appId holds
		// numeric text such as the default "0".
		jsonRepresentation += "\"appID\":"+getAppId();
		jsonRepresentation += ",";
		jsonRepresentation +="\"friendID\":\""+getFriendId()+"\"";
		jsonRepresentation += ",";
		jsonRepresentation +="\"friendName\":\""+getFriendName()+"\"";
		jsonRepresentation += ",";
		jsonRepresentation +="\"friendUserId\":\""+getFriendUserId()+"\"";
		jsonRepresentation += ",";
		jsonRepresentation +="\"imageURL\":\""+getImageUrl()+"\"";
		jsonRepresentation += ",";
		jsonRepresentation +="\"memberID\":\""+getMemberId()+"\"";
		jsonRepresentation += ",";
		jsonRepresentation +="\"loopActive\":\""+getLoopActive()+"\"";
		jsonRepresentation += "}";
		return jsonRepresentation;
	}

	@Override
	public HashMap<String, String> getAttributesMap() {
		// Keys are the server's JSON names and values are local property names used to form setter
		// names, so "imageURL" leads loadFromJson to call setImageUrl.
		HashMap<String, String> attributesMap = new HashMap<String, String>();
		attributesMap.put("appID", "appID");
		attributesMap.put("friendID", "friendID");
		attributesMap.put("friendName", "friendName");
		attributesMap.put("friendUserId", "friendUserId");
		attributesMap.put("loopActive", "loopActive");
		attributesMap.put("imageURL", "imageUrl");
		attributesMap.put("memberID", "memberId");
		return attributesMap;
	}

	public void loadFromJson(JsonObject jsonObject) {
		for(Map.Entry<String, String> attribute : getAttributesMap().entrySet()) {
			String remoteAttributeName = attribute.getKey();
			String localAttributeName = attribute.getValue();
			// Only the first letter is capitalized, so "appID" becomes setAppID and "friendID"
			// becomes setFriendID, matching those setters' exact spelling.
			String methodName = "set"+localAttributeName.substring(0, 1).toUpperCase()+localAttributeName.substring(1);
			try {
				Method method = getClass().getMethod(methodName, String.class);
				if(jsonObject.get(remoteAttributeName) != null) {
					// toString of a JSON string includes its quotes, which replace strips along
					// with any quotes inside the value; a number 42 becomes "42".
					String attributeValue = jsonObject.get(remoteAttributeName).toString().replace("\"", "");
					// Any value whose text contains "null", including a JSON null, is stored as an
					// empty string.
					method.invoke(this, (attributeValue.contains("null") ? "" : attributeValue));
				}
			} catch (Exception e) {
				// A missing setter or a failed call is printed and skipped, so the remaining
				// attributes still load.
				e.printStackTrace();
			} 
		}
	}

}
