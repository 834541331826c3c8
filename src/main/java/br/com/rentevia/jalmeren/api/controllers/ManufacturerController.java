/*
 * Calls all() on the given Manufacturer from a separate thread when the action is GET_ALL, which
 * keeps the call off the caller's thread.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Manufacturer;

/**
 * Lists device manufacturers on its own thread.
 */
public class ManufacturerController extends Thread {

	public static final int GET_ALL = 1;

	private Manufacturer manufacturer;
	private int action;
	
	public Manufacturer getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(Manufacturer manufacturer) {
		this.manufacturer = manufacturer;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * The default action 0 matches no case, so setAction(GET_ALL) must come before start().
	 */
	public void run() {
		switch (this.action) {
		case GET_ALL: this.manufacturer.all(); break;
		}
	}
	
}
