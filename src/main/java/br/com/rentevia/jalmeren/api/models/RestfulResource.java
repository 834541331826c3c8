/*
 * Provides the machinery shared by every model. Subclasses supply URIs, JSON keys and an attribute
 * map, and this class turns those into HTTP calls and into bean updates by reflection. Each
 * operation, such as load, all, create, update or destroy, calls get or post, which go through
 * request. request stores the parsed body in json and any failure text in remoteError; the
 * operation then reads json and tells the listeners. json, batch and remoteError are per-instance
 * state that every call overwrites, so one instance runs one request at a time.
 */
package br.com.rentevia.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Base of every model: maps JSON attributes to bean properties by reflection and talks JSON over
 * HTTP to the API at REMOTE_URL. Listeners are told of each result on the calling thread.
 */
public abstract class RestfulResource {

	/**
	 * REMOTE_URL reads this once, at class initialisation. Changing it later turns request logging
	 * on or off but does not switch between http and https.
	 */
	public static boolean IS_PRODUCTION = false;

	/** host[:port] of the API server, from the system property jalmeren.remote.ip */
	public static String REMOTE_IP = System.getProperty("jalmeren.remote.ip", "localhost:8080");

	public static String REMOTE_URL = "http" + (IS_PRODUCTION ? "s" : "") + "://" + REMOTE_IP + "/api/";

	public static String[] ALPHABET = new String[] {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	/**
	 * Filled lazily by each subclass's getAttributesMap. Gson skips this and the other transient
	 * fields by default.
	 */
	protected transient HashMap<String, String> attributesMap;
	/**
	 * Holds the last response body when it was a JSON object. request sets it to null first, so it
	 * never holds an older response.
	 */
	protected transient JsonObject json;
	/**
	 * Holds the result of all or search, or the items a caller sets for a batch write.
	 */
	protected transient ArrayList<RestfulResource> batch;
	protected transient ArrayList<RestfulResourceListener> resourceListeners;
	protected transient User user;
	protected transient HttpClient httpClient;
	protected transient boolean isBatch;
	protected String userId;
	protected String remoteError;
	protected String startDateFilter;
	protected String endDateFilter;
	private boolean header;
	private String headerName;

	public abstract HashMap<String, String> getAttributesMap();
	public abstract String primaryKeyName();
	public abstract String remotePrimaryKeyName();
	public abstract String loadUri();
	public abstract String loadJsonKeyName();
	public abstract String getAllUri();
	public abstract String getAllUri(String term);
	public abstract String createUri();
	public abstract String updateUri();
	public abstract String destroyUri();
	public abstract String createBatchUri();
	public abstract String updateBatchUri();
	public abstract String destroyBatchUri();
	public abstract String listJsonKeyName();
	public abstract RestfulResource getNewInstance();

	public void addResourceListener(RestfulResourceListener resourceListener) {
		// Created on first use; adding the same listener twice means it is called twice.
		if (resourceListeners == null) {
			resourceListeners = new ArrayList<RestfulResourceListener>();
		}
		resourceListeners.add(resourceListener);
	}

	public void clearResourceListeners() {
		if (resourceListeners != null) {
			resourceListeners.clear();
		}
	}

	public void setUser(User user) {
		this.user = user;
		// user must not be null; its id is copied into userId, which the URIs and bodies read.
		setUserId(user.getUserId());
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public ArrayList<RestfulResource> getBatch() {
		return batch;
	}

	public void setBatch(ArrayList<RestfulResource> batch) {
		this.batch = batch;
	}

	public JsonObject getJson() {
		return json;
	}

	public String getRemoteError() {
		return remoteError;
	}

	public boolean isHeader() {
		return header;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}

	public String getHeaderName() {
		return headerName;
	}

	public void setHeaderName(String headerName) {
		this.headerName = headerName;
	}

	public String getStartDateFilter() {
		return startDateFilter;
	}

	public void setStartDateFilter(String startDateFilter) {
		this.startDateFilter = startDateFilter;
	}

	public String getEndDateFilter() {
		return endDateFilter;
	}

	public void setEndDateFilter(String endDateFilter) {
		this.endDateFilter = endDateFilter;
	}

	private static String accessorName(String prefix, String property) {
		// Builds the accessor name: ("get", "reminderId") gives "getReminderId", and ("set",
		// "userProviderID") gives "setUserProviderID".
		return prefix + property.substring(0, 1).toUpperCase() + property.substring(1);
	}

	private String getPrimaryKey() {
		try {
			// Any failure gives null, such as no matching getter or a getter that does not return
			// a String, and the record then counts as new.
			return (String) getClass().getMethod(accessorName("get", primaryKeyName())).invoke(this);
		} catch (Exception e) {
			return null;
		}
	}

	private void setPrimaryKey(String value) {
		try {
			// Errors are only printed, and the key keeps its old value.
			getClass().getMethod(accessorName("set", primaryKeyName()), String.class).invoke(this, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isNewRecord() {
		String key = getPrimaryKey();
		return key == null || key.equals("");
	}

	public boolean save() {
		// A key that is null or "" means create; anything else means update.
		return isNewRecord() ? create() : update();
	}

	public boolean load() {
		boolean success = get(loadUri());
		if (success) {
			String key = loadJsonKeyName();
			// A null or empty loadJsonKeyName means the object is the whole body; otherwise it is
			// nested under that key.
			loadFromJson(key == null || key.equals("") ? json : json.getAsJsonObject(key));
		}
		notifyLoaded(success);
		return success;
	}

	public ArrayList<RestfulResource> all() {
		// Reset first, so a failed request gives listeners and the caller an empty list instead of
		// the previous results.
		batch = new ArrayList<RestfulResource>();
		boolean success = get(getAllUri());
		if (success) {
			batch = loadFromJsonList();
		}
		notifyBatchLoaded(success);
		return batch;
	}

	public ArrayList<RestfulResource> search(String term) {
		batch = new ArrayList<RestfulResource>();
		boolean success = get(getAllUri(term));
		if (success) {
			batch = loadFromJsonList();
		}
		notifyBatchLoaded(success);
		return batch;
	}

	public boolean create() {
		boolean success = post(createUri(), getJsonString());
		if (success && json != null && json.has(remotePrimaryKeyName())) {
			// toString gives the JSON text, so the quotes of a string id are stripped: "abc"
			// becomes abc, and the number 42 becomes "42".
			setPrimaryKey(json.get(remotePrimaryKeyName()).toString().replace("\"", ""));
		}
		notifyCreated(success);
		return success;
	}

	public boolean update() {
		boolean success = post(updateUri(), getJsonString());
		notifyUpdated(success);
		return success;
	}

	public boolean destroy() {
		boolean success = post(destroyUri(), getJsonString());
		if (success) {
			// Clearing the key makes isNewRecord true, so a later save creates the record again.
			setPrimaryKey(null);
		}
		notifyDestroyed(success);
		return success;
	}

	public boolean createBatch() {
		boolean success = post(createBatchUri(), getBatchJsonString(getUserId()));
		notifyBatchCreated(success);
		return success;
	}

	public boolean updateBatch() {
		boolean success = post(updateBatchUri(), getBatchJsonString(getUserId()));
		notifyBatchUpdated(success);
		return success;
	}

	public boolean destroyBatch() {
		boolean success = post(destroyBatchUri(), getBatchJsonString(getUserId()));
		notifyBatchDestroyed(success);
		return success;
	}

	public String getJsonString() {
		return getJsonString(this);
	}

	/**
	 * Builds {"remote":"value",...} over the resource's attributes; values are quoted as they are.
	 */
	public String getJsonString(RestfulResource resource) {
		String jsonString = "{";
		for (Map.Entry<String, String> attribute : resource.getAttributesMap().entrySet()) {
			String localAttributeValue = "";
			try {
				// The map value is the property name, so the getter is found from it; the key
				// becomes the JSON name.
				Method method = resource.getClass().getMethod(accessorName("get", attribute.getValue()));
				// String.valueOf turns a null property into the text null, which the final replace
				// then removes.
				localAttributeValue = String.valueOf(method.invoke(resource));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			jsonString += "\"" + attribute.getKey() + "\": " + "\"" + localAttributeValue + "\", ";
		}
		jsonString += "}";
		// Removes the trailing ", " that the last attribute leaves before the closing brace, and
		// drops every occurrence of the text null. So {"npi": "null", "fax": "1"} becomes {"npi":
		// "", "fax": "1"}, and an empty map gives {}. Attribute order follows HashMap iteration.
		return jsonString.replace(", }", "}").replace("null", "");
	}

	public String getBatchJsonString(String userId) {
		String items = "";
		if (batch != null) {
			for (RestfulResource resource : batch) {
				items += (items.equals("") ? "" : ", ") + getJsonString(resource);
			}
		}
		// For two reminder items this gives {"userID":"u1", "reminderList": [{...}, {...}]}; with
		// no batch the array is empty.
		return "{\"userID\":\"" + userId + "\", \"" + listJsonKeyName() + "\": [" + items + "]}";
	}

	public void loadFromJson(JsonObject jsonObject) {
		for (Map.Entry<String, String> attribute : getAttributesMap().entrySet()) {
			try {
				Method method = getClass().getMethod(accessorName("set", attribute.getValue()), String.class);
				if (jsonObject.get(attribute.getKey()) != null) {
					// toString gives the JSON text, and stripping quotes turns "abc" into abc. A
					// JSON null, or any value containing those four letters, is set as "".
					// Attributes absent from the JSON keep their current values.
					String attributeValue = jsonObject.get(attribute.getKey()).toString().replace("\"", "");
					method.invoke(this, attributeValue.contains("null") ? "" : attributeValue);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public ArrayList<RestfulResource> loadFromJsonList() {
		return getResourcesByIndex(listJsonKeyName());
	}

	/**
	 * Loads the items of the named array of the last response.
	 */
	public ArrayList<RestfulResource> getResourcesByIndex(String key) {
		ArrayList<RestfulResource> resources = new ArrayList<RestfulResource>();
		if (json == null || !(json.get(key) instanceof JsonArray)) {
			return resources;
		}
		for (JsonElement element : json.getAsJsonArray(key)) {
			// Each item is a fresh instance from getNewInstance, without this instance's
			// listeners, user or userId.
			RestfulResource resource = getNewInstance();
			resource.loadFromJson(element.getAsJsonObject());
			resources.add(resource);
		}
		return resources;
	}

	public HttpClient getThreadSafeClient() {
		// Returns a new client on every call; request shuts its connection manager down after one
		// use.
		return new DefaultHttpClient();
	}

	public boolean get(String uri) {
		// uri is relative to REMOTE_URL and is not encoded here, so callers encode their query
		// values themselves.
		return request(new HttpGet(REMOTE_URL + uri));
	}

	public boolean post(String uri, String jsonBody) {
		return request(withBody(new HttpPost(REMOTE_URL + uri), jsonBody));
	}

	public boolean put(String uri, String jsonBody) {
		return request(withBody(new HttpPut(REMOTE_URL + uri), jsonBody));
	}

	private static HttpRequestBase withBody(HttpEntityEnclosingRequestBase request, String jsonBody) {
		try {
			// If the entity cannot be built, the error is printed and the request goes out without
			// a body.
			StringEntity entity = new StringEntity(jsonBody, "UTF-8");
			entity.setContentType("application/json");
			request.setEntity(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * Sends the request and keeps its JSON body in json. Success means HTTP 200 or 201; otherwise
	 * the body's errorMessage becomes the remote error.
	 */
	private boolean request(HttpRequestBase request) {
		boolean success = false;
		json = null;
		request.addHeader("accept", "application/json");
		// Each request has its own client, so two at once on one model do not shut each other's.
		HttpClient httpClient = null;
		try {
			httpClient = getThreadSafeClient();
			HttpResponse response = httpClient.execute(request);
			StringBuilder content = new StringBuilder();
			if (response.getEntity() != null) {
				BufferedReader buffer = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				String line;
				// Lines are joined without separators, which does not change the meaning of a JSON
				// body.
				while ((line = buffer.readLine()) != null) {
					content.append(line);
				}
			}
			if (!IS_PRODUCTION) {
				System.out.println(request.getMethod() + " " + request.getURI() + " -> " + content);
			}
			try {
				JsonElement element = new JsonParser().parse(content.toString());
				// A body that parses to an array or a primitive leaves json null, so readers such
				// as getResourcesByIndex find no data.
				if (element.isJsonObject()) {
					json = element.getAsJsonObject();
				}
			} catch (Exception e) {
				// Unparseable text is kept as the error, but success still depends only on the
				// status code below.
				remoteError = content.toString();
			}
			int status = response.getStatusLine().getStatusCode();
			success = status == 200 || status == 201;
			if (!success) {
				// Every other status counts as failure, redirects included. A 404 with body
				// {"errorMessage":"Not found"} sets remoteError to Not found; without that key the
				// raw body is used.
				remoteError = json != null && json.has("errorMessage")
						? json.get("errorMessage").toString().replace("\"", "") : content.toString();
			}
		} catch (Exception e) {
			// Network and I/O failures end here with success false. Nothing clears remoteError, so
			// it keeps this text through later successes.
			remoteError = e.getMessage();
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				// Runs on success and failure alike, releasing the connections of this request's
				// own client.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return success;
	}

	private void notify(boolean success, String event) {
		if (resourceListeners == null) {
			return;
		}
		for (RestfulResourceListener resourceListener : resourceListeners) {
			// On failure every listener gets error, whatever the event. Otherwise the event name
			// picks the callback, and any unknown name falls through to batchDestroyed. Listeners
			// run in the order they were added.
			if (!success) {
				resourceListener.error(this);
			} else if (event.equals("loaded")) {
				resourceListener.loaded(this);
			} else if (event.equals("created")) {
				resourceListener.created(this);
			} else if (event.equals("updated")) {
				resourceListener.updated(this);
			} else if (event.equals("destroyed")) {
				resourceListener.destroyed(this);
			} else if (event.equals("batchLoaded")) {
				resourceListener.batchLoaded(this, batch);
			} else if (event.equals("batchCreated")) {
				resourceListener.batchCreated(this, batch);
			} else if (event.equals("batchUpdated")) {
				resourceListener.batchUpdated(this, batch);
			} else {
				resourceListener.batchDestroyed(this, batch);
			}
		}
	}

	public void notifyLoaded(boolean success) {
		notify(success, "loaded");
	}

	public void notifyCreated(boolean success) {
		notify(success, "created");
	}

	public void notifyUpdated(boolean success) {
		notify(success, "updated");
	}

	public void notifyDestroyed(boolean success) {
		notify(success, "destroyed");
	}

	public void notifyBatchLoaded(boolean success) {
		notify(success, "batchLoaded");
	}

	public void notifyBatchCreated(boolean success) {
		notify(success, "batchCreated");
	}

	public void notifyBatchUpdated(boolean success) {
		notify(success, "batchUpdated");
	}

	public void notifyBatchDestroyed(boolean success) {
		notify(success, "batchDestroyed");
	}
}
