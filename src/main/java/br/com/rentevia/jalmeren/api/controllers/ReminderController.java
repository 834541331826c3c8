/*
 * Runs one reminder operation off the caller's thread. The caller sets a Reminder and one of the
 * action codes, then calls start(), and run() calls the matching Reminder method. To remove
 * actions, run() filters the reminder's loaded batch by reminder id and hands each match to its
 * own ActionStatusController thread.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.ActionStatus;
import br.com.rentevia.jalmeren.api.models.Reminder;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import java.util.ArrayList;

public class ReminderController extends Thread {

	/**
	 * run() reads these action codes; a value that matches none of them, including the unset
	 * default 0, makes run() do nothing.
	 */
	public static final int SAVE = 1;
	public static final int GET_ALL = 2;
	public static final int DELETE = 3;
	public static final int REMOVE_ACTIONS_FOR_REMINDER = 4;
	
	private int action;
	private Reminder reminder;
	
	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public Reminder getReminder() {
		return reminder;
	}

	public void setReminder(Reminder reminder) {
		this.reminder = reminder;
	}

	public ReminderController() {
		
	}
	
	public void run() {
		
		switch (action) {
			case SAVE: this.reminder.save(); break;
			case DELETE: this.reminder.destroy(); break;
			case GET_ALL: this.reminder.all(); break;
			case REMOVE_ACTIONS_FOR_REMINDER:
				ArrayList<ActionStatus> actions = new ArrayList<ActionStatus>();
				String reminderId = this.reminder.getReminderId();
				// Every batch item must be an ActionStatus, or the cast below throws
				// ClassCastException on this worker thread.
				for (RestfulResource resource : this.reminder.getBatch()) {
					ActionStatus action = (ActionStatus)resource;
					if (action.getReminderId().equals(reminderId)) {
						actions.add(action);
					}
				}
				for (ActionStatus action : actions) {
					ActionStatusController actionStatusController = new ActionStatusController();
					actionStatusController.setActionStatus(action);
					actionStatusController.setAction(ActionStatusController.REMOVE);
					// Each removal runs on its own thread and is never joined, so run() returns
					// before the removals finish.
					actionStatusController.start();
				}
				break;
		}
		
	}
	
}
