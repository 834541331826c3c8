/*
 * Performs one user-interaction request on a background thread. The caller sets a UserInteraction
 * and an action code, then calls start().
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.UserInteraction;

public class UserInteractionController extends Thread {

	public static final int GET_ALL = 1;
	public static final int CHECK_INTERACTIONS = 2;
	
	private int action;
	private UserInteraction userInteraction;
	
	public UserInteraction getUserInteraction() {
		return userInteraction;
	}

	public void setUserInteraction(UserInteraction userInteraction) {
		this.userInteraction = userInteraction;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void run() {
		
		switch (this.action) {
			case GET_ALL: this.userInteraction.all(); break;
			// The JSON payload is read from the same UserInteraction, so it must be on that object
			// before start().
			case CHECK_INTERACTIONS: this.userInteraction.checkForInteractions(this.userInteraction.getCheckInteractionJsonString()); break;
		}
		
	}
	
}
