// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

import static stubserver.Routes.list;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Allergies, conditions and their interactions, from the "allergiesConditions" section: the
 * catalogs (allergy categories, allergies, drugs, conditions, articles, interactions) and each
 * user's allergies and conditions, kept per user id. An allergy interaction pairs a drug
 * ("drugID") with an allergen drug ("allergenDrugID") or drug class ("allergyID"); a condition
 * interaction pairs a drug with a "conditionID"; a drug interaction holds two "drugIDs". A user's
 * drugs are the medications that MedicationEndpoints keeps.
 */
public class AllergyConditionEndpoints implements Endpoints {

	private final AccountEndpoints accounts;
	private final MedicationEndpoints medications;
	private final JsonObject seed;
	private final Map<String, JsonArray> allergies = new HashMap<String, JsonArray>();
	private final Map<String, JsonArray> conditions = new HashMap<String, JsonArray>();
	private int lastId = 1000;

	public AllergyConditionEndpoints(AccountEndpoints accounts, MedicationEndpoints medications, JsonObject seed) {
		this.accounts = accounts;
		this.medications = medications;
		this.seed = seed;
		for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("userAllergies").entrySet()) {
			allergies.put(entry.getKey(), entry.getValue().getAsJsonArray());
		}
		for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("userConditions").entrySet()) {
			conditions.put(entry.getKey(), entry.getValue().getAsJsonArray());
		}
		for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("medications").entrySet()) {
			medications.of(entry.getKey()).addAll(entry.getValue().getAsJsonArray());
		}
	}

	public void register(Routes routes) {
		routes.add("GET", "Allergy/Category/List", (params, body) -> list("allergyCategoryList", seed.getAsJsonArray("allergyCategories")));
		routes.add("GET", "Allergy/List/{categoryId}/{term}", this::allergyCatalog);
		routes.add("GET", "Search/ConditionEx/List/{term}/false", (params, body) -> list("conditionExList", matching(seed.getAsJsonArray("conditions"), "description", params.get("term"))));
		// Condition's article search asks for the first ten; the Penp lists (PublicContentEndpoints) ask for more.
		routes.add("GET", "Search/Penp/List/{term}/{categoryId}/1/10", this::articles);
		routes.add("GET", "Search/Penp/Leaflet/{conditionId}", this::leaflet);
		routes.add("GET", "UserAllergies/List/{userId}", (params, body) -> list("userAllergyList", allergiesOf(params.get("userId")).deepCopy()));
		routes.add("POST", "UserAllergies/Add", this::addAllergy);
		routes.add("POST", "UserAllergies/Delete", (params, body) -> delete(allergiesOf(AccountEndpoints.text(body, "userID")), "userAllergyID", body));
		routes.add("GET", "UserConditions/List/{userId}", (params, body) -> list("userConditionList", conditionsOf(params.get("userId")).deepCopy()));
		routes.add("POST", "UserConditions/Add", this::addCondition);
		routes.add("POST", "UserConditions/Delete", (params, body) -> delete(conditionsOf(AccountEndpoints.text(body, "userID")), "userConditionID", body));
		routes.add("GET", "UserInteractions/{userId}", this::userInteractions);
		routes.add("GET", "UserInteractions/Drugs/{userId}/{drugId}", this::userInteractions);
		routes.add("GET", "UserInteractions/DrugAllergy/{userId}/{drugId}", this::allergyInteractions);
		routes.add("GET", "UserInteractions/Condition/{userId}/{conditionId}", this::conditionInteractions);
		routes.add("POST", "UserInteractions/InteractionSearch", this::interactionSearch);
	}

	private JsonArray allergiesOf(String userId) throws ApiException {
		return allergies.computeIfAbsent(accounts.require(userId).userID, id -> new JsonArray());
	}

	private JsonArray conditionsOf(String userId) throws ApiException {
		return conditions.computeIfAbsent(accounts.require(userId).userID, id -> new JsonArray());
	}

	/** The items whose field contains the term, ignoring case; "*" matches all. */
	private static JsonArray matching(JsonArray items, String field, String term) {
		JsonArray found = new JsonArray();
		for (JsonElement item : items) {
			String value = AccountEndpoints.text(item.getAsJsonObject(), field);
			if (term.equals("*") || value != null && value.toLowerCase().contains(term.toLowerCase())) {
				found.add(item);
			}
		}
		return found;
	}

	private JsonElement allergyCatalog(Map<String, String> params, JsonObject body) {
		JsonArray found = new JsonArray();
		for (JsonElement item : matching(seed.getAsJsonArray("allergies"), "allergyName", params.get("term"))) {
			if (params.get("categoryId").equals(AccountEndpoints.text(item.getAsJsonObject(), "categoryID"))) {
				found.add(item);
			}
		}
		return list("allergyList", found);
	}

	private JsonElement articles(Map<String, String> params, JsonObject body) {
		JsonArray found = new JsonArray();
		for (JsonElement item : matching(seed.getAsJsonArray("articles"), "title", params.get("term"))) {
			if (params.get("categoryId").equals(AccountEndpoints.text(item.getAsJsonObject(), "categoryID"))) {
				found.add(item);
			}
		}
		return list("penpList", found);
	}

	private JsonElement leaflet(Map<String, String> params, JsonObject body) throws ApiException {
		for (JsonElement item : seed.getAsJsonArray("conditions")) {
			if (params.get("conditionId").equals(AccountEndpoints.text(item.getAsJsonObject(), "conditionID"))) {
				JsonObject result = new JsonObject();
				result.add("url", item.getAsJsonObject().get("leaflet"));
				return result;
			}
		}
		throw new ApiException(404, "No leaflet for this condition.");
	}

	private JsonElement addAllergy(Map<String, String> params, JsonObject body) throws ApiException {
		JsonArray list = allergiesOf(AccountEndpoints.text(body, "userID"));
		JsonObject allergy = body.deepCopy();
		// A catalog allergy is named from the catalog.
		for (JsonElement item : seed.getAsJsonArray("allergies")) {
			if (item.getAsJsonObject().get("allergyID").equals(body.get("allergyID"))) {
				allergy.add("allergyName", item.getAsJsonObject().get("allergyName"));
			}
		}
		String name = AccountEndpoints.text(allergy, "allergyName");
		if (name == null || name.trim().isEmpty()) {
			throw new ApiException(400, "Allergy name is required.");
		}
		allergy.addProperty("userAllergyID", String.valueOf(++lastId));
		for (JsonElement category : seed.getAsJsonArray("allergyCategories")) {
			if (category.getAsJsonObject().get("categoryID").getAsString().equals(AccountEndpoints.text(body, "allergyCategoryID"))) {
				allergy.add("categoryName", category.getAsJsonObject().get("categoryName"));
			}
		}
		list.add(allergy);
		JsonArray single = new JsonArray();
		single.add(allergy);
		JsonObject result = allergy.deepCopy();
		result.add("userAllergyInteractionList", allergyInteractions(drugsOf(allergy.get("userID").getAsString()), single, null));
		return result;
	}

	private JsonElement addCondition(Map<String, String> params, JsonObject body) throws ApiException {
		JsonArray list = conditionsOf(AccountEndpoints.text(body, "userID"));
		String description = AccountEndpoints.text(body, "description");
		if (description == null || description.trim().isEmpty()) {
			throw new ApiException(400, "Condition name is required.");
		}
		JsonObject condition = body.deepCopy();
		condition.addProperty("userConditionID", String.valueOf(++lastId));
		list.add(condition);
		JsonArray ids = new JsonArray();
		ids.add(condition.get("conditionID"));
		// The Add answer carries no userConditionID: the client keeps its condition new.
		return list("userConditionInteractionList", conditionInteractions(drugsOf(condition.get("userID").getAsString()), ids));
	}

	private static JsonElement delete(JsonArray list, String key, JsonObject body) throws ApiException {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getAsJsonObject().get(key).getAsString().equals(AccountEndpoints.text(body, key))) {
				list.remove(i);
				return new JsonObject();
			}
		}
		throw new ApiException(404, "Not found.");
	}

	private JsonArray drugsOf(String userId) {
		JsonArray drugs = new JsonArray();
		for (JsonElement medication : medications.of(userId)) {
			drugs.add(medication.getAsJsonObject().get("drugID"));
		}
		return drugs;
	}

	/** Interactions between the drugs and the allergies (drug allergies by drugID, classes by allergyID). */
	private JsonArray allergyInteractions(JsonArray drugs, JsonArray allergyList, String onlyDrug) {
		JsonArray found = new JsonArray();
		for (JsonElement element : seed.getAsJsonArray("allergyInteractions")) {
			JsonObject interaction = element.getAsJsonObject();
			if (!drugs.contains(interaction.get("drugID"))) {
				continue;
			}
			for (JsonElement allergy : allergyList) {
				JsonObject a = allergy.getAsJsonObject();
				boolean drugAllergy = a.has("drugID") && !a.get("drugID").getAsString().isEmpty();
				boolean hit = drugAllergy ? a.get("drugID").equals(interaction.get("allergenDrugID"))
						: a.get("allergyID").equals(interaction.get("allergyID"));
				if (hit && (onlyDrug == null || onlyDrug.equals(interaction.get("drugID").getAsString())
						|| onlyDrug.equals(AccountEndpoints.text(interaction, "allergenDrugID")))) {
					found.add(interaction);
					break;
				}
			}
		}
		return found;
	}

	private JsonArray conditionInteractions(JsonArray drugs, JsonArray conditionIds) {
		JsonArray found = new JsonArray();
		for (JsonElement element : seed.getAsJsonArray("conditionInteractions")) {
			JsonObject interaction = element.getAsJsonObject();
			if (drugs.contains(interaction.get("drugID")) && conditionIds.contains(interaction.get("conditionID"))) {
				found.add(interaction);
			}
		}
		return found;
	}

	private JsonArray drugInteractions(JsonArray drugs) {
		JsonArray found = new JsonArray();
		for (JsonElement element : seed.getAsJsonArray("drugInteractions")) {
			JsonArray pair = element.getAsJsonObject().getAsJsonArray("drugIDs");
			if (drugs.contains(pair.get(0)) && drugs.contains(pair.get(1))) {
				found.add(element);
			}
		}
		return found;
	}

	private static JsonObject interactions(JsonArray drug, JsonArray allergy, JsonArray condition) {
		JsonObject result = list("userDrugInteractionsList", drug);
		result.add("userAllergyInteractionList", allergy);
		result.add("userConditionInteractionList", condition);
		return result;
	}

	/** The user's allergy interactions that involve the drug (as medication or allergen); all when no drug has that id. */
	private JsonElement allergyInteractions(Map<String, String> params, JsonObject body) throws ApiException {
		String drug = params.get("drugId");
		boolean known = false;
		for (JsonElement item : seed.getAsJsonArray("drugs")) {
			known |= drug.equals(AccountEndpoints.text(item.getAsJsonObject(), "drugID"));
		}
		JsonArray allergyList = allergiesOf(params.get("userId"));
		return interactions(new JsonArray(), allergyInteractions(drugsOf(params.get("userId")), allergyList, known ? drug : null), new JsonArray());
	}

	private JsonElement conditionInteractions(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(params.get("userId")).userID;
		JsonArray ids = new JsonArray();
		ids.add(params.get("conditionId"));
		return interactions(new JsonArray(), new JsonArray(), conditionInteractions(drugsOf(userId), ids));
	}

	/** The user's drugs against each other and the user's allergies and conditions; with a drugId, that drug against them. */
	private JsonElement userInteractions(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(params.get("userId")).userID;
		JsonArray drugs = drugsOf(userId);
		JsonArray checked = drugs;
		if (params.containsKey("drugId")) {
			checked = new JsonArray();
			checked.add(params.get("drugId"));
			drugs.add(params.get("drugId"));
		}
		JsonArray drugPairs = new JsonArray();
		for (JsonElement pair : drugInteractions(drugs)) {
			JsonArray ids = pair.getAsJsonObject().getAsJsonArray("drugIDs");
			if (checked.contains(ids.get(0)) || checked.contains(ids.get(1))) {
				drugPairs.add(pair);
			}
		}
		JsonArray conditionIds = new JsonArray();
		for (JsonElement condition : conditionsOf(userId)) {
			conditionIds.add(AccountEndpoints.text(condition.getAsJsonObject(), "conditionID"));
		}
		return interactions(drugPairs, allergyInteractions(checked, allergiesOf(userId), null), conditionInteractions(checked, conditionIds));
	}

	/** The check without an account: {"drugs":[..],"drugAllergies":[drug ids],"allergies":[allergy ids],"conditions":[ids]}. */
	private JsonElement interactionSearch(Map<String, String> params, JsonObject body) throws ApiException {
		JsonArray drugs = body.getAsJsonArray("drugs");
		if (drugs == null || drugs.size() == 0) {
			throw new ApiException(400, "At least one drug is required.");
		}
		JsonArray allergyList = new JsonArray();
		for (JsonElement drug : body.getAsJsonArray("drugAllergies")) {
			JsonObject allergy = new JsonObject();
			allergy.add("drugID", drug);
			allergyList.add(allergy);
		}
		for (JsonElement id : body.getAsJsonArray("allergies")) {
			JsonObject allergy = new JsonObject();
			allergy.addProperty("allergyID", id.getAsString());
			allergyList.add(allergy);
		}
		JsonArray conditionIds = new JsonArray();
		for (JsonElement id : body.getAsJsonArray("conditions")) {
			conditionIds.add(id.getAsString());
		}
		return interactions(drugInteractions(drugs), allergyInteractions(drugs, allergyList, null), conditionInteractions(drugs, conditionIds));
	}
}
