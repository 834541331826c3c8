/*
 * Adds two callbacks: one gives hospitals, pharmacies and doctors as three separate lists, and one
 * gives a Provider with taxonomy types.
 */
package br.com.rentevia.jalmeren.api.resourcelisteners;

import br.com.rentevia.jalmeren.api.models.Provider;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import java.util.ArrayList;

public interface ProviderListener extends RestfulResourceListener {

	void providerLoaded(RestfulResource resource, ArrayList<RestfulResource> hospitals, ArrayList<RestfulResource> pharmacies,
			ArrayList<RestfulResource> doctors);

	void taxonomyTypesLoaded(Provider provider);
}
