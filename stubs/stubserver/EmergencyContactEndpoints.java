// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The emergency contacts of each user, kept per user id and seeded from the "emergencyContacts"
 * section (user id to list); a save replaces the whole list.
 */
public class EmergencyContactEndpoints implements Endpoints {

	private final AccountEndpoints accounts;
	private final Map<String, JsonArray> contacts = new HashMap<String, JsonArray>();

	public EmergencyContactEndpoints(AccountEndpoints accounts, JsonObject seed) {
		this.accounts = accounts;
		for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
			contacts.put(entry.getKey(), entry.getValue().getAsJsonArray());
		}
	}

	public void register(Routes routes) {
		routes.add("GET", "EmergencyContacts/List/{userId}", this::list);
		routes.add("POST", "EmergencyContacts/Save", this::save);
		routes.add("POST", "EmergencyContacts/RequestAssistance", this::requestAssistance);
	}

	private JsonArray of(String userId) throws ApiException {
		return contacts.computeIfAbsent(accounts.require(userId).userID, id -> new JsonArray());
	}

	private JsonElement list(Map<String, String> params, JsonObject body) throws ApiException {
		return listOf(params.get("userId"));
	}

	private JsonObject listOf(String userId) throws ApiException {
		JsonObject result = new JsonObject();
		result.add("emergencyContactList", of(userId).deepCopy());
		return result;
	}

	private JsonElement save(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(AccountEndpoints.text(body, "userID")).userID;
		contacts.put(userId, body.getAsJsonArray("emergencyContactList").deepCopy());
		return listOf(userId);
	}

	// Alerting the contacts is outside this server, so a request is only checked and acknowledged.
	private JsonElement requestAssistance(Map<String, String> params, JsonObject body) throws ApiException {
		if (of(AccountEndpoints.text(body, "userID")).size() == 0) {
			throw new ApiException(400, "No emergency contacts to ask for assistance.");
		}
		String latitude = AccountEndpoints.text(body, "latitude");
		String longitude = AccountEndpoints.text(body, "longitude");
		if (latitude == null || latitude.isEmpty() || longitude == null || longitude.isEmpty()) {
			throw new ApiException(400, "Location is required.");
		}
		return new JsonObject();
	}
}
