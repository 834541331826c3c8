/*
 * Holds a device manufacturer as a REST resource, with string details plus a list of its devices.
 * loadFromJson walks the cached attribute map, filling string fields through setters found by
 * reflection and building the devices list from a nested JSON array. Each element of that array
 * becomes one Device. Only the list URI is defined; the other endpoint methods return null.
 */
package br.com.rentevia.jalmeren.api.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Manufacturer extends RestfulResource {

	/**
	 * String fields start empty, so for keys absent from the JSON the getters return "" rather
	 * than null.
	 */
	private String manufacturerId = "";
	private String name = "";
	private String imageUrl = "";
	private String ec = "";
	private String url = "";
	private ArrayList<RestfulResource> devices;

	public Manufacturer() {
		super();
		// The list must exist before loadFromJson runs, because loadFromJson appends devices to it
		// instead of replacing it.
		this.setDevices(new ArrayList<RestfulResource>());
	}

	public String getManufacturerId() {
		return manufacturerId;
	}

	public void setManufacturerId(String manufacturerId) {
		this.manufacturerId = manufacturerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getEc() {
		return ec;
	}

	public void setEc(String ec) {
		this.ec = ec;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public HashMap<String, String> getAttributesMap() {
		// The map is built on the first call and kept in the inherited attributesMap field, so
		// later calls return the same instance.
		if(attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			attributesMap.put("manufacturerID","manufacturerId");
			attributesMap.put("name", "name");
			// This class declares no setUserId; getMethod finds it only if a superclass provides
			// it as a public method, and otherwise the exception is caught in loadFromJson.
			attributesMap.put("userID", "userId");
			attributesMap.put("imageUrl", "imageUrl");
			attributesMap.put("ec", "ec");
			attributesMap.put("url", "url");
			attributesMap.put("devices", "devices");
		}
		return attributesMap;
	}

	@Override
	public String loadUri() {
		return null;
	}

	@Override
	public String getAllUri() {
		// For a user id of 5 the path is "Devices/UserDeviceList/5".
		return "Devices/UserDeviceList/"+getUserId();
	}

	@Override
	public String getAllUri(String term) {
		return null;
	}

	@Override
	public String primaryKeyName() {
		return "manufacturerId";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "manufacturerID";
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
		return "manufacturerList";
	}

	@Override
	public RestfulResource getNewInstance() {
		return new Manufacturer();
	}

	public void loadFromJson(JsonObject jsonObject) {
		for(Map.Entry<String, String> attribute : getAttributesMap().entrySet()) {
			String remoteAttributeName = attribute.getKey();
			String localAttributeName = attribute.getValue();
			String methodName = "set"+localAttributeName.substring(0, 1).toUpperCase()+localAttributeName.substring(1);
			try {
				// The devices entry holds an array of objects, so it is handled here instead of
				// through a String setter.
				if(methodName.equalsIgnoreCase("setDevices")) {
					// If the JSON has no "devices" key, get returns null and the resulting
					// exception is caught below, which leaves the list unchanged while the other
					// attributes still load.
					JsonArray devicesJson = jsonObject.get("devices").getAsJsonArray();
					if(devicesJson.size() > 0) {
						for(int i=0;i<devicesJson.size();i++) {
							Device device = new Device();
							device.loadFromJson(devicesJson.get(i).getAsJsonObject());
							// Calling loadFromJson twice keeps the earlier devices and adds the
							// new ones after them.
							devices.add(device);
						}
					}
				} else {
					Method method = getClass().getMethod(methodName, String.class);
					if(jsonObject.get(remoteAttributeName) != null) {
						// The surrounding quotes are stripped, and any value containing "null" is
						// stored as "".
						String attributeValue = jsonObject.get(remoteAttributeName).toString().replace("\"", "");
						method.invoke(this, (attributeValue.contains("null") ? "" : attributeValue));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}

	public ArrayList<RestfulResource> getDevices() {
		return devices;
	}

	public void setDevices(ArrayList<RestfulResource> devices) {
		this.devices = devices;
	}

}
