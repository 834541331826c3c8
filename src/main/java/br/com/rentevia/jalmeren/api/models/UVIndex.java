/*
 * Fetches UV index data for a ZIP code or a city and state from a remote REST endpoint and tells
 * registered listeners about the outcome. Each lookup method builds a path and calls the
 * overridden get, which fills the inherited json field with the first object of the response
 * array. The lookup method then copies fields from json and dispatches uvLoaded or error to every
 * listener.
 */
package br.com.rentevia.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;
import br.com.rentevia.jalmeren.api.resourcelisteners.UVIndexListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class UVIndex extends RestfulResource {

	private String zip;
	private String city;
	private String state;
	private String uvIndex;
	private String uvAlert;
	
	public UVIndex() {
		
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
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

	public String getUvIndex() {
		return uvIndex;
	}

	public void setUvIndex(String uvIndex) {
		this.uvIndex = uvIndex;
	}

	public String getUvAlert() {
		return uvAlert;
	}

	public void setUvAlert(String uvAlert) {
		this.uvAlert = uvAlert;
	}
	
	/**
	 * Creates an empty map on first call, so generic attribute loading fills nothing here; the
	 * fields are set only by the two lookup methods.
	 */
	@Override
	public HashMap<String, String> getAttributesMap() {
		if (attributesMap == null) {
			attributesMap = new HashMap<String,String>();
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
	public String loadJsonKeyName() {
		return "";
	}

	@Override
	public String loadUri() {
		return null;
	}

	/**
	 * Builds the same path as the ZIP lookup, but without trimming the ZIP.
	 */
	@Override
	public String getAllUri() {
		return "ExternalData/UVIndex/" + getZip();
	}

	@Override
	public String createUri() {
		return "";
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
		return "";
	}

	@Override
	public RestfulResource getNewInstance() {
		return new UVIndex();
	}

	@Override
	public String createBatchUri() {
		return "";
	}

	@Override
	public String updateBatchUri() {
		return "";
	}

	@Override
	public String destroyBatchUri() {
		return "";
	}

	@Override
	public String getAllUri(String orderByField) {
		return null;
	}
	
	/**
	 * Any exception while copying fields, such as a missing key making json.get return null, turns
	 * the result into a failure.
	 */
	public boolean getUVIndexByZipCode() {
		boolean success = get("ExternalData/UVIndex/" + getZip().trim());
		
		if (success) {
			try {
				// JsonElement.toString keeps the JSON text form, so a string value is stored with
				// its surrounding quotes.
				setZip(json.get("ZIP_CODE").toString());
				setUvIndex(json.get("UV_INDEX").toString());
				setUvAlert(json.get("UV_ALERT").toString());
			} catch (Exception e) {
				success = false;
			}
		}
		
		// Listeners are only notified on success if each one is a UVIndexListener; otherwise the
		// cast throws.
		if (resourceListeners != null) {
			for (RestfulResourceListener l : resourceListeners) {
				if (success) {
					((UVIndexListener) l).uvLoaded(this);
				} else {
					l.error(this);
				}
			}
		}
		
		return success;
	}
	
	public boolean getUVIndexByCityAndState() {
		// Spaces are encoded for the URL path, so city "San Jose" with state "CA " gives
		// ExternalData/UVIndex/San%20Jose/CA.
		boolean success = get("ExternalData/UVIndex/" + getCity().replaceAll(" ", "%20") + "/" + getState().trim());
		
		if (success) {
			try {
				setCity(json.get("CITY").toString());
				setState(json.get("STATE").toString());
				setUvAlert(json.get("UV_ALERT").toString());
				setUvIndex(json.get("UV_INDEX").toString());
			} catch (Exception e) {
				success = false;
			}
		}
		
		if (resourceListeners != null) {
			for (RestfulResourceListener l : resourceListeners) {
				if (success) {
					((UVIndexListener) l).uvLoaded(this);
				} else {
					l.error(this);
				}
			}
		}
		
		return success;
	}
	
	@Override
	public boolean get(String uri) {
		boolean success = false;
		BufferedReader buffer = null;
		HttpResponse response = null;
		
		try {
			// A client is fetched for every call, and its connection manager is shut down again at
			// the end of get.
			httpClient = getThreadSafeClient();
			httpClient.getConnectionManager().closeExpiredConnections();

			HttpGet request = new HttpGet(REMOTE_URL + uri);
			request.addHeader("accept", "application/json");
			
			response = httpClient.execute(request);

			buffer = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			
			StringBuffer sb = new StringBuffer();
			String returnString;

			while ((returnString = buffer.readLine()) != null) {
				sb.append(returnString);
			}

			try {
				// The body must be a JSON array; only its first object is kept, and an empty array
				// throws and is caught here.
				JsonArray tmpArr = (JsonArray) new JsonParser().parse(sb.toString());
				json = tmpArr.get(0).getAsJsonObject();
			} catch (Exception e) {
				success = false;
				e.printStackTrace();
			}
			
			// The status code alone sets the result, so any status other than 200 or 201 is a
			// failure.
			if (response.getStatusLine().getStatusCode() == 200 || response.getStatusLine().getStatusCode() == 201) {
				success = true;
			} else {
				// Stores the server's error message with its quotes stripped, for callers to read
				// after a failure.
				if (json != null)
					remoteError = json.get("errorMessage").toString().replace("\"", "");
				
				success = false;
			}
			
			// Consumes the rest of the entity so the connection can be released before shutdown.
			response.getEntity().consumeContent();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		httpClient.getConnectionManager().shutdown();
		
		return success;
	}
	
	/**
	 * Sends the same listener notifications as the lookup methods, for callers that have already
	 * made the request themselves.
	 */
	public void notifyUVLoaded(boolean success) {
		if (resourceListeners != null) {
			for (RestfulResourceListener l : resourceListeners) {
				if (success) {
					((UVIndexListener) l).uvLoaded(this);
				} else {
					l.error(this);
				}
			}
		}
	}
}
