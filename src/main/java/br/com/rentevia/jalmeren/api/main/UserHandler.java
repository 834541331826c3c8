/*
 * Receives the outcome callbacks of a User resource and reports a few of them on standard output.
 * It is registered on a User through addResourceListener, so the User's operations, such as the
 * sign in and sign up that Main sets on UserController, drive these methods. Only error, signedIn,
 * signedUp and facebookSignedOut print anything; every other callback has an empty body, so those
 * events pass silently.
 */
package br.com.rentevia.jalmeren.api.main;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.Tweet;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.resourcelisteners.UserListener;

import java.util.ArrayList;

/**
 * Holds no state, so Main's use of a separate instance per User is not needed for correctness; one
 * instance could serve both.
 */
public class UserHandler implements UserListener {

    @Override
    public void error(RestfulResource resource) {

        // The models' notify methods, as in Allergy, call error when a remote call fails; the
        // printed message comes from the resource's getRemoteError.
        System.out.println("Error on user: " + resource.getRemoteError());

    }

    @Override
    public void loaded(RestfulResource resource) {
    }

    @Override
    public void created(RestfulResource resource) {
    }

    @Override
    public void updated(RestfulResource resource) {
    }

    @Override
    public void destroyed(RestfulResource resource) {
    }

    @Override
    public void signedIn(User userResource) {
        System.out.println("Signed In user: " + userResource.getUserId());
    }

    @Override
    public void signedUp(User userResource) {
        System.out.println("Signed Up user: " + userResource.getUserId());
    }

    @Override
    public void signedOut(User userResource) {
    }

    @Override
    public void facebookSignedOut(User resource) {
        System.out.println("Facebook User Signed Out Successfully");
    }

    @Override
    public void changedPassword(User resource) {
    }

    @Override
    public void resetedPassword(User resource) {
    }

    @Override
    public void batchCreated(RestfulResource resource, ArrayList<RestfulResource> batch) {
    }

    @Override
    public void batchUpdated(RestfulResource resource, ArrayList<RestfulResource> batch) {
    }

    @Override
    public void batchDestroyed(RestfulResource resource, ArrayList<RestfulResource> batch) {
    }

    @Override
    public void batchLoaded(RestfulResource resource, ArrayList<RestfulResource> batch) {
    }

    @Override
    public void loadedTweets(ArrayList<Tweet> tweets) {
    }

    @Override
    public void sentDeviceToken(User resource) {
    }

    @Override
    public void searched(RestfulResource resource, ArrayList<RestfulResource> batch) {
    }

    @Override
    public void updatedUserUsage(User resource) {
    }

    @Override
    public void upgraded() {
    }

    @Override
    public void updateFileUploadProgressDialog(String percentLoaded) {
    }

    @Override
    public void removedDeviceToken(User resource) {
    }

    @Override
    public void synced(RestfulResource resource) {
    }

    @Override
    public void authorized(RestfulResource resource) {
    }

    @Override
    public void authorizedUserService(RestfulResource resource) {
    }
}
