/*
 * Stand-in for the Facebook Graph service (Facebook Android SDK 3.x), written for this project
 * from its callers: the answer to a Request. No graph object means the request failed (no open
 * session or no signed-in user).
 */
package com.facebook;

import com.facebook.model.GraphObject;

/**
 * Carries only the graph object; the SDK's Response also has getError, which this stub lacks.
 */
public class Response {
	private final GraphObject graphObject;

	Response(GraphObject graphObject) {
		this.graphObject = graphObject;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}
}
