/*
 * Runs one EmergencyContact operation on a worker thread, chosen by action codes 1 to 5. GET_ALL
 * and the three batch cases call the contact with no arguments.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.EmergencyContact;

public class EmergencyContactController extends Thread {
    public static final int GET_ALL = 1;
    public static final int CREATE_BATCH = 2;
    public static final int DESTROY_BATCH = 3;
    public static final int UPDATE_BATCH = 4;
    public static final int REQUEST_ASSISTANCE = 5;

    private EmergencyContact contact;
    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public EmergencyContact getContact() {
        return contact;
    }

    public void setContact(EmergencyContact contact) {
        this.contact = contact;
    }

    @Override
    public void run() {
        // An unknown code, or the unset value 0, makes no call.
        switch (this.action) {
            case GET_ALL:
                this.contact.all();
                break;

            case CREATE_BATCH:
                this.contact.createBatch();
                break;

            case DESTROY_BATCH:
                this.contact.destroyBatch();
                break;

            case UPDATE_BATCH:
                this.contact.updateBatch();
                break;

            case REQUEST_ASSISTANCE:
                // Latitude and longitude come from the same contact object and are read when run()
                // executes, so they must be set on it before start(); the controller holds no
                // location of its own.
                this.contact.requestAssistance(contact.getLatitude(), contact.getLongitude());
                break;

            default:
                break;
        }
    }

}
