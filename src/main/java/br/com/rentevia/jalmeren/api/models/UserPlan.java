/*
 * Models a user's health insurance plan as a REST resource with list, add, edit and delete paths.
 * getAttributesMap ties JSON names to local properties. Several setters normalise incoming values:
 * they strip quotes from image URLs, ignore empty plan names and parse a text primary flag.
 * getSubtitle turns the primary flag and the millisecond expiry into display text. destroy posts
 * the user and plan ids, clears userPlanId on success and notifies listeners of the outcome either
 * way.
 */
package br.com.rentevia.jalmeren.api.models;

import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class UserPlan extends RestfulResource {

	private String userPlanId;
	private String coverageType;
	private String subscriberId;
	private boolean primary;
	private String extraData;
	private String planCode;
	private String planId;
	private String personCode;
	private String planExpiration;
	private String imageUrl;
	private String planName;
	private String subscriberName;
	private String groupNumber;
	private String subscriberDOB;
	

	public String getUserPlanId() {
		return userPlanId;
	}

	public void setUserPlanId(String userPlanId) {
		this.userPlanId = userPlanId;
	}

	public String getCoverageType() {
		return coverageType;
	}

	public void setCoverageType(String coverageType) {
		this.coverageType = coverageType;
	}

	public String getSubscriberId() {
		return subscriberId;
	}

	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}

	public boolean isPrimary() {
		return primary;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	/**
	 * Only the exact lowercase text true gives true; TRUE, 1 or anything else gives false. The
	 * argument must not be null.
	 */
	public void setPrimary(String primary){
		this.primary = primary.equals("true");
	}

	/**
	 * Returns the flag as the text true or false, the form setPrimary(String) reads.
	 */
	public String getPrimary(){
		return primary+"";
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public String getPlanName() {
		return planName;
	}

	/**
	 * Empty names are dropped so that a name already held survives, which matters because both the
	 * plan and planName JSON keys map here. The argument must not be null.
	 */
	public void setPlanName(String planName) {
		if(!planName.isEmpty())
			this.planName = planName;
	}
	
	public String getPlanCode() {
		return planCode;
	}

	public void setPlanCode(String planCode) {
		this.planCode = planCode;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getPersonCode() {
		return personCode;
	}

	public void setPersonCode(String personCode) {
		this.personCode = personCode;
	}

	public String getPlanExpiration() {
		return planExpiration;
	}

	public void setPlanExpiration(String planExpiration) {
		this.planExpiration = planExpiration;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Removes every double quote and then trims, so a quoted name with a trailing space inside the
	 * quotes comes out as the bare name.
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl.replace("\"", "").trim();
	}

	public String getSubscriberName() {
		return subscriberName;
	}


	public void setSubscriberName(String subscriberName) {
		this.subscriberName = subscriberName;
	}
	

	public String getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}
	

	public String getSubscriberDOB() {
		return subscriberDOB;
	}

	public void setSubscriberDOB(String subscriberDOB) {
		this.subscriberDOB = subscriberDOB;
	}

	/**
	 * Starts with "Primary, " when the flag is set. It then adds "Expires: " and a date when
	 * planExpiration holds a positive millisecond count; one day is added before formatting as MMM
	 * dd, yyyy in the default locale and time zone. planExpiration must be non-null and parse as a
	 * long, or the call throws. A value of zero or below adds no date.
	 */
	public String getSubtitle(){
		String subtitle = "";
		if(isPrimary())
			subtitle += "Primary, ";
		if(!getPlanExpiration().isEmpty()){
			long exp = new Long(getPlanExpiration());
			if(exp > 0){
				Calendar expDate = Calendar.getInstance();
				expDate.setTimeInMillis(exp);
				expDate.add(Calendar.DATE, 1);
				subtitle += "Expires: "+(new SimpleDateFormat("MMM dd, yyyy").format(expDate.getTime()).toString());
			}			
		}

		return subtitle;
	}

	/**
	 * Keys are JSON names and values are local property names. Both plan and planName feed
	 * planName, and userID feeds the inherited userId.
	 */
	@Override
	public HashMap<String, String> getAttributesMap() {
		if (attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			attributesMap.put("userPlanID", "userPlanId");
			attributesMap.put("coverageType", "coverageType");
			attributesMap.put("subscriberID", "subscriberId");
			attributesMap.put("primary", "primary");
			attributesMap.put("extraData", "extraData");
			attributesMap.put("plan", "planName");
			attributesMap.put("planName", "planName");
			attributesMap.put("planCode", "planCode");
			attributesMap.put("planID", "planId");
			attributesMap.put("personCode", "personCode");
			attributesMap.put("planExpiration", "planExpiration");
			attributesMap.put("imageURL", "imageUrl");
			attributesMap.put("userID", "userId");
			attributesMap.put("subscriberName", "subscriberName");
			attributesMap.put("groupNumber", "groupNumber");
			attributesMap.put("subscriberDOB", "subscriberDOB");
		}

		return attributesMap;
	}
	
	public String primaryKeyName(){
		return "userPlanId";
	}
	
	public String remotePrimaryKeyName(){
		return "userPlanID";
	}
	
	public String loadUri(){
		return null;
	}
	
	/**
	 * Shares the userInsurance key with listJsonKeyName.
	 */
	public String loadJsonKeyName(){
		return "userInsurance";
	}
	
	public String getAllUri(){
		return "HealthInsurance/UserPlans/" + userId;
	}
	
	public String getAllUri(String term){
		return "";
	}
	
	public String createUri(){
		return "HealthInsurance/Plans/AddUserPlan";
	}
	
	public String createBatchUri(){
		return null;
	}
	
	public String updateUri(){
		return "HealthInsurance/Plans/EditUserPlan";
	}
	
	public String updateBatchUri(){
		return null;
	}
	
	public String destroyUri(){
		return "HealthInsurance/Plans/DeleteUserPlan";
	}
	
	public String destroyBatchUri(){
		return null;
	}
	
	public String listJsonKeyName(){
		return "userInsurance";
	}
	
	public RestfulResource getNewInstance() {
		return new UserPlan();
	}
	
	/**
	 * Sends only userID and userPlanID. On success the setter name is derived from primaryKeyName,
	 * turning userPlanId into setUserPlanId, and invoked with a null String. The cast makes invoke
	 * pass one null argument instead of a null argument array. Reflection errors are only printed,
	 * and notifyDestroyed runs whether or not the post succeeded.
	 */
	public boolean destroy(){
		JsonObject propertiesMap = new JsonObject();
		propertiesMap.addProperty("userID", getUserId());
		propertiesMap.addProperty("userPlanID", getUserPlanId());
		boolean success = post(destroyUri(), propertiesMap.toString());
		
		if(success){
			// Clear the primary key through its setter once deleted remotely
			try {
				String methodName = "set" + primaryKeyName().substring(0, 1).toUpperCase() + primaryKeyName().substring(1);
				Method setter = getClass().getMethod(methodName, String.class);
				setter.invoke(this, (String) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
		
		notifyDestroyed(success);
		
		return success;
	}

}
