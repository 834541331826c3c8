// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The provider directory (seed section "providers": "categories" per category type, "directory"
 * of physicians "1", pharmacies "2" and hospitals "3" with coordinates and taxonomy codes) and
 * each user's own providers ("mine": user id to npis and user-defined entries). A search filters by zip code, else by city
 * and state, else by the radius in miles around latitude and longitude; then by category,
 * taxonomy and name, nearest first, one page of itemsCount.
 */
public class ProviderEndpoints implements Endpoints {

	private static final String[] KEYS = {"userProviderID", "providerType", "npi", "namePrefix", "firstName", "middleName",
			"lastName", "credential", "name", "type", "specialty", "gender", "address", "city", "state", "zipcode",
			"postalCode", "phone", "fax", "distance", "is24Hours"};
	/** Keys of a person, which the app expects absent from a pharmacy's or hospital's item. */
	private static final List<String> PERSON_KEYS = java.util.Arrays.asList("namePrefix", "firstName", "middleName", "lastName",
			"credential", "specialty", "gender");
	private static final String[] TYPES = {"HealthcareProvider", "Pharmacy", "Hospital"};
	private static final String[] LISTS = {"physicianList", "pharmacyList", "hospitalList"};
	private static final String[] CATEGORY_LISTS = {"physicianCategoryList", "pharmacyCategoryList", "hospitalCategoryList"};

	private final AccountEndpoints accounts;
	private final JsonObject categories;
	private final JsonArray directory;
	private final Map<String, List<JsonObject>> mine = new HashMap<String, List<JsonObject>>();
	private int lastId = 1000;

	public ProviderEndpoints(AccountEndpoints accounts, JsonObject seed) {
		this.accounts = accounts;
		categories = seed.getAsJsonObject("categories");
		directory = seed.getAsJsonArray("directory");
		for (Map.Entry<String, JsonElement> user : seed.getAsJsonObject("mine").entrySet()) {
			// An npi names a directory entry; an object is a user-defined one.
			for (JsonElement saved : user.getValue().getAsJsonArray()) {
				JsonObject entry = item(saved.isJsonPrimitive() ? byNpi(saved.getAsString()) : saved.getAsJsonObject());
				entry.addProperty("userProviderID", String.valueOf(++lastId));
				of(user.getKey()).add(entry);
			}
		}
	}

	public void register(Routes routes) {
		for (int i = 0; i < TYPES.length; i++) {
			final int type = i;
			routes.add("GET", TYPES[i] + "/Category/List", (params, body) -> categoryList(type));
			routes.add("GET", "Providers/" + TYPES[i] + "/List", (params, body) -> search(type, body));
		}
		routes.add("GET", "Providers/MyProviders/List/{userId}", (params, body) -> listOf(accounts.require(params.get("userId")).userID));
		routes.add("GET", "Providers/TaxonomyTypes/{npi}", this::taxonomyTypes);
		routes.add("POST", "Providers/MyProviders/Add", this::add);
		routes.add("POST", "Providers/MyProviders/Delete", this::delete);
		routes.add("POST", "Providers/MyProviders/Doctor/Add", (params, body) -> addOwn(body, "1"));
		routes.add("POST", "Providers/MyProviders/Doctor/Update", (params, body) -> updateOwn(body, "1"));
		routes.add("POST", "Providers/MyProviders/Locale/Add", (params, body) -> addOwn(body, null));
		routes.add("POST", "Providers/MyProviders/Locale/Update", (params, body) -> updateOwn(body, null));
	}

	private List<JsonObject> of(String userId) {
		return mine.computeIfAbsent(userId, id -> new ArrayList<JsonObject>());
	}

	private JsonObject byNpi(String npi) {
		for (JsonElement entry : directory) {
			if (entry.getAsJsonObject().get("npi").getAsString().equals(npi)) {
				return entry.getAsJsonObject();
			}
		}
		return null;
	}

	private static String text(JsonObject body, String key) {
		String value = AccountEndpoints.text(body, key);
		return value == null ? "" : value;
	}

	/** The entry with its type's item keys (missing ones empty) and nothing else. */
	private static JsonObject item(JsonObject entry) {
		JsonObject item = new JsonObject();
		for (String key : KEYS) {
			if (text(entry, "providerType").equals("1") || !PERSON_KEYS.contains(key)) {
				item.addProperty(key, text(entry, key));
			}
		}
		return item;
	}

	private JsonElement categoryList(int type) {
		JsonObject result = new JsonObject();
		result.add(CATEGORY_LISTS[type], categories.getAsJsonArray(TYPES[type]).deepCopy());
		return result;
	}

	private String taxonomyOf(int type, String categoryId) {
		for (JsonElement category : categories.getAsJsonArray(TYPES[type])) {
			if (text(category.getAsJsonObject(), "id").equals(categoryId)) {
				return text(category.getAsJsonObject(), "taxonomyCode");
			}
		}
		return "-";
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Great-circle distance in miles. */
	private static double miles(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 3958.8 * 2 * Math.asin(Math.sqrt(a));
	}

	private JsonElement search(int type, JsonObject query) {
		double lat = number(text(query, "latitude")), lng = number(text(query, "longitude"));
		boolean located = lat != 0 || lng != 0;
		String zip = text(query, "zipcode"), city = text(query, "city"), state = text(query, "state");
		String taxonomy = text(query, "taxonomyCode"), name = text(query, "name").toLowerCase();
		if (!text(query, "categoryID").isEmpty()) {
			taxonomy = taxonomyOf(type, text(query, "categoryID"));
		}
		double radius = text(query, "distance").isEmpty() ? 10 : number(text(query, "distance"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement element : directory) {
			JsonObject entry = element.getAsJsonObject();
			double distance = located ? miles(lat, lng, number(text(entry, "latitude")), number(text(entry, "longitude"))) : 0;
			boolean near = !zip.isEmpty() ? zip.equals(text(entry, "zipcode"))
					: !city.isEmpty() || !state.isEmpty() ? city.equalsIgnoreCase(text(entry, "city")) && state.equalsIgnoreCase(text(entry, "state"))
					: located && distance <= radius;
			String names = (text(entry, "firstName") + " " + text(entry, "lastName") + " " + text(entry, "name")).toLowerCase();
			if (near && text(entry, "providerType").equals(String.valueOf(type + 1)) && names.contains(name)
					&& (taxonomy.isEmpty() || entry.getAsJsonArray("taxonomyCodes").toString().contains("\"" + taxonomy + "\""))) {
				JsonObject item = item(entry);
				item.addProperty("distance", located ? String.format(java.util.Locale.US, "%.1f", distance) : "");
				found.add(item);
			}
		}
		found.sort((a, b) -> Double.compare(number(text(a, "distance")), number(text(b, "distance"))));
		int count = (int) number(text(query, "itemsCount")), page = Math.max(1, (int) number(text(query, "pageNumber")));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * count; i < Math.min(found.size(), page * count); i++) {
			list.add(found.get(i));
		}
		JsonObject result = new JsonObject();
		result.add(LISTS[type], list);
		return result;
	}

	private JsonObject listOf(String userId) {
		JsonObject result = new JsonObject();
		for (int i = 0; i < LISTS.length; i++) {
			JsonArray list = new JsonArray();
			for (JsonObject entry : of(userId)) {
				if (text(entry, "providerType").equals(String.valueOf(i + 1))) {
					list.add(entry.deepCopy());
				}
			}
			result.add(LISTS[i], list);
		}
		return result;
	}

	private JsonElement taxonomyTypes(Map<String, String> params, JsonObject body) throws ApiException {
		JsonObject entry = byNpi(params.get("npi"));
		if (entry == null) {
			throw new ApiException(404, "Provider not found.");
		}
		JsonArray types = new JsonArray();
		int type = Integer.parseInt(text(entry, "providerType")) - 1;
		for (JsonElement category : categories.getAsJsonArray(TYPES[type])) {
			if (entry.getAsJsonArray("taxonomyCodes").contains(category.getAsJsonObject().get("taxonomyCode"))) {
				types.add(text(category.getAsJsonObject(), "type"));
			}
		}
		JsonObject result = new JsonObject();
		result.add("taxonomyTypes", types);
		return result;
	}

	private JsonObject saved(JsonObject entry) {
		JsonObject result = new JsonObject();
		result.addProperty("userProviderID", text(entry, "userProviderID"));
		return result;
	}

	private JsonElement add(Map<String, String> params, JsonObject body) throws ApiException {
		List<JsonObject> own = of(accounts.require(text(body, "userID")).userID);
		JsonObject entry = byNpi(text(body, "npi"));
		if (entry == null || text(body, "npi").equals("0")) {
			throw new ApiException(404, "Provider not found.");
		}
		for (JsonObject saved : own) {
			if (text(saved, "npi").equals(text(body, "npi"))) {
				throw new ApiException(409, "This provider is already in your list.");
			}
		}
		JsonObject item = item(entry);
		item.addProperty("userProviderID", String.valueOf(++lastId));
		own.add(item);
		return saved(item);
	}

	private JsonObject own(JsonObject body) throws ApiException {
		for (JsonObject entry : of(accounts.require(text(body, "userID")).userID)) {
			if (text(entry, "userProviderID").equals(text(body, "userProviderID"))) {
				return entry;
			}
		}
		throw new ApiException(404, "Provider not found.");
	}

	private JsonElement delete(Map<String, String> params, JsonObject body) throws ApiException {
		JsonObject entry = own(body);
		of(text(body, "userID")).remove(entry);
		return new JsonObject();
	}

	/** Fills a user-defined entry from the body: doctors need first and last name, locales a name. */
	private static void fill(JsonObject entry, JsonObject body, String providerType) throws ApiException {
		String type = providerType != null ? providerType : text(body, "providerType");
		if (type.equals("1") ? text(body, "firstName").isEmpty() || text(body, "lastName").isEmpty()
				: text(body, "name").isEmpty()) {
			throw new ApiException(400, type.equals("1") ? "First and last name are required." : "Name is required.");
		}
		if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
			throw new ApiException(400, "Unknown provider type.");
		}
		JsonObject given = body.deepCopy();
		given.addProperty("providerType", type);
		given.addProperty("userProviderID", text(entry, "userProviderID"));
		given.addProperty("npi", "0");
		for (Map.Entry<String, JsonElement> key : item(given).entrySet()) {
			entry.add(key.getKey(), key.getValue());
		}
	}

	private JsonElement addOwn(JsonObject body, String providerType) throws ApiException {
		List<JsonObject> own = of(accounts.require(text(body, "userID")).userID);
		JsonObject entry = new JsonObject();
		fill(entry, body, providerType);
		entry.addProperty("userProviderID", String.valueOf(++lastId));
		own.add(entry);
		return saved(entry);
	}

	private JsonElement updateOwn(JsonObject body, String providerType) throws ApiException {
		JsonObject entry = own(body);
		if (!text(entry, "npi").equals("0")) {
			throw new ApiException(400, "Only your own entries can be edited.");
		}
		fill(entry, body, providerType);
		return saved(entry);
	}
}
