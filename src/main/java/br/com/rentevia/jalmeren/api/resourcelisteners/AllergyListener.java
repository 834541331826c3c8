/*
 * Adds a callback for a search by category and term, receiving the requesting resource and its
 * results.
 */
package br.com.rentevia.jalmeren.api.resourcelisteners;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

import java.util.ArrayList;

public interface AllergyListener extends RestfulResourceListener {

	void foundByCategoryAndTermLoaded(RestfulResource resource, ArrayList<RestfulResource> batch);
}
