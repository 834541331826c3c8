// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Fitness devices and apps by manufacturer (seed section "devices"), which of them each user has
 * connected, and the makers' pages: authorization (OAuth-like: token, secret, verifier in the
 * redirect) and store. The makers' pages are served under /vendor/ of this server unless the
 * property jalmeren.vendor.url names another base.
 */
public class DeviceEndpoints implements Endpoints {

	public static final String TOKEN_KEY = "oauth_verifier";

	private final AccountEndpoints accounts;
	private final JsonArray manufacturers;
	/** Per user id: connected device id → last sync time ("" until synced). */
	private final Map<String, Map<String, String>> connected = new HashMap<String, Map<String, String>>();
	/** Per request token: user id, device id, secret, verifier. */
	private final Map<String, String[]> pending = new HashMap<String, String[]>();

	public DeviceEndpoints(AccountEndpoints accounts, JsonObject seed) {
		this.accounts = accounts;
		accounts.devices = this;
		manufacturers = seed.getAsJsonArray("manufacturers");
		for (Map.Entry<String, JsonElement> user : seed.getAsJsonObject("connected").entrySet()) {
			for (JsonElement deviceId : user.getValue().getAsJsonArray()) {
				connectedOf(user.getKey()).put(deviceId.getAsString(), "");
			}
		}
	}

	public void register(Routes routes) {
		routes.add("GET", "Devices/UserDeviceList/{userId}", this::list);
		routes.add("GET", "Devices/AuthorizationURL/{manufacturer}/{userId}/{deviceId}", this::authorizationUrl);
		routes.add("POST", "Devices/AuthorizeUserService", this::authorizeUserService);
		routes.add("POST", "Devices/SyncData", this::syncData);
	}

	private static String vendorBase() {
		return System.getProperty("jalmeren.vendor.url",
				"http://" + System.getProperty("jalmeren.remote.ip", "localhost:8080") + "/vendor/");
	}

	private Map<String, String> connectedOf(String userId) {
		return connected.computeIfAbsent(userId, id -> new HashMap<String, String>());
	}

	/** Called by the Devices/DisconnectDevice handler; false when the id is no connected device. */
	public boolean disconnect(String userId, String deviceId) {
		return connectedOf(userId).remove(deviceId) != null;
	}

	private JsonObject device(String manufacturer, String deviceId) throws ApiException {
		for (JsonElement maker : manufacturers) {
			if (maker.getAsJsonObject().get("name").getAsString().equals(manufacturer)) {
				for (JsonElement device : maker.getAsJsonObject().getAsJsonArray("devices")) {
					if (device.getAsJsonObject().get("deviceID").getAsString().equals(deviceId)) {
						return device.getAsJsonObject();
					}
				}
			}
		}
		throw new ApiException(404, "Device not found.");
	}

	private JsonElement list(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(params.get("userId")).userID;
		JsonArray list = new JsonArray();
		for (JsonElement element : manufacturers) {
			JsonObject maker = element.getAsJsonObject().deepCopy();
			String name = maker.get("name").getAsString();
			maker.addProperty("userID", userId);
			maker.addProperty("url", vendorBase() + name + "/");
			maker.addProperty("ec", vendorBase() + name + "/store");
			for (JsonElement device : maker.getAsJsonArray("devices")) {
				String sync = connectedOf(userId).get(device.getAsJsonObject().get("deviceID").getAsString());
				device.getAsJsonObject().addProperty("manufacturerName", name);
				device.getAsJsonObject().addProperty("userID", userId);
				device.getAsJsonObject().addProperty("connected", String.valueOf(sync != null));
				device.getAsJsonObject().addProperty("lastSyncTime", sync == null ? "" : sync);
			}
			list.add(maker);
		}
		JsonObject result = new JsonObject();
		result.add("manufacturerList", list);
		return result;
	}

	// A device already connected needs no maker's page, so its url is empty.
	private JsonElement authorizationUrl(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(params.get("userId")).userID;
		String deviceId = device(params.get("manufacturer"), params.get("deviceId")).get("deviceID").getAsString();
		JsonObject result = new JsonObject();
		result.addProperty("url", "");
		result.addProperty("redirectUrlTokenKey", TOKEN_KEY);
		result.addProperty("requestToken", "");
		result.addProperty("requestSecret", "");
		if (!connectedOf(userId).containsKey(deviceId)) {
			String token = UUID.randomUUID().toString();
			String[] request = {userId, deviceId, UUID.randomUUID().toString(), UUID.randomUUID().toString()};
			pending.put(token, request);
			result.addProperty("url", vendorBase() + params.get("manufacturer") + "/authorize?oauth_token=" + token);
			result.addProperty("requestToken", token);
			result.addProperty("requestSecret", request[2]);
		}
		return result;
	}

	private JsonElement authorizeUserService(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(AccountEndpoints.text(body, "userID")).userID;
		device(AccountEndpoints.text(body, "providerName"), AccountEndpoints.text(body, "deviceID"));
		String[] request = pending.get(AccountEndpoints.text(body, "requestToken"));
		String redirectUrl = AccountEndpoints.text(body, "redirectUrl");
		if (request == null || !request[0].equals(userId) || !request[1].equals(AccountEndpoints.text(body, "deviceID"))
				|| !request[2].equals(AccountEndpoints.text(body, "requestSecret"))
				|| redirectUrl == null || !redirectUrl.contains(TOKEN_KEY + "=" + request[3])) {
			throw new ApiException(401, "Authorization was not granted.");
		}
		pending.remove(AccountEndpoints.text(body, "requestToken"));
		connectedOf(userId).put(request[1], "");
		return new JsonObject();
	}

	private JsonElement syncData(Map<String, String> params, JsonObject body) throws ApiException {
		Map<String, String> devices = connectedOf(accounts.require(AccountEndpoints.text(body, "userID")).userID);
		String deviceId = AccountEndpoints.text(body, "deviceID");
		if (!devices.containsKey(deviceId)) {
			throw new ApiException(409, "Device is not connected.");
		}
		devices.put(deviceId, String.valueOf(System.currentTimeMillis()));
		return new JsonObject();
	}

	/**
	 * The makers' pages, /vendor/{manufacturer}/ (home), .../store and .../authorize?oauth_token=…,
	 * whose Allow link goes to .../callback with the verifier.
	 */
	public void page(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		String maker = path.length > 2 ? path[2] : "";
		String page = path.length > 3 ? path[3] : "";
		String query = exchange.getRequestURI().getQuery();
		String token = query != null && query.startsWith("oauth_token=") ? query.substring("oauth_token=".length()) : "";
		String html;
		if (page.equals("authorize") && pending.containsKey(token)) {
			html = "<h1>" + maker + "</h1><p>Allow JalmeRen to read your data?</p><a href=\"" + vendorBase() + maker
					+ "/callback?oauth_token=" + token + "&" + TOKEN_KEY + "=" + pending.get(token)[3] + "\">Allow</a>";
		} else if (page.equals("authorize")) {
			html = "<h1>" + maker + "</h1><p>This request has expired.</p>";
		} else if (page.equals("store")) {
			html = "<h1>" + maker + " store</h1><p>Buy a " + maker + " device.</p>";
		} else {
			html = "<h1>" + maker + "</h1>";
		}
		byte[] bytes = ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
