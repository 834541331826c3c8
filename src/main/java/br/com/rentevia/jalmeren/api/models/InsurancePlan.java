/*
 * Represents an insurance plan listed for one provider. A caller sets `providerId` and
 * `getAllUri()` places it in the plans path. Each element of the "insurancePlanNameList" array
 * becomes a new `InsurancePlan`, with its "name" and "planID" keys paired to fields by
 * `getAttributesMap`.
 */
package br.com.rentevia.jalmeren.api.models;

import java.util.HashMap;

public class InsurancePlan extends RestfulResource {
	
	private String name;
	/**
	 * `providerId` has no `attributesMap` entry, so it is set only through `setProviderId` and
	 * serves as input to `getAllUri()`.
	 */
	private String providerId;
	private String planId;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	@Override
	public HashMap<String, String> getAttributesMap() {
		if(attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			attributesMap.put("name", "name");
			attributesMap.put("planID", "planId");
		}
		return attributesMap;
	}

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
		return "";
	}

	@Override
	public String getAllUri() {
		// With `providerId` "12" this gives "HealthInsurance/Plans/12/1/500"; if `providerId` was
		// never set, that segment becomes the text "null".
		return "HealthInsurance/Plans/" + getProviderId() + "/1/500";
	}

	@Override
	public String getAllUri(String term) {
		return "";
	}

	@Override
	public String createUri() {
		return "";
	}

	@Override
	public String createBatchUri() {
		return null;
	}

	@Override
	public String updateUri() {
		return "";
	}

	@Override
	public String updateBatchUri() {
		return null;
	}

	@Override
	public String destroyUri() {
		return "";
	}

	@Override
	public String destroyBatchUri() {
		return null;
	}

	@Override
	public String listJsonKeyName() {
		return "insurancePlanNameList";
	}

	@Override
	public RestfulResource getNewInstance() {
		return new InsurancePlan();
	}

}
