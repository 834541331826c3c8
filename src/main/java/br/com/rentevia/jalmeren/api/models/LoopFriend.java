/*
 * A friend entry in the loops feature, keyed by screenName both locally and remotely. listAll
 * reads friends and invitations from one GET response into two lists kept on this object, and
 * notifyFriendsLoaded hands both lists to each registered listener. Inviting uses the
 * InviteFriends URI and deleting uses the DeleteFriend URI; load and update URIs return null.
 */
package br.com.rentevia.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.resourcelisteners.LoopFriendListener;
import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import java.util.ArrayList;
import java.util.HashMap;

public class LoopFriend extends RestfulResource {

	private String friendId = "";
	private String email;
	private String lastName;
	private String firstName;
	private String imageURL = "";
	private String friendUserId = "";
	private String screenName = "";
	private String friendName;
	private String invitationId;
	/**
	 * Filled only by a successful listAll; both lists are null until then.
	 */
	private ArrayList<RestfulResource> friends;
	private ArrayList<RestfulResource> invitations;

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getFriendUserId() {
		return friendUserId;
	}

	public void setFriendUserId(String friendUserId) {
		this.friendUserId = friendUserId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	
	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}
	
	public String getInvitationId() {
		return invitationId;
	}

	public void setInvitationId(String invitationId) {
		this.invitationId = invitationId;
	}

	@Override
	public HashMap<String, String> getAttributesMap() {
		if (this.attributesMap == null) {
			this.attributesMap = new HashMap<String, String>();
			this.attributesMap.put("screenName", "screenName");
			this.attributesMap.put("email", "email");
			this.attributesMap.put("lastName", "lastName");
			this.attributesMap.put("firstName", "firstName");
			this.attributesMap.put("imageURL", "imageURL");
			this.attributesMap.put("friendUserId", "friendUserId");
			// The remote "userID" maps to the inherited userId, and "friendID" and "invitationID"
			// map to the local camel-case fields.
			this.attributesMap.put("userID", "userId");
			this.attributesMap.put("friendID", "friendId");
			this.attributesMap.put("friendName", "friendName");
			this.attributesMap.put("invitationID", "invitationId");
		}
		return this.attributesMap;
	}

	@Override
	public String primaryKeyName() {
		return "screenName";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "screenName";
	}

	@Override
	public String loadUri() {
		return null;
	}

	@Override
	public String loadJsonKeyName() {
		return null;
	}

	@Override
	public String getAllUri() {
		// For user 7 this gives "Loops/Friends/FriendsList/7/1/2000".
		return "Loops/Friends/FriendsList/" + this.getUserId() + "/1/2000";
	}
	
	@Override
	public String getAllUri(String query) {
		return null;
	}
	
	@Override
	public String createUri() {
		return "Loops/Friends/InviteFriends";
	}

	@Override
	public String createBatchUri() {
		return null;
	}

	@Override
	public String updateUri() {
		return null;
	}

	@Override
	public String updateBatchUri() {
		return null;
	}

	@Override
	public String destroyUri() {
		return "Loops/Friends/DeleteFriend";
	}

	@Override
	public String destroyBatchUri() {
		return null;
	}

	@Override
	public String listJsonKeyName() {
		return "friendsList";
	}

	@Override
	public RestfulResource getNewInstance() {
		return new LoopFriend();
	}
	
	public ArrayList<RestfulResource> listAll(){
		// The batch is reset and returned, but this method never assigns it; the loaded lists
		// reach callers through the listeners.
		this.batch = new ArrayList<RestfulResource>();
		// Sets the inherited isBatch flag before the GET.
		isBatch = true;
		boolean success = this.get(this.getAllUri());
		if (success){
			// Reads the invitations under the key "invitionsList" exactly as written here; friends
			// are read under "friendsList".
			this.invitations = getResourcesByIndex("invitionsList");
			this.friends = getResourcesByIndex("friendsList");
		}
		this.notifyFriendsLoaded(success);
		return this.batch;
	}
	
	/**
	 * Nothing happens when no listener list is set.
	 */
	private void notifyFriendsLoaded(boolean success) {
		if (resourceListeners != null) {
			for (RestfulResourceListener resourceListener : this.resourceListeners) {
				// On success each listener is cast to LoopFriendListener, so any listener
				// registered here must implement it or the cast throws. On failure each listener
				// gets error(this) instead.
				if (success){
					((LoopFriendListener)resourceListener).friendsLoaded(this, invitations, friends);
				} else {
					resourceListener.error(this);
				}
			}
		}
		
	}

}
