/*
 * A searchable insurance provider list that is read one page at a time. The page and itemsCount
 * strings go straight into the list URI, and increasePageNumber moves to the next page before the
 * next fetch. The attributes map links remote JSON names to local fields. Only the two list URIs
 * and the list key name return real values; the primary key, load, create, update and destroy
 * methods return "" or null.
 */
package br.com.rentevia.jalmeren.api.models;

import java.util.HashMap;

public class InsuranceProvider extends RestfulResource {
	private String name;
	private String providerId;
	/**
	 * Page size and page number are stored as text because they are joined into the URI as they
	 * are; the defaults ask for page "0" with 25 items.
	 */
	private String itemsCount = "25";
	private String page= "0";
	private String searchTerm;
	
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
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	/**
	 * Stores the number as decimal text, so setPage(3) stores "3".
	 */
	public void setPage(int page) {
		this.page = page + "";
	}
	public String getItemsCount() {
		return itemsCount;
	}
	public void setItemsCount(String itemsCount) {
		this.itemsCount = itemsCount;
	}
	public String getSearchTerm() {
		return searchTerm;
	}
	public void setSearchTerm(String searchTerm) {
		this.searchTerm = searchTerm;
	}
	/**
	 * Parses the page and stores it plus one, so "0" becomes "1". If page is null or not numeric,
	 * the exception is printed and page keeps its old value.
	 */
	public void increasePageNumber(){
		try {
			int currentPage = Integer.parseInt(this.page);
			this.page = (currentPage + 1) + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public HashMap<String, String> getAttributesMap() {
		// The map is built on the first call and cached. Keys are remote JSON names and values are
		// field names, so the remote "providerID" fills providerId; page, itemsCount and
		// searchTerm are not mapped.
		if (this.attributesMap == null) {
			this.attributesMap = new HashMap<String, String>();
			this.attributesMap.put("name", "name");
			this.attributesMap.put("providerID", "providerId");
		}
		return this.attributesMap;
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
		// With page "2" and itemsCount "25" this gives "HealthInsurance/Providers/2/25".
		return "HealthInsurance/Providers/" + this.getPage() + "/" + this.getItemsCount();
	}
	@Override
	public String getAllUri(String query) {
		// The query is appended as the last path segment without encoding, so page "0" and query
		// "abc" give "HealthInsurance/Providers/0/25/abc".
		return "HealthInsurance/Providers/" + this.getPage() + "/" + this.getItemsCount() + "/" + query;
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
		return "insuranceProviderNameList";
	}
	@Override
	public RestfulResource getNewInstance() {
		return new InsuranceProvider();
	}
	
}
