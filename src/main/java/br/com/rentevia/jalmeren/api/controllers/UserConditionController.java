/*
 * Performs one user-condition operation on a background thread. The caller sets a UserCondition
 * and an action code, then calls start(). run() maps the code to all, save or destroy, or to the
 * create and destroy methods for user-defined conditions.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.UserCondition;

public class UserConditionController extends Thread {

	/**
	 * Here 1 means GET_ALL, while in the allergy and plan controllers 1 means CREATE, so codes
	 * must come from this class's own constants.
	 */
	public static final int GET_ALL = 1;
	public static final int SAVE = 2;
	public static final int DESTROY = 3;
	public static final int SAVE_USER_DEFINED = 4;
	public static final int DESTROY_USER_DEFINED = 5;
	
	private int action;
	private UserCondition userCondition;
	
	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public UserCondition getUserCondition() {
		return userCondition;
	}

	public void setUserCondition(UserCondition userCondition) {
		this.userCondition = userCondition;
	}

	public UserConditionController() {
		
	}
	
	public void run() {
		
		switch (this.action) {
			case GET_ALL: 
				this.userCondition.all(); 
				break;
			case SAVE:
				this.userCondition.save();
				break;
			case DESTROY:
				this.userCondition.destroy();
				break;
			case SAVE_USER_DEFINED:
				this.userCondition.createUserDefined();
				break;
			case DESTROY_USER_DEFINED:
				this.userCondition.destroyUserDefined();
				break;
		}
		
	}
	
}
