/*
 * Carries one Caregiver and one action code to a background thread. The caller sets both, then
 * start() has run() call create(), destroy() or all() on the caregiver. A Thread can be started
 * only once, so each operation needs a new controller.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Caregiver;

/**
 * Runs one caregiver operation on its own thread; the caregiver must be set before start().
 */
public class CaregiverController extends Thread {

	public static final int CREATE = 1;
	public static final int DESTROY = 2;
	public static final int GET_ALL = 3;

	private Caregiver caregiver;
	private int action;
	
	public Caregiver getCaregiver() {
		return caregiver;
	}

	public void setCaregiver(Caregiver caregiver) {
		this.caregiver = caregiver;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * Other codes, including the unset default 0, make run() return without doing anything.
	 */
	public void run() {
		switch (this.action) {
		case CREATE: this.caregiver.create(); break;
		case DESTROY: this.caregiver.destroy(); break;
		case GET_ALL: this.caregiver.all(); break;
		}
	}
	
}
