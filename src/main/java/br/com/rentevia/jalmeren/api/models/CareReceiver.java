/*
 * Describes a care receiver as a RestfulResource. Plain fields hold its data, and getAttributesMap
 * pairs each remote JSON key with the field it fills. The URI and key-name methods give the
 * endpoints for this resource, but only listing (getAllUri) and deletion (destroyUri) have paths;
 * the other endpoint methods return null. The list path embeds the user id, so setUserId has to be
 * called before getAllUri.
 */
package br.com.rentevia.jalmeren.api.models;

import java.util.HashMap;

public class CareReceiver extends RestfulResource {
    
    private String imageURL = "";
    private String token = "";
    private String careRecieverId = "";
    private String email = "";
    private String screenName = "";
    /**
     * Has no initializer, so unlike the other string fields it starts as null rather than an empty
     * string.
     */
    private String caregiverId;
    /**
     * Not listed in getAttributesMap, so it is only ever set through its setter, unlike token,
     * which is mapped.
     */
    private String headersName = "";
    
    
    public String getHeadersName() {
		return headersName;
	}

	public void setHeadersName(String headersName) {
		this.headersName = headersName;
	}

	public String getToken() {
		return token;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public String getImageURL() {
        return imageURL;
    }
    
    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
    
    public String getCareRecieverId() {
        return careRecieverId;
    }
    
    public void setCareRecieverId(String careRecieverId) {
        this.careRecieverId = careRecieverId;
    }
    
    public String getEmail() {
        return email;
    }
    
    public void setEmail(String email) {
        this.email = email;
    }
    
    public String getScreenName() {
        return screenName;
    }
    
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }
    
    public String getCaregiverId() {
        return caregiverId;
    }
    
    public void setCaregiverId(String caregiverID) {
        this.caregiverId = caregiverID;
    }
    
    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    @Override
    public HashMap<String, String> getAttributesMap() {
    	// Built on the first call and cached in the inherited attributesMap. Keys follow the
    	// remote spelling (for example "careRecieverID" and "userID") and values name the local
    	// properties, matching remotePrimaryKeyName and primaryKeyName below.
    	if (attributesMap == null) {
    		attributesMap = new HashMap<String, String>();
    		
            attributesMap.put("token", "token");
    		attributesMap.put("imageURL", "imageURL");
            attributesMap.put("careRecieverID", "careRecieverId");
            attributesMap.put("email", "email");
            attributesMap.put("screenName", "screenName");
            attributesMap.put("userID", "userId");
            attributesMap.put("caregiverID", "caregiverId");
    	}
    	
        return attributesMap;
    }

    @Override
    public String primaryKeyName() {
        return "careRecieverId";
    }

	@Override
	public String remotePrimaryKeyName() {
		return "careRecieverID";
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
        // Appends the current user id, so user id "42" gives "User/CareReciever/List/42"; an unset
        // id would put the text "null" in the path.
        return "User/CareReciever/List/" + getUserId();
    }
    
    @Override
    public String getAllUri(String term) {
        return null;
    }    
    
    @Override
    public String createUri() {
        return  null;
    }
    
    @Override
    public String createBatchUri() {
        return  null;
    }
    
    @Override
    public String updateUri() {
        return null;
    }

    @Override
    public String updateBatchUri() {
        return  null;
    }
    
    @Override
    public String destroyUri() {
        return "User/CareReciver/Delete";
    }
    
    @Override
    public String destroyBatchUri() {
        return null;
    }
    
    @Override
    public String listJsonKeyName() {
        return "careRecieverList";
    }
    
    @Override
    public RestfulResource getNewInstance(){
        return new CareReceiver();
    }
        
}
