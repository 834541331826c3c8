// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Health insurance: the providers and their plans, seeded from the "insurance" section of the
 * seed file, and each user's own plans, kept per user (every user starts with none).
 */
public class InsuranceEndpoints implements Endpoints {

	/** The plan id the app sends for a plan name typed by hand. */
	private static final String OTHER_PLAN = "-1";

	private final AccountEndpoints accounts;
	private final JsonArray providers;
	private final Map<String, JsonArray> userPlans = new HashMap<String, JsonArray>();
	private int lastId;

	public InsuranceEndpoints(AccountEndpoints accounts, JsonArray providers) {
		this.accounts = accounts;
		this.providers = providers;
	}

	public void register(Routes routes) {
		routes.add("GET", "HealthInsurance/Providers/{page}/{count}", this::providers);
		routes.add("GET", "HealthInsurance/Providers/{page}/{count}/{query}", this::providers);
		routes.add("GET", "HealthInsurance/Plans/{providerId}/{page}/{count}", this::plans);
		routes.add("GET", "HealthInsurance/UserPlans/{userId}", this::listUserPlans);
		routes.add("POST", "HealthInsurance/Plans/AddUserPlan", this::addUserPlan);
		routes.add("POST", "HealthInsurance/Plans/EditUserPlan", this::editUserPlan);
		routes.add("POST", "HealthInsurance/Plans/DeleteUserPlan", this::deleteUserPlan);
	}

	/** Pages count from 1; a query keeps the providers whose name contains it, in any case. */
	private JsonElement providers(Map<String, String> params, JsonObject body) throws ApiException {
		String query = params.get("query") == null ? "" : params.get("query").toLowerCase();
		JsonArray found = new JsonArray();
		for (JsonElement element : providers) {
			JsonObject provider = element.getAsJsonObject();
			if (provider.get("name").getAsString().toLowerCase().contains(query)) {
				found.add(entry(provider, "providerID"));
			}
		}
		JsonObject result = new JsonObject();
		result.add("insuranceProviderNameList", page(found, params));
		return result;
	}

	private JsonElement plans(Map<String, String> params, JsonObject body) throws ApiException {
		JsonArray found = new JsonArray();
		for (JsonElement plan : provider(params.get("providerId")).getAsJsonArray("plans")) {
			found.add(entry(plan.getAsJsonObject(), "planID"));
		}
		JsonObject result = new JsonObject();
		result.add("insurancePlanNameList", page(found, params));
		return result;
	}

	private JsonObject provider(String providerId) throws ApiException {
		for (JsonElement provider : providers) {
			if (provider.getAsJsonObject().get("providerID").getAsString().equals(providerId)) {
				return provider.getAsJsonObject();
			}
		}
		throw new ApiException(404, "Insurance provider not found.");
	}

	private static JsonObject entry(JsonObject source, String idKey) {
		JsonObject entry = new JsonObject();
		entry.add("name", source.get("name"));
		entry.add(idKey, source.get(idKey));
		return entry;
	}

	private static JsonArray page(JsonArray all, Map<String, String> params) throws ApiException {
		int page;
		int count;
		try {
			page = Integer.parseInt(params.get("page"));
			count = Integer.parseInt(params.get("count"));
		} catch (NumberFormatException e) {
			throw new ApiException(400, "Page and count must be numbers.");
		}
		JsonArray result = new JsonArray();
		for (int i = Math.max(page - 1, 0) * count; i < all.size() && result.size() < count; i++) {
			result.add(all.get(i));
		}
		return result;
	}

	private JsonArray plansOf(String userId) throws ApiException {
		return userPlans.computeIfAbsent(accounts.require(userId).userID, id -> new JsonArray());
	}

	private JsonElement listUserPlans(Map<String, String> params, JsonObject body) throws ApiException {
		JsonObject result = new JsonObject();
		result.add("userInsurance", plansOf(params.get("userId")).deepCopy());
		return result;
	}

	private boolean knownPlan(String planId) {
		for (JsonElement provider : providers) {
			for (JsonElement plan : provider.getAsJsonObject().getAsJsonArray("plans")) {
				if (plan.getAsJsonObject().get("planID").getAsString().equals(planId)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A plan is one of the providers' plans, or a name typed by hand under the id "-1". */
	private void checkPlan(JsonObject body) throws ApiException {
		String planId = AccountEndpoints.text(body, "planID");
		boolean typed = OTHER_PLAN.equals(planId) && AccountEndpoints.text(body, "planName") != null
				&& !AccountEndpoints.text(body, "planName").isEmpty();
		if (!typed && !knownPlan(planId)) {
			throw new ApiException(400, "Please select a plan.");
		}
	}

	private JsonElement addUserPlan(Map<String, String> params, JsonObject body) throws ApiException {
		JsonArray plans = plansOf(AccountEndpoints.text(body, "userID"));
		checkPlan(body);
		JsonObject plan = body.deepCopy();
		plan.addProperty("userPlanID", String.valueOf(++lastId));
		plans.add(plan);
		JsonObject result = new JsonObject();
		result.add("userPlanID", plan.get("userPlanID"));
		return result;
	}

	private int indexOf(JsonArray plans, String userPlanId) throws ApiException {
		for (int i = 0; i < plans.size(); i++) {
			if (plans.get(i).getAsJsonObject().get("userPlanID").getAsString().equals(userPlanId)) {
				return i;
			}
		}
		throw new ApiException(404, "Insurance plan not found.");
	}

	private JsonElement editUserPlan(Map<String, String> params, JsonObject body) throws ApiException {
		JsonArray plans = plansOf(AccountEndpoints.text(body, "userID"));
		int index = indexOf(plans, AccountEndpoints.text(body, "userPlanID"));
		checkPlan(body);
		plans.set(index, body.deepCopy());
		return new JsonObject();
	}

	private JsonElement deleteUserPlan(Map<String, String> params, JsonObject body) throws ApiException {
		JsonArray plans = plansOf(AccountEndpoints.text(body, "userID"));
		plans.remove(indexOf(plans, AccountEndpoints.text(body, "userPlanID")));
		return new JsonObject();
	}
}
