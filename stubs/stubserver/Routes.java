// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Route table keyed by verb and path pattern, relative to /api/. A pattern segment written
 * {name} matches any one path segment and is handed to the handler under that name.
 */
public class Routes {

	public interface Handler {
		/** Returns the response body; body is the request's JSON object (empty for GET). */
		JsonElement handle(Map<String, String> params, JsonObject body) throws ApiException;
	}

	private static class Route {
		String verb;
		String[] segments;
		Handler handler;
	}

	private final List<Route> routes = new ArrayList<Route>();

	/** A list response: {"key":[items]}. */
	public static JsonObject list(String key, JsonArray items) {
		JsonObject result = new JsonObject();
		result.add(key, items);
		return result;
	}

	public void add(String verb, String pattern, Handler handler) {
		Route route = new Route();
		route.verb = verb;
		route.segments = pattern.split("/");
		route.handler = handler;
		routes.add(route);
	}

	public JsonElement dispatch(String verb, String path, JsonObject body) throws ApiException {
		String[] parts = path.split("/");
		// Each segment is decoded on its own, so an encoded slash stays inside its segment.
		for (int i = 0; i < parts.length; i++) {
			parts[i] = URLDecoder.decode(parts[i].replace("+", "%2B"), StandardCharsets.UTF_8);
		}
		for (Route route : routes) {
			Map<String, String> params = match(route, verb, parts);
			if (params != null) {
				return route.handler.handle(params, body);
			}
		}
		throw new ApiException(404, "Not found: " + verb + " " + path);
	}

	private static Map<String, String> match(Route route, String verb, String[] parts) {
		if (!route.verb.equals(verb) || route.segments.length != parts.length) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < parts.length; i++) {
			String segment = route.segments[i];
			if (segment.startsWith("{") && segment.endsWith("}")) {
				params.put(segment.substring(1, segment.length() - 1), parts[i]);
			} else if (!segment.equals(parts[i])) {
				return null;
			}
		}
		return params;
	}
}
