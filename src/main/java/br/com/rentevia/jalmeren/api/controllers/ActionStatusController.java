/*
 * Runs one ActionStatus operation on a worker thread. A caller sets the model and one of five
 * action codes, then calls start(), and run() sends that code to the matching model method. run()
 * returns nothing and keeps no result on the controller.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.ActionStatus;

public class ActionStatusController extends Thread {
    public static final int GET_ALL = 1;
    public static final int COMPLETE = 2;
    public static final int SKIP = 3;
    public static final int REMOVE = 4;
    public static final int CREATE_BATCH = 5;

    /**
     * Holds one of the codes above; if it is left at 0 or set to anything outside 1 to 5, run()
     * makes no call.
     */
    private int action;
    private ActionStatus actionStatus;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public ActionStatus getActionStatus() {
        return actionStatus;
    }

    public void setActionStatus(ActionStatus actionStatus) {
        this.actionStatus = actionStatus;
    }

    @Override
    public void run() {
        switch (this.action) {
            case GET_ALL:
                this.actionStatus.all();
                break;

            case COMPLETE:
                this.actionStatus.complete();
                break;

            case SKIP:
                this.actionStatus.skip();
                break;

            case REMOVE:
                this.actionStatus.remove();
                break;

            case CREATE_BATCH:
                this.actionStatus.createBatch();
                break;

            default:
                break;
        }
    }
}
