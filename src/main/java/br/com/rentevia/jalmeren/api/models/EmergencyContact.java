/*
 * Keeps the fields of one emergency contact and tells the base resource which JSON keys and server
 * paths it uses. The list path is built from the user id, the batch paths handle save and delete,
 * and every other path is null. requestAssistance stands apart from all this: it posts the user's
 * id and a position, then reports the outcome to each registered listener.
 */
package br.com.rentevia.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.resourcelisteners.EmergencyContactListener;
import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * One emergency contact of the user. Contacts are written only as a whole list through the batch
 * calls: the list sent replaces the one kept on the server.
 */
public class EmergencyContact extends RestfulResource {

	private String name;
	private String phone;
	private String email;
	private String city;
	private String state;
	private String street;
	private String zip;
	private String latitude;
	private String longitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * Asks the server to alert the user's emergency contacts, sending where the user is.
	 */
	public boolean requestAssistance(String latitude, String longitude) {
		// The latitude and longitude sent are the arguments, not this contact's fields, so the
		// caller decides which position goes out and the contact's own coordinates are ignored.
		JsonObject request = new JsonObject();
		request.addProperty("userID", getUserId());
		request.addProperty("latitude", latitude);
		request.addProperty("longitude", longitude);
		// The body is the object built above, sent as text, and the result is whatever post
		// returns for it.
		boolean success = post("EmergencyContacts/RequestAssistance", request.toString());

		// With no listeners the request is still sent, and only the return value tells the
		// outcome.
		if (resourceListeners != null) {
			for (RestfulResourceListener resourceListener : resourceListeners) {
				// On success each listener is cast to EmergencyContactListener. Every listener
				// registered here must implement it, or a ClassCastException ends the loop.
				if (success) {
					((EmergencyContactListener) resourceListener).assistanceRequestSent(this);
				} else {
					resourceListener.error(this);
				}
			}
		}
		return success;
	}

	@Override
	public HashMap<String, String> getAttributesMap() {
		// The map is built on the first call and then reused. Keys are JSON names and values are
		// field names; in this class they are the same for every field.
		if (attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			attributesMap.put("name", "name");
			attributesMap.put("phone", "phone");
			attributesMap.put("email", "email");
			attributesMap.put("city", "city");
			attributesMap.put("state", "state");
			attributesMap.put("street", "street");
			attributesMap.put("zip", "zip");
			attributesMap.put("latitude", "latitude");
			attributesMap.put("longitude", "longitude");
		}
		return attributesMap;
	}

	@Override
	public String primaryKeyName() {
		// Contacts have no id of their own, neither local nor remote.
		return null;
	}

	@Override
	public String remotePrimaryKeyName() {
		return null;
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
		// Lists by the inherited userId; for example, userId 42 gives EmergencyContacts/List/42.
		return "EmergencyContacts/List/" + userId;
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
	public String updateUri() {
		return null;
	}

	@Override
	public String destroyUri() {
		return null;
	}

	@Override
	public String createBatchUri() {
		// Creating and updating a batch go to the same path, so one save of the list covers new
		// and changed contacts alike.
		return "EmergencyContacts/Save";
	}

	@Override
	public String updateBatchUri() {
		return "EmergencyContacts/Save";
	}

	@Override
	public String destroyBatchUri() {
		return "EmergencyContacts/Delete";
	}

	@Override
	public String listJsonKeyName() {
		// Name of the array of contacts in the list response.
		return "emergencyContactList";
	}

	@Override
	public RestfulResource getNewInstance() {
		return new EmergencyContact();
	}

}
