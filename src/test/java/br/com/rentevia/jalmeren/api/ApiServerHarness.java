/*
 * Base class whose static block starts the replacement API server once, when the first test class
 * that extends it loads.
 */
package br.com.rentevia.jalmeren.api;

import stubserver.ApiServer;

/**
 * Starts the replacement API server once per test run and points the client's setting at it.
 */
public abstract class ApiServerHarness {

	static {
		// A server address already set as a system property is kept. Otherwise ApiServer.start(0)
		// runs and its return value is used as the port.
		if (System.getProperty("jalmeren.remote.ip") == null) {
			System.setProperty("jalmeren.remote.ip", "localhost:" + ApiServer.start(0));
		}
	}
}
