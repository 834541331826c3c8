// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

import static stubserver.Routes.list;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The public catalogs seeded from the "publicContent" section: symptoms by body area and by
 * keyword, the Penp articles (conditions, procedures, discharge, healthy living) by category,
 * the videos with their categories, views and ratings, and the UV index by zip or city and state.
 */
public class PublicContentEndpoints implements Endpoints {

	private final JsonObject seed;

	public PublicContentEndpoints(JsonObject seed) {
		this.seed = seed;
	}

	public void register(Routes routes) {
		routes.add("GET", "Symptoms/BodyParts/List", (params, body) -> list("bodyPartList", seed.getAsJsonArray("bodyParts")));
		routes.add("GET", "Symptoms/List/{gender}/{age}/{bodyPartId}", this::symptoms);
		routes.add("GET", "Symptoms/Search/{term}", this::searchSymptoms);
		routes.add("GET", "Search/Penp/List/{term}/{categoryId}/{page}/{count}", this::articles);
		routes.add("GET", "Videos/Categories/List", (params, body) -> list("videoCategoryList", seed.getAsJsonArray("videoCategories")));
		routes.add("GET", "Videos/List/{categoryId}", this::videos);
		routes.add("POST", "Videos/Views/Add", this::addView);
		routes.add("POST", "Videos/Rating/Add", this::addRating);
		routes.add("GET", "ExternalData/UVIndex/{zip}", this::uvIndex);
		routes.add("GET", "ExternalData/UVIndex/{city}/{state}", this::uvIndex);
	}

	private static boolean contains(JsonObject item, String key, String term) {
		return AccountEndpoints.text(item, key).replaceAll("<[^>]*>", "").toLowerCase().contains(term.toLowerCase());
	}

	/** Symptoms of a body area for a person: "M", "F" or "A" (a child, age "1"). */
	private JsonElement symptoms(Map<String, String> params, JsonObject body) throws ApiException {
		if (!params.get("age").equals(params.get("gender").equals("A") ? "1" : "2")) {
			throw new ApiException(400, "Age does not match the person.");
		}
		JsonArray found = new JsonArray();
		for (JsonElement element : seed.getAsJsonArray("symptoms")) {
			JsonObject symptom = element.getAsJsonObject();
			if (AccountEndpoints.text(symptom, "bodyPartID").equals(params.get("bodyPartId"))
					&& AccountEndpoints.text(symptom, "persons").contains(params.get("gender"))) {
				found.add(symptom);
			}
		}
		return list("symptomList", found);
	}

	private JsonElement searchSymptoms(Map<String, String> params, JsonObject body) {
		JsonArray found = new JsonArray();
		for (JsonElement element : seed.getAsJsonArray("symptoms")) {
			if (contains(element.getAsJsonObject(), "title", params.get("term"))) {
				found.add(element);
			}
		}
		return list("symptomSearchList", found);
	}

	/** "*" lists the whole category; a count of -1 means no limit. */
	private JsonElement articles(Map<String, String> params, JsonObject body) throws ApiException {
		int count;
		try {
			count = Integer.parseInt(params.get("count"));
		} catch (NumberFormatException e) {
			throw new ApiException(400, "Invalid item count.");
		}
		String term = params.get("term");
		JsonArray found = new JsonArray();
		for (JsonElement element : seed.getAsJsonArray("articles")) {
			JsonObject article = element.getAsJsonObject();
			if (AccountEndpoints.text(article, "categoryID").equals(params.get("categoryId"))
					&& (term.equals("*") || contains(article, "title", term)) && (count < 0 || found.size() < count)) {
				JsonObject item = new JsonObject();
				item.add("id", article.get("id"));
				item.add("url", article.get("url"));
				item.add("title", article.get("title"));
				found.add(item);
			}
		}
		return list("penpList", found);
	}

	private JsonElement videos(Map<String, String> params, JsonObject body) {
		JsonArray found = new JsonArray();
		for (JsonElement element : seed.getAsJsonArray("videos")) {
			JsonObject video = element.getAsJsonObject();
			if (AccountEndpoints.text(video, "categoryID").equals(params.get("categoryId"))) {
				JsonObject item = video.deepCopy();
				JsonArray ratings = item.remove("ratings").getAsJsonArray();
				float sum = 0;
				for (JsonElement rating : ratings) {
					sum += rating.getAsInt();
				}
				item.addProperty("rating", ratings.size() == 0 ? 0 : sum / ratings.size());
				found.add(item);
			}
		}
		return list("videoList", found);
	}

	private JsonObject video(JsonObject body) throws ApiException {
		for (JsonElement element : seed.getAsJsonArray("videos")) {
			if (AccountEndpoints.text(element.getAsJsonObject(), "videoID").equals(AccountEndpoints.text(body, "videoID"))) {
				return element.getAsJsonObject();
			}
		}
		throw new ApiException(404, "Video not found.");
	}

	private JsonElement addView(Map<String, String> params, JsonObject body) throws ApiException {
		JsonObject video = video(body);
		video.addProperty("numberOfViews", video.get("numberOfViews").getAsInt() + 1);
		return new JsonObject();
	}

	private JsonElement addRating(Map<String, String> params, JsonObject body) throws ApiException {
		JsonObject video = video(body);
		int rating;
		try {
			rating = Integer.parseInt(AccountEndpoints.text(body, "rating"));
		} catch (NumberFormatException e) {
			rating = 0;
		}
		if (rating < 1 || rating > 5) {
			throw new ApiException(400, "Rating must be from 1 to 5.");
		}
		video.getAsJsonArray("ratings").add(rating);
		return new JsonObject();
	}

	/** A JSON array holding the one place found, by zip code or by city and state. */
	private JsonElement uvIndex(Map<String, String> params, JsonObject body) throws ApiException {
		for (JsonElement element : seed.getAsJsonArray("uvIndex")) {
			JsonObject place = element.getAsJsonObject();
			JsonObject item = new JsonObject();
			if (params.containsKey("zip") && AccountEndpoints.text(place, "ZIP_CODE").equals(params.get("zip"))) {
				item.add("ZIP_CODE", place.get("ZIP_CODE"));
			} else if (params.containsKey("city") && AccountEndpoints.text(place, "CITY").equalsIgnoreCase(params.get("city").trim())
					&& AccountEndpoints.text(place, "STATE").equalsIgnoreCase(params.get("state"))) {
				item.add("CITY", place.get("CITY"));
				item.add("STATE", place.get("STATE"));
			} else {
				continue;
			}
			item.add("UV_INDEX", place.get("UV_INDEX"));
			item.add("UV_ALERT", place.get("UV_ALERT"));
			JsonArray result = new JsonArray();
			result.add(item);
			return result;
		}
		throw new ApiException(404, "No UV index for that place.");
	}
}
