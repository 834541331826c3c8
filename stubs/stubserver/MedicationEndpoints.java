// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The medications of each user, kept per user id; everyone starts with none.
 */
public class MedicationEndpoints implements Endpoints {

	private final AccountEndpoints accounts;
	private final Map<String, JsonArray> medications = new HashMap<String, JsonArray>();

	public MedicationEndpoints(AccountEndpoints accounts) {
		this.accounts = accounts;
	}

	public void register(Routes routes) {
		routes.add("GET", "Medications/{userId}", this::list);
	}

	/** The user's medications, live. */
	JsonArray of(String userId) {
		return medications.computeIfAbsent(userId, id -> new JsonArray());
	}

	private JsonElement list(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(params.get("userId")).userID;
		JsonObject result = new JsonObject();
		result.add("medicationList", medications.computeIfAbsent(userId, id -> new JsonArray()).deepCopy());
		return result;
	}
}
