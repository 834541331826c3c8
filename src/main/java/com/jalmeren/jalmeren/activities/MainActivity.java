/*
 * Entry screen of the app. A user who is already logged in is forwarded at once to
 * LoggedInGenieActivity. Otherwise the screen runs a background slideshow and slides a menu
 * flipper between the main, sign-in and sign-up panels. Email buttons open separate activities.
 * Facebook buttons open a Facebook session, fetch the profile and send a UserController sign-in or
 * sign-up, whose outcome returns through signedIn, signedUp or error. Sign-up first passes through
 * the terms screen (request 44) and needs the email and birthday read permissions. The fields
 * facebookUser, signupFacebook, emailAllowed and permissionDenied carry state between these
 * asynchronous steps.
 */
package com.jalmeren.jalmeren.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;

import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;

import com.bugsense.trace.BugSenseHandler;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.loggedin.LoggedInGenieActivity;
import com.jalmeren.jalmeren.activities.loggedoff.LoggedOffGenieActivity;
import com.jalmeren.jalmeren.activities.myprofile.MyProfileActivity;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.MainView;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class MainActivity extends MainView {
	/**
	 * Modes passed to startFacebookLogin; the Graph callback uses them to choose between
	 * mainSignin and mainSignup.
	 */
	final static int SIGNIN = 101;
	final static int SIGNUP = 102;

	/**
	 * Result codes the terms screen can return, selecting email or Facebook sign-up.
	 */
	private final static int LOGIN_EMAIL = 201;
	private final static int LOGIN_FACEBOOK = 202;

	/**
	 * Read permissions that sign-up requires; getReadPermissions requests them unless the session
	 * already holds all of them.
	 */
	private List<String> readPermissions = Arrays
			.asList("email", "user_birthday");

	/**
	 * Milliseconds between background slides; PasscodeActivity uses the same value.
	 */
	final static int ANIMATION_TIME = 6000;

	/**
	 * Facebook profile from the last successful Graph request, read later by signedIn,
	 * storeBasicData and setFacebookData.
	 */
	GraphUser facebookUser;

	/**
	 * Becomes true once the session holds every read permission; mainSignup starts the sign-up
	 * request only when it is true, and signedUp acts only when it is true.
	 */
	public boolean emailAllowed = false;

	/**
	 * Set only by the Facebook sign-up button, so permission results in onActivityResult reach
	 * mainSignup only in that flow.
	 */
	public boolean signupFacebook = false;

	/**
	 * Set when a Facebook sign-up is cancelled; it blocks the SIGNUP branch of the Graph callback
	 * until onResume clears it.
	 */
	public boolean permissionDenied;

	/**
	 * Kept so onDestroy can stop the repeating slide callback.
	 */
	private Handler slideHandler;

	private Runnable slideRunnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(getBaseContext(), "YOUR_BUGSENSE_API_KEY");
		// A logged-in user skips this screen; the flags clear the task so Back cannot return here.
		if (isLoggedIn()) {
			Intent i = new Intent(MainActivity.this,
					LoggedInGenieActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
		} else {
			// Handler - Slide to next screen automatically
			final Handler handler = new Handler();
			Runnable r = new Runnable() {
				public void run() {
					// Reposting before flipping keeps the cycle running every ANIMATION_TIME ms
					// until onDestroy removes it.
					handler.postDelayed(this, ANIMATION_TIME);
					if (backgroundViewFlipper.getCurrentView() == backgroundViewFlipper
							.getRootView()) {
						backgroundViewFlipper.showNext();
					} else {
						backgroundViewFlipper.showPrevious();
					}
				}
			};
			// Initial delay before the first slide
			handler.postDelayed(r, ANIMATION_TIME);
			slideHandler = handler;
			slideRunnable = r;

			// Login and signup Buttons
			loginButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					menuViewFlipper.setInAnimation(AnimationUtils
							.loadAnimation(v.getContext(), R.anim.right_in));
					menuViewFlipper
							.setOutAnimation(AnimationUtils.loadAnimation(
									v.getContext(), R.anim.left_out));
					menuViewFlipper.setDisplayedChild(menuViewFlipper
							.indexOfChild(signinView));
				}
			});

			signupButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					menuViewFlipper.setInAnimation(AnimationUtils
							.loadAnimation(v.getContext(), R.anim.right_in));
					menuViewFlipper
							.setOutAnimation(AnimationUtils.loadAnimation(
									v.getContext(), R.anim.left_out));
					menuViewFlipper.setDisplayedChild(menuViewFlipper
							.indexOfChild(signupView));
				}
			});

			// Back buttons

			View.OnClickListener backListener = new View.OnClickListener() {
				public void onClick(View v) {
					menuViewFlipper.setInAnimation(AnimationUtils
							.loadAnimation(v.getContext(), R.anim.left_in));
					menuViewFlipper
							.setOutAnimation(AnimationUtils.loadAnimation(
									v.getContext(), R.anim.right_out));
					menuViewFlipper.setDisplayedChild(menuViewFlipper
							.indexOfChild(mainView));
				}
			};

			signinBack.setOnClickListener(backListener);
			signupBack.setOnClickListener(backListener);

			// Sign in
			facebookLoginButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startFacebookLogin(SIGNIN);
				}
			});

			emailLoginButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent registerIntent = new Intent(MainActivity.this,
							EmailSigninActivity.class);
					// NO_HISTORY keeps the sign-in screen off the back stack once the user leaves
					// it.
					registerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(registerIntent);
				}
			});

			// Sign up
			emailSignupButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showTermsOfService("email");
				}
			});

			facebookSignupButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Marks the Facebook flow so onActivityResult routes permission results to
					// mainSignup.
					signupFacebook = true;
					showTermsOfService("facebook");
				}
			});

			// Cancel button
			cancelMain.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							LoggedOffGenieActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);

					MainActivity.this.startActivity(intent);
					MainActivity.this.overridePendingTransition(
							R.anim.top_in, R.anim.bottom_out);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		permissionDenied = false;
	}

	@Override
	protected void onDestroy() {
		// slideHandler is null when onCreate forwarded a logged-in user, since no slideshow was
		// set up then.
		if (slideHandler != null) {
			slideHandler.removeCallbacks(slideRunnable);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back sends the user to the home screen instead of finishing this activity.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void showTermsOfService(String loginType) {
		Intent termsIntent = new Intent(MainActivity.this,
				TermsOfUseActivity.class);
		termsIntent.putExtra("loginType", loginType);
		// Request code 44 is what onActivityResult checks to read the chosen sign-up method.
		startActivityForResult(termsIntent, 44);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result codes 0 and -1 are Android's RESULT_CANCELED and RESULT_OK. Both branches act
		// only during a Facebook sign-up.
		if (requestCode == 64206 && resultCode == 0 && signupFacebook) {
			// User cancelled the login
			reload();
			permissionDenied = true;
		}

		if (requestCode == 64206 && resultCode == -1 && signupFacebook) {
			// All the permissions granted
			mainSignup();
		}


		// Every other request code, including the one checked above, is passed to the active
		// Facebook session so it can complete its login or permission request.
		if (requestCode == 44) {
			if (resultCode == LOGIN_EMAIL) {
				Intent registerIntent = new Intent(MainActivity.this,
						EmailSignupActivity.class);
				registerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(registerIntent);
			} else if (resultCode == LOGIN_FACEBOOK) {
				showLoading("Signing in using Facebook...");
				startFacebookLogin(SIGNUP);
			}
		} else {
			Session.getActiveSession().onActivityResult(MainActivity.this,
					requestCode, resultCode, data);
		}
	}

	private void mainSignin(GraphUser fbUser) {
		facebookUser = fbUser;
		user = new User();
		// Concatenating with "" turns a missing email into the text "null", which the next line
		// tests for so that no email is set.
		String email = fbUser.asMap().get("email") + "";
		if (!email.equalsIgnoreCase("null")) {
			user.setEmail(email);
		}
		user.clearResourceListeners();
		user.setFacebookId(fbUser.getId());
		// This activity's signedIn and error overrides handle the sign-in outcome.
		user.addResourceListener(this);

		new UserController();
		UserController userController = new UserController();
		userController.setUser(user);
		userController.setAction(UserController.FACEBOOK_SIGN_IN);
		userController.start();
		showLoading("Signing in using Facebook...");
	}

	/**
	 * Nothing happens until a Facebook profile has been fetched.
	 */
	private void mainSignup() {
		if (facebookUser != null) {

			String userEmail = facebookUser.asMap().get("email") + "";
			User mainUser = new User();
			if (!userEmail.equalsIgnoreCase("null")) {
				mainUser.setEmail(userEmail);
			}
			mainUser.setFacebookId(facebookUser.getId());
			mainUser.addResourceListener(this);

			UserController mainUserController = new UserController();
			mainUserController.setUser(mainUser);
			mainUserController.setAction(UserController.FACEBOOK_SIGN_UP);
			// When emailAllowed is false, getReadPermissions either requests the missing
			// permissions, whose answer reaches onActivityResult and calls mainSignup again, or
			// finds them all held, sets emailAllowed and calls mainSignup again. That second pass
			// starts the request, and the controller built in the first pass is never started.
			if (emailAllowed) {
				mainUserController.start();
			} else {
				getReadPermissions();
			}
			showLoading("Signing up using Facebook...");
		}
	}

	private void startFacebookLogin(final int type) {
		// start Facebook Login
		Session.openActiveSession(this, true, new Session.StatusCallback() {

			/**
			 * Make a GraphUserCallback to authenticate
			 */
			@Override
			public void call(Session session, SessionState state,
					Exception exception) {

				// Callbacks for any state other than OPENED are ignored; only an opened session
				// fetches the profile.
				if (state != SessionState.OPENED) {
					return;
				}

				Request.executeMeRequestAsync(session,
						new Request.GraphUserCallback() {

							@Override
							public void onCompleted(GraphUser fbUser,
									Response response) {
								// If the response is successful
								if (fbUser != null) {

									switch (type) {
									case SIGNIN:
										showLoading("Signing in using Facebook...");
										mainSignin(fbUser);
										break;

									case SIGNUP:
										if (!permissionDenied) {
											showLoading("Signing up using Facebook...");
											facebookUser = fbUser;
											mainSignup();
										}
										break;
									}
								}
							}
						});

			}
		});
	}

	@Override
	public void signedIn(final User signedInUser) {
		JsonObject json = signedInUser.getJson();
		setFacebookData(signedInUser.getJson());
		// The email is replaced by the Facebook one, so a profile without an email stores the text
		// "null".
		signedInUser.setEmail(""+facebookUser.asMap().get("email"));
		storeBasicData(signedInUser);
		
		Intent intent = new Intent(MainActivity.this,
				LoggedInGenieActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// fbParams is attached only when a Facebook profile is present.
		if (facebookUser != null && json.toString().length() > 0) {
			intent.putExtra("fbParams", json.toString());
		}
		startActivity(intent);
		overridePendingTransition(R.anim.top_in, R.anim.bottom_out);
	
		// syncReminders receives the user field set in mainSignin, not signedInUser.
		syncReminders(user);
	}

	@Override
	public void signedUp(final User signedUpUser) {
		// The work is posted to the UI thread, and nothing happens unless emailAllowed is set.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (emailAllowed) {
					// A fresh object filled only by setFacebookData, so fbParams carries just the
					// Facebook fields.
					JsonObject json = new JsonObject();
					setFacebookData(json);
					storeBasicData(signedUpUser);
					Intent i = new Intent(MainActivity.this,
							MyProfileActivity.class);
					if (facebookUser != null && json.toString().length() > 0) {
						i.putExtra("fbParams", json.toString());
					}
					i.putExtra("firstTime", true);
					startActivity(i);
					overridePendingTransition(R.anim.top_in, R.anim.bottom_out);
				}
			}
		});
	}
	

	@Override
	public void signedOut(User user) {
		// Nothing to be done here
	}

	@Override
	public void error(RestfulResource resource) {
		// The message is read before posting, so the runnable needs only the string.
		final String message = resource.getRemoteError();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Utility.showToastMessage(MainActivity.this, message);
				Intent intent = new Intent(MainActivity.this, MainActivity.class);
				// CLEAR_TOP brings back an existing MainActivity and drops the activities above
				// it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
	}

	/**
	 * Does nothing without an open session. A missing permission triggers a request whose answer
	 * arrives in onActivityResult; if every permission is already held, sign-up continues at once.
	 */
	public void getReadPermissions() {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			List<String> permissions = session.getPermissions();
			if (!isSubsetOf(readPermissions, permissions)) {
				try {
					session.requestNewReadPermissions(new Session.NewPermissionsRequest(
							this, readPermissions));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				
				emailAllowed = true;
				mainSignup();
			}
		}
	}

	/**
	 * Returns true when every element of subset is in superset, so an empty subset always passes.
	 * For example, ["email","user_birthday"] against ["email"] returns false on reaching
	 * "user_birthday".
	 */
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	// Store Facebook data
	public void setFacebookData(JsonObject json) {
		// Without a Facebook profile neither the preferences nor the JSON are touched.
		if (facebookUser != null) {
			// Store facebook info to preferences
			storePreferences("fbScreenName", facebookUser.getName());
			storePreferences("fbLogged", "true");
			try {
				// Get facebook info from user in json format
				json.addProperty("fbScreenName", facebookUser.getName());
				json.addProperty("fbFirstName", facebookUser.getFirstName());
				json.addProperty("fbLastName", facebookUser.getLastName());
				json.addProperty("fbGender",
						facebookUser.asMap().get("gender") + "");
				// Birthday is added only when present, and email only when neither missing nor
				// empty; gender is always added, as "null" when missing.
				if (!(facebookUser.getBirthday() + "").equals("null")) {
					json.addProperty("fbBirthday", facebookUser.getBirthday());
				}

				if (!(facebookUser.asMap().get("email") + "").equals("null") && !(facebookUser.asMap().get("email")+"").equals("")) {
					json.addProperty("fbEmail",
							facebookUser.asMap().get("email") + "");
				}

			} catch (JsonIOException e) {
				e.printStackTrace();
			}
		}
	}

    public void storeBasicData(User u) {
        storePreferences("birthday", facebookUser.asMap().get("birthday") + "");
        storePreferences("gender", facebookUser.asMap().get("gender") + "");
        storePreferences("email", u.getEmail());
        storePreferences("password", u.getPassword());
        storePreferences("userId", u.getUserId());
        storePreferences("logged", true);
        // Records usage as five minutes (300000 ms) before now.
        storePreferences("userUsageTimestamp", (System.currentTimeMillis()-300000) + "");

        // When the signed-in email matches the email saved with a passcode, that passcode's stored
        // value becomes the active passcode.
        if(restorePreferences("email").equalsIgnoreCase(restorePreferences("passcode_email")))
            storePreferences("passcode", restorePreferences("passcode_email_pwd"));
    }

}
