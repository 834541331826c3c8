/*
 * Describes a provider category that is only ever listed. Every create, update, destroy and load
 * URI returns null, and there is no primary key. Both the list path and the JSON key for the
 * returned list are chosen from categoryType, so callers must set categoryType before requesting
 * the list.
 */
package br.com.rentevia.jalmeren.api.models;

import java.util.HashMap;

public class Category extends RestfulResource {
    private String description;
    private String id;
    private String taxonomyCode;
    private String type;
    /**
     * Not in getAttributesMap, so it comes only from setCategoryType. getAllUri and
     * listJsonKeyName call equals on it and throw NullPointerException while it is null.
     */
    private String categoryType;

    /**
     * getAllUri and listJsonKeyName compare categoryType with the constants on Provider rather
     * than with these.
     */
    public static String CATEGORY_PHYSICIAN = "HealthcareProvider";
    public static String CATEGORY_HOSPITAL = "Hospital";
    public static String CATEGORY_PHARMACY = "Pharmacy";
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTaxonomyCode() {
        return taxonomyCode;
    }

    public void setTaxonomyCode(String taxonomyCode) {
        this.taxonomyCode = taxonomyCode;
    }
    
    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    @Override
    public HashMap<String, String> getAttributesMap() {
        if (attributesMap == null) {
            attributesMap = new HashMap<String, String>();
            
            attributesMap.put("id", "id");
            attributesMap.put("type", "type");
            attributesMap.put("description", "description");
            attributesMap.put("taxonomyCode", "taxonomyCode");
        }
        
        return attributesMap;
    }

    @Override
    public String primaryKeyName() {
        return null;
    }    
    
    @Override
    public String remotePrimaryKeyName() {
        return null;
    }
    
    @Override
    public String getAllUri() {
      // Each Provider type maps to its own list path; for example, the pharmacy type gives
      // "Pharmacy/Category/List", and any unmatched type yields null.
      return (categoryType.equals(Provider.CATEGORY_HEALTHCAREPROVIDER)? "HealthcareProvider/Category/List":
                categoryType.equals(Provider.CATEGORY_PHARMACY)? "Pharmacy/Category/List":
                categoryType.equals(Provider.CATEGORY_HOSPITAL)? "Hospital/Category/List":
                null);
    }
    
    @Override
    public String getAllUri(String term) {
        return null;
    }
    
    @Override
    public String loadUri() {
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
    public String loadJsonKeyName() {
        return null;
    }

    @Override
    public String listJsonKeyName() {
        // Chooses the JSON key in step with getAllUri, so the pharmacy type pairs
        // "Pharmacy/Category/List" with "pharmacyCategoryList". The physician key name goes with
        // the healthcare provider type, and an unmatched type again yields null.
        return  (categoryType.equals(Provider.CATEGORY_HEALTHCAREPROVIDER)? "physicianCategoryList":
                 categoryType.equals(Provider.CATEGORY_PHARMACY)? "pharmacyCategoryList":
                 categoryType.equals(Provider.CATEGORY_HOSPITAL)? "hospitalCategoryList":
                 null);
    }

    @Override
    public RestfulResource getNewInstance(){
        return new Category();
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
