/*
 * Runs one LoopBlog operation on a worker thread. A caller sets the blog and an action code, then
 * calls start(), and run() maps CREATE, UPDATE, DESTROY and GET_ALL (1 to 4) to create(),
 * update(), destroy() and all().
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.LoopBlog;

public class LoopBlogController extends Thread {
    public static final int CREATE = 1;
    public static final int UPDATE = 2;
    public static final int DESTROY = 3;
    public static final int GET_ALL = 4;

    private LoopBlog loopBlog;
    private int action;

    public LoopBlog getLoopBlog() {
        return loopBlog;
    }

    public void setLoopBlog(LoopBlog loopBlog) {
        this.loopBlog = loopBlog;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public void run() {
        // Codes are local to this class: 4 means GET_ALL here but DESTROY in DeviceController, so
        // use these constants rather than bare numbers.
        switch (action) {
            case CREATE:
                loopBlog.create();
                break;

            case UPDATE:
                loopBlog.update();
                break;

            case DESTROY:
                loopBlog.destroy();
                break;

            case GET_ALL:
                loopBlog.all();
                break;

            default:
                break;
        }
    }

}
