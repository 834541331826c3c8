/*
 * Marker type with no callbacks beyond the base RestfulResourceListener ones.
 */
package br.com.rentevia.jalmeren.api.resourcelisteners;

public interface DrugListener extends RestfulResourceListener {
}
