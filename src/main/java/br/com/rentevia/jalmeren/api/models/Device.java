/*
 * Models a user's connected device as a REST resource. The fields hold the device record,
 * `getAttributesMap` says which JSON keys correspond to which fields, and the URI methods name the
 * endpoints this resource uses: listing through `getAllUri` and disconnecting through
 * `destroyUri`. Three hand-written calls, `syncData`, `authorize` and `authorizeUserService`, each
 * build a request from the current fields and send it through the inherited `post` or `get`. Each
 * then reports the outcome to every registered listener and returns the same success flag.
 */
package br.com.rentevia.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import java.util.HashMap;

public class Device extends RestfulResource {

	/**
	 * Every field starts as an empty string rather than null, so the getters, the URI paths and
	 * the JSON bodies below yield "" for unset values instead of the text "null".
	 */
	private String deviceId = "";
	private String deviceManufacturer = "";
	private String deviceModel = "";
	private String deviceType = "";
	private String deviceImageURL = "";
	private String deviceConfigURL = "";
	private String deviceConfigType = "";
	private String lastSyncTime = "";
	private String connected = "";
	private String ec = "";
	
	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceManufacturer() {
		return deviceManufacturer;
	}

	public void setDeviceManufacturer(String deviceManufacturer) {
		this.deviceManufacturer = deviceManufacturer;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getDeviceImageURL() {
		return deviceImageURL;
	}

	public void setDeviceImageURL(String deviceImageURL) {
		this.deviceImageURL = deviceImageURL;
	}

	public String getDeviceConfigURL() {
		return deviceConfigURL;
	}

	public void setDeviceConfigURL(String deviceConfigURL) {
		this.deviceConfigURL = deviceConfigURL;
	}

	public String getDeviceConfigType() {
		return deviceConfigType;
	}

	public void setDeviceConfigType(String deviceConfigType) {
		this.deviceConfigType = deviceConfigType;
	}

	/**
	 * Built on the first call and cached in the inherited `attributesMap` field, so later calls
	 * return the same map. Keys are remote JSON names and values are local property names:
	 * "deviceID" feeds `deviceId`, and "userID" feeds the `userId` read through `getUserId()`.
	 */
	@Override
	public HashMap<String, String> getAttributesMap() {
		if(attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			attributesMap.put("deviceID", "deviceId");
			attributesMap.put("manufacturerName", "deviceManufacturer");
			attributesMap.put("userID", "userId");
			attributesMap.put("deviceModel", "deviceModel");
			attributesMap.put("deviceType", "deviceType");
			attributesMap.put("deviceImageUrl", "deviceImageURL");
			attributesMap.put("deviceConfigUrl", "deviceConfigURL");
			attributesMap.put("deviceConfigType", "deviceConfigType");
			attributesMap.put("lastSyncTime", "lastSyncTime");
			attributesMap.put("connected", "connected");
			attributesMap.put("ec", "ec");
		}
		return attributesMap;
	}

	@Override
	public String loadUri() {
		return null;
	}

	/**
	 * Lists the user's devices; with `userId` "42" this is "Devices/Device/MyDevicesList/42".
	 */
	@Override
	public String getAllUri() {
		return "Devices/Device/MyDevicesList/" + getUserId();
	}

	@Override
	public String getAllUri(String term) {
		return null;
	}

	@Override
	public String primaryKeyName() {
		return "deviceId";
	}

	/**
	 * The remote key "deviceID" is the `attributesMap` entry that maps onto the local primary key
	 * "deviceId".
	 */
	@Override
	public String remotePrimaryKeyName() {
		return "deviceID";
	}

	@Override
	public String loadJsonKeyName() {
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

	/**
	 * Goes to a fixed path with no device id in it, unlike the list URI.
	 */
	@Override
	public String destroyUri() {
		return "Devices/DisconnectDevice";
	}

	@Override
	public String destroyBatchUri() {
		return null;
	}

	@Override
	public String listJsonKeyName() {
		return null;
	}

	@Override
	public RestfulResource getNewInstance() {
		return null;
	}

	/**
	 * Asks the API to sync data for the current device.
	 * 
	 * @return True, if successful, otherwise false
	 */
	public boolean syncData() {
		// The JSON is built by string concatenation. `userID` is written unquoted while `deviceID`
		// is quoted, so `userId` "42" and `deviceId` "7" give {"userID":42,"deviceID":"7"}.
		String jsonString = "{";
		jsonString += "\"userID\":" + getUserId();
		jsonString += ",";
		jsonString += "\"deviceID\":\"" + getDeviceId() + "\"";
		jsonString += "}";
		boolean success = post("Devices/SyncData", jsonString);
		// Each listener gets exactly one callback, `synced` on success or `error` on failure; with
		// no listener list the result is only returned.
		if (resourceListeners != null) {
			for (RestfulResourceListener resourceListener : resourceListeners) {
				if (success) {
					resourceListener.synced(this);
				} else {
					resourceListener.error(this);
				}
			}
		}
		return success;
	}
	
	/**
	 * Requests the device-specific URL where the user can authorize
	 * access to his data.
	 * 
	 * @return True, if successful, otherwise false
	 */
	public boolean authorize() {
		// Segments are joined with "/" in the order manufacturer, user, device. An unset
		// manufacturer leaves an empty segment, as in "Devices/AuthorizationURL//42/7".
		boolean success = get("Devices/AuthorizationURL/" + getDeviceManufacturer() + "/" + getUserId() + "/" + getDeviceId());
		if (resourceListeners != null) {
			for (RestfulResourceListener resourceListener : resourceListeners) {
				if (success) {
					resourceListener.authorized(this);
				} else {
					resourceListener.error(this);
				}
			}
		}
		return success;		
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(String lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public String getConnected() {
		return connected;
	}

	public void setConnected(String connected) {
		this.connected = connected;
	}

	public String getEc() {
		return ec;
	}

	public void setEc(String ec) {
		this.ec = ec;
	}

	/**
	 * Performs a POST request to the API authorizing the device
	 * manufacturer's service with the credentials provided.
	 * 
	 * @return True, if successful, otherwise false
	 */
	public boolean authorizeUserService(String redirectUrl, String requestToken, String requestSecret) {
		// Follows the same pattern as `syncData`: `userID` is bare and every other value is
		// quoted. `providerName` is taken from `deviceManufacturer`, not from a separate field.
		String jsonString = "{";
		jsonString += "\"userID\":" + getUserId();
		jsonString += ",";
		jsonString += "\"redirectUrl\":\"" + redirectUrl + "\"";
		jsonString += ",";
		jsonString += "\"requestToken\":\"" + requestToken + "\"";
		jsonString += ",";
		jsonString += "\"requestSecret\":\"" + requestSecret + "\"";
		jsonString += ",";
		jsonString += "\"providerName\":\"" + getDeviceManufacturer() + "\"";
		jsonString += ",";
		jsonString += "\"deviceID\":\"" + getDeviceId() + "\"";
		jsonString += "}";
		boolean success = post("Devices/AuthorizeUserService", jsonString);
		// On success each listener gets `authorizedUserService`; on failure each gets `error`.
		if (resourceListeners != null) {
			for (RestfulResourceListener resourceListener : resourceListeners) {
				if (success) {
					resourceListener.authorizedUserService(this);
				} else {
					resourceListener.error(this);
				}
			}
		}
		return success;
	}
	
}
