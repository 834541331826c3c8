/*
 * Runs one Penp call on a worker thread. GET_ALL (1) calls all(), SEARCH (2) calls searchPenp with
 * the Penp's own search term, and other codes make no call.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Penp;

public class PenpConditionController extends Thread {
    public static final int GET_ALL = 1;
    public static final int SEARCH = 2;

    private Penp penpCondition;
    private int action;

    public Penp getPenpCondition() {
        return penpCondition;
    }

    public void setPenpCondition(Penp penpCondition) {
        this.penpCondition = penpCondition;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public void run() {
        switch (this.action) {
            case GET_ALL:
                this.penpCondition.all();
                break;

            case SEARCH:
                // The term is read from the same Penp when run() executes, so set it there before
                // start(); the controller stores no term.
                this.penpCondition.searchPenp(this.penpCondition.getSearchTerm());
                break;

            default:
                break;
        }

    }

}
