/*
 * A loop resource whose flags and fields are all held as strings and mapped to the Loops/Loop
 * endpoints. It overrides JSON writing and reading so the members list travels as a raw JSON
 * array, while every other attribute goes through its getter or setter by reflection. allPublic
 * and publicList follow the same steps: reset the batch, GET, parse the list on success, then
 * notify listeners. destroyMembership posts the loop and, on success, clears its loopId so the
 * object no longer points at the server record.
 */
package br.com.rentevia.jalmeren.api.models;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Loop extends RestfulResource {

	private String name = "";
	private String description;
	private String topic;
	/**
	 * Flags are the text "true" or "false" and are sent as JSON strings, not JSON booleans.
	 */
	private String openInvitations="false";
	private String isPublic="false";
	private String loopId = "";
	private String createdBy;
	private String imageURL;
	private String creationDate;
	/**
	 * Raw JSON array text that getJsonString inserts verbatim; loadFromJson never fills it.
	 */
	private String loopMembersJson;
	private String updateMembers = "false";
	private String loadedListIsPublic;
	//for local control only, will not be used by api
	private Boolean shouldEditByApi = false;

	public String getLoopId() {
		return loopId;
	}

	public void setLoopId(String loopId) {
		this.loopId = loopId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}

	public String getOpenInvitations() {
		return openInvitations;
	}

	public void setOpenInvitations(String openInvitations) {
		this.openInvitations = openInvitations;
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

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}
	
	public String getUpdateMembers() {
		return updateMembers;
	}

	public void setUpdateMembers(String updateMembers) {
		this.updateMembers = updateMembers;
	}

	@Override
	public HashMap<String, String> getAttributesMap() {
		if (this.attributesMap == null) {
			this.attributesMap = new HashMap<String, String>();
			this.attributesMap.put("loopID", "loopId");
			this.attributesMap.put("description", "description");
			// "userID" is mapped, so the inherited user id is sent with every loop payload.
			this.attributesMap.put("userID", "userId");
			this.attributesMap.put("name", "name");
			this.attributesMap.put("topic", "topic");
			this.attributesMap.put("isPublic", "isPublic");
			this.attributesMap.put("openInvitations", "openInvitations");
			this.attributesMap.put("createdBy", "createdBy");
			this.attributesMap.put("imageURL", "imageURL");
			this.attributesMap.put("creationDate", "creationDate");
			this.attributesMap.put("loopMembersList", "loopMembersJson");
			this.attributesMap.put("updateMembers", "updateMembers");
		}
		return this.attributesMap;
	}

	@Override
	public String primaryKeyName() {
		return "loopId";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "loopID";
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
		return "Loops/Loop/MyLoopsList/" + this.getUserId();
	}
	
	@Override
	public String getAllUri(String query) {
		return null;
	}

	public String getAllPublicUri() {
		return "Loops/Loop/FriendsLoopsList/" + this.getUserId();
	}

	@Override
	public String createUri() {
		return "Loops/Loop/Create";
	}

	@Override
	public String createBatchUri() {
		return null;
	}

	@Override
	public String updateUri() {
		return "Loops/Loop/Update";
	}

	@Override
	public String updateBatchUri() {
		return null;
	}

	public String destroyMembershipUri() {
		return "Loops/Loop/DeleteMyMembership";
	}

	@Override
	public String destroyUri() {
		return "Loops/Loop/Delete";
	}

	@Override
	public String destroyBatchUri() {
		return null;
	}

	@Override
	public String listJsonKeyName() {
		return "loopsList";
	}

	@Override
	public RestfulResource getNewInstance() {
		return new Loop();
	}

	
	//build Json string; the members list is written as a raw Json array
	@Override
	public String getJsonString(RestfulResource resource) {
		String jsonString = "{";
		// Entries come in HashMap order, so the key order in the output JSON can vary.
		for (Map.Entry<String, String> attribute : this.getAttributesMap().entrySet()) {
			String remoteAttributeName = attribute.getKey();
			String localAttributeName = attribute.getValue();
			// The getter name comes from the local name, for example "loopId" becomes "getLoopId".
			String methodName = "get" + localAttributeName.substring(0, 1).toUpperCase() + localAttributeName.substring(1);
			String localAttributeValue = "";
			// Members go in without quoting: null becomes [], and any other text is inserted as
			// is, so it must already be a valid JSON array.
			if (methodName.equalsIgnoreCase("getLoopMembersJson")){			
				jsonString += "\"" + remoteAttributeName + "\": ";
				if (this.getLoopMembersJson() == null){
					jsonString += "[]";
				} else {
					jsonString += this.getLoopMembersJson();
				}
				jsonString += ", ";
			} else {				
				try {
					// The getter is looked up on the class of the argument, not on this. If the
					// lookup or the call fails, the error is printed and the value stays "".
					Method method = resource.getClass().getMethod(methodName);
					localAttributeValue = (String)method.invoke(resource);
				} catch (Exception ex){
					ex.printStackTrace();
				}
				// The value is written as an escaped JSON string.
				jsonString += "\"" + remoteAttributeName + "\": " + (localAttributeValue == null ? "\"null\"" : new JsonPrimitive(localAttributeValue).toString()) + ", ";				
			}
		}
		jsonString += "}";
		// Drops the trailing ", " before the closing brace, so {"name": "a", } becomes {"name":
		// "a"}. It then removes the text null everywhere in the result, so a null value written as
		// "null" ends up as "".
		return jsonString.replace(", }", "}").replace("null", "");
	}
	
	//load resource values from Json, skipping the members list
	@Override
	public void loadFromJson(JsonObject jsonObject) {
		for (Map.Entry<String, String> attribute : this.getAttributesMap().entrySet()) {
			String remoteAttributeName = attribute.getKey();
			String localAttributeName = attribute.getValue();
			String methodName = "set" + localAttributeName.substring(0, 1).toUpperCase() + localAttributeName.substring(1);
			try {
				// The members list is skipped. Each other attribute is set only when its key is
				// present, and a failure is caught per attribute so the rest still load.
				if (!methodName.equalsIgnoreCase("setLoopMembersJson")){
					// getMethod finds only public methods, inherited ones included, that take a
					// single String.
					Method method = this.getClass().getMethod(methodName, String.class);
					if (jsonObject.get(remoteAttributeName) != null){
						// Primitives are read unescaped and anything else is read as its JSON text
						// with quotes stripped; a JSON null gives the text "null", which is then
						// stored as "".
						String attributeValue = jsonObject.get(remoteAttributeName).isJsonPrimitive() ? jsonObject.get(remoteAttributeName).getAsString() : jsonObject.get(remoteAttributeName).toString().replace("\"", "");
						// Plain values are read unescaped, and any value that contains "null" is stored as an
						// empty string.
						method.invoke(this, attributeValue.contains("null") ? "" : attributeValue);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
	/**
	 * Same steps as a list fetch, but against the friends' loops URI.
	 */
	public ArrayList<RestfulResource> allPublic(){
		this.batch = new ArrayList<RestfulResource>();				
		boolean success = this.get(this.getAllPublicUri());
		if (success){
			this.batch = this.loadFromJsonList();
		}
		this.notifyBatchLoaded(success);
		return this.batch;
	}
	
	public String getPublicListUri(String searchTerm) {
		String query;
		// A null or empty term leaves a trailing slash; for user 7 and term "run" the URI is
		// "Loops/Loop/PublicLoopsList/7/1/100/run".
		if (searchTerm != null && !searchTerm.equalsIgnoreCase("")) {
			query = "Loops/Loop/PublicLoopsList/" + this.getUserId() + "/1/100/" + searchTerm;
		} else {
			query = "Loops/Loop/PublicLoopsList/" + this.getUserId() + "/1/100/";
		}
		return query;
	}
	
	public ArrayList<RestfulResource> publicList(String searchTerm) {
		this.batch = new ArrayList<RestfulResource>();
		boolean success = this.get(this.getPublicListUri(searchTerm));
		if (success){
			this.batch = this.loadFromJsonList();
		}
		this.notifyBatchLoaded(success);
		return this.batch;
	}
	
	public String getFollowPublicLoopUri(){
		return "Loops/Loop/FollowPublicLoops";
	}
	
	public String getLoadedListIsPublic() {
		return loadedListIsPublic;
	}

	public void setLoadedListIsPublic(String loadedListIsPublic) {
		this.loadedListIsPublic = loadedListIsPublic;
	}

	public boolean destroyMembership(){
		// The whole loop JSON is posted to the membership endpoint.
		boolean success = this.post(this.destroyMembershipUri(), this.getJsonString());
		if (success){
			// primaryKeyName "loopId" gives the setter name "setLoopId".
			String methodName = "set" + this.primaryKeyName().substring(0, 1).toUpperCase() + this.primaryKeyName().substring(1);
			try {
				Method method = this.getClass().getMethod(methodName, String.class);
				// Wrapping null in an Object[] passes one null argument to the setter instead of a
				// null argument array.
				method.invoke(this, new Object[]{null});
			} catch (Exception e) {
				e.printStackTrace();
			}					
		}
		// Listeners are told the outcome in both cases; on failure loopId is left unchanged.
		this.notifyDestroyed(success);
		return success;
	}

	public String getLoopMembersJson() {
		return loopMembersJson;
	}

	public void setLoopMembersJson(String loopMembersJson) {
		this.loopMembersJson = loopMembersJson;
	}

	public Boolean getShouldEditByApi() {
		return shouldEditByApi;
	}

	public void setShouldEditByApi(Boolean shouldEditByApi) {
		this.shouldEditByApi = shouldEditByApi;
	}
	
	
}
