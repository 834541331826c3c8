/*
 * Dispatches one operation on a Notification from a worker thread: DESTROY calls destroy() and
 * GET_ALL calls all(). Both codes are plain ints chosen by setAction before start().
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Notification;

/**
 * Runs one notification operation on its own thread; the notification must be set before start().
 */
public class NotificationController extends Thread {

	/**
	 * Codes begin at 2. Code 1 is not handled by run() and, like the default 0, does nothing.
	 */
	public static final int DESTROY = 2;
	public static final int GET_ALL = 3;

	private Notification notification;
	private int action;
	
	public Notification getNotification() {
		return notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void run() {
		switch (this.action) {
		case DESTROY: this.notification.destroy(); break;
		case GET_ALL: this.notification.all(); break;
		}
	}
	
}
