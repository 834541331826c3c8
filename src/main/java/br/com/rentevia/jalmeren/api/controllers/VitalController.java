/*
 * Creates, updates, destroys or lists a Vital on a background thread. The caller sets the vital
 * and an action code before start().
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Vital;

public class VitalController extends Thread {

	public static final int CREATE = 1;
	public static final int UPDATE = 2;
	public static final int DESTROY = 3;
	public static final int GET_ALL = 4;
	
	private Vital vital;
	private int action;
	
	public Vital getVital() {
		return vital;
	}

	public void setVital(Vital vital) {
		this.vital = vital;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void run() {
		
		// An unset action stays 0, which matches no case, so without a setAction() call run() does
		// nothing.
		switch(action) {
			case CREATE: vital.create(); break;
			case UPDATE: vital.update(); break;
			case DESTROY: vital.destroy(); break;
			case GET_ALL: vital.all(); break;
		}
		
	}
	
}
