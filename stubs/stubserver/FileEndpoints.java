// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploaded files, kept per user: Files/Upload/{userId}/{name} takes the file's bytes as the raw
 * body and answers with the url where the file is then served, under /files/.
 */
public class FileEndpoints implements Endpoints {

	private final AccountEndpoints accounts;
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	public FileEndpoints(AccountEndpoints accounts) {
		this.accounts = accounts;
	}

	public void register(Routes routes) {
		routes.add("POST", "Files/Upload/{userId}/{name}", this::upload);
	}

	/** A raw upload is handed to the routes as {"bytes": base64, "host": the Host header}. */
	public static JsonObject rawBody(HttpExchange exchange, byte[] raw) {
		if (!"application/octet-stream".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
			return null;
		}
		JsonObject body = new JsonObject();
		body.addProperty("bytes", Base64.getEncoder().encodeToString(raw));
		body.addProperty("host", exchange.getRequestHeaders().getFirst("Host"));
		return body;
	}

	private JsonElement upload(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(params.get("userId")).userID;
		if (!body.has("bytes")) {
			throw new ApiException(400, "No file sent.");
		}
		String path = userId + "/" + encode(params.get("name"));
		files.put(path, Base64.getDecoder().decode(AccountEndpoints.text(body, "bytes")));
		JsonObject result = new JsonObject();
		result.addProperty("url", "http://" + AccountEndpoints.text(body, "host") + "/files/" + path);
		return result;
	}

	private static String encode(String name) {
		try {
			return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Serves GET /files/{userId}/{name}. */
	public void download(HttpExchange exchange) throws IOException {
		String[] parts = exchange.getRequestURI().getPath().split("/");
		byte[] file = parts.length == 4 ? files.get(parts[2] + "/" + encode(parts[3])) : null;
		exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (file != null) {
				out.write(file);
			}
		}
	}
}
