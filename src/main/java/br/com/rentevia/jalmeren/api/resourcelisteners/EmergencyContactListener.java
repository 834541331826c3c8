/*
 * Adds one callback, which is given the resource whose assistance request was sent.
 */
package br.com.rentevia.jalmeren.api.resourcelisteners;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

public interface EmergencyContactListener extends RestfulResourceListener {

	void assistanceRequestSent(RestfulResource resource);
}
