// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The medical summary report, /reports/MedicalSummary.htm?guid={userId}: an HTML page made from
 * what the user has stored, read through the API's own list routes (a part not served yet shows
 * as empty).
 */
public class MedicalSummaryPage {

	private static final String[][] HISTORY = { { "1", "Blood Pressure" }, { "2", "Blood Glucose" },
			{ "3", "Sleeping Pattern" }, { "4", "Mood" }, { "5", "Asthma" }, { "6", "Weight" }, { "7", "Height" },
			{ "8", "Exercise" }, { "9", "Cholesterol" }, { "10", "Immunizations" }, { "11", "Procedures" },
			{ "12", "Family History" }, { "14", "Temperature" }, { "15", "Protime INR" }, { "16", "A1C" } };

	private final Routes routes;

	public MedicalSummaryPage(Routes routes) {
		this.routes = routes;
	}

	public void page(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		String userId = "";
		for (String pair : (query == null ? "" : query).split("&")) {
			if (pair.startsWith("guid=")) {
				userId = pair.substring("guid=".length());
			}
		}
		int status = 200;
		StringBuilder html = new StringBuilder("<html><body><h1>Medical Summary</h1>");
		try {
			JsonObject profile = routes.dispatch("GET", "UserProfile/" + userId, new JsonObject()).getAsJsonObject();
			html.append("<h2>Profile</h2>").append(row(profile));
			section(html, "Medications", "Medications/" + userId, "medicationList");
			section(html, "Allergies", "UserAllergies/List/" + userId, "userAllergyList");
			section(html, "Conditions", "UserConditions/List/" + userId, "userConditionList");
			for (String[] type : HISTORY) {
				section(html, type[1], "Vitals/List/" + userId + "/" + type[0] + "/0/" + Long.MAX_VALUE, "vitalsList");
			}
		} catch (ApiException e) {
			status = e.getStatus();
			html.append("<p>").append(e.getMessage()).append("</p>");
		}
		byte[] bytes = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private void section(StringBuilder html, String title, String path, String key) {
		JsonArray list = new JsonArray();
		try {
			list = routes.dispatch("GET", path, new JsonObject()).getAsJsonObject().getAsJsonArray(key);
		} catch (ApiException e) {
			// not served: nothing recorded
		}
		if (list.size() > 0) {
			html.append("<h2>").append(title).append("</h2>");
			for (JsonElement item : list) {
				html.append(row(item.getAsJsonObject()));
			}
		}
	}

	// One item as its text values, ids left out; a vital shows the fields of its data.
	private static String row(JsonObject item) {
		if (item.has("vitalData")) {
			JsonObject data = JsonParser.parseString(item.get("vitalData").getAsString()).getAsJsonObject();
			data.add("vitalDate", item.get("vitalDate"));
			item = data;
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, JsonElement> field : item.entrySet()) {
			if (!field.getKey().toUpperCase().endsWith("ID") && field.getValue().isJsonPrimitive()
					&& !field.getValue().getAsString().isEmpty()) {
				text.append(text.length() > 0 ? ", " : "").append(field.getKey()).append(": ").append(field.getValue().getAsString());
			}
		}
		return "<p>" + text + "</p>";
	}
}
