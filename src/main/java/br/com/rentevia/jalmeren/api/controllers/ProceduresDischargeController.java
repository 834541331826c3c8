/*
 * Runs one Penp call on a worker thread: GET_ALL (1) calls all(), and SEARCH (2) calls searchPenp
 * with the term stored on the same Penp.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Penp;

public class ProceduresDischargeController extends Thread {

    public static final int GET_ALL = 1;
    public static final int SEARCH = 2;

    private Penp procedureDischarge;
    private int action;

    public Penp getProcedureDischarge() {
        return procedureDischarge;
    }

    public void setProcedureDischarge(Penp procedureDischarge) {
        this.procedureDischarge = procedureDischarge;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public void run() {
        // Values set before start() are visible here, because Thread.start() orders them ahead of
        // run(). The object must not be null when the code is 1 or 2.
        switch (this.action) {
            case GET_ALL:
                this.procedureDischarge.all();
                break;

            case SEARCH:
                this.procedureDischarge.searchPenp(this.procedureDischarge.getSearchTerm());
                break;

            default:
                break;

        }

    }

}
