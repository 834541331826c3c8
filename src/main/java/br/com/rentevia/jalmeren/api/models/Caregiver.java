/*
 * Describes a caregiver linked to a user, and the requests that add and remove that link. create
 * and destroy are overridden to post hand-built JSON bodies rather than relying on the attribute
 * map. Each passes the request outcome to the matching notify method before returning it. After a
 * successful destroy, caregiverID is cleared by calling its setter through reflection, so the
 * object no longer carries the deleted key.
 */
package br.com.rentevia.jalmeren.api.models;

import java.lang.reflect.Method;
import java.util.HashMap;

public class Caregiver extends RestfulResource {
    
    private String imageURL;
    private String caregiverID;
    private String email;
    private String screenName;
    private String accepted;
    
    public String getImageURL() {
        return imageURL;
    }
    
    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
    
    public String getCaregiverID() {
        return caregiverID;
    }
    
    public void setCaregiverID(String caregiverID) {
        this.caregiverID = caregiverID;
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
    
    public String getAccepted() {
        return accepted;
    }
    
    public void setAccepted(String accepted) {
        this.accepted = accepted;
    }
    
    @Override
    public HashMap<String, String> getAttributesMap() {
    	// Keys and values are identical here because the field names already match the remote JSON
    	// keys; the map is built on the first call and then reused.
    	if (attributesMap == null) {
    		attributesMap = new HashMap<String, String>();
    		
            attributesMap.put("imageURL", "imageURL");
            attributesMap.put("caregiverID", "caregiverID");
            attributesMap.put("email", "email");
            attributesMap.put("screenName", "screenName");
            attributesMap.put("accepted", "accepted");
    	}
    	
        return attributesMap;
    }

    @Override
    public String primaryKeyName() {
        return "caregiverID";
    }

	@Override
	public String remotePrimaryKeyName() {
		return "caregiverID";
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
        return "User/Caregiver/List/" + getUserId();
    }
    
    @Override
    public String getAllUri(String term) {
        return null;
    }    
    
    @Override
    public String createUri() {
        return  "User/Caregiver/Add";
    }
    
    @Override
    public boolean create() {
		// Sends a single-element emailList built from getEmail, with getUserId as userID, giving
		// {"userID":"<userId>","emailList":[{"email":"<email>"}]}.
		String json = "{\"userID\":\"" + getUserId() + "\""
        		 + ",\"emailList\":[{\"email\":\"" + getEmail() + "\"}]"
        		 + "}" ;
        
		final boolean success = post(createUri(), json);
        
        // Listeners are notified whether or not the post succeeded; the flag passed to them tells
        // which.
        notifyCreated(success);
        
        return success;
	}
    
    @Override
    public boolean destroy() {
		final String json = "{"
				+ "\"userID\":\"" + getUserId() + "\"," 
		    	+ "\"caregiverID\":\"" + getCaregiverID() + "\""
		    	+ "}" ;
        
		final boolean success = post(destroyUri(), json);
		
		// after a successful delete, clear the primary key attribute through its setter
		if(success) {
			// Derives the setter from primaryKeyName(): "caregiverID" gives "setCaregiverID".
			final String methodName = "set" + primaryKeyName().substring(0, 1).toUpperCase() + primaryKeyName().substring(1);
			try {
				// getMethod finds only public methods, so the primary key setter must stay public
				// and take one String. Otherwise the exception is printed and the key is left as
				// it was.
				final Method method = getClass().getMethod(methodName, String.class);
				// The cast makes invoke receive one null argument; an uncast null would be taken
				// as a null argument array and fail for a one-parameter setter.
				method.invoke(this, (String)null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		
        // Runs after the key is cleared, so listeners told of a successful delete already see
        // caregiverID as null.
        notifyDestroyed(success);
        
        return success;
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
        return "User/Caregiver/Delete";
    }
    
    @Override
    public String destroyBatchUri() {
        return null;
    }
    
    @Override
    public String listJsonKeyName() {
        return "caregiverList";
    }
    
    @Override
    public RestfulResource getNewInstance(){
        return new Caregiver();
    }
        
}
