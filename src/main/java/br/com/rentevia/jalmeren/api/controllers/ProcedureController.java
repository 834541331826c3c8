/*
 * Runs one Penp call on a worker thread, making the same two calls as PenpConditionController:
 * all() for GET_ALL (1) and searchPenp for SEARCH (2).
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Penp;

public class ProcedureController extends Thread {
    public static final int GET_ALL = 1;
    public static final int SEARCH = 2;

    private Penp procedure;
    private int action;

    public Penp getProcedure() {
        return procedure;
    }

    public void setProcedure(Penp procedure) {
        this.procedure = procedure;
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
                this.procedure.all();
                break;

            case SEARCH:
                // Searches with the term already stored on the procedure; a null procedure throws
                // NullPointerException on the worker thread.
                this.procedure.searchPenp(this.procedure.getSearchTerm());
                break;

            default:
                break;
        }

    }

}
