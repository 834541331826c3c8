/*
 * Runs one LoopFriend call on a worker thread and keeps nothing from it: GET_ALL (1) calls
 * listAll() and DESTROY (2) calls destroy().
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.LoopFriend;

public class LoopFriendController extends Thread {

    public static final int GET_ALL = 1;
    public static final int DESTROY = 2;

    private LoopFriend loopFriend;
    private int action;

    public LoopFriend getLoopFriend() {
        return this.loopFriend;
    }

    public void setLoopFriend(LoopFriend loopFriend) {
        this.loopFriend = loopFriend;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public void run() {

        // The friend must be set before start(); codes other than 1 and 2, including the unset 0,
        // make no call.
        switch (this.action) {
            case GET_ALL:
                this.loopFriend.listAll();
                break;

            case DESTROY:
                this.loopFriend.destroy();
                break;

            default:
                break;

        }
    }

}
