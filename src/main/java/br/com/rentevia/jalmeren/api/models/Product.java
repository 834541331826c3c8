/*
 * Holds the full record of one packaged drug product and tells the base resource how to fetch it.
 * getAllUri(term) lists a drug's packages under productList, loadUri reads a single package, and
 * every write path is null, so products are read-only here. Two calls stand outside those paths.
 * getPriceSearchURL works from an id argument and reports through notifyLoaded. The refill call
 * posts the id held in the field and hands the raw answer to listeners. Both read the server's
 * answer from the inherited json field once their request returns.
 */
package br.com.rentevia.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.resourcelisteners.ProductListener;
import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import java.util.HashMap;

/**
 * Packaged product of a drug. search(drugId) lists the packages of a drug; load() reads the full
 * record of one package by packageProductId from the "packagedProduct" object of the response.
 */
public class Product extends RestfulResource {
	/**
	 * Absent from the attributes map, unlike the fields that follow, and used by no path in this
	 * class.
	 */
	private String drugId;
	// Display name with the brand name in place of the generic one; set by the app, never sent.
	private String drugPackageName;
	/**
	 * The id that per-package calls depend on: loadUri and the refill request both read this
	 * field, so it has to be set before either one.
	 */
	private String packageProductId;
	private String displayName;
	private String imageURL;
	private String imageFileName;
	private String drugSynonymId;
	private String genericProductId;
	/**
	 * Flags such as isObsolete, isTop200, isRepackaged and isProspective are declared as String
	 * like every other field, so they hold text, and any test of them compares strings rather than
	 * booleans.
	 */
	private String isObsolete;
	private String tradeName;
	private String ndc;
	private String formattedNdc;
	private String isTop200;
	private String conceptType;
	private String isRepackaged;
	private String orangeBookId;
	private String innerPackagedProducts;
	private String tradeNameId;
	private String additionalDoseFormDescription;
	private String additionalDoseFormId;
	private String brandGenericCode;
	private String colorDescription;
	private String colorId;
	private String core9;
	private String core10;
	private String dateObsolete;
	private String flavorDescription;
	private String flavorId;
	private String formattedCore10;
	private String innerPackSize;
	private String innerPackUnitId;
	private String innerPackUnitDesc;
	private String markingSide1;
	private String markingSide2;
	private String orangeBookAbbreviation;
	private String orangeBookDescription;
	private String outerPackSize;
	/**
	 * The field name is all lower case while the JSON key is rxOTCStatusCode, so only the map
	 * entry ties the two together.
	 */
	private String rxotcstatusCode;
	private String shapeDescription;
	private String shapeId;
	private String unitDoseCode;
	/**
	 * Every field from here to the end has a getter, a setter and one map entry. A new server
	 * attribute needs all three, because the field name alone is never used to find the key.
	 */
	private String matchedName;
	private String genDrugId;
	private String genericName;
	private String orderingInformation;
	private String genProductId;
	private String isProspective;
	private String applicationDrugValue;
	private String synonymId;
	private String synonymTypeId;
	private String allergySeverity;
	private String reaction;

	public String getDrugId() {
		return drugId;
	}

	public void setDrugId(String drugId) {
		this.drugId = drugId;
	}

	public String getDrugPackageName() {
		return drugPackageName;
	}

	public void setDrugPackageName(String drugPackageName) {
		this.drugPackageName = drugPackageName;
	}

	public String getPackageProductId() {
		return packageProductId;
	}

	public void setPackageProductId(String packageProductId) {
		this.packageProductId = packageProductId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public String getDrugSynonymId() {
		return drugSynonymId;
	}

	public void setDrugSynonymId(String drugSynonymId) {
		this.drugSynonymId = drugSynonymId;
	}

	public String getGenericProductId() {
		return genericProductId;
	}

	public void setGenericProductId(String genericProductId) {
		this.genericProductId = genericProductId;
	}

	public String getIsObsolete() {
		return isObsolete;
	}

	public void setIsObsolete(String isObsolete) {
		this.isObsolete = isObsolete;
	}

	public String getTradeName() {
		return tradeName;
	}

	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}

	public String getNdc() {
		return ndc;
	}

	public void setNdc(String ndc) {
		this.ndc = ndc;
	}

	public String getFormattedNdc() {
		return formattedNdc;
	}

	public void setFormattedNdc(String formattedNdc) {
		this.formattedNdc = formattedNdc;
	}

	public String getIsTop200() {
		return isTop200;
	}

	public void setIsTop200(String isTop200) {
		this.isTop200 = isTop200;
	}

	public String getConceptType() {
		return conceptType;
	}

	public void setConceptType(String conceptType) {
		this.conceptType = conceptType;
	}

	public String getIsRepackaged() {
		return isRepackaged;
	}

	public void setIsRepackaged(String isRepackaged) {
		this.isRepackaged = isRepackaged;
	}

	public String getOrangeBookId() {
		return orangeBookId;
	}

	public void setOrangeBookId(String orangeBookId) {
		this.orangeBookId = orangeBookId;
	}

	public String getInnerPackagedProducts() {
		return innerPackagedProducts;
	}

	public void setInnerPackagedProducts(String innerPackagedProducts) {
		this.innerPackagedProducts = innerPackagedProducts;
	}

	public String getTradeNameId() {
		return tradeNameId;
	}

	public void setTradeNameId(String tradeNameId) {
		this.tradeNameId = tradeNameId;
	}

	public String getAdditionalDoseFormDescription() {
		return additionalDoseFormDescription;
	}

	public void setAdditionalDoseFormDescription(String additionalDoseFormDescription) {
		this.additionalDoseFormDescription = additionalDoseFormDescription;
	}

	public String getAdditionalDoseFormId() {
		return additionalDoseFormId;
	}

	public void setAdditionalDoseFormId(String additionalDoseFormId) {
		this.additionalDoseFormId = additionalDoseFormId;
	}

	public String getBrandGenericCode() {
		return brandGenericCode;
	}

	public void setBrandGenericCode(String brandGenericCode) {
		this.brandGenericCode = brandGenericCode;
	}

	public String getColorDescription() {
		return colorDescription;
	}

	public void setColorDescription(String colorDescription) {
		this.colorDescription = colorDescription;
	}

	public String getColorId() {
		return colorId;
	}

	public void setColorId(String colorId) {
		this.colorId = colorId;
	}

	public String getCore9() {
		return core9;
	}

	public void setCore9(String core9) {
		this.core9 = core9;
	}

	public String getCore10() {
		return core10;
	}

	public void setCore10(String core10) {
		this.core10 = core10;
	}

	public String getDateObsolete() {
		return dateObsolete;
	}

	public void setDateObsolete(String dateObsolete) {
		this.dateObsolete = dateObsolete;
	}

	public String getFlavorDescription() {
		return flavorDescription;
	}

	public void setFlavorDescription(String flavorDescription) {
		this.flavorDescription = flavorDescription;
	}

	public String getFlavorId() {
		return flavorId;
	}

	public void setFlavorId(String flavorId) {
		this.flavorId = flavorId;
	}

	public String getFormattedCore10() {
		return formattedCore10;
	}

	public void setFormattedCore10(String formattedCore10) {
		this.formattedCore10 = formattedCore10;
	}

	public String getInnerPackSize() {
		return innerPackSize;
	}

	public void setInnerPackSize(String innerPackSize) {
		this.innerPackSize = innerPackSize;
	}

	public String getInnerPackUnitId() {
		return innerPackUnitId;
	}

	public void setInnerPackUnitId(String innerPackUnitId) {
		this.innerPackUnitId = innerPackUnitId;
	}

	public String getInnerPackUnitDesc() {
		return innerPackUnitDesc;
	}

	public void setInnerPackUnitDesc(String innerPackUnitDesc) {
		this.innerPackUnitDesc = innerPackUnitDesc;
	}

	public String getMarkingSide1() {
		return markingSide1;
	}

	public void setMarkingSide1(String markingSide1) {
		this.markingSide1 = markingSide1;
	}

	public String getMarkingSide2() {
		return markingSide2;
	}

	public void setMarkingSide2(String markingSide2) {
		this.markingSide2 = markingSide2;
	}

	public String getOrangeBookAbbreviation() {
		return orangeBookAbbreviation;
	}

	public void setOrangeBookAbbreviation(String orangeBookAbbreviation) {
		this.orangeBookAbbreviation = orangeBookAbbreviation;
	}

	public String getOrangeBookDescription() {
		return orangeBookDescription;
	}

	public void setOrangeBookDescription(String orangeBookDescription) {
		this.orangeBookDescription = orangeBookDescription;
	}

	public String getOuterPackSize() {
		return outerPackSize;
	}

	public void setOuterPackSize(String outerPackSize) {
		this.outerPackSize = outerPackSize;
	}

	public String getRxotcstatusCode() {
		return rxotcstatusCode;
	}

	public void setRxotcstatusCode(String rxotcstatusCode) {
		this.rxotcstatusCode = rxotcstatusCode;
	}

	public String getShapeDescription() {
		return shapeDescription;
	}

	public void setShapeDescription(String shapeDescription) {
		this.shapeDescription = shapeDescription;
	}

	public String getShapeId() {
		return shapeId;
	}

	public void setShapeId(String shapeId) {
		this.shapeId = shapeId;
	}

	public String getUnitDoseCode() {
		return unitDoseCode;
	}

	public void setUnitDoseCode(String unitDoseCode) {
		this.unitDoseCode = unitDoseCode;
	}

	public String getMatchedName() {
		return matchedName;
	}

	public void setMatchedName(String matchedName) {
		this.matchedName = matchedName;
	}

	public String getGenDrugId() {
		return genDrugId;
	}

	public void setGenDrugId(String genDrugId) {
		this.genDrugId = genDrugId;
	}

	public String getGenericName() {
		return genericName;
	}

	public void setGenericName(String genericName) {
		this.genericName = genericName;
	}

	public String getOrderingInformation() {
		return orderingInformation;
	}

	public void setOrderingInformation(String orderingInformation) {
		this.orderingInformation = orderingInformation;
	}

	public String getGenProductId() {
		return genProductId;
	}

	public void setGenProductId(String genProductId) {
		this.genProductId = genProductId;
	}

	public String getIsProspective() {
		return isProspective;
	}

	public void setIsProspective(String isProspective) {
		this.isProspective = isProspective;
	}

	public String getApplicationDrugValue() {
		return applicationDrugValue;
	}

	public void setApplicationDrugValue(String applicationDrugValue) {
		this.applicationDrugValue = applicationDrugValue;
	}

	public String getSynonymId() {
		return synonymId;
	}

	public void setSynonymId(String synonymId) {
		this.synonymId = synonymId;
	}

	public String getSynonymTypeId() {
		return synonymTypeId;
	}

	public void setSynonymTypeId(String synonymTypeId) {
		this.synonymTypeId = synonymTypeId;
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

	@Override
	public HashMap<String, String> getAttributesMap() {
		if (attributesMap == null) {
			// Built on the first call and reused afterwards. Each key is a JSON name and each
			// value is the field it fills; for example, the key colorID fills colorId. Most
			// entries differ only by an ID-to-Id suffix, so a new field needs its own entry rather
			// than a guessed name.
			attributesMap = new HashMap<String, String>();
			attributesMap.put("packageProductID", "packageProductId");
			attributesMap.put("displayName", "displayName");
			attributesMap.put("imageURL", "imageURL");
			attributesMap.put("imageFileName", "imageFileName");
			attributesMap.put("drugSynonymID", "drugSynonymId");
			attributesMap.put("genericProductID", "genericProductId");
			attributesMap.put("isObsolete", "isObsolete");
			attributesMap.put("tradeName", "tradeName");
			attributesMap.put("ndc", "ndc");
			// Here NDC changes case as well, not just ID.
			attributesMap.put("formattedNDC", "formattedNdc");
			attributesMap.put("isTop200", "isTop200");
			attributesMap.put("conceptType", "conceptType");
			attributesMap.put("isRepackaged", "isRepackaged");
			attributesMap.put("orangeBookID", "orangeBookId");
			attributesMap.put("innerPackagedProducts", "innerPackagedProducts");
			attributesMap.put("tradeNameID", "tradeNameId");
			attributesMap.put("additionalDoseFormDescription", "additionalDoseFormDescription");
			attributesMap.put("additionalDoseFormID", "additionalDoseFormId");
			attributesMap.put("brandGenericCode", "brandGenericCode");
			attributesMap.put("colorDescription", "colorDescription");
			attributesMap.put("colorID", "colorId");
			attributesMap.put("core9", "core9");
			attributesMap.put("core10", "core10");
			attributesMap.put("dateObsolete", "dateObsolete");
			attributesMap.put("flavorDescription", "flavorDescription");
			attributesMap.put("flavorID", "flavorId");
			attributesMap.put("formattedCore10", "formattedCore10");
			attributesMap.put("innerPackSize", "innerPackSize");
			attributesMap.put("innerPackUnitID", "innerPackUnitId");
			attributesMap.put("innerPackUnitDesc", "innerPackUnitDesc");
			attributesMap.put("markingSide1", "markingSide1");
			attributesMap.put("markingSide2", "markingSide2");
			attributesMap.put("orangeBookAbbreviation", "orangeBookAbbreviation");
			attributesMap.put("orangeBookDescription", "orangeBookDescription");
			attributesMap.put("outerPackSize", "outerPackSize");
			attributesMap.put("rxOTCStatusCode", "rxotcstatusCode");
			attributesMap.put("shapeDescription", "shapeDescription");
			attributesMap.put("shapeID", "shapeId");
			attributesMap.put("unitDoseCode", "unitDoseCode");
			attributesMap.put("matchedName", "matchedName");
			attributesMap.put("genDrugID", "genDrugId");
			attributesMap.put("genericName", "genericName");
			attributesMap.put("orderingInformation", "orderingInformation");
			attributesMap.put("genProductID", "genProductId");
			attributesMap.put("isProspective", "isProspective");
			attributesMap.put("applicationDrugValue", "applicationDrugValue");
			attributesMap.put("synonymID", "synonymId");
			attributesMap.put("synonymTypeID", "synonymTypeId");
			attributesMap.put("allergySeverity", "allergySeverity");
			attributesMap.put("reaction", "reaction");
		}
		return attributesMap;
	}

	@Override
	public String primaryKeyName() {
		// primaryKeyName gives the field and remotePrimaryKeyName gives the JSON key of the same
		// id. Both match the packageProductID entry in the map and must change together with it.
		return "packageProductId";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "packageProductID";
	}

	@Override
	public String loadUri() {
		// For packageProductId p1 this is Drugs/ProductInfo/p1. An unset id makes the path end in
		// the text null.
		return "Drugs/ProductInfo/" + packageProductId;
	}

	@Override
	public String loadJsonKeyName() {
		return "packagedProduct";
	}

	@Override
	public String getAllUri() {
		// There is no unfiltered listing: products are only listed for one drug, through the term
		// overload below.
		return null;
	}

	/**
	 * The term is the drug id, for example "Drugs/Products/d04105".
	 */
	@Override
	public String getAllUri(String term) {
		// The term goes into the path exactly as given, so it must already be a drug id that fits
		// in a path.
		return "Drugs/Products/" + term;
	}

	@Override
	public String createUri() {
		// All write paths, single and batch, are null, so products are never created, changed or
		// deleted from here.
		return null;
	}

	@Override
	public String updateUri() {
		return null;
	}

	@Override
	public String destroyUri() {
		return null;
	}

	@Override
	public String createBatchUri() {
		return null;
	}

	@Override
	public String updateBatchUri() {
		return null;
	}

	@Override
	public String destroyBatchUri() {
		return null;
	}

	@Override
	public String listJsonKeyName() {
		// Name of the array of packages in the search response.
		return "productList";
	}

	@Override
	public RestfulResource getNewInstance() {
		return new Product();
	}

	/**
	 * Asks for the price search page of a package; its URL is returned (null on failure) and
	 * listeners are told through loaded.
	 */
	public String getPriceSearchURL(String packageProductId) {
		// The id comes from the argument, not the field, so the price page can be requested
		// without loading the product first. Success needs get to succeed and the json it leaves
		// to hold a url key.
		boolean success = get("Drugs/PriceSearch/" + packageProductId) && json != null && json.has("url");
		// Listeners hear loaded with the outcome before the caller receives the URL, on success
		// and failure alike.
		notifyLoaded(success);
		// Reads url as text from the same json that the check above used.
		return success ? json.get("url").getAsString() : null;
	}

	/**
	 * Starts a Walgreens refill of this package. The pharmacy's answer (a JSON object with
	 * landingUrl and token) goes as text to ProductListener.loaded(String).
	 */
	public boolean contactWalgreens(String appVersion) {
		// The body is assembled as text around the field packageProductId, not an argument. With
		// id p1 and appVersion v it is {"packageProductID": "p1", "appVersion": "v"}. Success also
		// needs post to leave a non-null json.
		boolean success = post("Pharmacy/Refill", "{\"packageProductID\": \"" + packageProductId + "\", \"appVersion\": \"" + appVersion + "\"}")
				&& json != null;
		// Without listeners the request still goes out, and only the returned boolean reports its
		// outcome.
		if (resourceListeners != null) {
			for (RestfulResourceListener resourceListener : resourceListeners) {
				// On success every listener is cast to ProductListener and receives the whole
				// response serialized by json.toString(). Each listener registered here must
				// therefore implement that interface, or the cast fails.
				if (success) {
					((ProductListener) resourceListener).loaded(json.toString());
				} else {
					// On failure the plain error callback is used, so no cast happens and any
					// listener type is accepted.
					resourceListener.error(this);
				}
			}
		}
		return success;
	}
}
