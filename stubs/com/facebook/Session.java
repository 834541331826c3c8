/*
 * Stand-in for the Facebook sign-in service (Facebook Android SDK 3.x), written for this project
 * from its callers. Nothing goes over the network. The Facebook user who signs in is set in the
 * system property "facebook.user" (a JSON object: id, name, first_name, last_name, email,
 * gender, birthday); with none set, the login is cancelled and the session ends
 * CLOSED_LOGIN_FAILED. The login and permission screens answer the calling activity through
 * onActivityResult with request code 64206 (RESULT_OK, or RESULT_CANCELED when no user is set),
 * and the activity hands that result on to Session.onActivityResult. A successful login is kept
 * (with its granted permissions) until closeAndClearTokenInformation, so a later
 * openActiveSession opens at once.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Session {
	static final int REQUEST_CODE = 64206;
	private static final String CACHE = "facebook_session";

	private static Session activeSession;

	private final Context context;
	private SessionState state;
	private final List<String> permissions = new ArrayList<String>();
	// Called once the pending login ends.
	private StatusCallback openCallback;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final Activity activity;
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.activity = activity;
			this.permissions = permissions;
		}
	}

	private Session(Context context) {
		this.context = context.getApplicationContext();
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Unlike the SDK, no login activity is started. A saved login opens at once, with the callback
	 * posted to the main looper. Otherwise the login result for REQUEST_CODE is posted back to the
	 * activity's own onActivityResult.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
		final Session session = new Session(activity);
		String cached = session.cache().getString("permissions", null);
		if (cached != null) {
			if (cached.length() > 0) {
				session.permissions.addAll(Arrays.asList(cached.split(",")));
			}
			session.state = SessionState.OPENED;
			setActiveSession(session);
			if (callback != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						callback.call(session, session.state, null);
					}
				});
			}
			return session;
		}
		if (!allowLoginUI) {
			return null;
		}
		session.state = SessionState.OPENING;
		session.openCallback = callback;
		setActiveSession(session);
		deliverResult(activity, signedInUser() != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
		return session;
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || state != SessionState.OPENING) {
			return false;
		}
		Exception exception = null;
		if (resultCode == Activity.RESULT_OK && signedInUser() != null) {
			state = SessionState.OPENED;
			saveCache();
		} else {
			state = SessionState.CLOSED_LOGIN_FAILED;
			exception = new Exception("Log in canceled");
		}
		// The callback is dropped after one call, whereas the SDK keeps a session's callbacks and
		// calls them on every later change of state.
		StatusCallback callback = openCallback;
		openCallback = null;
		if (callback != null) {
			callback.call(this, state, exception);
		}
		return true;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	/**
	 * The signed-in user grants every permission asked for; the permission screen then answers
	 * the activity with RESULT_OK.
	 */
	public void requestNewReadPermissions(final NewPermissionsRequest request) {
		if (!isOpened()) {
			throw new UnsupportedOperationException("Session is not open");
		}
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		saveCache();
		deliverResult(request.activity, Activity.RESULT_OK);
	}

	/**
	 * No callback hears of the close here, unlike the SDK; only the state, the permissions and the
	 * saved login are cleared.
	 */
	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		permissions.clear();
		cache().edit().clear().commit();
	}

	/** The user set in "facebook.user", or null. */
	static JSONObject signedInUser() {
		String user = System.getProperty("facebook.user");
		if (user == null || user.trim().length() == 0) {
			return null;
		}
		try {
			return new JSONObject(user);
		} catch (JSONException e) {
			throw new IllegalArgumentException("facebook.user is not a JSON object", e);
		}
	}

	private SharedPreferences cache() {
		return context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
	}

	private void saveCache() {
		StringBuilder list = new StringBuilder();
		for (String permission : permissions) {
			if (list.length() > 0) {
				list.append(',');
			}
			list.append(permission);
		}
		cache().edit().putString("permissions", list.toString()).commit();
	}

	/** Answers the activity as the login or permission screen would, after the caller returns. */
	private static void deliverResult(final Activity activity, final int resultCode) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
							int.class, int.class, Intent.class);
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(activity, REQUEST_CODE, resultCode, null);
				} catch (InvocationTargetException e) {
					if (e.getCause() instanceof RuntimeException) {
						throw (RuntimeException) e.getCause();
					}
					throw new RuntimeException(e.getCause());
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
