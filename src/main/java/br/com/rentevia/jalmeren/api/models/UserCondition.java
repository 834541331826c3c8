/*
 * Represents one medical condition on a user's record, mapped to and from remote JSON through
 * getAttributesMap and the inherited RestfulResource hooks for list, add and delete. Two
 * hand-built calls add a free-text condition and delete an entry by userConditionId. Each reports
 * through the inherited notify methods.
 */
package br.com.rentevia.jalmeren.api.models;

import java.util.HashMap;

public class UserCondition extends RestfulResource {

	/**
	 * Kept as text; createUserDefined always sends the string false instead of reading this field.
	 */
	private String interactionOnly;
	private String userConditionId;
	private String conditionId;
	private String description;

	public String getInteractionOnly() {
		return interactionOnly;
	}
	public void setInteractionOnly(String interactionOnly) {
		this.interactionOnly = interactionOnly;
	}
	public String getUserConditionId() {
		return userConditionId;
	}
	public void setUserConditionId(String userConditionId) {
		this.userConditionId = userConditionId;
	}
	public String getConditionId() {
		return conditionId;
	}
	public void setConditionId(String conditionId) {
		this.conditionId = conditionId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	@Override
	public HashMap<String, String> getAttributesMap() {
		if (attributesMap==null) {
			attributesMap = new HashMap<String, String>();
			attributesMap.put ("userID", "userId");
			attributesMap.put ("userConditionID", "userConditionId");
			attributesMap.put ("conditionID", "conditionId");
			attributesMap.put ("description", "description");
			attributesMap.put ("interactionOnly", "interactionOnly");
		}
		return attributesMap;
	}

	@Override
	public String primaryKeyName() {
		return "userConditionId";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "userConditionID";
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
		// userId must be set first, otherwise the path ends in null.
		return "UserConditions/List/" + userId;
	}

	@Override
	public String getAllUri(String term) {
		return null;
	}

	@Override
	public String createUri() {
		return "UserConditions/Add";
	}

    public boolean createUserDefined() {
        // Sends the typed-in description with conditionID 0 and interactionOnly as the quoted
        // string false. Of this object's fields, only userId and description are read.
        String json = "{\"conditionID\":\"0\",\"userID\":\""+getUserId()+"\",\"interactionOnly\":\"false\",\"description\":\""+getDescription()+"\"}";
        boolean success = post (createUri(), json);
        notifyCreated (success);
        return success;
    }

    public boolean destroyUserDefined() {
        // Deletes by posting userID and userConditionID to destroyUri, so both must be set.
        String json = "{\"userID\":\""+getUserId()+"\",\"userConditionID\":\""+getUserConditionId()+"\"}";
        boolean success = post (destroyUri(), json);
        // Listeners receive the outcome through notifyDestroyed as well as the caller.
        notifyDestroyed (success);
        return success;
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
		return "UserConditions/Delete";
	}
	
	@Override
	public String destroyBatchUri() {
		return null;
	}

	@Override
	public String listJsonKeyName() {
		return "userConditionList";
	}

	@Override
	public RestfulResource getNewInstance() {
		return new UserCondition ();
	}
}
