/*
 * Represents one allergy on a user's record, mostly driven by the inherited RestfulResource code.
 * getAttributesMap says which remote keys fill which fields, and the URI hooks supply the list,
 * add and delete endpoints, while the load, update and batch hooks return null. createUserDefined
 * is the one hand-built request; it adds a free-text allergy by name.
 */
package br.com.rentevia.jalmeren.api.models;

import java.util.HashMap;

public class UserAllergy extends RestfulResource {
    
    /**
     * allergyId identifies the allergy itself, while userAllergyId below identifies this user's
     * entry and is the primary key.
     */
    private String allergyId;
	private String userAllergyId;
    private String allergyName;
    private String categoryId;
    private String categoryName;
    private String drugId;

    public String getUserAllergyId() {
        return userAllergyId;
    }

    public void setUserAllergyId(String userAllergyId) {
        this.userAllergyId = userAllergyId;
    }
    
    public String getAllergyId() {
        return allergyId;
    }

    public void setAllergyId(String allergyId) {
        this.allergyId = allergyId;
    }

    public String getAllergyName() {
        return allergyName;
    }

    public void setAllergyName(String allergyName) {
        this.allergyName = allergyName;
    }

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

    public String getDrugId() {
        return drugId;
    }

    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }

    @Override
	public HashMap<String, String> getAttributesMap() {
		if (attributesMap==null) {
			attributesMap = new HashMap<String, String>();
			attributesMap.put ("userAllergyID", "userAllergyId");
			attributesMap.put ("allergyID", "allergyId");
			attributesMap.put ("allergyName", "allergyName");
			attributesMap.put ("userID", "userId");
			attributesMap.put ("allergyCategoryID", "categoryId");
			attributesMap.put ("categoryName", "categoryName");
			attributesMap.put ("drugID", "drugId");
		}
		return attributesMap;
	}

	@Override
	public String primaryKeyName() {
		return "userAllergyId";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "userAllergyID";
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
		// The list is per user, so userId must be set first; a null userId yields
		// UserAllergies/List/null.
		return "UserAllergies/List/" + userId;
	}

	@Override
	public String getAllUri(String term) {
		return null;
	}

	@Override
	public String createUri() {
		return "UserAllergies/Add";
	}

	public boolean createUserDefined() {
        // Adds an allergy typed in by the user. The category and allergyID are fixed values; only
        // the name and userId come from this object, and the name is concatenated in as it is.
        String json = "{\"allergyCategoryID\":\"5\",\"userID\":\""+getUserId()+"\",\"allergyName\":\""+getAllergyName()+"\",\"allergyID\":\"0\"}";
        boolean success = post (createUri(), json);
        // The outcome goes to listeners through notifyCreated as well as to the caller.
        notifyCreated (success);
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
		return "UserAllergies/Delete";
	}
	
	@Override
	public String destroyBatchUri() {
		return null;
	}

	@Override
	public String listJsonKeyName() {
		// JSON key name that goes with the list call built by getAllUri.
		return "userAllergyList";
	}

	@Override
	public RestfulResource getNewInstance() {
		return new UserAllergy ();
	}
	
}
