/*
 * Moves a drug search off the caller's thread. setDrug and setAction(SEARCH) come first, then
 * start() runs run(), which calls search on the drug.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Drug;

/**
 * Runs a drug search on its own thread.
 */
public class DrugController extends Thread {

	public static final int SEARCH = 1;

	private Drug drug;
	private int action;
	
	public Drug getDrug() {
		return drug;
	}

	public void setDrug(Drug drug) {
		this.drug = drug;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * With the action left at 0 nothing runs, and a null drug throws NullPointerException inside
	 * the new thread.
	 */
	public void run() {
		switch (this.action) {
		// The search term is read from the drug at run time; results come back through batchLoaded.
		case SEARCH: this.drug.search(this.drug.getSearchTerm()); break;
		}
	}
	
}
