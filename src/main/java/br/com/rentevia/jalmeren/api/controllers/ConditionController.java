/*
 * Runs one Condition operation on a worker thread, chosen by an action code from 1 to 8. Every
 * search case reads its input from the same condition object when run() executes: most use
 * getSearchTerm(), while the leaflet URL case uses getConditionId(). The caller sets the condition
 * and the action, then calls start(), and run() keeps nothing from the call.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Condition;

public class ConditionController extends Thread {
    public static final int SEARCH = 1;
    public static final int DESTROY_BATCH = 2;
    public static final int SEARCH_CONDITION_TITLE = 3;
    public static final int SEARCH_CONDITION_SUMMARY = 4;
    public static final int SEARCH_CONDITION_URL = 5;
    public static final int SEARCH_LEAFLET_URL = 6;
    public static final int SEARCH_PENP = 7;
    public static final int SEARCH_JALMEREN = 8;

    private Condition condition;
    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    @Override
    public void run() {
        // A Thread can be started only once, so each operation needs a new controller; a second
        // start() throws IllegalThreadStateException.
        switch (this.action) {
            case SEARCH:
                // The term is read when run() executes, so it must already be stored on the
                // condition before start().
                this.condition.search(this.condition.getSearchTerm());
                break;

            case DESTROY_BATCH:
                this.condition.destroyBatch();
                break;

            case SEARCH_CONDITION_TITLE:
                this.condition.getSearchConditionResultTitles(this.condition.getSearchTerm());
                break;

            case SEARCH_CONDITION_SUMMARY:
                this.condition.getSearchConditionResultSummaries(this.condition.getSearchTerm());
                break;

            case SEARCH_CONDITION_URL:
                this.condition.getSearchConditionResultUrls(this.condition.getSearchTerm());
                break;

            case SEARCH_LEAFLET_URL:
                // Unlike the other lookups, this one takes the condition's id rather than its
                // search term.
                this.condition.searchUrl(this.condition.getConditionId());
                break;

            // This case and SEARCH_JALMEREN run different searches over the same search term. Which
            // one runs depends only on the action code.
            case SEARCH_PENP:
                this.condition.searchPenp(this.condition.getSearchTerm());
                break;

            case SEARCH_JALMEREN:
                this.condition.getSearchConditionResultJalmeRen(this.condition.getSearchTerm());
                break;

            default:
                break;
        }
    }

}
