/*
 * Performs one user-allergy operation on a background thread. The caller sets a UserAllergy and an
 * action code, then calls start(), and run() calls the matching model method.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.UserAllergy;

public class UserAllergyController extends Thread {

	public static final int CREATE = 1; 
	public static final int UPDATE = 2;
	public static final int DESTROY = 3;
	public static final int GET_ALL = 4;
	public static final int CREATE_USER_DEFINED = 5;
	
	private UserAllergy userAllergy;
	private int action;
	
	public UserAllergy getUserAllergy() {
		return userAllergy;
	}

	public void setUserAllergy(UserAllergy userAllergy) {
		this.userAllergy = userAllergy;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void run() {
		
		// The model must be set before start(), or a matching case throws NullPointerException on
		// the worker thread; an unknown code does nothing.
		switch (this.action) {
			case CREATE: this.userAllergy.save(); break;
			case UPDATE: this.userAllergy.update(); break;
			case DESTROY: this.userAllergy.destroy(); break;
			case GET_ALL: this.userAllergy.all(); break;
			case CREATE_USER_DEFINED: this.userAllergy.createUserDefined(); break;
		}
		
	}
	
}
