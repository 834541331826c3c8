/*
 * Contract for receiving a loaded UV index through a callback.
 */
package br.com.rentevia.jalmeren.api.resourcelisteners;

import br.com.rentevia.jalmeren.api.models.UVIndex;

public interface UVIndexListener extends RestfulResourceListener {

	void uvLoaded(UVIndex uvIndex);
}
