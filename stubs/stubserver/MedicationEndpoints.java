// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The medications of each user, kept per user id, and the drug catalog they are picked from
 * (drugs, packages, monographs, food interactions; the other interactions are those of
 * AllergyConditionEndpoints). Seeded from the "medications"
 * section of the seed file. Package images, named in the seed relative to this server, are served
 * under /images/ (one pill picture for every package image of the catalog).
 */
public class MedicationEndpoints implements Endpoints {

	private final AccountEndpoints accounts;
	private final Map<String, JsonArray> medications = new HashMap<String, JsonArray>();
	private final JsonObject catalog;
	private int lastId;

	public MedicationEndpoints(AccountEndpoints accounts, JsonObject seed) {
		this.accounts = accounts;
		this.catalog = seed;
		for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("userMedications").entrySet()) {
			medications.put(entry.getKey(), entry.getValue().getAsJsonArray().deepCopy());
			for (JsonElement medication : entry.getValue().getAsJsonArray()) {
				lastId = Math.max(lastId, medication.getAsJsonObject().get("medicationID").getAsInt());
			}
		}
	}

	public void register(Routes routes) {
		routes.add("GET", "Medications/{userId}", this::list);
		routes.add("POST", "Medications/Add", this::add);
		routes.add("POST", "Medications/Delete", this::delete);
		routes.add("GET", "Drugs/List/1/3/true/false/3/{term}", this::searchDrugs);
		routes.add("GET", "Drugs/Products/{drugId}", this::products);
		routes.add("GET", "Drugs/ProductInfo/{productId}", this::productInfo);
		routes.add("GET", "Search/Interaction/DrugFood/{drugId}", this::foodInteractions);
		routes.add("POST", "Pharmacy/Refill", this::refill);
		routes.add("GET", "Medications/{userId}/{medicationId}", this::load);
	}

	/** The user's medications, live. */
	JsonArray of(String userId) {
		return medications.computeIfAbsent(userId, id -> new JsonArray());
	}

	private JsonElement list(Map<String, String> params, JsonObject body) throws ApiException {
		JsonObject result = new JsonObject();
		result.add("medicationList", withImages(of(accounts.require(params.get("userId")).userID).deepCopy()));
		return result;
	}

	/** Adds the medications of the batch; one with a known medicationID replaces the stored one. */
	private JsonElement add(Map<String, String> params, JsonObject body) throws ApiException {
		JsonArray list = of(accounts.require(text(body, "userID")).userID);
		for (JsonElement element : body.getAsJsonArray("medicationList")) {
			JsonObject medication = element.getAsJsonObject();
			if (text(medication, "drugID").isEmpty()) {
				throw new ApiException(400, "A drug is required.");
			}
			// The app sends no schedules as ""; they are kept as the empty list that the seeded rows hold.
			if (text(medication, "medicationScheduleList").isEmpty()) {
				medication.addProperty("medicationScheduleList", "{\"medicationSchedules\":[]}");
			}
			int index = indexOf(list, text(medication, "medicationID"));
			if (index < 0) {
				medication.addProperty("medicationID", String.valueOf(++lastId));
				list.add(medication);
			} else {
				list.set(index, medication);
			}
		}
		return new JsonObject();
	}

	private JsonElement delete(Map<String, String> params, JsonObject body) throws ApiException {
		JsonArray list = of(accounts.require(text(body, "userID")).userID);
		for (JsonElement element : body.getAsJsonArray("medicationList")) {
			int index = indexOf(list, text(element.getAsJsonObject(), "medicationID"));
			if (index < 0) {
				throw new ApiException(404, "Medication not found.");
			}
			list.remove(index);
		}
		return new JsonObject();
	}

	private JsonElement searchDrugs(Map<String, String> params, JsonObject body) {
		String term = params.get("term").toLowerCase(Locale.US);
		JsonArray found = new JsonArray();
		for (JsonElement drug : catalog.getAsJsonArray("drugs")) {
			if (text(drug.getAsJsonObject(), "drugName").toLowerCase(Locale.US).contains(term)
					|| text(drug.getAsJsonObject(), "genericName").toLowerCase(Locale.US).contains(term)) {
				found.add(drug);
			}
		}
		JsonObject result = new JsonObject();
		result.add("drugSearchList", found);
		return result;
	}

	private JsonElement products(Map<String, String> params, JsonObject body) {
		JsonArray found = new JsonArray();
		for (JsonElement product : catalog.getAsJsonArray("products")) {
			if (text(product.getAsJsonObject(), "drugID").equals(params.get("drugId"))) {
				found.add(product);
			}
		}
		JsonObject result = new JsonObject();
		result.add("productList", withImages(found.deepCopy()));
		return result;
	}

	private JsonObject product(String productId) throws ApiException {
		for (JsonElement product : catalog.getAsJsonArray("products")) {
			if (text(product.getAsJsonObject(), "packageProductID").equals(productId)) {
				return product.getAsJsonObject();
			}
		}
		throw new ApiException(404, "Product not found.");
	}

	private JsonElement productInfo(Map<String, String> params, JsonObject body) throws ApiException {
		JsonObject product = product(params.get("productId"));
		JsonObject result = new JsonObject();
		result.add("monograph", catalog.getAsJsonObject("monographs").get(text(product, "drugID")));
		result.add("packagedProduct", product);
		return result;
	}

	private JsonElement foodInteractions(Map<String, String> params, JsonObject body) {
		JsonElement found = catalog.getAsJsonObject("foodInteractions").get(params.get("drugId"));
		JsonObject result = new JsonObject();
		result.add("drugFoodInteractionList", found == null ? new JsonArray() : found.deepCopy());
		return result;
	}

	/** A refill token for the package, and the Walgreens page it is posted to. */
	private JsonElement refill(Map<String, String> params, JsonObject body) throws ApiException {
		product(text(body, "packageProductID"));
		JsonObject result = new JsonObject();
		result.add("landingUrl", catalog.get("walgreensLandingUrl"));
		result.addProperty("token", UUID.randomUUID().toString());
		return result;
	}

	/** Makes the seed's image paths, relative to this server, whole URLs. */
	private static JsonArray withImages(JsonArray list) {
		for (JsonElement element : list) {
			String url = text(element.getAsJsonObject(), "imageURL");
			if (url.startsWith("images/")) {
				element.getAsJsonObject().addProperty("imageURL",
						"http://" + System.getProperty("jalmeren.remote.ip", "localhost:8080") + "/" + url);
			}
		}
		return list;
	}

	public void image(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/images/".length());
		byte[] bytes = new byte[0];
		int status = 404;
		for (JsonElement product : catalog.getAsJsonArray("products")) {
			if (text(product.getAsJsonObject(), "imageFileName").equals(name)) {
				bytes = Files.readAllBytes(Paths.get("stubs/data/images/pill.png"));
				status = 200;
			}
		}
		exchange.sendResponseHeaders(status, bytes.length > 0 ? bytes.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static int indexOf(JsonArray list, String medicationId) {
		for (int i = 0; i < list.size(); i++) {
			if (text(list.get(i).getAsJsonObject(), "medicationID").equals(medicationId)) {
				return i;
			}
		}
		return -1;
	}

	private static String text(JsonObject object, String key) {
		String value = AccountEndpoints.text(object, key);
		return value == null ? "" : value;
	}

	/** One medication, answered as a list of one as the model reads it. */
	private JsonElement load(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(params.get("userId")).userID;
		for (JsonElement medication : of(userId)) {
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
