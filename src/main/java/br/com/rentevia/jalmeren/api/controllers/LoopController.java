/*
 * Runs one Loop operation on a worker thread, picked by action codes 1 to 7. The caller sets the
 * loop and the code, then calls start(); for the public list only, it also sets a search term held
 * on this controller. run() passes that term to the one call that uses it and keeps no result.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Loop;

public class LoopController extends Thread {

    public static final int CREATE = 1;
    public static final int UPDATE = 2;
    public static final int DESTROY = 3;
    public static final int GET_ALL = 4;
    public static final int GET_ALL_PUBLIC = 5;
    public static final int GET_ALL_PUBLIC_LIST = 6;
    public static final int DESTROY_MEMBERSHIP = 7;

    private Loop loop;
    private int action;
    /**
     * Read only by GET_ALL_PUBLIC_LIST, and passed as set, or null if it was never given.
     */
    private String searchTerm;

    public Loop getLoop() {
        return loop;
    }

    public void setLoop(Loop loop) {
        this.loop = loop;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getSearchTerm() {
        return this.searchTerm;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    @Override
    public void run() {
        switch (action) {
            case CREATE:
                loop.create();
                break;

            case UPDATE:
                loop.update();
                break;

            case DESTROY:
                loop.destroy();
                break;

            case GET_ALL:
                // GET_ALL and GET_ALL_PUBLIC take no arguments and differ only in which loop
                // method they call.
                loop.all();
                break;

            case GET_ALL_PUBLIC:
                loop.allPublic();
                break;

            case GET_ALL_PUBLIC_LIST:
                loop.publicList(this.searchTerm);
                break;

            case DESTROY_MEMBERSHIP:
                loop.destroyMembership();
                break;

            default:
                break;
        }
    }
}
