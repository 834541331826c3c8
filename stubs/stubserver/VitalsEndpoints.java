// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The vital entries of each user (height, weight and the other vital types), kept per user id.
 * Seeded from the "vitals" section of the seed file and the "vitalSigns" one (its entries and the
 * blood-pressure alert limits, kept one set per user).
 */
public class VitalsEndpoints implements Endpoints {

	private final AccountEndpoints accounts;
	private final Map<String, JsonArray> vitals = new HashMap<String, JsonArray>();
	private final Map<String, JsonObject> limits = new HashMap<String, JsonObject>();
	private int lastId;
	private int lastLimitId;

	public VitalsEndpoints(AccountEndpoints accounts, JsonArray seed, JsonObject signs) {
		this.accounts = accounts;
		seed.addAll(signs.getAsJsonArray("vitals"));
		for (JsonElement element : seed) {
			JsonObject vital = element.getAsJsonObject();
			of(AccountEndpoints.text(vital, "userID")).add(vital);
			lastId = Math.max(lastId, vital.get("vitalID").getAsInt());
		}
		for (Map.Entry<String, JsonElement> limit : signs.getAsJsonObject("limits").entrySet()) {
			limits.put(limit.getKey(), limit.getValue().getAsJsonObject());
			lastLimitId = Math.max(lastLimitId, limit.getValue().getAsJsonObject().get("limitID").getAsInt());
		}
	}

	public void register(Routes routes) {
		routes.add("POST", "Vitals/Add", this::add);
		routes.add("GET", "Vitals/List/{userId}/{vitalTypeId}/{start}/{end}", this::list);
		routes.add("POST", "Vitals/Update", this::update);
		routes.add("POST", "Vitals/Delete", this::delete);
		routes.add("GET", "Triggers/LimitList/{userId}/{typeId}", this::limitList);
		routes.add("POST", "Triggers/AddLimit", this::addLimit);
	}

	private JsonArray of(String userId) {
		return vitals.computeIfAbsent(userId, id -> new JsonArray());
	}

	// The forms send no date when their date text is not one they can read: the entry is then
	// dated when received.
	private static String dateOf(JsonObject body) {
		String date = AccountEndpoints.text(body, "vitalDate");
		return date == null || date.isEmpty() ? String.valueOf(System.currentTimeMillis()) : date;
	}

	// Keeps the entry as sent, under a new id.
	private JsonElement add(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(AccountEndpoints.text(body, "userID")).userID;
		JsonObject vital = new JsonObject();
		vital.addProperty("userID", userId);
		vital.addProperty("vitalID", String.valueOf(++lastId));
		vital.addProperty("vitalTypeID", AccountEndpoints.text(body, "vitalTypeID"));
		vital.addProperty("vitalData", AccountEndpoints.text(body, "vitalData"));
		vital.addProperty("vitalDate", dateOf(body));
		of(userId).add(vital);
		JsonObject result = new JsonObject();
		result.addProperty("vitalID", vital.get("vitalID").getAsString());
		return result;
	}

	// The entries of one type dated from start to end, both in epoch milliseconds.
	private JsonElement list(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(params.get("userId")).userID;
		long start = Long.parseLong(params.get("start"));
		long end = Long.parseLong(params.get("end"));
		JsonArray list = new JsonArray();
		for (JsonElement element : of(userId)) {
			JsonObject vital = element.getAsJsonObject();
			long date = Long.parseLong(vital.get("vitalDate").getAsString());
			if (params.get("vitalTypeId").equals(AccountEndpoints.text(vital, "vitalTypeID")) && date >= start && date <= end) {
				list.add(vital.deepCopy());
			}
		}
		JsonObject result = new JsonObject();
		result.add("vitalsList", list);
		return result;
	}

	// The user's entry with that id, or a 404 error.
	private JsonObject find(JsonObject body) throws ApiException {
		String userId = accounts.require(AccountEndpoints.text(body, "userID")).userID;
		for (JsonElement element : of(userId)) {
			if (element.getAsJsonObject().get("vitalID").getAsString().equals(AccountEndpoints.text(body, "vitalID"))) {
				return element.getAsJsonObject();
			}
		}
		throw new ApiException(404, "Vital not found.");
	}

	// Replaces the type, data and date of one of the user's entries.
	private JsonElement update(Map<String, String> params, JsonObject body) throws ApiException {
		JsonObject vital = find(body);
		vital.addProperty("vitalTypeID", AccountEndpoints.text(body, "vitalTypeID"));
		vital.addProperty("vitalData", AccountEndpoints.text(body, "vitalData"));
		vital.addProperty("vitalDate", dateOf(body));
		return vital.deepCopy();
	}

	private JsonElement delete(Map<String, String> params, JsonObject body) throws ApiException {
		JsonObject vital = find(body);
		of(vital.get("userID").getAsString()).remove(vital);
		return new JsonObject();
	}

	// The limits travel as one JSON text under "limit"; a user who never set any gets "{}".
	private JsonElement limitList(Map<String, String> params, JsonObject body) throws ApiException {
		JsonObject limit = limits.get(accounts.require(params.get("userId")).userID);
		JsonObject result = new JsonObject();
		result.addProperty("limit", limit == null ? "{}" : limit.toString());
		return result;
	}

	// Replaces the user's limits with the object sent, keeping their id once given.
	private JsonElement addLimit(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(AccountEndpoints.text(body, "userID")).userID;
		if (!body.has("limit") || !body.get("limit").isJsonObject()) {
			throw new ApiException(400, "Limit is required.");
		}
		JsonObject limit = body.getAsJsonObject("limit").deepCopy();
		JsonObject old = limits.get(userId);
		limit.addProperty("limitID", old != null ? old.get("limitID").getAsString() : String.valueOf(++lastLimitId));
		limits.put(userId, limit);
		JsonObject result = new JsonObject();
		result.addProperty("limitID", limit.get("limitID").getAsString());
		return result;
	}
}
