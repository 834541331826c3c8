/*
 * Sends a UserProfile update from a worker thread. The caller sets the profile and the UPDATE
 * action, then start() makes run() call update() on it.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.UserProfile;

/**
 * Stores the user's profile on its own thread; listeners get updated.
 */
public class UserProfileController extends Thread {

	/**
	 * UPDATE is 2 and is the only code run() handles; any other value does nothing.
	 */
	public static final int UPDATE = 2;

	private UserProfile userProfile;
	private int action;
	
	public UserProfile getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(UserProfile userProfile) {
		this.userProfile = userProfile;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void run() {
		switch (this.action) {
		// The profile always exists on the server, so it is updated rather than saved as new.
		case UPDATE: this.userProfile.update(); break;
		}
	}
	
}
