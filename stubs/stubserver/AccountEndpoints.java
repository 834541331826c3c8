// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Accounts (e-mail and Facebook sign-up, sign-in, sign-out, passwords), device push tokens,
 * usage and the per-user profile. Seeded from the "accounts" section of the seed file.
 */
public class AccountEndpoints implements Endpoints {

	public static class Account {
		public String userID;
		public String email;
		public String password;
		public String facebookID;
		public List<String> deviceTokens = new ArrayList<String>();
		public String lastUsage;
		public JsonObject profile = new JsonObject();
	}

	/** The profile's own fields; those never set are sent as null. */
	private static final String[] PROFILE_FIELDS = {"firstName", "lastName", "screenName", "birthDate", "bloodType",
			"gender", "pregnant", "zipCode", "weight", "height", "measurementSystem", "imageURL"};

	private static final long DAY = 24 * 60 * 60 * 1000L;

	private final List<Account> accounts = new ArrayList<Account>();
	/** Devices/DisconnectDevice also disconnects a fitness device, given as deviceID. */
	DeviceEndpoints devices;
	private int lastId;

	public AccountEndpoints(JsonArray seed) {
		for (JsonElement element : seed) {
			Account account = new Gson().fromJson(element, Account.class);
			accounts.add(account);
			lastId = Math.max(lastId, Integer.parseInt(account.userID));
		}
	}

	public void register(Routes routes) {
		routes.add("PUT", "Email/SignUp", this::signUp);
		routes.add("GET", "Email/SignIn/{email}/{password}", this::signIn);
		routes.add("GET", "Email/SignOut/{userId}", this::signOut);
		routes.add("POST", "Email/ChangePassword", this::changePassword);
		routes.add("POST", "Email/ResetPassword", this::resetPassword);
		routes.add("PUT", "Facebook/SignUp", this::facebookSignUp);
		routes.add("GET", "Facebook/SignIn/{email}/{facebookId}", this::facebookSignIn);
		routes.add("GET", "Facebook/SignOut/{userId}", this::signOut);
		routes.add("POST", "Devices/AddToken", this::addToken);
		routes.add("POST", "Devices/DisconnectDevice", this::disconnectDevice);
		routes.add("POST", "system/Usage", this::usage);
		routes.add("GET", "UserProfile/{userId}", this::loadProfile);
		routes.add("POST", "UserProfile/Update", this::updateProfile);
	}

	public Account byEmail(String email) {
		for (Account account : accounts) {
			if (account.email != null && account.email.equalsIgnoreCase(email)) {
				return account;
			}
		}
		return null;
	}

	public Account byId(String userId) {
		for (Account account : accounts) {
			if (account.userID.equals(userId)) {
				return account;
			}
		}
		return null;
	}

	/** The account with that id, or a 404 error. */
	public Account require(String userId) throws ApiException {
		Account account = byId(userId);
		if (account == null) {
			throw new ApiException(404, "User not found.");
		}
		return account;
	}

	/** The member as a string, or null when missing or JSON null. */
	public static String text(JsonObject body, String key) {
		JsonElement value = body.get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private Account create(String email) throws ApiException {
		if (email == null || email.isEmpty()) {
			throw new ApiException(400, "Email is required.");
		}
		if (byEmail(email) != null) {
			throw new ApiException(409, "Email already in use.");
		}
		Account account = new Account();
		account.userID = String.valueOf(++lastId);
		account.email = email;
		accounts.add(account);
		return account;
	}

	private static JsonObject userId(Account account) {
		JsonObject result = new JsonObject();
		result.addProperty("userID", account.userID);
		return result;
	}

	private JsonElement signUp(Map<String, String> params, JsonObject body) throws ApiException {
		Account account = create(text(body, "email"));
		account.password = text(body, "password");
		return userId(account);
	}

	private JsonElement facebookSignUp(Map<String, String> params, JsonObject body) throws ApiException {
		Account account = create(text(body, "email"));
		account.facebookID = text(body, "facebookID");
		return userId(account);
	}

	private JsonElement signIn(Map<String, String> params, JsonObject body) throws ApiException {
		Account account = byEmail(params.get("email"));
		if (account == null || account.password == null || !account.password.equals(params.get("password"))) {
			throw new ApiException(401, "Email or password is not correct.");
		}
		return userId(account);
	}

	private JsonElement facebookSignIn(Map<String, String> params, JsonObject body) throws ApiException {
		Account account = byEmail(params.get("email"));
		if (account == null || account.facebookID == null || !account.facebookID.equals(params.get("facebookId"))) {
			throw new ApiException(401, "Facebook account not found.");
		}
		return userId(account);
	}

	// No session is kept, so signing out only checks the account.
	private JsonElement signOut(Map<String, String> params, JsonObject body) throws ApiException {
		return userId(require(params.get("userId")));
	}

	private JsonElement changePassword(Map<String, String> params, JsonObject body) throws ApiException {
		Account account = require(text(body, "userID"));
		if (account.password == null || !account.password.equals(text(body, "oldPassword"))) {
			throw new ApiException(401, "Old password is not correct.");
		}
		account.password = text(body, "newPassword");
		return userId(account);
	}

	// Sending the reset e-mail is outside this server, so a known address is only acknowledged.
	private JsonElement resetPassword(Map<String, String> params, JsonObject body) throws ApiException {
		if (byEmail(text(body, "emailAddress")) == null) {
			throw new ApiException(404, "Email not found.");
		}
		return new JsonObject();
	}

	private JsonElement addToken(Map<String, String> params, JsonObject body) throws ApiException {
		Account account = require(text(body, "userID"));
		String token = text(body, "deviceToken");
		if (!account.deviceTokens.contains(token)) {
			account.deviceTokens.add(token);
		}
		return new JsonObject();
	}

	private JsonElement disconnectDevice(Map<String, String> params, JsonObject body) throws ApiException {
		Account account = require(text(body, "userID"));
		if (devices == null || !devices.disconnect(account.userID, text(body, "deviceID"))) {
			account.deviceTokens.remove(text(body, "deviceID"));
		}
		return new JsonObject();
	}

	// The app also reports usage before sign-in (user id "null"); that is accepted and not kept.
	private JsonElement usage(Map<String, String> params, JsonObject body) {
		Account account = byId(text(body, "userID"));
		if (account != null) {
			account.lastUsage = text(body, "timestamp");
		}
		return new JsonObject();
	}

	private JsonElement loadProfile(Map<String, String> params, JsonObject body) throws ApiException {
		return profileOf(require(params.get("userId")));
	}

	private static JsonObject profileOf(Account account) {
		JsonObject profile = account.profile.deepCopy();
		for (String field : PROFILE_FIELDS) {
			if (!profile.has(field)) {
				profile.add(field, JsonNull.INSTANCE);
			}
		}
		profile.addProperty("userID", account.userID);
		profile.addProperty("email", account.email);
		return profile;
	}

	// Keeps every field sent, as sent, but as a typed backend does weight and height as the numbers
	// they are and the birth date (epoch milliseconds) as its day at midnight UTC; the id and
	// e-mail come from the account.
	private JsonElement updateProfile(Map<String, String> params, JsonObject body) throws ApiException {
		Account account = require(text(body, "userID"));
		for (Map.Entry<String, JsonElement> field : body.entrySet()) {
			String value = field.getValue().isJsonPrimitive() ? field.getValue().getAsString().trim() : "";
			if (field.getKey().matches("weight|height") && !value.isEmpty()) {
				account.profile.addProperty(field.getKey(), new BigDecimal(value));
			} else if (field.getKey().equals("birthDate") && value.matches("-?\\d+")) {
				account.profile.addProperty(field.getKey(), String.valueOf(Math.floorDiv(Long.parseLong(value), DAY) * DAY));
			} else if (!field.getKey().equals("userID") && !field.getKey().equals("email")) {
				account.profile.add(field.getKey(), field.getValue());
			}
		}
		return profileOf(account);
	}
}
