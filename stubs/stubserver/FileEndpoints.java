// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploaded files, kept in memory: POST Files/Upload/{userId}/{name} takes the raw bytes and
 * answers {"url"}, where GET serves them back. Each upload has its own url ({userId}/{n}/{name}),
 * so a later one of the same name does not replace it. Bodies are bytes, not JSON, so this part has
 * its own context under /api/Files/.
 */
public class FileEndpoints implements HttpHandler {

	private final AccountEndpoints accounts;
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int lastId;

	public FileEndpoints(AccountEndpoints accounts) {
		this.accounts = accounts;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath().substring("/api/Files/".length());
		String[] parts = path.split("/");
		int status = 200;
		byte[] bytes;
		String type = "application/json; charset=utf-8";
		if (exchange.getRequestMethod().equals("POST") && parts.length == 3 && parts[0].equals("Upload")) {
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (accounts.byId(parts[1]) == null) {
				status = 404;
				bytes = error("User not found.");
			} else if (body.length == 0) {
				status = 400;
				bytes = error("The file is empty.");
			} else {
				String key = parts[1] + "/" + ++lastId + "/" + parts[2];
				files.put(key, body);
				String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/api/Files/" + key;
				bytes = ("{\"url\":\"" + url + "\"}").getBytes(StandardCharsets.UTF_8);
			}
		} else if (exchange.getRequestMethod().equals("GET") && files.containsKey(path)) {
			bytes = files.get(path);
			type = "application/octet-stream";
		} else {
			status = 404;
			bytes = error("Not found: " + exchange.getRequestMethod() + " Files/" + path);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static byte[] error(String message) {
		return ("{\"errorMessage\":\"" + message.replace("\"", "'") + "\"}").getBytes(StandardCharsets.UTF_8);
	}
}
