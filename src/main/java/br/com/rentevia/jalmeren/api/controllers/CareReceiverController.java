/*
 * Runs one CareReceiver call on its own thread: GET_ALL (1) calls all(), DELETE (2) calls
 * destroy(), and any other code makes no call.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.CareReceiver;

public class CareReceiverController extends Thread {
    public static final int GET_ALL = 1;
    public static final int DELETE = 2;

    private CareReceiver careReceiver;
    private int action;

    public CareReceiver getCareReciever() {
        return careReceiver;
    }

    public void setCareReciever(CareReceiver careReceiver) {
        this.careReceiver = careReceiver;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public void run() {
        // A receiver must be set through setCareReciever before start(); without one, either code
        // throws NullPointerException on the worker thread.
        switch (action) {
            case GET_ALL:
                careReceiver.all();
                break;

            case DELETE:
                careReceiver.destroy();
                break;

            default:
                break;
        }
    }

}
