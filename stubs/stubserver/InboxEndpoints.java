// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The inbox messages of each user, kept per user id; seeded from the "inbox" section (user id →
 * messages).
 */
public class InboxEndpoints implements Endpoints {

	private final AccountEndpoints accounts;
	private final Map<String, JsonArray> inboxes = new HashMap<String, JsonArray>();

	public InboxEndpoints(AccountEndpoints accounts, JsonObject seed) {
		this.accounts = accounts;
		for (Map.Entry<String, JsonElement> inbox : seed.entrySet()) {
			inboxes.put(inbox.getKey(), inbox.getValue().getAsJsonArray());
		}
	}

	public void register(Routes routes) {
		routes.add("GET", "User/Inbox/{userId}/{folder}/{start}/{count}", this::list);
		routes.add("POST", "User/Inbox/Delete", this::delete);
	}

	private JsonArray inboxOf(String userId) throws ApiException {
		return inboxes.computeIfAbsent(accounts.require(userId).userID, id -> new JsonArray());
	}

	// Pages from the start index, at most count messages.
	private JsonElement list(Map<String, String> params, JsonObject body) throws ApiException {
		JsonArray inbox = inboxOf(params.get("userId"));
		JsonArray page = new JsonArray();
		int start = Integer.parseInt(params.get("start"));
		for (int i = start; i < inbox.size() && i < start + Integer.parseInt(params.get("count")); i++) {
			page.add(inbox.get(i).deepCopy());
		}
		JsonObject result = new JsonObject();
		result.add("messageList", page);
		return result;
	}

	private JsonElement delete(Map<String, String> params, JsonObject body) throws ApiException {
		JsonArray inbox = inboxOf(AccountEndpoints.text(body, "userID"));
		for (JsonElement id : body.getAsJsonArray("messageIDList")) {
			JsonElement found = null;
			for (JsonElement message : inbox) {
				if (message.getAsJsonObject().get("id").getAsString().equals(id.getAsString())) {
					found = message;
				}
			}
			if (found == null) {
				throw new ApiException(404, "Message not found.");
			}
			inbox.remove(found);
		}
		return new JsonObject();
	}
}
