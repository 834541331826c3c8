/*
 * Callbacks for account operations. Each one reports a finished sign-in, sign-up, sign-out,
 * password change or reset, device-token change or usage update with the resulting user, or
 * delivers the loaded tweets.
 */
package br.com.rentevia.jalmeren.api.resourcelisteners;

import br.com.rentevia.jalmeren.api.models.Tweet;
import br.com.rentevia.jalmeren.api.models.User;

import java.util.ArrayList;

public interface UserListener extends RestfulResourceListener {

	void signedIn(User user);

	void signedUp(User user);

	void signedOut(User user);

	void facebookSignedOut(User user);

	void changedPassword(User user);

	void resetedPassword(User user);

	void loadedTweets(ArrayList<Tweet> tweets);

	void sentDeviceToken(User user);

	void removedDeviceToken(User user);

	void updatedUserUsage(User user);
}
