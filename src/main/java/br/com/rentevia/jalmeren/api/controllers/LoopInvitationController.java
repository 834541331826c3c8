/*
 * Runs one LoopInvitation operation on a worker thread. ACCEPT, DECLINE, CREATE and DESTROY (1 to
 * 4) call accept(), decline(), save() and destroy() on the invitation set here.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.LoopInvitation;

public class LoopInvitationController extends Thread {
    public static final int ACCEPT = 1;
    public static final int DECLINE = 2;
    public static final int CREATE = 3;
    public static final int DESTROY = 4;

    private LoopInvitation loopInvitation;
    private int action;

    public LoopInvitation getLoopInvitation() {
        return loopInvitation;
    }

    public void setLoopInvitation(LoopInvitation loopInvitation) {
        this.loopInvitation = loopInvitation;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public void run() {
        // Each controller can run only once, because a Thread cannot be restarted, so create a new
        // one for each action.
        switch (action) {
            case ACCEPT:
                loopInvitation.accept();
                break;

            case DECLINE:
                loopInvitation.decline();
                break;

            case CREATE:
                // CREATE maps to save() here, not to a create method as it does in
                // LoopBlogController and LoopController.
                loopInvitation.save();
                break;

            case DESTROY:
                loopInvitation.destroy();
                break;

            default:
                break;
        }
    }

}
