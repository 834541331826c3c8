// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reminders and the actions taken on them (completed or skipped), kept per user and seeded from
 * the "reminders" section: "reminders" and "actionStatus", each user id to list.
 */
public class RemindersEndpoints implements Endpoints {

	private final AccountEndpoints accounts;
	private final Map<String, JsonArray> reminders = new HashMap<String, JsonArray>();
	private final Map<String, JsonArray> statuses = new HashMap<String, JsonArray>();
	private long lastId = 1000;

	public RemindersEndpoints(AccountEndpoints accounts, JsonObject seed) {
		this.accounts = accounts;
		for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("reminders").entrySet()) {
			reminders.put(entry.getKey(), entry.getValue().getAsJsonArray());
		}
		for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("actionStatus").entrySet()) {
			statuses.put(entry.getKey(), entry.getValue().getAsJsonArray());
		}
	}

	public void register(Routes routes) {
		routes.add("GET", "Reminders/List/{userId}", this::list);
		routes.add("POST", "Reminders/Add", this::add);
		routes.add("POST", "Reminders/Update", this::update);
		routes.add("POST", "Reminders/Delete", this::delete);
		routes.add("GET", "Reminders/ActionStatusList/{userId}/{start}/{end}", this::statusList);
		routes.add("POST", "Reminders/TakeAction", this::takeAction);
		routes.add("POST", "Reminders/RemoveActionTaken", this::removeActionTaken);
		routes.add("POST", "Reminders/TakeActionList", this::takeActionList);
	}

	private JsonArray of(Map<String, JsonArray> lists, String userId) throws ApiException {
		return lists.computeIfAbsent(accounts.require(userId).userID, id -> new JsonArray());
	}

	private JsonElement list(Map<String, String> params, JsonObject body) throws ApiException {
		JsonObject result = new JsonObject();
		result.add("reminderList", of(reminders, params.get("userId")).deepCopy());
		return result;
	}

	private JsonObject find(JsonArray list, String reminderId) throws ApiException {
		for (JsonElement element : list) {
			if (element.getAsJsonObject().get("reminderID").getAsString().equals(reminderId)) {
				return element.getAsJsonObject();
			}
		}
		throw new ApiException(404, "Reminder not found.");
	}

	/** The stored form of the sent reminder: its ids set on it and on each action. */
	private JsonObject stored(String userId, String reminderId, JsonObject body) throws ApiException {
		JsonObject reminder = body.getAsJsonObject("reminder");
		String name = reminder == null ? null : AccountEndpoints.text(reminder, "name");
		if (name == null || name.isEmpty()) {
			throw new ApiException(400, "Reminder name is required.");
		}
		reminder = reminder.deepCopy();
		reminder.addProperty("reminderID", reminderId);
		reminder.addProperty("userID", userId);
		for (JsonElement element : reminder.getAsJsonArray("reminderActionList")) {
			JsonObject action = element.getAsJsonObject();
			String actionId = AccountEndpoints.text(action, "actionID");
			action.addProperty("actionID", actionId == null || actionId.isEmpty() ? String.valueOf(++lastId) : actionId);
			action.addProperty("reminderID", reminderId);
			action.addProperty("userID", userId);
			String type = action.get("actionType").getAsString();
			if (type.equals("0") || type.equals("1")) {
				action.addProperty("medication", "");
			}
		}
		return reminder;
	}

	private JsonElement add(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(AccountEndpoints.text(body, "userID")).userID;
		String reminderId = String.valueOf(++lastId);
		JsonObject reminder = stored(userId, reminderId, body);
		reminder.addProperty("createdAt", String.valueOf(System.currentTimeMillis()));
		of(reminders, userId).add(reminder);
		JsonObject result = new JsonObject();
		result.addProperty("reminderID", reminderId);
		return result;
	}

	private JsonElement update(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(AccountEndpoints.text(body, "userID")).userID;
		String reminderId = AccountEndpoints.text(body, "reminderID");
		JsonArray list = of(reminders, userId);
		JsonObject old = find(list, reminderId);
		JsonObject reminder = stored(userId, reminderId, body);
		reminder.add("createdAt", old.get("createdAt"));
		list.set(indexOf(list, old), reminder);
		JsonObject result = new JsonObject();
		result.addProperty("reminderID", reminderId);
		return result;
	}

	private static int indexOf(JsonArray list, JsonElement element) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == element) {
				return i;
			}
		}
		return -1;
	}

	private JsonElement delete(Map<String, String> params, JsonObject body) throws ApiException {
		JsonArray list = of(reminders, AccountEndpoints.text(body, "userID"));
		list.remove(find(list, AccountEndpoints.text(body, "reminderID")));
		return new JsonObject();
	}

	/** The actions taken whose action time (local wall-clock time as epoch ms) is in the window. */
	private JsonElement statusList(Map<String, String> params, JsonObject body) throws ApiException {
		long start = Long.parseLong(params.get("start"));
		long end = Long.parseLong(params.get("end"));
		JsonArray found = new JsonArray();
		for (JsonElement element : of(statuses, params.get("userId"))) {
			long time = element.getAsJsonObject().get("actionTime").getAsLong();
			if (time >= start && time <= end) {
				found.add(element.deepCopy());
			}
		}
		JsonObject result = new JsonObject();
		result.add("actionStatusList", found);
		return result;
	}

	/** The taken action on the same scheduled action and time, or null. */
	private static JsonObject taken(JsonArray list, JsonObject action) {
		for (JsonElement element : list) {
			JsonObject status = element.getAsJsonObject();
			if (status.get("actionID").getAsString().equals(action.get("actionID").getAsString())
					&& status.get("reminderID").getAsString().equals(action.get("reminderID").getAsString())
					&& status.get("actionTime").getAsString().equals(action.get("actionTime").getAsString())) {
				return status;
			}
		}
		return null;
	}

	private void take(String userId, JsonObject action) throws ApiException {
		for (String key : new String[] {"actionID", "reminderID", "actionTime"}) {
			String value = AccountEndpoints.text(action, key);
			if (value == null || value.isEmpty()) {
				throw new ApiException(400, key + " is required.");
			}
		}
		JsonArray list = of(statuses, userId);
		JsonObject status = new JsonObject();
		// As-needed doses (action 0) belong to no schedule, so each is a new entry.
		JsonObject old = action.get("actionID").getAsString().equals("0") ? null : taken(list, action);
		status.addProperty("actionStatusID", old == null ? String.valueOf(++lastId) : old.get("actionStatusID").getAsString());
		status.addProperty("userID", userId);
		status.addProperty("actionID", action.get("actionID").getAsString());
		status.addProperty("reminderID", action.get("reminderID").getAsString());
		status.addProperty("actionTime", action.get("actionTime").getAsString());
		status.addProperty("timeTaken", AccountEndpoints.text(action, "timeTaken"));
		status.addProperty("notes", AccountEndpoints.text(action, "notes"));
		status.addProperty("completed", action.get("completed").getAsBoolean());
		status.addProperty("active", "1");
		if (old != null) {
			list.remove(old);
		}
		list.add(status);
	}

	private JsonElement takeAction(Map<String, String> params, JsonObject body) throws ApiException {
		take(accounts.require(AccountEndpoints.text(body, "userID")).userID, body);
		return new JsonObject();
	}

	private JsonElement takeActionList(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(AccountEndpoints.text(body, "userID")).userID;
		for (JsonElement element : body.getAsJsonArray("actionList")) {
			take(userId, element.getAsJsonObject());
		}
		return new JsonObject();
	}

	private JsonElement removeActionTaken(Map<String, String> params, JsonObject body) throws ApiException {
		JsonArray list = of(statuses, AccountEndpoints.text(body, "userID"));
		JsonObject old = taken(list, body);
		if (old == null) {
			throw new ApiException(404, "No action taken to remove.");
		}
		list.remove(old);
		return new JsonObject();
	}
}
