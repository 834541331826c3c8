// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The medications of each user, kept per user id, seeded from the "medications" of the
 * "reminders" section (user id to list).
 */
public class MedicationEndpoints implements Endpoints {

	private final AccountEndpoints accounts;
	private final Map<String, JsonArray> medications = new HashMap<String, JsonArray>();

	public MedicationEndpoints(AccountEndpoints accounts, JsonObject seed) {
		this.accounts = accounts;
		for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
			medications.put(entry.getKey(), entry.getValue().getAsJsonArray());
		}
	}

	public void register(Routes routes) {
		routes.add("GET", "Medications/{userId}", this::list);
		routes.add("GET", "Medications/{userId}/{medicationId}", this::load);
	}

	private JsonElement list(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(params.get("userId")).userID;
		JsonObject result = new JsonObject();
		result.add("medicationList", medications.computeIfAbsent(userId, id -> new JsonArray()).deepCopy());
		return result;
	}

	/** One medication, answered as a list of one as the model reads it. */
	private JsonElement load(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(params.get("userId")).userID;
		for (JsonElement medication : medications.computeIfAbsent(userId, id -> new JsonArray())) {
			if (medication.getAsJsonObject().get("medicationID").getAsString().equals(params.get("medicationId"))) {
				JsonObject result = new JsonObject();
				JsonArray list = new JsonArray();
				list.add(medication.deepCopy());
				result.add("medicationList", list);
				return result;
			}
		}
		throw new ApiException(404, "Medication not found.");
	}
}
