/*
 * Callbacks for an ActionStatus, each receiving the status an action completed, skipped or
 * removed.
 */
package br.com.rentevia.jalmeren.api.resourcelisteners;

import br.com.rentevia.jalmeren.api.models.ActionStatus;

public interface ActionStatusListener extends RestfulResourceListener {

	void completed(ActionStatus actionStatus);

	void skipped(ActionStatus actionStatus);

	void removed(ActionStatus actionStatus);
}
