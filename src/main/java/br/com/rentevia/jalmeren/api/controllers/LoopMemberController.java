/*
 * Runs LoopMember.all() on a worker thread when the action is GET_ALL (1); any other code makes no
 * call, and run() keeps no result.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.LoopMember;

public class LoopMemberController extends Thread {
    public static final int GET_ALL = 1;

    private LoopMember loopMember;
    private int action;

    public LoopMember getLoopMember() {
        return loopMember;
    }

    public void setLoopMember(LoopMember loopMember) {
        this.loopMember = loopMember;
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
                // The member must be set before start(), or this line throws NullPointerException
                // on the worker thread.
                loopMember.all();
                break;

            default:
                break;
        }
    }

}
