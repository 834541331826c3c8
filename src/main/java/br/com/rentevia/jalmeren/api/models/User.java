/*
 * Models a user account that talks to a REST backend through the put, get and post helpers it
 * inherits from RestfulResource. Each account call builds a request body or path from the fields,
 * sends it, and then tells every registered listener the outcome. On success the listener is cast
 * to UserListener and given the matching callback; on failure it gets error. Successful sign-up
 * and sign-in copy "userID" from the parsed response in json into userId. Later calls put userId
 * in their path or body, so it must be set before them. The class also holds unit-conversion
 * helpers and a profile that is created lazily.
 */
package br.com.rentevia.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;
import br.com.rentevia.jalmeren.api.resourcelisteners.UserListener;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class User extends RestfulResource {

	public static final String USER_ADD_DEVICES_TOKEN_URI = "Devices/AddToken";
	public static final String USER_REMOVE_DEVICES_TOKEN_URI = "Devices/DisconnectDevice";

	public static final String USER_USAGE = "system/Usage";

	/**
	 * Inches per foot, pounds per kilogram and centimetres per inch, used by the conversion
	 * helpers below.
	 */
	private static final int FT = 12;
	private static final double LBS = 2.2046;
	private static final double IN = 2.54;

	private String email;
	private String password;
	private String passwordConfirmation;
	private String newPassword;
	private String facebookId;

	private String token;
	private String osVersion;
	private String appVersion;

	private UserProfile profile;

    private ArrayList<Integer> publicLoopIds;

	private Tweet tweet;

	public static final String USER_SIGNUP_URI = "Email/SignUp";
	public static final String USER_SIGNIN_URI = "Email/SignIn";
	public static final String USER_FACEBOOK_SIGNUP_URI = "Facebook/SignUp";
	public static final String USER_FACEBOOK_SIGNIN_URI = "Facebook/SignIn";
	public static final String USER_FACEBOOK_SIGNOUT_URI = "Facebook/SignOut";
	public static final String USER_SIGNOUT_URI = "Email/SignOut";
	public static final String USER_RESET_PASSWORD_URI = "Email/ResetPassword";
	public static final String USER_CHANGE_PASSWORD_URI = "Email/ChangePassword";

	public static String [] GENDERS = new String[] {"Male", "Female"};

	public static String [] BLOOD_TYPES = new String[] {"O+", "O-", "A+", "A-", "B+", "B-", "AB+", "AB-", "---"};

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPasswordConfirmation() {
		return passwordConfirmation;
	}

	public void setPasswordConfirmation(String passwordConfirmation) {
		this.passwordConfirmation = passwordConfirmation;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

    public ArrayList<Integer> getPublicLoopIds() {
        return publicLoopIds;
    }

    public void setPublicLoopIds(ArrayList<Integer> publicLoopIds) {
        this.publicLoopIds = publicLoopIds;
    }

	public UserProfile getProfile() {
		// The profile is built and loaded only on the first call; later calls return the same
		// instance without reloading. Only listeners present at that moment are copied to it, so
		// listeners added afterwards never reach the profile.
		if (profile==null) {
			profile = new UserProfile();
			profile.setUser(this);

			if (resourceListeners!=null) {
				for (RestfulResourceListener resourceListener : resourceListeners) {
					profile.addResourceListener(resourceListener);
				}
			}

			profile.load();
		}
		return profile;
	}

	public void setProfile(UserProfile profile) {
		this.profile = profile;
	}

	public boolean signUp() {
		JsonObject body = new JsonObject();
		body.addProperty("email", this.email);
		body.addProperty("password", this.password);
		String jsonString = body.toString();
		boolean success = put(USER_SIGNUP_URI, jsonString);

		if (success) {
			// toString on a Gson string primitive keeps its JSON quotes, so they are stripped
			// here: a value shown as "abc" becomes abc.
			userId = json.get("userID").toString().replace("\"", "");
		}

		// Listeners run after userId is set, so signedUp already sees the new id. Every listener
		// is cast to UserListener, so any other listener type throws ClassCastException here.
		if (resourceListeners!=null) {
			for (RestfulResourceListener resourceListener : this.resourceListeners) {
				if (success) {
					((UserListener)resourceListener).signedUp(this);
				} else {
					resourceListener.error(this);
				}
			}
		}

		return success;
	}

	public boolean facebookSignUp() {
		String jsonString;
		if(getEmail () == null || email.equalsIgnoreCase("null") || email.equalsIgnoreCase("")){
			jsonString = "{\"email\":\"" + this.facebookId + "@facebook.com\",\"facebookID\":\"" + this.facebookId
					+ "\"}";

		} else {
			jsonString = "{\"email\":\"" + this.getEmail() + "\",\"facebookID\":\"" + this.facebookId + "\"}";

		}
		boolean success = put(USER_FACEBOOK_SIGNUP_URI, jsonString);

		if (success) {
			userId = json.get("userID").toString().replace("\"", "");
		}

		if (resourceListeners!=null) {
			for (RestfulResourceListener resourceListener : this.resourceListeners) {
				if (success) {
					((UserListener)resourceListener).signedUp(this);
				} else {
					resourceListener.error(this);
				}
			}
		}

		return success;
	}

	/** The value as one URL path segment, with spaces as %20. */
	private static String encode(String value) {
		try {
			// URLEncoder uses form encoding, which writes a space as '+', so that is swapped for
			// %20: "a b" becomes "a+b" and then "a%20b". A literal plus is already %2B, so the
			// swap does not touch it.
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (Exception e) {
			// On any failure the raw value is returned; for a null value, URLEncoder throws and
			// null comes back, which concatenates as "null".
			return value;
		}
	}

	public boolean signIn() {
		// Both values are encoded, so a '/' inside one cannot split the path: "a/b" is sent as
		// "a%2Fb".
		boolean success = get(USER_SIGNIN_URI + "/" + encode(this.email) + "/" + encode(this.password));

		if (success) {
			userId = json.get("userID").toString().replace("\"", "");
		}

		if (resourceListeners!=null) {
			for (RestfulResourceListener resourceListener: this.resourceListeners) {
				if (success) {
					((UserListener)resourceListener).signedIn(this);
				} else {
					resourceListener.error(this);
				}
			}
		}

		return success;
	}

	public boolean facebookSignIn() {
		boolean success;
		// Uses the same fallback address rule as facebookSignUp, so an account created without an
		// email signs in under the same generated address.
		if(getEmail () == null || email.equalsIgnoreCase("null") || email.equalsIgnoreCase("")){
			success = get(USER_FACEBOOK_SIGNIN_URI + "/" + this.facebookId + "@facebook.com" + "/" + this.facebookId);

		} else {
			success = get(USER_FACEBOOK_SIGNIN_URI + "/" + this.getEmail () + "/" + this.facebookId);
		}

		if (success) {
			userId = json.get("userID").toString().replace("\"", "");
		}

		if (resourceListeners!=null) {
			for (RestfulResourceListener resourceListener: this.resourceListeners) {
				if (success) {
					((UserListener)resourceListener).signedIn(this);
				} else {
					resourceListener.error(this);
				}
			}
		}
		return success;
	}

	public boolean signOut() {
		// userId is cleared only on success, so a failed sign-out keeps it for a retry. Listeners
		// run after the clear, so signedOut sees a null userId.
		boolean success = get(USER_SIGNOUT_URI + "/" + this.userId);

		if (success) {
			userId = null;
		}

		if (resourceListeners!=null) {
			for (RestfulResourceListener resourceListener : this.resourceListeners) {
				if (success) {
					((UserListener)resourceListener).signedOut(this);
				} else {
					resourceListener.error(this);
				}
			}
		}
		return success;
	}

	public boolean facebookSignOut() {
		// Besides userId, this also clears facebookId, and reports through facebookSignedOut
		// rather than signedOut.
		boolean success = get(USER_FACEBOOK_SIGNOUT_URI + "/" + this.userId);

		if (success) {
			userId = null;
			facebookId = null;
		}

		if (resourceListeners!=null) {
			for (RestfulResourceListener resourceListener : this.resourceListeners) {
				if (success) {
					((UserListener)resourceListener).facebookSignedOut(this);
				} else {
					resourceListener.error(this);
				}
			}
		}
		return success;
	}

	public boolean changePassword(String newPassword) {
		boolean success = false;
		// A null new password returns false without a request or any listener call. The old
		// password comes from the password field, and that field is not updated after success.
		if(newPassword != null) {
			String json = "{\"userID\":\"" + this.userId + "\", \"oldPassword\":\"" + this.password
					+ "\", \"newPassword\": \"" + newPassword + "\"}";
			success = this.post(USER_CHANGE_PASSWORD_URI, json);

			if (resourceListeners != null) {
				for (RestfulResourceListener resourceListener : this.resourceListeners) {
					if (success) {
						((UserListener) resourceListener).changedPassword(this);
					} else {
						resourceListener.error(this);
					}
				}
            }
        }
		return success;
	}
	
	public boolean resetPassword () {
		// Only the email field is sent, so it must be set before this call.
		String json = "{\"emailAddress\":\"" + this.email + "\"}";
		boolean success = post (USER_RESET_PASSWORD_URI, json);

		if (resourceListeners!=null) {
			for (RestfulResourceListener resourceListener : this.resourceListeners) {
				if (success) {
					((UserListener)resourceListener).resetedPassword(this);
				} else {
					resourceListener.error(this);
				}
			}
		}
		return success;
	}

	public String medicalSummaryUrl () {
		// The scheme is https when IS_PRODUCTION is set and http otherwise; the host and the
		// production flag are inherited.
		return "http" + (IS_PRODUCTION?"s":"") + "://" + REMOTE_IP + "/reports/MedicalSummary.htm?guid=" + getUserId() + "&lit=email";
	}


	public ArrayList<Tweet> getTweets() {
		String sURL; 

		// Fetches a fixed timeline with its own HTTP client rather than the inherited helpers, so
		// json and the listeners' error callback are not involved.
		sURL =  "https://api.twitter.com/1/statuses/user_timeline.json?screen_name=sampleaccount&count=15&include_rts=1";

		ArrayList<Tweet> tweets = new ArrayList<Tweet>();

		try {
			DefaultHttpClient httpClient = new DefaultHttpClient (); 
			httpClient.getConnectionManager().closeExpiredConnections();  

			HttpGet request = new HttpGet(sURL);
			request.addHeader("accept", "application/json");  
			HttpResponse response = httpClient.execute(request);  

			BufferedReader bufferedReader = new BufferedReader (new InputStreamReader(response.getEntity().getContent()));  
			StringBuffer strBufferContent = new StringBuffer(); 

			String returnString  = null;

			// Lines are joined without separators; JSON does not need the newlines.
			while ((returnString = bufferedReader.readLine()) != null) {
				strBufferContent.append(returnString);
			}

			try {
				JsonParser jsonParser = new JsonParser();

				JsonElement jsonElement = jsonParser.parse(strBufferContent.toString());

				try {                

					// If the body is not a JSON array, for example an error object, this throws
					// and is caught below. The list is then returned empty. If one element fails
					// partway, the tweets already added are kept.
					JsonArray jsonElementsArray = jsonElement.getAsJsonArray();

					for (int i=0;i < jsonElementsArray.size(); i++) {
						JsonObject jsonObject = jsonElementsArray.get(i).getAsJsonObject();
						// Each parsed tweet is also stored in the tweet field, which ends up
						// holding the last one.
						tweet = new Tweet ();
						// toString keeps JSON quoting, so text values are stored with their
						// quotes, and a JSON null geo becomes the text null.
						tweet.setCreatedAt(jsonObject.get("created_at").toString());
						tweet.setGeo(jsonObject.get("geo").toString());
						tweet.setId(jsonObject.get("id").toString());
						tweet.setText(jsonObject.get("text").toString());

						JsonObject jsonObjectRetweeted = jsonObject.getAsJsonObject("retweeted_status");
						// For a retweet, the name, id and image come from the original status's
						// author rather than the account that retweeted it.
						if (jsonObjectRetweeted == null) {
							JsonObject jsonObjectUser = jsonObject.getAsJsonObject("user");
							tweet.setUserName(jsonObjectUser.get("screen_name").toString());
							tweet.setUserId(jsonObjectUser.get("id").toString());
							tweet.setProfileImageUrl(jsonObjectUser.get("profile_image_url").toString());  
						} else {
							JsonObject jsonObjectUserRetweeted = jsonObjectRetweeted.getAsJsonObject("user");
							tweet.setUserName(jsonObjectUserRetweeted.get("screen_name").toString());
							tweet.setUserId(jsonObjectUserRetweeted.get("id").toString());
							tweet.setProfileImageUrl(jsonObjectUserRetweeted.get("profile_image_url").toString());
						}
						tweets.add(tweet);
					}
				} catch (Exception e) {
					e.printStackTrace ();
				}
			} catch (Exception e) {
				e.printStackTrace ();
			}                    

			// Listeners are only told once the response has been read
			if (resourceListeners!=null) {
				for (RestfulResourceListener resourceListener : this.resourceListeners) {
					((UserListener)resourceListener).loadedTweets(tweets);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace ();
		} catch (IOException e) {
			e.printStackTrace ();
		} catch (Exception e) {
			e.printStackTrace ();
		}

		return tweets;
	}

	@Override
	public HashMap<String, String> getAttributesMap() {
		// The map is built once and then reused. Keys are the server's names and values are the
		// field names here, as the pairing of "userID" with "userId" in the primary-key methods
		// shows.
		if (attributesMap==null) {
			attributesMap = new HashMap<String, String>();
			attributesMap.put ("userID", "userId");
			attributesMap.put ("email", "email");
			attributesMap.put ("password", "password");
		}
		return attributesMap;
	}

	public float convertWeightFromMetricToUs (String myweight)
	{        

		Float myWeight = new Float(myweight);
		// Kilograms to whole pounds: "70" gives 70 × 2.2046 = 154.32, rounded to 154. A
		// non-numeric string throws NumberFormatException.
		return Math.round (LBS * myWeight);
	}

	public float convertWeightFromUsToMetric (String myweight)
	{        

		Float myWeight = new Float(myweight);
		// Pounds to whole kilograms: "154" gives 154 / 2.2046 ≈ 69.85, rounded to 70.
		return Math.round (myWeight / LBS);
	}

	public float convertHeightFromUsToMetric (String heightAsInches)
	{        

		// "70" inches becomes 177.8 cm. A throwaway profile with measurement system "1" then
		// formats it, so the result is whatever getHeightAsMeterAndCm returns.
		float centimeters = (float) (Float.parseFloat(heightAsInches) * IN);
		UserProfile profile = new UserProfile ();
		profile.setMeasurementSystem("1");
		profile.setHeight(centimeters+"");
		return profile.getHeightAsMeterAndCm();
	}

	public String convertHeightFromMetricToUS(String height) {

		// 177.8 cm becomes 70.0 inches, which a throwaway profile with measurement system "0"
		// formats as feet and inches.
		float inches = (float) (Float.parseFloat(height) / IN);
		UserProfile profile = new UserProfile ();
		profile.setMeasurementSystem("0");
		profile.setHeight(inches+"");
		return profile.getHeightAsFeetAndInches();
	}

	public float convertHeightFromMetricToUSInches(String height) {
		// Unrounded centimetres to inches: "180" gives about 70.87.
		return (float) (Float.parseFloat(height) / IN);
	}

	public float convertHeightFromUsToMetric (String ftString, String inFt)
	{        

		Float ftFloat = new Float(ftString);
		Float inFloat = new Float(inFt);
		// Feet and inches to whole centimetres: "5" and "10" give 60 + 10 = 70 inches, then 177.8,
		// rounded to 178.
		ftFloat = ftFloat * (float)FT;

		Float myHeight = inFloat + ftFloat;
		return Math.round (IN * myHeight);
	}

	public float inchesConverter (String ftString, String inFt)
	{        

		Float ftFloat = new Float(ftString);
		Float inFloat = new Float(inFt);
		ftFloat = ftFloat * (float)FT;

		// Total inches, rounded: "5" and "10.4" give 70.4, rounded to 70.
		return Math.round(inFloat + ftFloat);
	}

	@Override
	public String primaryKeyName() {
		return "userId";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "userID";
	}

	/**
	 * The generic load, create, update, delete, list and batch endpoints all return null; the
	 * account calls in this class build their own paths instead.
	 */
	@Override
	public String loadUri() {
		return null;
	}

	@Override
	public String createUri() {
		return null;
	}

	@Override
	public String updateUri() {
		return null;
	}

	@Override
	public String destroyUri() {
		return null;
	}

	@Override
	public String getAllUri() {
		return null;
	}

	@Override
	public String loadJsonKeyName() {
		return null;
	}

	@Override
	public String listJsonKeyName() {
		return null;
	}

	@Override
	public RestfulResource getNewInstance() {
		return new User ();
	}

	@Override
	public String getAllUri(String term) {
		return null;
	}

	@Override
	public String createBatchUri() {
		return null;
	}

	@Override
	public String updateBatchUri() {
		return null;
	}

	@Override
	public String destroyBatchUri() {
		return null;
	}


	public boolean sendDeviceToken() {
		// appID 0 and osID 1 are fixed. Token, OS version and app version come from the fields, so
		// those should be set first; an unset one is sent as the text null.
		String json = "{\"userID\":\"" + this.userId + "\", \"deviceToken\":\"" + getToken() +
				"\", \"appID\":0, \"osID\":1, \"osVersion\":\"" + getOsVersion() + "\", \"appVersion\":\""
				+ getAppVersion() + "\"}";
		boolean success = post(USER_ADD_DEVICES_TOKEN_URI, json);

		if (resourceListeners!=null) {
			for (RestfulResourceListener resourceListener : this.resourceListeners) {
				if (success) {
					((UserListener)resourceListener).sentDeviceToken(this);
				} else {
					resourceListener.error(this);
				}
			}
		}

		return success;
	}

	public boolean removeDeviceToken() {
		// The device token is sent under the key deviceID.
		String json = "{\"userID\":\"" + this.userId + "\", \"deviceID\":\"" + getToken() +
				"\"}";
		boolean success = post(USER_REMOVE_DEVICES_TOKEN_URI, json);

		if (resourceListeners!=null) {
			for (RestfulResourceListener resourceListener : this.resourceListeners) {
				if (success) {
					((UserListener)resourceListener).removedDeviceToken(this);
				} else {
					resourceListener.error(this);
				}
			}
		}

		return success;
	}


	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
    
public boolean updateUsage() {
		
		
		Calendar cal = Calendar.getInstance();

		// The timestamp is the current time in epoch milliseconds, sent as a quoted string.
		String json = "{\"userID\":\"" + this.userId + "\", \"timestamp\":\"" + cal.getTimeInMillis() +"\"}";
		
			boolean success = post(USER_USAGE, json);

			if (resourceListeners!=null) {
				for (RestfulResourceListener resourceListener : this.resourceListeners) {
					if (success) {
						((UserListener)resourceListener).updatedUserUsage(this);
					} else {
						resourceListener.error(this);
					}
				}
			}

			return success;
		
		
	}

public String getMyLoopInvitationsUri () {
	return "Loops/Friends/MyInvitationsList";
}

public ArrayList<RestfulResource> myLoopInvitations() {
	// batch is replaced on every call. The user's email is sent as the only friendID, and each
	// entry of "invitationsList" becomes a LoopInvitation.
	batch = new ArrayList<RestfulResource>();
	boolean success = false;

	String jsonString = "{\"userID\":\"" + getUserId() + "\"," +
			"\"friendsIDList\":[{\"friendID\":\"" + getEmail() + "\"}]}"; 

	success = post(getMyLoopInvitationsUri(), jsonString);

	if (success) {
		// These early returns hand back a fresh empty list and skip notifyBatchLoaded, while batch
		// is left as the empty list set above.
		if (json==null) return new ArrayList<RestfulResource>();
		JsonArray jsonElementsArray = json.getAsJsonArray("invitationsList");
		if (jsonElementsArray==null) return new ArrayList<RestfulResource>();
		for (int i=0;i < jsonElementsArray.size(); i++) {
			LoopInvitation loopInvitation = new LoopInvitation ();
			JsonObject jsonObject = jsonElementsArray.get(i).getAsJsonObject();
			loopInvitation.loadFromJson(jsonObject);
			batch.add(loopInvitation);
		}
	}
	// Listeners are told on both success and failure; on failure batch is empty.
	notifyBatchLoaded(success);
	return batch;
}


public String followPublicListUri() {
	return  "Loops/Loop/FollowPublicLoops";
}


public boolean followLoopPublicList() {
	boolean success = false;


	// Convert List Public to json
	Gson gson = new Gson();
	// Gson writes the ids as a JSON array, so [3, 7] becomes [3,7]; a null list is written as
	// null.
	String jsonList = gson.toJson(publicLoopIds);
	// The email is sent as both friendID and friendName.
	String json = "{\"userID\":\"" + userId + "\", \"friendID\":\"" + getEmail() + "\", "
			+ "\"friendName\":\"" + getEmail() + "\", \"publicLoopList\":"+ jsonList + "}";
	success = post(followPublicListUri(), json);

	// Listeners hear the outcome through the batch-created notification whether or not the post
	// succeeded.
	notifyBatchCreated(success);

	return success;
}


}
