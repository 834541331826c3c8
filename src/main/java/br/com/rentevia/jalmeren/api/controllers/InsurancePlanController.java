/*
 * Runs all() on the given InsurancePlan in a separate thread when the action is GET_ALL. The plan
 * and the action must be set before start().
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.InsurancePlan;

/**
 * Lists the plans of an insurance provider on its own thread.
 */
public class InsurancePlanController extends Thread {

	public static final int GET_ALL = 1;

	private InsurancePlan plan;
	private int action;
	
	public InsurancePlan getPlan() {
		return plan;
	}

	public void setPlan(InsurancePlan plan) {
		this.plan = plan;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * Any other action value, the default 0 included, leaves run() doing nothing.
	 */
	public void run() {
		switch (this.action) {
		case GET_ALL: this.plan.all(); break;
		}
	}
	
}
