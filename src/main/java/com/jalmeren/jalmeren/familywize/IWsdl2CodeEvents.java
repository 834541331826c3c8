/*
 * Four callbacks a caller implements to follow one request from start to end, with a success path
 * and an exception path between them.
 */
package com.jalmeren.jalmeren.familywize;

/**
 * Callbacks of the asynchronous PharmacyLookup calls. Started and Ended come on the UI thread;
 * Finished only with a result; FinishedWithException on the worker thread.
 */
public interface IWsdl2CodeEvents {

	void Wsdl2CodeStartedRequest();

	void Wsdl2CodeFinished(String methodName, Object data);

	void Wsdl2CodeFinishedWithException(Exception ex);

	void Wsdl2CodeEndedRequest();
}
