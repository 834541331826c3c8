/*
 * loaded(String) overloads the base loaded(RestfulResource) and receives raw response text.
 */
package br.com.rentevia.jalmeren.api.resourcelisteners;

public interface ProductListener extends RestfulResourceListener {

	void loaded(String response);
}
