/*
 * Describes an allergy category record for the generic RestfulResource code: its JSON-to-field
 * mapping, key names and where to fetch it. Only the get-all operation has a URI, with the list
 * under "allergyCategoryList"; every other URI getter returns null. Allergy.findByCategoryAndTerm
 * builds its request path from getCategoryId, so a category passed there needs its id set.
 */
package br.com.rentevia.jalmeren.api.models;

import java.util.HashMap;

/**
 * 
 * This class is to interact with the AllergyCategory APIs
 * To get a list of all the Allergy Categories
 * 
 *
 */
public class AllergyCategory extends RestfulResource{
	/*
	 * Instance Variables
	 */
	private String categoryId;
	private String categoryName;
	//---------------GETTERS and SETTERS-------------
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
	//--------------END GETTERS and SETTERS--------
	@Override
	public HashMap<String, String> getAttributesMap() {
		// Built on first call and cached in the inherited field; keys are remote JSON names and
		// values local field names, so "categoryID" fills categoryId, matching the two key-name
		// methods below.
		if(attributesMap==null){
			attributesMap = new HashMap<String, String>();
			attributesMap.put("categoryID", "categoryId");
			attributesMap.put("categoryName", "categoryName");
		}
		return attributesMap;
	}
	@Override
	public String primaryKeyName() {
		return "categoryId";
	}
	@Override
	public String remotePrimaryKeyName() {
		return "categoryID";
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
		return "Allergy/Category/List";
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
		return "allergyCategoryList";
	}
	@Override
	public RestfulResource getNewInstance() {
		return new AllergyCategory();
	}
}
