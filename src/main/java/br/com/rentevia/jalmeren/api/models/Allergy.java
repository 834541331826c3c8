package br.com.rentevia.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.resourcelisteners.AllergyListener;
import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @Description:   
 * This class is to interact with the Allergy APIs
 * To get the appropriate Allergies from the server
 * 
 *
 */
public class Allergy extends RestfulResource{
	/*
	 * Instance Variables
	 */
	private String allergyId;
	private String allergyName;
	//----------------GETTERS and SETTERS--------------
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
	//--------------------END GETTTERS and SETTERS--------------
	@Override
	public HashMap<String, String> getAttributesMap() {
		if(attributesMap==null){
			attributesMap = new HashMap<String, String>();
			attributesMap.put("allergyID", "allergyId");
			attributesMap.put("allergyName", "allergyName");
		}
		return attributesMap;
	}
	@Override
	public String primaryKeyName() {
		return "allergyId";
	}
	@Override
	public String remotePrimaryKeyName() {
		return "allergyID";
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
		return null;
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
		return "allergyList";
	}
	@Override
	public RestfulResource getNewInstance() {
		return new Allergy();
	}
	
	/**
	 * Returns an ArrayList of Allergies containing the term in the given category
	 * calls notifyfoundByCategoryAndTermLoaded to notify Listener(s)
	 * @param c
	 * @param term
	 */
	public ArrayList<RestfulResource> findByCategoryAndTerm(AllergyCategory c, String term){
		// The term goes into the path as given with no encoding, so spaces or slashes change the
		// URI; c must not be null.
		String uri = "Allergy/List/"+c.getCategoryId()+"/"+term;
		boolean success = get(uri);
		// On failure batch keeps its earlier contents and is still returned.
		if(success)
			batch = loadFromJsonList();
		notifyfoundByCategoryAndTermLoaded(success);
		return batch;
	}
	/**
	 * Calls foundByCategoryAndTermLoaded on the AllergyListener(s).
	 * @param success
	 */
	public void notifyfoundByCategoryAndTermLoaded(boolean success){
		if(resourceListeners!=null){
			for(RestfulResourceListener l:resourceListeners){
				if(success){
					((AllergyListener)l).foundByCategoryAndTermLoaded(this, batch);
				}else{
					l.error(this);
				}
			}
		}
	}
}
