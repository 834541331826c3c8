// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Caregiver links between two accounts: when a user adds a caregiver, the caregiver sees that
 * user among its care receivers. Seeded from the "caregivers" section of the seed file.
 */
public class CaregiverEndpoints implements Endpoints {

	/** The user cared for and the caregiver's user id. */
	private static class Link {
		String userID;
		String caregiverID;
	}

	private final AccountEndpoints accounts;
	private final List<Link> links = new ArrayList<Link>();

	public CaregiverEndpoints(AccountEndpoints accounts, JsonArray seed) {
		this.accounts = accounts;
		for (JsonElement element : seed) {
			link(AccountEndpoints.text(element.getAsJsonObject(), "userID"),
					AccountEndpoints.text(element.getAsJsonObject(), "caregiverID"));
		}
	}

	public void register(Routes routes) {
		routes.add("GET", "User/Caregiver/List/{userId}", this::caregivers);
		routes.add("POST", "User/Caregiver/Add", this::add);
		routes.add("POST", "User/Caregiver/Delete", this::delete);
		routes.add("GET", "User/CareReciever/List/{userId}", this::careReceivers);
		routes.add("POST", "User/CareReciver/Delete", this::deleteCareReceiver);
	}

	private void link(String userId, String caregiverId) {
		if (find(userId, caregiverId) == null) {
			Link link = new Link();
			link.userID = userId;
			link.caregiverID = caregiverId;
			links.add(link);
		}
	}

	private Link find(String userId, String caregiverId) {
		for (Link link : links) {
			if (link.userID.equals(userId) && link.caregiverID.equals(caregiverId)) {
				return link;
			}
		}
		return null;
	}

	private void unlink(String userId, String caregiverId) throws ApiException {
		accounts.require(userId);
		if (!links.remove(find(userId, caregiverId))) {
			throw new ApiException(404, "Caregiver not found.");
		}
	}

	/** Name and picture from the account's profile; the e-mail stands for a missing name. */
	private static JsonObject person(AccountEndpoints.Account account) {
		JsonObject result = new JsonObject();
		String name = AccountEndpoints.text(account.profile, "screenName");
		String image = AccountEndpoints.text(account.profile, "imageURL");
		result.addProperty("email", account.email);
		result.addProperty("screenName", name == null || name.isEmpty() ? account.email : name);
		result.addProperty("imageURL", image == null ? "" : image);
		return result;
	}

	private static JsonObject caregiver(AccountEndpoints.Account account) {
		JsonObject result = person(account);
		result.addProperty("caregiverID", account.userID);
		result.addProperty("accepted", "true");
		return result;
	}

	private JsonElement caregivers(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(params.get("userId")).userID;
		JsonArray list = new JsonArray();
		for (Link link : links) {
			if (link.userID.equals(userId)) {
				list.add(caregiver(accounts.byId(link.caregiverID)));
			}
		}
		JsonObject result = new JsonObject();
		result.add("caregiverList", list);
		return result;
	}

	// An e-mail that no account has is answered with caregiverID "0" instead of an error.
	private JsonElement add(Map<String, String> params, JsonObject body) throws ApiException {
		AccountEndpoints.Account user = accounts.require(AccountEndpoints.text(body, "userID"));
		JsonArray list = new JsonArray();
		for (JsonElement entry : body.getAsJsonArray("emailList")) {
			String email = AccountEndpoints.text(entry.getAsJsonObject(), "email");
			AccountEndpoints.Account caregiver = accounts.byEmail(email);
			if (caregiver == user) {
				throw new ApiException(400, "You can't add yourself to Caregivers.");
			}
			if (caregiver == null) {
				JsonObject unknown = new JsonObject();
				unknown.addProperty("caregiverID", "0");
				unknown.addProperty("email", email);
				list.add(unknown);
			} else {
				link(user.userID, caregiver.userID);
				list.add(caregiver(caregiver));
			}
		}
		JsonObject result = new JsonObject();
		result.add("caregiverList", list);
		return result;
	}

	private JsonElement delete(Map<String, String> params, JsonObject body) throws ApiException {
		unlink(AccountEndpoints.text(body, "userID"), AccountEndpoints.text(body, "caregiverID"));
		return new JsonObject();
	}

	// The token is the care receiver's user id, which the app signs in with to act for it.
	private JsonElement careReceivers(Map<String, String> params, JsonObject body) throws ApiException {
		String caregiverId = accounts.require(params.get("userId")).userID;
		JsonArray list = new JsonArray();
		for (Link link : links) {
			if (link.caregiverID.equals(caregiverId)) {
				JsonObject receiver = person(accounts.byId(link.userID));
				receiver.addProperty("careRecieverID", link.userID);
				receiver.addProperty("token", link.userID);
				receiver.addProperty("userID", link.userID);
				receiver.addProperty("caregiverID", caregiverId);
				list.add(receiver);
			}
		}
		JsonObject result = new JsonObject();
		result.add("careRecieverList", list);
		return result;
	}

	// The body's userID is the caregiver and careRecieverID the person it stops caring for.
	private JsonElement deleteCareReceiver(Map<String, String> params, JsonObject body) throws ApiException {
		unlink(AccountEndpoints.text(body, "careRecieverID"), AccountEndpoints.text(body, "userID"));
		return new JsonObject();
	}
}
