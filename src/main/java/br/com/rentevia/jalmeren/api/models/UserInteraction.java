/*
 * Models drug, allergy and condition interactions for a user as a REST resource and turns server
 * JSON into lists of them. The type set through setInteractionType picks the path getAllUri builds
 * from the inherited userId plus a drug or condition id. setListJsonKeyName separately picks the
 * key that listJsonKeyName reports. checkForInteractions posts a JSON body to the interaction
 * search path and, on success, collects items from three lists in the inherited json object
 * through loadFromJsonList. The create, update, destroy and single-load paths all return null.
 */
package br.com.rentevia.jalmeren.api.models;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.HashMap;

public class UserInteraction extends RestfulResource {

	/**
	 * Holds one of the four type constants and is 0, the drug type, until set, because
	 * setInteractionType ignores any other value.
	 */
	private int interactionType;
	
	private String drugId;
	private String drug;
	
	private String conditionId;
	private String condition;
	private String conditionsId;
	
	private String allergyId;
	private String allergy;
	private String allergyName;
	
	private String drug1;
	private String drug2;
	
	private String consumerText;
	private String severityDescription;
	private String interactionDescription;
	private String userInteractionId;
	
	
	/**
	 * Raw body kept by setCheckInteractionJsonString; checkForInteractions takes its body as an
	 * argument and does not read this field.
	 */
	private String jsonString;
	
	public static final int DRUG_INTERACTIONS = 0;
	public static final int ALLERGY_INTERACTIONS = 1;
	public static final int CONDITION_INTERACTIONS = 2;
	public static final int ALL_INTERACTIONS = 3;
	public static final String INTERACTION_CHECKER = "UserInteractions/InteractionSearch";
	private String listJsonKeyName;
	

	/**
	 * Sets the key only for the three single-list types. ALL_INTERACTIONS and unknown values leave
	 * the previous key, which is null on a new object. setInteractionType does not call this, so
	 * both must be set to keep them in step.
	 */
	public void setListJsonKeyName(int interactionType){
		switch (interactionType) {
		case ALL_INTERACTIONS: break;
		case DRUG_INTERACTIONS: listJsonKeyName = "userDrugInteractionsList"; break;
		case ALLERGY_INTERACTIONS: listJsonKeyName = "userAllergyInteractionList"; break;
		case CONDITION_INTERACTIONS: listJsonKeyName = "userConditionInteractionList"; break;
		}
	}

	public String getCheckInteractionJsonString() {
		return jsonString;
	}

	public void setCheckInteractionJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public String getDrug1() {
		return drug1;
	}

	public void setDrug1(String drug1) {
		this.drug1 = drug1;
	}

	public String getDrug2() {
		return drug2;
	}

	public void setDrug2(String drug2) {
		this.drug2 = drug2;
	}


	public String getConsumerText() {
		return consumerText;
	}

	public void setConsumerText(String consumerText) {
		this.consumerText = consumerText;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getAllergyId() {
		return allergyId;
	}

	public void setAllergyId(String allergyId) {
		this.allergyId = allergyId;
	}
	
	public String getConditionId() {
		return conditionId;
	}

	public void setConditionId(String conditionId) {
		this.conditionId = conditionId;
	}

	public String getDrugId() {
		return drugId;
	}

	public void setDrugId(String drugId) {
		this.drugId = drugId;
	}

	public int getInteractionType() {
		return interactionType;
	}

	public void setInteractionType(int interactionType) {
		switch (interactionType) {
			case DRUG_INTERACTIONS: this.interactionType = DRUG_INTERACTIONS; break;
			case ALLERGY_INTERACTIONS: this.interactionType = ALLERGY_INTERACTIONS; break;
			case CONDITION_INTERACTIONS: this.interactionType = CONDITION_INTERACTIONS; break;
			case ALL_INTERACTIONS: this.interactionType = ALL_INTERACTIONS; break;
		}
	}
	
	public String getListJsonKeyName(){
		return this.listJsonKeyName;
	}

	public String getAllergy() {
		return allergy;
	}

	public void setAllergy(String allergy) {
		this.allergy = allergy;
	}

	public String getConditionsId() {
		return conditionsId;
	}

	public void setConditionsId(String conditionsId) {
		this.conditionsId = conditionsId;
	}

	public String getUserInteractionId() {
		return userInteractionId;
	}

	public void setUserInteractionId(String userInteractionId) {
		this.userInteractionId = userInteractionId;
	}

	public String getAllergyName() {
		return allergyName;
	}

	public void setAllergyName(String allergyName) {
		this.allergyName = allergyName;
	}
	
	public String getDrug() {
		return drug;
	}

	public void setDrug(String drug) {
		this.drug = drug;
	}

	public String getSeverityDescription() {
		return severityDescription;
	}

	public void setSeverityDescription(String severityDescription) {
		this.severityDescription = severityDescription;
	}

	public String getInteractionDescription() {
		return interactionDescription;
	}

	public void setInteractionDescription(String interactionDescription) {
		this.interactionDescription = interactionDescription;
	}
	

	/**
	 * Built once and cached in the inherited attributesMap, with each of the eight names mapped to
	 * itself. Ids such as drugId, conditionId and userInteractionId are not listed.
	 */
	@Override
	public HashMap<String, String> getAttributesMap() {
		if (attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			attributesMap.put("drug", "drug");
			attributesMap.put("consumerText", "consumerText");
			attributesMap.put("severityDescription", "severityDescription");
			attributesMap.put("interactionDescription", "interactionDescription");
			attributesMap.put("allergy", "allergy");
			attributesMap.put("condition", "condition");
			attributesMap.put("drug1", "drug1");
			attributesMap.put("drug2", "drug2");
		}
		return attributesMap;
	}
	
	public String primaryKeyName(){
		return "userInteractionId";
	}
	
	/**
	 * Names the same key as primaryKeyName, but with the capitalised ID spelling.
	 */
	public String remotePrimaryKeyName(){
		return "userInteractionID";
	}
	
	public String loadUri(){
		return null;
	}
	
	public String loadJsonKeyName(){
		return null;
	}
	
	/**
	 * Builds the listing path from the current type. For example, the drug type with userId 42 and
	 * drugId 7 gives UserInteractions/Drugs/42/7. The allergy type also appends the drug id, and
	 * the all type appends nothing after the user.
	 */
	public String getAllUri(){		

		String url = "";

		switch (interactionType) {
		case DRUG_INTERACTIONS:
			url = "UserInteractions/Drugs/" + userId+ "/" + getDrugId();
			break;
			
		case ALLERGY_INTERACTIONS:
			url = "UserInteractions/DrugAllergy/" + userId+ "/" + getDrugId();
			break;
			
		case CONDITION_INTERACTIONS:
			url = "UserInteractions/Condition/" + userId+ "/" + getConditionId();
			break;
			
		case ALL_INTERACTIONS:
			url = "UserInteractions/" + userId;
			break;
		
		}

		return url;
	}
	
	public String getAllUri(String term){
		return null;
	}

	/**
	 * Replaces the inherited batch with an empty list first, so a failed post returns and reports
	 * an empty batch rather than an earlier result. notifyBatchLoaded runs in both cases.
	 */
	public ArrayList<RestfulResource> checkForInteractions(String jsonString){
		batch = new ArrayList<RestfulResource>();
		boolean success = post(INTERACTION_CHECKER, jsonString);
		
		if(success)
			batch = loadFromJsonList();
		
		notifyBatchLoaded(success);
		return batch;
	}
	
	/**
	 * Returns an empty list when json is null. Otherwise it reads the drug, allergy and condition
	 * keys in that fixed order and appends one new item per element, so results come grouped in
	 * that order. In Gson, getAsJsonArray gives null for a missing key and throws for a non-array
	 * value. Either case, for any of the three keys, discards everything gathered so far.
	 */
	@Override
	public ArrayList<RestfulResource> loadFromJsonList() {
		ArrayList<RestfulResource> batch = new ArrayList<RestfulResource>();
		
		if (json == null) {
			return batch;
		} else {
			batch = new ArrayList<RestfulResource>();
			
			String vetor[] = {"userDrugInteractionsList","userAllergyInteractionList","userConditionInteractionList"};
			// Each list must be readable as an array; otherwise nothing is returned
			try{
				JsonArray array = json.getAsJsonArray(vetor[0]);
			}
			catch(Exception e){
				return new ArrayList<RestfulResource>();
			}

			JsonArray array;
			array = json.getAsJsonArray(vetor[0]);
			
			if (array != null)
			{
				for (int i = 0; i < array.size(); i++) {
					RestfulResource item = getNewInstance();
					item.loadFromJson(array.get(i).getAsJsonObject());
					batch.add(item);
				}
			}
			else
			{
				return new ArrayList<RestfulResource>();
			}
			
			try{
				JsonArray array1 = json.getAsJsonArray(vetor[1]);
			}
			catch(Exception e){
				return new ArrayList<RestfulResource>();
			}
			array = json.getAsJsonArray(vetor[1]);
		
			if (array != null)
			{
				for (int i = 0; i < array.size(); i++) {
					RestfulResource item = getNewInstance();
					item.loadFromJson(array.get(i).getAsJsonObject());
					batch.add(item);
				}
			}
			else
			{
				return new ArrayList<RestfulResource>();
			}
			
			try{
				JsonArray array2 = json.getAsJsonArray(vetor[2]);
			}
			catch(Exception e){
				return new ArrayList<RestfulResource>();
			}
			array = json.getAsJsonArray(vetor[2]);
		
			if (array != null)
			{
				for (int i = 0; i < array.size(); i++) {
					RestfulResource item = getNewInstance();
					item.loadFromJson(array.get(i).getAsJsonObject());
					batch.add(item);
				}
			}
			else
			{
				return new ArrayList<RestfulResource>();
			}
			
			
			  
		}
		
		return batch;
	}

	public String createUri(){
		return null;
	}
	public String createBatchUri(){
		return null;
	}
	public String updateUri(){
		return null;
	}
	public String updateBatchUri(){
		return null;
	}
	
	public String destroyUri(){
		return null;
	}

	public String destroyBatchUri(){
		return null;
	}
	
	/**
	 * Returns the key chosen by setListJsonKeyName, so it is null until that method gets a
	 * single-list type.
	 */
	public String listJsonKeyName(){
		return getListJsonKeyName();
	}

	/**
	 * Used by loadFromJsonList to make each parsed item, so every item starts as a new
	 * UserInteraction rather than a copy of this one.
	 */
	@Override
	public RestfulResource getNewInstance() {
		return new UserInteraction();
	}

}
