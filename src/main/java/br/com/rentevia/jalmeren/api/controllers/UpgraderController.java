/*
 * Upgrades a user's medications on a background thread. run() loads every medication for the user,
 * calls upgradeReminder() on each one and resets its reminders to an empty JSON object. It then
 * writes the batch back with updateBatch() and tells the listener through upgraded(). Both the
 * user and the listener must be set before start().
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Medication;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import java.util.ArrayList;

public class UpgraderController extends Thread {

	private User user;
	private RestfulResourceListener listener;
	
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public RestfulResourceListener getListener() {
		return listener;
	}

	public void setListener(RestfulResourceListener listener) {
		this.listener = listener;
	}

	public void run() {
		
		Medication medication = new Medication();
		medication.setUser(this.getUser());
		medication.all();
		ArrayList<RestfulResource> resources = medication.getBatch();
		if (resources.size() > 0) {
			
			for (RestfulResource resource : resources) {
				Medication m = (Medication)resource;
				m.setUser(this.user);
				m.setUserId(this.user.getUserId());
				m.upgradeReminder();
				// The reminders are cleared only after upgradeReminder() has run, so that call
				// still sees the old value.
				m.setReminders("{}");
			}
			
		}
		medication.updateBatch();
		this.listener.upgraded();
	}
	
}
