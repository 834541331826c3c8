// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

import static stubserver.Routes.list;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * LoopSocial: friends (made by an accepted invitation), invitations by e-mail, loops with their
 * members (the owner picks friends; anyone may follow a public loop) and the posts of a loop.
 * Seeded from the "loops" section of the seed file.
 */
public class LoopEndpoints implements Endpoints {

	/** The loop's own fields as the client sends them, and its members. */
	private static class Loop {
		int id;
		String owner;
		long created;
		JsonObject fields;
		JsonArray members = new JsonArray();
	}

	private static class Invitation {
		int id;
		String from;
		String email;
		String type;
		long time;
	}

	private static final String[] LOOP_FIELDS = {"name", "description", "topic", "isPublic", "openInvitations",
			"createdBy", "imageURL"};
	private static final String[] POST_FIELDS = {"blogText", "createdBy", "imageURL", "location", "latitude",
			"longitude", "type", "url", "urlThumbnail"};

	private final AccountEndpoints accounts;
	/** Pairs of user ids; a friendship goes both ways. */
	private final List<String[]> friends = new ArrayList<String[]>();
	private final List<Invitation> invitations = new ArrayList<Invitation>();
	private final List<Loop> loops = new ArrayList<Loop>();
	private final List<JsonObject> posts = new ArrayList<JsonObject>();
	private int lastId;

	public LoopEndpoints(AccountEndpoints accounts, JsonObject seed) {
		this.accounts = accounts;
		try {
			load(seed);
		} catch (ApiException e) {
			throw new IllegalStateException("Bad loops seed: " + e.getMessage(), e);
		}
	}

	private void load(JsonObject seed) throws ApiException {
		for (JsonElement pair : seed.getAsJsonArray("friends")) {
			friends.add(new String[] {pair.getAsJsonArray().get(0).getAsString(), pair.getAsJsonArray().get(1).getAsString()});
		}
		for (JsonElement element : seed.getAsJsonArray("invitations")) {
			JsonObject entry = element.getAsJsonObject();
			invite(AccountEndpoints.text(entry, "userID"), AccountEndpoints.text(entry, "friendID"), "0");
		}
		for (JsonElement element : seed.getAsJsonArray("loops")) {
			JsonObject entry = element.getAsJsonObject();
			Loop loop = save(null, entry);
			for (JsonElement member : entry.getAsJsonArray("memberIDs")) {
				join(loop, accounts.require(member.getAsString()));
			}
			for (JsonElement post : entry.getAsJsonArray("posts")) {
				post.getAsJsonObject().addProperty("loopID", String.valueOf(loop.id));
				addPost(null, post.getAsJsonObject());
			}
		}
	}

	public void register(Routes routes) {
		routes.add("GET", "Loops/Loop/MyLoopsList/{userId}", this::myLoops);
		routes.add("GET", "Loops/Loop/FriendsLoopsList/{userId}", this::friendsLoops);
		routes.add("GET", "Loops/Loop/PublicLoopsList/{userId}/1/100", this::publicLoops);
		routes.add("GET", "Loops/Loop/PublicLoopsList/{userId}/1/100/{term}", this::publicLoops);
		routes.add("POST", "Loops/Loop/FollowPublicLoops", this::follow);
		routes.add("POST", "Loops/Loop/Create", this::create);
		routes.add("POST", "Loops/Loop/Update", this::update);
		routes.add("POST", "Loops/Loop/Delete", this::delete);
		routes.add("POST", "Loops/Loop/DeleteMyMembership", this::leave);
		routes.add("GET", "Loops/Loop/MembersList/{userId}/{loopId}", this::members);
		routes.add("GET", "Loops/Loop/MembersList/{userId}", this::noMembers);
		routes.add("GET", "Loops/Friends/FriendsList/{userId}/1/2000", this::friendsList);
		routes.add("POST", "Loops/Friends/InviteFriends", this::inviteFriends);
		routes.add("POST", "Loops/Friends/MyInvitationsList", this::myInvitations);
		routes.add("POST", "Loops/Friends/DeleteInvitation", this::deleteInvitation);
		routes.add("POST", "Loops/Friends/AcceptFriendInvitation", this::accept);
		routes.add("POST", "Loops/Friends/DeclineFriendInvitation", this::decline);
		routes.add("POST", "Loops/Friends/DeleteFriend", this::deleteFriend);
		routes.add("GET", "Loops/Blog/List/{userId}/{loopId}", this::postList);
		routes.add("POST", "Loops/Blog/Add", this::addPost);
		routes.add("POST", "Loops/Blog/Update", this::updatePost);
		routes.add("POST", "Loops/Blog/Delete", this::deletePost);
	}

	private static String name(AccountEndpoints.Account account) {
		String name = AccountEndpoints.text(account.profile, "screenName");
		return name == null || name.isEmpty() ? account.email : name;
	}

	private static String image(AccountEndpoints.Account account) {
		String image = AccountEndpoints.text(account.profile, "imageURL");
		return image == null ? "" : image;
	}

	private boolean isFriend(String a, String b) {
		for (String[] pair : friends) {
			if (pair[0].equals(a) && pair[1].equals(b) || pair[0].equals(b) && pair[1].equals(a)) {
				return true;
			}
		}
		return false;
	}

	// ---- loops

	private Loop loop(String loopId) throws ApiException {
		for (Loop loop : loops) {
			if (String.valueOf(loop.id).equals(loopId)) {
				return loop;
			}
		}
		throw new ApiException(404, "Loop not found.");
	}

	private Loop owned(JsonObject body) throws ApiException {
		AccountEndpoints.Account user = accounts.require(AccountEndpoints.text(body, "userID"));
		Loop loop = loop(AccountEndpoints.text(body, "loopID"));
		if (!loop.owner.equals(user.userID)) {
			throw new ApiException(403, "Only the Loop's creator can change it.");
		}
		return loop;
	}

	private static JsonObject member(Loop loop, String userId) {
		for (JsonElement member : loop.members) {
			if (userId.equals(AccountEndpoints.text(member.getAsJsonObject(), "friendUserId"))) {
				return member.getAsJsonObject();
			}
		}
		return null;
	}

	private void join(Loop loop, AccountEndpoints.Account account) {
		if (member(loop, account.userID) == null && !loop.owner.equals(account.userID)) {
			JsonObject member = new JsonObject();
			member.addProperty("appID", "0");
			member.addProperty("friendID", account.email);
			member.addProperty("friendName", name(account));
			member.addProperty("friendUserId", account.userID);
			member.addProperty("imageURL", image(account));
			member.addProperty("loopActive", "true");
			member.addProperty("memberID", String.valueOf(++lastId));
			loop.members.add(member);
		}
	}

	/** The owner's picks replace the members: each must be a friend of the owner. */
	private void setMembers(Loop loop, JsonElement list) throws ApiException {
		JsonArray picked = list == null || list.isJsonNull() ? new JsonArray()
				: list.isJsonArray() ? list.getAsJsonArray() : JsonParser.parseString(list.getAsString()).getAsJsonArray();
		List<AccountEndpoints.Account> chosen = new ArrayList<AccountEndpoints.Account>();
		for (JsonElement element : picked) {
			JsonObject entry = element.getAsJsonObject();
			AccountEndpoints.Account account = accounts.byId(AccountEndpoints.text(entry, "friendUserId"));
			if (account == null) {
				account = accounts.byEmail(AccountEndpoints.text(entry, "friendID"));
			}
			if (account == null || !isFriend(loop.owner, account.userID) && member(loop, account.userID) == null) {
				throw new ApiException(400, "Only friends can be added to a Loop.");
			}
			chosen.add(account);
		}
		loop.members = new JsonArray();
		for (AccountEndpoints.Account account : chosen) {
			join(loop, account);
		}
	}

	private Loop save(Loop loop, JsonObject body) throws ApiException {
		String name = AccountEndpoints.text(body, "name");
		if (name == null || name.trim().isEmpty()) {
			throw new ApiException(400, "Please specify Loop Name.");
		}
		if (loop == null) {
			loop = new Loop();
			loop.id = ++lastId;
			loop.owner = accounts.require(AccountEndpoints.text(body, "userID")).userID;
			loop.created = System.currentTimeMillis();
			loop.fields = new JsonObject();
			loops.add(loop);
		}
		for (String field : LOOP_FIELDS) {
			String value = AccountEndpoints.text(body, field);
			loop.fields.addProperty(field, value == null ? "" : value);
		}
		if (loop.fields.get("isPublic").getAsString().isEmpty()) {
			loop.fields.addProperty("isPublic", "false");
		}
		return loop;
	}

	private JsonObject json(Loop loop) {
		JsonObject result = loop.fields.deepCopy();
		result.addProperty("loopID", loop.id);
		result.addProperty("userID", loop.owner);
		result.addProperty("creationDate", String.valueOf(loop.created));
		result.add("loopMembersList", loop.members.deepCopy());
		result.addProperty("updateMembers", "false");
		return result;
	}

	private JsonElement myLoops(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(params.get("userId")).userID;
		JsonArray result = new JsonArray();
		for (Loop loop : loops) {
			if (loop.owner.equals(userId)) {
				result.add(json(loop));
			}
		}
		return list("loopsList", result);
	}

	/** The loops of others that the user is a member of, picked by a friend or followed. */
	private JsonElement friendsLoops(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(params.get("userId")).userID;
		JsonArray result = new JsonArray();
		for (Loop loop : loops) {
			if (member(loop, userId) != null) {
				result.add(json(loop));
			}
		}
		return list("loopsList", result);
	}

	/** Public loops the user neither owns nor follows, whose name or description holds the term. */
	private JsonElement publicLoops(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(params.get("userId")).userID;
		String term = params.get("term") == null ? "" : params.get("term").toLowerCase();
		JsonArray result = new JsonArray();
		for (Loop loop : loops) {
			String text = (loop.fields.get("name").getAsString() + " " + loop.fields.get("description").getAsString()).toLowerCase();
			if (loop.fields.get("isPublic").getAsString().equals("true") && !loop.owner.equals(userId)
					&& member(loop, userId) == null && text.contains(term)) {
				result.add(json(loop));
			}
		}
		return list("loopsList", result);
	}

	private JsonElement follow(Map<String, String> params, JsonObject body) throws ApiException {
		AccountEndpoints.Account user = accounts.require(AccountEndpoints.text(body, "userID"));
		for (JsonElement id : body.getAsJsonArray("publicLoopList")) {
			Loop loop = loop(id.getAsString());
			if (!loop.fields.get("isPublic").getAsString().equals("true")) {
				throw new ApiException(403, "This Loop is not public.");
			}
			join(loop, user);
		}
		return new JsonObject();
	}

	private JsonElement create(Map<String, String> params, JsonObject body) throws ApiException {
		Loop loop = save(null, body);
		setMembers(loop, body.get("loopMembersList"));
		JsonObject result = new JsonObject();
		result.addProperty("loopID", loop.id);
		result.addProperty("creationTime", String.valueOf(loop.created));
		return result;
	}

	private JsonElement update(Map<String, String> params, JsonObject body) throws ApiException {
		Loop loop = owned(body);
		save(loop, body);
		if ("true".equals(AccountEndpoints.text(body, "updateMembers"))) {
			setMembers(loop, body.get("loopMembersList"));
		}
		return json(loop);
	}

	private JsonElement delete(Map<String, String> params, JsonObject body) throws ApiException {
		Loop loop = owned(body);
		loops.remove(loop);
		posts.removeIf(post -> post.get("loopID").getAsString().equals(String.valueOf(loop.id)));
		return new JsonObject();
	}

	private JsonElement leave(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(AccountEndpoints.text(body, "userID")).userID;
		Loop loop = loop(AccountEndpoints.text(body, "loopID"));
		if (!loop.members.remove(member(loop, userId))) {
			throw new ApiException(404, "You are not a member of this Loop.");
		}
		return new JsonObject();
	}

	/** Owner, members and, for a public loop, anyone may see who is in it. */
	private Loop visible(String userId, String loopId) throws ApiException {
		accounts.require(userId);
		Loop loop = loop(loopId);
		if (!loop.owner.equals(userId) && member(loop, userId) == null
				&& !loop.fields.get("isPublic").getAsString().equals("true")) {
			throw new ApiException(403, "You are not a member of this Loop.");
		}
		return loop;
	}

	private JsonElement members(Map<String, String> params, JsonObject body) throws ApiException {
		return list("loopMemebersList", visible(params.get("userId"), params.get("loopId")).members.deepCopy());
	}

	/** A loop not yet saved has no id, and no members. */
	private JsonElement noMembers(Map<String, String> params, JsonObject body) throws ApiException {
		accounts.require(params.get("userId"));
		return list("loopMemebersList", new JsonArray());
	}

	// ---- friends and invitations

	private void invite(String from, String email, String type) throws ApiException {
		AccountEndpoints.Account user = accounts.require(from);
		// Type 1 invites a Facebook friend by its Facebook id; the others go to an e-mail.
		if (email == null || !"1".equals(type) && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new ApiException(400, "Please specify valid email address.");
		}
		AccountEndpoints.Account friend = accounts.byEmail(email);
		if (friend == user || email.equals(user.facebookID)) {
			throw new ApiException(400, "You can't invite yourself.");
		}
		if (friend != null && isFriend(user.userID, friend.userID)) {
			throw new ApiException(409, email + " is already your friend.");
		}
		for (Invitation invitation : invitations) {
			if (invitation.from.equals(user.userID) && invitation.email.equalsIgnoreCase(email)) {
				throw new ApiException(409, "This friend has already been invited.");
			}
		}
		Invitation invitation = new Invitation();
		invitation.id = ++lastId;
		invitation.from = user.userID;
		invitation.email = email;
		invitation.type = type;
		invitation.time = System.currentTimeMillis();
		invitations.add(invitation);
	}

	private Invitation invitation(JsonObject body) throws ApiException {
		String id = AccountEndpoints.text(body, "invitationID");
		for (Invitation invitation : invitations) {
			if (String.valueOf(invitation.id).equals(id)) {
				return invitation;
			}
		}
		throw new ApiException(404, "Invitation not found.");
	}

	/** Seen by its sender: friendID and friendName are the invited e-mail. */
	private static JsonObject sent(Invitation invitation) {
		JsonObject result = new JsonObject();
		result.addProperty("invitationID", String.valueOf(invitation.id));
		result.addProperty("friendID", invitation.email);
		result.addProperty("friendName", invitation.email);
		result.addProperty("friendIDType", invitation.type);
		result.addProperty("invitationTime", String.valueOf(invitation.time));
		result.addProperty("imageURL", "");
		result.addProperty("appID", "0");
		result.addProperty("userID", invitation.from);
		return result;
	}

	private JsonElement friendsList(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(params.get("userId")).userID;
		JsonArray list = new JsonArray();
		for (String[] pair : friends) {
			String other = pair[0].equals(userId) ? pair[1] : pair[1].equals(userId) ? pair[0] : null;
			if (other != null) {
				AccountEndpoints.Account friend = accounts.byId(other);
				JsonObject entry = new JsonObject();
				entry.addProperty("screenName", name(friend));
				entry.addProperty("email", friend.email);
				String first = AccountEndpoints.text(friend.profile, "firstName");
				String last = AccountEndpoints.text(friend.profile, "lastName");
				entry.addProperty("firstName", first == null ? "" : first);
				entry.addProperty("lastName", last == null ? "" : last);
				entry.addProperty("imageURL", image(friend));
				entry.addProperty("friendUserId", friend.userID);
				entry.addProperty("userID", userId);
				// An empty friendID tells a friend from a pending invitation.
				entry.addProperty("friendID", "");
				entry.addProperty("friendName", name(friend));
				entry.addProperty("invitationID", "");
				list.add(entry);
			}
		}
		JsonArray sent = new JsonArray();
		for (Invitation invitation : invitations) {
			if (invitation.from.equals(userId)) {
				sent.add(sent(invitation));
			}
		}
		JsonObject result = list("friendsList", list);
		result.add("invitionsList", sent);
		return result;
	}

	private JsonElement inviteFriends(Map<String, String> params, JsonObject body) throws ApiException {
		for (JsonElement element : body.getAsJsonArray("invitationsList")) {
			JsonObject entry = element.getAsJsonObject();
			invite(AccountEndpoints.text(body, "userID"), AccountEndpoints.text(entry, "friendID"),
					AccountEndpoints.text(entry, "friendIDType"));
		}
		return new JsonObject();
	}

	private static boolean isFor(Invitation invitation, AccountEndpoints.Account account, String email) {
		return invitation.email.equalsIgnoreCase(email) || invitation.email.equals(account.facebookID);
	}

	/** Invitations to the user's e-mails or Facebook id, as the receiver sees them: from whom. */
	private JsonElement myInvitations(Map<String, String> params, JsonObject body) throws ApiException {
		AccountEndpoints.Account user = accounts.require(AccountEndpoints.text(body, "userID"));
		JsonArray list = new JsonArray();
		for (JsonElement id : body.getAsJsonArray("friendsIDList")) {
			String email = AccountEndpoints.text(id.getAsJsonObject(), "friendID");
			for (Invitation invitation : invitations) {
				if (isFor(invitation, user, email)) {
					AccountEndpoints.Account from = accounts.byId(invitation.from);
					JsonObject entry = sent(invitation);
					entry.addProperty("friendID", from.email);
					entry.addProperty("friendName", name(from));
					entry.addProperty("imageURL", image(from));
					list.add(entry);
				}
			}
		}
		return list("invitationsList", list);
	}

	private JsonElement deleteInvitation(Map<String, String> params, JsonObject body) throws ApiException {
		Invitation invitation = invitation(body);
		if (!invitation.from.equals(AccountEndpoints.text(body, "userID"))) {
			throw new ApiException(403, "Only its sender can delete an invitation.");
		}
		invitations.remove(invitation);
		return new JsonObject();
	}

	private JsonElement accept(Map<String, String> params, JsonObject body) throws ApiException {
		Invitation invitation = invitation(body);
		AccountEndpoints.Account invited = accounts.require(AccountEndpoints.text(body, "userID"));
		if (!isFor(invitation, invited, invited.email)) {
			throw new ApiException(403, "This invitation is not for you.");
		}
		invitations.remove(invitation);
		if (!isFriend(invitation.from, invited.userID)) {
			friends.add(new String[] {invitation.from, invited.userID});
		}
		return new JsonObject();
	}

	private JsonElement decline(Map<String, String> params, JsonObject body) throws ApiException {
		Invitation invitation = invitation(body);
		AccountEndpoints.Account invited = accounts.require(AccountEndpoints.text(body, "userID"));
		if (!isFor(invitation, invited, invited.email)) {
			throw new ApiException(403, "This invitation is not for you.");
		}
		invitations.remove(invitation);
		return new JsonObject();
	}

	private JsonElement deleteFriend(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = accounts.require(AccountEndpoints.text(body, "userID")).userID;
		String friendId = AccountEndpoints.text(body, "friendUserId");
		for (Iterator<String[]> it = friends.iterator(); it.hasNext();) {
			String[] pair = it.next();
			if (pair[0].equals(userId) && pair[1].equals(friendId) || pair[1].equals(userId) && pair[0].equals(friendId)) {
				it.remove();
				return new JsonObject();
			}
		}
		throw new ApiException(404, "Friend not found.");
	}

	// ---- posts

	private JsonElement postList(Map<String, String> params, JsonObject body) throws ApiException {
		String loopId = String.valueOf(visible(params.get("userId"), params.get("loopId")).id);
		JsonArray list = new JsonArray();
		for (JsonObject post : posts) {
			if (post.get("loopID").getAsString().equals(loopId)) {
				list.add(post.deepCopy());
			}
		}
		return list("loopBlogList", list);
	}

	private JsonObject post(JsonObject body) throws ApiException {
		String id = AccountEndpoints.text(body, "blogID");
		for (JsonObject post : posts) {
			if (post.get("blogID").getAsString().equals(id)) {
				return post;
			}
		}
		throw new ApiException(404, "Post not found.");
	}

	private JsonElement addPost(Map<String, String> params, JsonObject body) throws ApiException {
		String userId = AccountEndpoints.text(body, "userID");
		Loop loop = params == null ? loop(AccountEndpoints.text(body, "loopID")) : visible(userId, AccountEndpoints.text(body, "loopID"));
		JsonObject post = new JsonObject();
		post.addProperty("blogID", String.valueOf(++lastId));
		post.addProperty("loopID", String.valueOf(loop.id));
		post.addProperty("userID", accounts.require(userId).userID);
		for (String field : POST_FIELDS) {
			String value = AccountEndpoints.text(body, field);
			post.addProperty(field, value == null ? "" : value);
		}
		if (post.get("blogText").getAsString().isEmpty() && post.get("url").getAsString().isEmpty()) {
			throw new ApiException(400, "The post is empty.");
		}
		post.addProperty("blogDate", System.currentTimeMillis());
		posts.add(post);
		JsonObject result = new JsonObject();
		result.addProperty("blogID", post.get("blogID").getAsString());
		return result;
	}

	private JsonElement updatePost(Map<String, String> params, JsonObject body) throws ApiException {
		JsonObject post = post(body);
		if (!post.get("userID").getAsString().equals(AccountEndpoints.text(body, "userID"))) {
			throw new ApiException(403, "Only its author can change a post.");
		}
		for (String field : POST_FIELDS) {
			String value = AccountEndpoints.text(body, field);
			post.addProperty(field, value == null ? "" : value);
		}
		return new JsonObject();
	}

	/** The author or the loop's owner may delete a post. */
	private JsonElement deletePost(Map<String, String> params, JsonObject body) throws ApiException {
		JsonObject post = post(body);
		String userId = AccountEndpoints.text(body, "userID");
		if (!post.get("userID").getAsString().equals(userId) && !loop(post.get("loopID").getAsString()).owner.equals(userId)) {
			throw new ApiException(403, "Only its author can delete a post.");
		}
		posts.remove(post);
		return new JsonObject();
	}
}
