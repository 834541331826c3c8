/*
 * Holds one drug–food interaction entry from the interaction search, and overrides `all()` so that
 * an empty result counts as a failure. A caller sets `drugId` (or passes a term to
 * `getAllUri(String)`), and `all()` fetches through the inherited `get`. `loadFromJsonList` then
 * builds the batch, using the list key and element type given by `listJsonKeyName` and
 * `getNewInstance`, and `notifyBatchLoaded` reports the outcome. Every other operation's URI is
 * null, and both primary key names are empty strings.
 */
package br.com.rentevia.jalmeren.api.models;

import java.util.ArrayList;
import java.util.HashMap;

public class FoodInteraction extends RestfulResource {
	
	/**
	 * `drugId` has no `attributesMap` entry, so it is never filled from a response. It is an input
	 * that `getAllUri()` places in the search path.
	 */
	private String drugId;
	/**
	 * The remaining fields are all Strings, null until set, and each has an `attributesMap` entry
	 * with exactly the same name. Flags such as `isActive` and `halfLifeIsEmpirical`, and numbers
	 * such as `halfLifeHours`, are kept as the text received and are not parsed.
	 */
	private String localValue;
	private String consumerText;
	private String severityID;
	/**
	 * Although `drugFoodInteractionID` reads like an identifier, `primaryKeyName` returns an empty
	 * string, so this field is not declared as the resource's key.
	 */
	private String drugFoodInteractionID;
	private String localSeverityDescription;
	private String severityDescription;
	private String interactionDescription;
	private String localDataSetID;
	private String localLastRevised;
	private String localSeverityID;
	private String localSupportURL;
	private String drug;
	private String halfLifeHours;
	private String isIngredient;
	private String rxOTCStatusCode;
	private String obsoleteDate;
	private String isActive;
	private String isProduct;
	private String halfLifeIsEmpirical;
	private String pregnancyRiskFactor;
	private String manufacturerGenericName;
	/**
	 * `synonymID` here and `synonymId` further down are two separate fields with separate
	 * case-sensitive map keys, so a response carrying both keeps both values.
	 */
	private String synonymID;
	private String matchedName;
	private String genDrugID;
	private String genProductID;
	private String isProspective;
	private String synonymTypeID;
	private String genericName;
	private String synonymId;
	private String applicationDrugValue;
	private String orderingInformation;
	private String conceptType;
	private String allergySeverity;
	private String reaction;
	
	public String getDrugId() {
		return drugId;
	}

	public void setDrugId(String drugId) {
		this.drugId = drugId;
	}

	public String getLocalValue() {
		return localValue;
	}

	public void setLocalValue(String localValue) {
		this.localValue = localValue;
	}

	public String getConsumerText() {
		return consumerText;
	}

	public void setConsumerText(String consumerText) {
		this.consumerText = consumerText;
	}

	public String getSeverityID() {
		return severityID;
	}

	public void setSeverityID(String severityID) {
		this.severityID = severityID;
	}

	public String getDrugFoodInteractionID() {
		return drugFoodInteractionID;
	}

	public void setDrugFoodInteractionID(String drugFoodInteractionID) {
		this.drugFoodInteractionID = drugFoodInteractionID;
	}

	public String getLocalSeverityDescription() {
		return localSeverityDescription;
	}

	public void setLocalSeverityDescription(String localSeverityDescription) {
		this.localSeverityDescription = localSeverityDescription;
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

	public String getLocalDataSetID() {
		return localDataSetID;
	}

	public void setLocalDataSetID(String localDataSetID) {
		this.localDataSetID = localDataSetID;
	}

	public String getLocalLastRevised() {
		return localLastRevised;
	}

	public void setLocalLastRevised(String localLastRevised) {
		this.localLastRevised = localLastRevised;
	}

	public String getLocalSeverityID() {
		return localSeverityID;
	}

	public void setLocalSeverityID(String localSeverityID) {
		this.localSeverityID = localSeverityID;
	}

	public String getLocalSupportURL() {
		return localSupportURL;
	}

	public void setLocalSupportURL(String localSupportURL) {
		this.localSupportURL = localSupportURL;
	}

	/**
	 * Holds plain text, not a `Drug` object.
	 */
	public String getDrug() {
		return drug;
	}

	public void setDrug(String drug) {
		this.drug = drug;
	}

	public String getHalfLifeHours() {
		return halfLifeHours;
	}

	public void setHalfLifeHours(String halfLifeHours) {
		this.halfLifeHours = halfLifeHours;
	}

	public String getIsIngredient() {
		return isIngredient;
	}

	public void setIsIngredient(String isIngredient) {
		this.isIngredient = isIngredient;
	}

	public String getRxOTCStatusCode() {
		return rxOTCStatusCode;
	}

	public void setRxOTCStatusCode(String rxOTCStatusCode) {
		this.rxOTCStatusCode = rxOTCStatusCode;
	}

	public String getObsoleteDate() {
		return obsoleteDate;
	}

	public void setObsoleteDate(String obsoleteDate) {
		this.obsoleteDate = obsoleteDate;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getIsProduct() {
		return isProduct;
	}

	public void setIsProduct(String isProduct) {
		this.isProduct = isProduct;
	}

	public String getHalfLifeIsEmpirical() {
		return halfLifeIsEmpirical;
	}

	public void setHalfLifeIsEmpirical(String halfLifeIsEmpirical) {
		this.halfLifeIsEmpirical = halfLifeIsEmpirical;
	}

	public String getPregnancyRiskFactor() {
		return pregnancyRiskFactor;
	}

	public void setPregnancyRiskFactor(String pregnancyRiskFactor) {
		this.pregnancyRiskFactor = pregnancyRiskFactor;
	}

	public String getManufacturerGenericName() {
		return manufacturerGenericName;
	}

	public void setManufacturerGenericName(String manufacturerGenericName) {
		this.manufacturerGenericName = manufacturerGenericName;
	}

	public String getSynonymID() {
		return synonymID;
	}

	public void setSynonymID(String synonymID) {
		this.synonymID = synonymID;
	}

	public String getMatchedName() {
		return matchedName;
	}

	public void setMatchedName(String matchedName) {
		this.matchedName = matchedName;
	}

	public String getGenDrugID() {
		return genDrugID;
	}

	public void setGenDrugID(String genDrugID) {
		this.genDrugID = genDrugID;
	}

	public String getGenProductID() {
		return genProductID;
	}

	public void setGenProductID(String genProductID) {
		this.genProductID = genProductID;
	}

	public String getIsProspective() {
		return isProspective;
	}

	public void setIsProspective(String isProspective) {
		this.isProspective = isProspective;
	}

	public String getSynonymTypeID() {
		return synonymTypeID;
	}

	public void setSynonymTypeID(String synonymTypeID) {
		this.synonymTypeID = synonymTypeID;
	}

	public String getGenericName() {
		return genericName;
	}

	public void setGenericName(String genericName) {
		this.genericName = genericName;
	}

	public String getSynonymId() {
		return synonymId;
	}

	public void setSynonymId(String synonymId) {
		this.synonymId = synonymId;
	}

	public String getApplicationDrugValue() {
		return applicationDrugValue;
	}

	public void setApplicationDrugValue(String applicationDrugValue) {
		this.applicationDrugValue = applicationDrugValue;
	}

	public String getOrderingInformation() {
		return orderingInformation;
	}

	public void setOrderingInformation(String orderingInformation) {
		this.orderingInformation = orderingInformation;
	}

	public String getConceptType() {
		return conceptType;
	}

	public void setConceptType(String conceptType) {
		this.conceptType = conceptType;
	}

	public String getAllergySeverity() {
		return allergySeverity;
	}

	public void setAllergySeverity(String allergySeverity) {
		this.allergySeverity = allergySeverity;
	}

	public String getReaction() {
		return reaction;
	}

	public void setReaction(String reaction) {
		this.reaction = reaction;
	}

	/**
	 * Built on the first call and cached in the inherited field. Every key equals its value, so
	 * remote names and local property names are the same. Besides the 34 field entries there is
	 * one for "drugFoodInteractionList", the same name that `listJsonKeyName` returns.
	 */
	@Override
	public HashMap<String, String> getAttributesMap() {
		if(attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			attributesMap.put("drugFoodInteractionList", "drugFoodInteractionList");
			attributesMap.put("localValue", "localValue");
			attributesMap.put("consumerText", "consumerText");
			attributesMap.put("severityID", "severityID");
			attributesMap.put("drugFoodInteractionID", "drugFoodInteractionID");
			attributesMap.put("localSeverityDescription", "localSeverityDescription");
			attributesMap.put("severityDescription", "severityDescription");
			attributesMap.put("interactionDescription", "interactionDescription");
			attributesMap.put("localDataSetID", "localDataSetID");
			attributesMap.put("localLastRevised", "localLastRevised");
			attributesMap.put("localSeverityID", "localSeverityID");
			attributesMap.put("localSupportURL", "localSupportURL");
			attributesMap.put("drug", "drug");
			attributesMap.put("halfLifeHours", "halfLifeHours");
			attributesMap.put("isIngredient", "isIngredient");
			attributesMap.put("rxOTCStatusCode", "rxOTCStatusCode");
			attributesMap.put("obsoleteDate", "obsoleteDate");
			attributesMap.put("isActive", "isActive");
			attributesMap.put("isProduct", "isProduct");
			attributesMap.put("halfLifeIsEmpirical", "halfLifeIsEmpirical");
			attributesMap.put("pregnancyRiskFactor", "pregnancyRiskFactor");
			attributesMap.put("manufacturerGenericName", "manufacturerGenericName");
			attributesMap.put("synonymID", "synonymID");
			attributesMap.put("matchedName", "matchedName");
			attributesMap.put("genDrugID", "genDrugID");
			attributesMap.put("genProductID", "genProductID");
			attributesMap.put("isProspective", "isProspective");
			attributesMap.put("synonymTypeID", "synonymTypeID");
			attributesMap.put("genericName", "genericName");
			attributesMap.put("synonymId", "synonymId");
			attributesMap.put("applicationDrugValue", "applicationDrugValue");
			attributesMap.put("orderingInformation", "orderingInformation");
			attributesMap.put("conceptType", "conceptType");
			attributesMap.put("allergySeverity", "allergySeverity");
			attributesMap.put("reaction", "reaction");
		}
		return attributesMap;
	}

	/**
	 * Both the local and the remote key names are empty strings rather than null.
	 */
	@Override
	public String primaryKeyName() {
		return "";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "";
	}

	@Override
	public String loadUri() {
		return null;
	}

	@Override
	public String loadJsonKeyName() {
		return null;
	}

	/**
	 * Reads the field directly. With `drugId` "123" this is "Search/Interaction/DrugFood/123";
	 * while `drugId` is still null, the concatenation produces "Search/Interaction/DrugFood/null".
	 */
	@Override
	public String getAllUri() {
		return "Search/Interaction/DrugFood/" + drugId;
	}

	/**
	 * Uses the same endpoint with the caller's term in place of `drugId`, leaving the `drugId`
	 * field untouched.
	 */
	@Override
	public String getAllUri(String term) {
		return "Search/Interaction/DrugFood/" + term;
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
		// This key is the array that the list loading in `all()` reads entries from.
		return "drugFoodInteractionList";
	}

	@Override
	public RestfulResource getNewInstance() {
		// Returns a new, empty `FoodInteraction` as the element type for the list.
		return new FoodInteraction();
	}

	@Override
	public ArrayList<RestfulResource> all() {
		// A fresh list replaces any previous batch first, so entries from an earlier call never
		// carry over into this one.
		batch = new ArrayList<RestfulResource>();
		boolean success = get(getAllUri());
		// `batch` is replaced with parsed entries only when the GET succeeded; otherwise it stays
		// the empty list created above.
		if (success) {
			batch = loadFromJsonList();
		}
		// The empty check runs after both outcomes. A successful GET whose list has no entries
		// becomes a failure, and a failed GET also gets `remoteError` set to this message, because
		// its batch is empty too.
		boolean hasBatch = !batch.isEmpty() ? true : false;
		if (!hasBatch){
			remoteError = "No Food Interaction data is available.";
			success = false;
		}
		// Listeners are notified once with the adjusted flag, so an empty result reaches them as a
		// failure; the possibly empty batch is still returned.
		notifyBatchLoaded(success);
		return batch;
	}

}
