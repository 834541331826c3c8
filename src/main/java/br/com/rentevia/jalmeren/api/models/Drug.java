/*
 * Represents a drug returned by the drug search endpoint. Only the term-based list URI is
 * supplied. `listJsonKeyName` names the "drugSearchList" array and `getNewInstance` supplies a new
 * `Drug` as its element type, with `getAttributesMap` pairing the remote keys with the fields.
 */
package br.com.rentevia.jalmeren.api.models;

import java.util.HashMap;

public class Drug extends RestfulResource {
	
	/**
	 * Fields start as null. `searchTerm` has no `attributesMap` entry, so it is set only through
	 * its setter.
	 */
	private String drugId;
	private String drugName;
	private String genericName;
	private String searchTerm;
	
	public String getGenericName() {
		return genericName;
	}

	public void setGenericName(String genericName) {
		this.genericName = genericName;
	}

	public String getDrugId() {
		return drugId;
	}

	public void setDrugId(String drugId) {
		this.drugId = drugId;
	}

	public String getDrugName() {
		return drugName;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	public String getSearchTerm() {
		return searchTerm;
	}

	public void setSearchTerm(String searchTerm) {
		this.searchTerm = searchTerm;
	}
	
	/**
	 * Built lazily and cached. Remote "drugID" feeds `drugId`, which matches the
	 * `remotePrimaryKeyName` and `primaryKeyName` values below.
	 */
	@Override
	public HashMap<String, String> getAttributesMap() {
		if(attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			attributesMap.put("genericName", "genericName");
			attributesMap.put("drugID", "drugId");
			attributesMap.put("drugName", "drugName");
		}
		return attributesMap;
	}

	@Override
	public String primaryKeyName() {
		return "drugId";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "drugID";
	}

	@Override
	public String loadJsonKeyName() {
		return null;
	}

	@Override
	public String loadUri() {
		return null;
	}

	@Override
	public String getAllUri() {
		return null;
	}

	@Override
	public String createUri() {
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
	public String listJsonKeyName() {
		return "drugSearchList";
	}

	@Override
	public RestfulResource getNewInstance() {
		return new Drug();
	}

	/**
	 * The term is appended as given to a fixed path, so "aspirin" yields
	 * "Drugs/List/1/3/true/false/3/aspirin".
	 */
	@Override
	public String getAllUri(String term) {
		return "Drugs/List/1/3/true/false/3/" + term;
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

}
