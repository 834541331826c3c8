/*
 * Marker listener that adds nothing beyond the base resource listener callbacks.
 */
package br.com.rentevia.jalmeren.api.resourcelisteners;

public interface VitalListener extends RestfulResourceListener {
}
