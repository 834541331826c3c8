/*
 * Adds a callback that delivers the requesting resource with two separate lists, invitations and
 * friends.
 */
package br.com.rentevia.jalmeren.api.resourcelisteners;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

import java.util.ArrayList;

public interface LoopFriendListener extends RestfulResourceListener {

	void friendsLoaded(RestfulResource resource, ArrayList<RestfulResource> invitations, ArrayList<RestfulResource> friends);
}
