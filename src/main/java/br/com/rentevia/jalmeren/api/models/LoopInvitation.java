package br.com.rentevia.jalmeren.api.models;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A friend invitation in a loop. One instance can carry a single friend, or a list of friends to
 * invite in one create() call.
 */
public class LoopInvitation extends RestfulResource {

	private String invitationId;
	private String friendId;
	private String friendName;
	private String friendIdType;
	private String invitationTime;
	private String imageURL;
	/**
	 * Placed into the create() JSON without quotes, so it has to stay a valid JSON number literal.
	 */
	private String appId = "0";
	private String friendPicture;
	private ArrayList<LoopInvitation> friendsToInvite;

	public LoopInvitation() {
		super();
		userId = "";
		friendsToInvite = new ArrayList<LoopInvitation>();
	}

	public String getInvitationId() {
		return invitationId;
	}

	public void setInvitationId(String invitationId) {
		this.invitationId = invitationId;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getFriendIdType() {
		return friendIdType;
	}

	public void setFriendIdType(String friendIdType) {
		this.friendIdType = friendIdType;
	}

	public String getInvitationTime() {
		return invitationTime;
	}

	public void setInvitationTime(String invitationTime) {
		this.invitationTime = invitationTime;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public ArrayList<LoopInvitation> getFriendsToInvite() {
		return friendsToInvite;
	}

	public void setFriendsToInvite(ArrayList<LoopInvitation> friendsToInvite) {
		this.friendsToInvite = friendsToInvite;
	}

	public String getFriendPicture() {
		return friendPicture;
	}

	public void setFriendPicture(String friendPicture) {
		this.friendPicture = friendPicture;
	}

	@Override
	public HashMap<String, String> getAttributesMap() {
		// The map is built on the first call and kept in attributesMap, so later calls get the
		// same instance back.
		if(attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			attributesMap.put("invitationID", "invitationId");
			attributesMap.put("friendID", "friendId");
			attributesMap.put("friendName", "friendName");
			attributesMap.put("friendIDType", "friendIdType");
			attributesMap.put("invitationTime", "invitationTime");
			attributesMap.put("imageURL", "imageURL");
			attributesMap.put("appID", "appId");
			attributesMap.put("userID", "userId");
		}
		return attributesMap;
	}

	@Override
	public String primaryKeyName() {
		return "invitationId";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "invitationID";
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
		// The trailing "/1/2000" segments are fixed, so one call asks for up to those bounds and
		// there is no further paging here.
		return "Loops/Friends/FriendsList/"+getUserId()+"/1/2000";
	}

	@Override
	public String getAllUri(String term) {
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
		return "Loops/Friends/DeleteInvitation";
	}

	@Override
	public String destroyBatchUri() {
		return null;
	}

	@Override
	public String listJsonKeyName() {
		return "invitionsList";
	}

	@Override
	public RestfulResource getNewInstance() {
		return new LoopInvitation();
	}

	public String acceptUri() {
		return "Loops/Friends/AcceptFriendInvitation";
	}

	public String declineUri() {
		return "Loops/Friends/DeclineFriendInvitation";
	}

	public boolean accept() {
		// Accepting posts the full JSON of this invitation and then reports success through the
		// create listener path.
		boolean success = this.post(acceptUri(), this.getJsonString());
		notifyCreated(success);
		return success;
	}

	public boolean decline() {
		// Declining reports through the destroy listener path, because a declined invitation
		// leaves the list.
		boolean success = this.post(declineUri(), this.getJsonString());
		notifyDestroyed(success);
		return success;
	}

	@Override
	public boolean create() {
		String jsonString = "";
		// An empty friendsToInvite list falls through to the single-friend body built from this
		// instance's own fields.
		if(friendsToInvite.size() > 0) {
			jsonString = "{\"userID\":\""+userId+"\",  \"appID\":"+getAppId()+",  \"invitationsList\":[";
			for(int i=0;i<friendsToInvite.size();i++) {
				LoopInvitation loopInvitationFriend = friendsToInvite.get(i);
				// friendIDType is always 1 in batch entries. Names and ids are placed between
				// quotes without escaping, so a quote in a name breaks the JSON.
				jsonString += "{\"friendIDType\":1, \"friendName\":\""+loopInvitationFriend.getFriendName()+"\", \"friendID\":\""+loopInvitationFriend.getFriendId()+"\"}";
				// The comma is skipped for any entry equal to the last one. With duplicates, for
				// example [a, b, a], the first "a" also gets no comma.
				if(!friendsToInvite.get(i).equals(friendsToInvite.get(friendsToInvite.size()-1))) {
					jsonString += ",";
				}
			}
			jsonString += "]}";
		} else {
			// friendName fills both the friendName and friendID fields here, and friendIDType is
			// 0.
			jsonString = "{\"userID\":\""+userId+"\",  \"appID\":"+getAppId()+",  \"invitationsList\":[{\"friendIDType\":0, \"friendName\":\""+getFriendName()+"\", \"friendID\":\""+getFriendName()+"\"}]}";
		}
		boolean success = this.post(createUri(), jsonString);
		notifyCreated(success);
		return success;
	}


}
