/*
 * Runs one account operation for a User on a background thread. The caller fills the User with
 * what the operation needs, sets an action code, then calls start(), and run() calls the User
 * method for that code. Only the loop-invitation check catches its exceptions, printing them to
 * standard output. An exception in any other case ends the worker thread.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.User;

public class UserController extends Thread {

	public static final int SIGN_UP = 1;
	public static final int SIGN_IN = 2;
	public static final int SIGN_OUT = 3;
	public static final int CHANGE_PASSWORD = 4;
	public static final int RESET_PASSWORD = 5;
	public static final int LOAD_PROFILE = 6;
	public static final int FACEBOOK_SIGN_IN = 7;
	public static final int FACEBOOK_SIGN_UP = 8;
	public static final int GET_TWEETS = 9;
	public static final int SEND_DEVICE_TOKEN = 10;
	public static final int UPDATE_USER_USAGE = 11;
	public static final int GET_ALL_LOOP_INVITATIONS = 12;
	public static final int FOLLOW_PUBLIC_LOOP = 13;
	public static final int FACEBOOK_SIGN_OUT = 14;
	public static final int REMOVE_DEVICE_TOKEN = 15;
	
	private User user;
	private int action;
	
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void run() {
		
		switch (this.action) {
			
			case SIGN_UP: this.user.signUp(); break;
			case SIGN_IN: this.user.signIn(); break;
			case SIGN_OUT: this.user.signOut(); break;
			// The new password is read from the same User object, so it must already be on that
			// User before start().
			case CHANGE_PASSWORD: this.user.changePassword(this.user.getNewPassword()); break;
			case RESET_PASSWORD: this.user.resetPassword(); break;
			case LOAD_PROFILE: this.user.getProfile(); break;
			case FACEBOOK_SIGN_IN: this.user.facebookSignIn(); break;
			case FACEBOOK_SIGN_UP: this.user.facebookSignUp(); break;
			case GET_TWEETS: this.user.getTweets(); break;
			case SEND_DEVICE_TOKEN: this.user.sendDeviceToken(); break;
			// Facebook sign-out falls through to also remove the device token
			case FACEBOOK_SIGN_OUT: this.user.facebookSignOut();
			// Reached both directly and by falling through from FACEBOOK_SIGN_OUT; this break ends
			// both paths.
			case REMOVE_DEVICE_TOKEN: this.user.removeDeviceToken(); break;
			case UPDATE_USER_USAGE: this.user.updateUsage(); break;
			case GET_ALL_LOOP_INVITATIONS:
				try {
					this.user.myLoopInvitations();
				} catch (Exception e) {
					// The error is only printed; the thread ends normally and the caller is not
					// told.
					System.out.println("[UserController] - Error on checking new Loop Invitations.");
					e.printStackTrace();
				}
				break;
			case FOLLOW_PUBLIC_LOOP: this.user.followLoopPublicList(); break;
			
		}
		
	}
	
}
