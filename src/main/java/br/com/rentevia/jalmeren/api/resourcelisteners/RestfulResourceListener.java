/*
 * Base callback set that every resource-specific listener extends. Resources report each outcome
 * to it, as Video.updateViewCount does with error(this) on failure.
 */
package br.com.rentevia.jalmeren.api.resourcelisteners;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

import java.util.ArrayList;

/**
 * Told of the result of every request a resource makes; error is called on any failure.
 */
public interface RestfulResourceListener {

	void error(RestfulResource resource);

	void loaded(RestfulResource resource);

	void created(RestfulResource resource);

	void updated(RestfulResource resource);

	void destroyed(RestfulResource resource);

	/**
	 * Batch and search callbacks pass the resource that made the request, together with the list
	 * of resources involved.
	 */
	void batchLoaded(RestfulResource resource, ArrayList<RestfulResource> batch);

	void batchCreated(RestfulResource resource, ArrayList<RestfulResource> batch);

	void batchUpdated(RestfulResource resource, ArrayList<RestfulResource> batch);

	void batchDestroyed(RestfulResource resource, ArrayList<RestfulResource> batch);

	void searched(RestfulResource resource, ArrayList<RestfulResource> batch);

	void synced(RestfulResource resource);

	void authorized(RestfulResource resource);

	void authorizedUserService(RestfulResource resource);

	/**
	 * This is the only callback given no resource.
	 */
	void upgraded();

	/**
	 * The progress percentage arrives as a String.
	 */
	void updateFileUploadProgressDialog(String percentage);
}
