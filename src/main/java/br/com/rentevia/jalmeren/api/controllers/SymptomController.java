/*
 * Runs all() of a Symptom on a separate thread when the action is GET_ALL. The symptom must be
 * fully configured before start(), because run() reads it on the new thread.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Symptom;

/**
 * Lists symptoms or body areas on its own thread.
 */
public class SymptomController extends Thread {

	public static final int GET_ALL = 1;

	private Symptom symptom;
	private int action;
	
	public Symptom getSymptom() {
		return symptom;
	}

	public void setSymptom(Symptom symptom) {
		this.symptom = symptom;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void run() {
		switch (this.action) {
		// The request and list key set on the symptom pick what all() fetches.
		case GET_ALL: this.symptom.all(); break;
		}
	}
	
}
