// Stand-in replacement of the outside geocoding service, which cannot be had; not product code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Geocoding in the Google Geocoding JSON shape, from the places of stubs/data/geocode.json:
 * ?address=city,state finds the place of that city and state (code or name); ?latlng=lat,lng the
 * nearest place within 25 km. Otherwise the answer is ZERO_RESULTS.
 */
public class GeocodeEndpoints implements HttpHandler {

	public static final String PLACES_FILE = "stubs/data/geocode.json";

	private final JsonArray places;

	public GeocodeEndpoints() throws IOException {
		places = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(PLACES_FILE)), StandardCharsets.UTF_8))
				.getAsJsonArray();
	}

	/**
	 * Unlike Google's Geocoding API, which answers a request without an API key with status
	 * REQUEST_DENIED, this stub ignores any key parameter and never checks one; it also returns at
	 * most one result, with no place_id, where Google gives each result a place_id and usually
	 * answers a latlng lookup with several results.
	 */
	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		JsonObject found = null;
		double best = 25;
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] parts = pair.split("=", 2)[pair.contains("=") ? 1 : 0].split(",", -1);
			for (JsonElement element : places) {
				JsonObject place = element.getAsJsonObject();
				if (pair.startsWith("address=") && parts.length == 2 && parts[0].trim().equalsIgnoreCase(place.get("city").getAsString())
						&& (parts[1].trim().equalsIgnoreCase(place.get("state").getAsString())
								|| parts[1].trim().equalsIgnoreCase(place.get("stateName").getAsString()))) {
					found = place;
				} else if (pair.startsWith("latlng=") && parts.length == 2) {
					double km = Math.hypot(Double.parseDouble(parts[0]) - place.get("lat").getAsDouble(),
							Double.parseDouble(parts[1]) - place.get("lng").getAsDouble()) * 111;
					if (km < best) {
						best = km;
						found = place;
					}
				}
			}
		}
		JsonArray results = new JsonArray();
		if (found != null) {
			JsonArray components = new JsonArray();
			components.add(component(found.get("city").getAsString(), found.get("city").getAsString(), "locality"));
			components.add(component(found.get("stateName").getAsString(), found.get("state").getAsString(), "administrative_area_level_1"));
			components.add(component(found.get("zip").getAsString(), found.get("zip").getAsString(), "postal_code"));
			JsonObject location = new JsonObject();
			location.add("lat", found.get("lat"));
			location.add("lng", found.get("lng"));
			JsonObject geometry = new JsonObject();
			geometry.add("location", location);
			JsonObject result = new JsonObject();
			result.add("address_components", components);
			result.addProperty("formatted_address", found.get("city").getAsString() + ", " + found.get("state").getAsString() + " "
					+ found.get("zip").getAsString() + ", USA");
			result.add("geometry", geometry);
			results.add(result);
		}
		JsonObject answer = new JsonObject();
		answer.add("results", results);
		answer.addProperty("status", found != null ? "OK" : "ZERO_RESULTS");
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static JsonObject component(String longName, String shortName, String type) {
		JsonObject component = new JsonObject();
		component.addProperty("long_name", longName);
		component.addProperty("short_name", shortName);
		JsonArray types = new JsonArray();
		types.add(type);
		types.add("political");
		component.add("types", types);
		return component;
	}
}
