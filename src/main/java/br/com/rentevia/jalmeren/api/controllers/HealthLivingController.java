/*
 * Runs one Penp call on a worker thread: GET_ALL (1) calls all() and SEARCH (2) calls searchPenp.
 * PenpConditionController, ProcedureController and ProceduresDischargeController make the same two
 * calls.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Penp;

public class HealthLivingController extends Thread {
    public static final int GET_ALL = 1;
    public static final int SEARCH = 2;

    private Penp HealthLiving;
    private int action;

    public Penp getHealthLiving() {
        return HealthLiving;
    }

    public void setHealthLiving(Penp healthLiving) {
        this.HealthLiving = healthLiving;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case GET_ALL:
                this.HealthLiving.all();
                break;

            case SEARCH:
                // The search term is read from the Penp when run() executes; the controller holds
                // no term of its own.
                this.HealthLiving.searchPenp(this.HealthLiving.getSearchTerm());
                break;

            default:
                break;
        }
    }

}
