/*
 * Stand-in for the Facebook Graph service (Facebook Android SDK 3.x), written for this project
 * from its callers. Nothing goes over the network: "me" answers the user set in the system
 * property "facebook.user", and "/fql" answers {"data": [...]} with the friends set in the
 * system property "facebook.friends" (a JSON array of {uid, name, pic_square, email}; none set
 * is an empty list). Without an open session or a user, the answer has no graph object.
 * Answers reach the callbacks on the main thread after the caller returns.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	private final Session session;
	private final String graphPath;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/**
	 * The parameters and HTTP method are ignored here, while the SDK's Request sends them with the
	 * call.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	/**
	 * Returns nothing here, unlike the SDK, which returns the RequestAsyncTask it starts.
	 */
	public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		executeBatchAsync(new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				GraphObject user = response.getGraphObject();
				callback.onCompleted(user == null ? null : new GraphUser(user.getInnerJSONObject()), response);
			}
		}));
	}

	/**
	 * Returns nothing here, where the SDK returns a RequestAsyncTask.
	 */
	public static void executeBatchAsync(final Request... requests) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (Request request : requests) {
					request.callback.onCompleted(request.execute());
				}
			}
		});
	}

	private Response execute() {
		JSONObject user = Session.signedInUser();
		if (session == null || !session.isOpened() || user == null) {
			return new Response(null);
		}
		String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		if (path.equals("me")) {
			return new Response(new GraphObject(user));
		}
		if (path.equals("fql")) {
			String friends = System.getProperty("facebook.friends", "[]");
			try {
				JSONObject result = new JSONObject();
				result.put("data", new JSONArray(friends));
				return new Response(new GraphObject(result));
			} catch (JSONException e) {
				throw new IllegalArgumentException("facebook.friends is not a JSON array", e);
			}
		}
		return new Response(null);
	}
}
