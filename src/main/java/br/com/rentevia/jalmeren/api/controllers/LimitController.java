/*
 * Runs either a read or a write of a Limit on a new thread: GET_ALL calls all() and UPDATE calls
 * create(). The limit and the action are set first, then start().
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Limit;

/**
 * Loads or stores the user's vital limits on its own thread.
 */
public class LimitController extends Thread {

	public static final int GET_ALL = 1;
	public static final int UPDATE = 2;

	private Limit limit;
	private int action;
	
	public Limit getLimit() {
		return limit;
	}

	public void setLimit(Limit limit) {
		this.limit = limit;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * Action codes other than 1 and 2 fall through the switch and do nothing.
	 */
	public void run() {
		switch (this.action) {
		case GET_ALL: this.limit.all(); break;
		// Limits are only ever written through create(), which replaces the stored limit.
		case UPDATE: this.limit.create(); break;
		}
	}
	
}
