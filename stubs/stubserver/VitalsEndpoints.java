// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The vital entries of each user (height, weight and the other vital types), kept per user id.
 * Seeded from the "vitals" section of the seed file.
 */
public class VitalsEndpoints implements Endpoints {

	private final AccountEndpoints accounts;
	private final Map<String, JsonArray> vitals = new HashMap<String, JsonArray>();
	private int lastId;

	public VitalsEndpoints(AccountEndpoints accounts, JsonArray seed) {
		this.accounts = accounts;
		for (JsonElement element : seed) {
			JsonObject vital = element.getAsJsonObject();
			of(AccountEndpoints.text(vital, "userID")).add(vital);
			lastId = Math.max(lastId, vital.get("vitalID").getAsInt());
		}
	}

	public void register(Routes routes) {
		routes.add("POST", "Vitals/Add", this::add);
		routes.add("GET", "Vitals/List/{userId}/{vitalTypeId}/{start}/{end}", this::list);
		routes.add("POST", "Vitals/Update", this::update);
		routes.add("POST", "Vitals/Delete", this::delete);
	}

	private JsonArray of(String userId) {
		return vitals.computeIfAbsent(userId, id -> new JsonArray());
	}

	// Keeps the entry as sent, under a new id.
	private JsonElement add(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(AccountEndpoints.text(body, "userID")).userID;
		date(body);
		JsonObject vital = new JsonObject();
		vital.addProperty("userID", userId);
		vital.addProperty("vitalID", String.valueOf(++lastId));
		vital.addProperty("vitalTypeID", AccountEndpoints.text(body, "vitalTypeID"));
		vital.addProperty("vitalData", AccountEndpoints.text(body, "vitalData"));
		vital.addProperty("vitalDate", AccountEndpoints.text(body, "vitalDate"));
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

	// Entries are listed by their date, epoch milliseconds.
	private static void date(JsonObject body) throws ApiException {
		String date = AccountEndpoints.text(body, "vitalDate");
		if (date == null || !date.matches("\\d+")) {
			throw new ApiException(400, "A valid date is required.");
		}
	}

	private JsonObject find(JsonObject body) throws ApiException {
		String userId = accounts.require(AccountEndpoints.text(body, "userID")).userID;
		for (JsonElement element : of(userId)) {
			if (element.getAsJsonObject().get("vitalID").getAsString().equals(AccountEndpoints.text(body, "vitalID"))) {
				return element.getAsJsonObject();
			}
		}
		throw new ApiException(404, "Vital not found.");
	}

	// Replaces the data and date of one of the user's entries.
	private JsonElement update(Map<String, String> params, JsonObject body) throws ApiException {
		JsonObject vital = find(body);
		date(body);
		vital.addProperty("vitalData", AccountEndpoints.text(body, "vitalData"));
		vital.addProperty("vitalDate", AccountEndpoints.text(body, "vitalDate"));
		return new JsonObject();
	}

	private JsonElement delete(Map<String, String> params, JsonObject body) throws ApiException {
		JsonObject vital = find(body);
		of(vital.get("userID").getAsString()).remove(vital);
		return new JsonObject();
	}
}
