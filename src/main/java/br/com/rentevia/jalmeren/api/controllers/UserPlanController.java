/*
 * Creates, updates, destroys or lists a UserPlan on a background thread. The caller sets the plan
 * and an action code before calling start().
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.UserPlan;

public class UserPlanController extends Thread {

	public static final int CREATE = 1;
	public static final int UPDATE = 2;
	public static final int DESTROY = 3;
	public static final int GET_ALL = 4;
	
	private UserPlan plan;
	private int action;
	
	public UserPlan getPlan() {
		return plan;
	}

	public void setPlan(UserPlan plan) {
		this.plan = plan;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public UserPlanController() {
		
	}
	
	public void run() {
		
		// Codes outside 1 to 4, including the unset default 0, do nothing.
		switch (this.action) {
		case CREATE: this.plan.create(); break;
		case UPDATE: this.plan.update(); break;
		case DESTROY: this.plan.destroy(); break;
		case GET_ALL: this.plan.all(); break;
		}
		
	}
	
	
}
