/*
 * Base activity that reports user usage through Utility.updateUserUsage each time it comes to the
 * foreground. It also declares a full set of resource callbacks: sync, load, create, update and
 * destroy, in single and batch forms, plus search, authorization, upgrade, upload progress and raw
 * response. Every callback body is empty, so a subclass overrides only the events it handles. An
 * event it does not override is silently dropped.
 */
package com.jalmeren.jalmeren.activities;

import android.app.Activity;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;

import com.jalmeren.jalmeren.managers.Utility;

import java.util.ArrayList;

/**
 * All callbacks are public no-ops. The documented rule for error() is that the receiving activity
 * must dismiss its own loading indicator.
 */
public class BaseActivity extends Activity {	
	
	/**
	 * Runs on every resume, including coming back from another screen, so usage is reported on
	 * each visit and not only at creation.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A new User instance is built on every call rather than kept in a field.
		Utility.updateUserUsage(this, new User());
	}
	
	/**
	 * Receives RestfulResource when User resource was SYNCHRONIZED.
	 * @param resource RestfulResource that was SYNCHRONIZED.
	 */
	public void synced(RestfulResource resource) {
		
	}
	
	/**
	 * Receives RestfulResource if a communcation error occur for a resource
	 * class. Parent activity should call dismissLoading().
	 * @param resource RestfulResource that produced the error.
	 */
	public void error(RestfulResource resource) {
		
	}
	
	/**
	 * Receives RestfulResource when User resource was LOADED.
	 * @param resource RestfulResource that was loaded
	 */
	public void loaded(RestfulResource resource) {
		
	}
	
	/**
	 * Receives RestfulResource when Batch of User resources was LOADED.
	 * @param resource RestfulResource that was loaded
	 * @param resources ArrayList of RestfulResource that was loaded.
	 */
	public void batchLoaded(RestfulResource resource, 
							ArrayList<RestfulResource> resources) {
		
	}
	
	/**
	 * Receives RestfulResource when User was CREATED.
	 * @param resource RestufulResource that was created.
	 */
	public void created(RestfulResource resource) {
		
	}
	
	/**
	 * Receives RestfulResource when Batch of User resources was CREATED.
	 * @param resource RestfulResource that was created.
	 * @param resources ArrayList of RestfulResource that was created.
	 */
	public void batchCreated(RestfulResource resource, 
						     ArrayList<RestfulResource> resources) {
		
	}
	
	/**
	 * Receives RestfulResource when User was UPDATED.
	 * @param resource RestufulResource that was updated.
	 */
	public void updated(RestfulResource resource) {
		
	}
	
	/**
	 * Receives RestfulResource when Batch of User resources was UPDATED.
	 * @param resource RestfulResource that was updated.
	 * @param resources ArrayList of RestfulResource that was updated.
	 */
	public void batchUpdated(RestfulResource resource,
							 ArrayList<RestfulResource> resources) {
		
	}
	
	/**
	 * Receives RestfulResource when User was DESTROYED.
	 * @param resource RestfulResource that was destroyed.
	 */
	public void destroyed(RestfulResource resource) {
		
	}
	
	/**
	 * Receives RestfulResource when Batch of User resources were DESTROYED.
	 * @param resource RestfulResource that was destroyed.
	 * @param resources ArrayList of RestfulResource that were destroyed.
	 */
	public void batchDestroyed(RestfulResource resource, 
							   ArrayList<RestfulResource> resources) {
		
	}

	/**
	 * Receives RestfulResource when User resources were SEARCHED.
	 * @param resources ArrayList of RestfulResources that were searched. 
	 */
	public void searched(RestfulResource resourceType,
						 ArrayList<RestfulResource> resources) {
		
	}
	
	/**
	 * Notification that resource does not have API on current
	 * version and should be upgraded
	 */
	public void upgraded() {
		
	}

	/**
	 * Callback method that will be called
	 * when File Uploading is in progress. Percentage received as parameter.
	 * @param percentage is string representing progress of file uploading
	 */
	public void updateFileUploadProgressDialog(String percentage) {
		
	}
	
	/**
	 * Callback method that will be called when
	 * HTTP response loading finished. Result will be recieved as string.
	 * @param response is JSONArray converted to string 
	 */
	public void loaded(String response) {
		
	}

	/**
	 * Method is used when this callback is received when User
	 * resource was AUTHORIZED on the API server 
	 * for currently signed in user.
	 * @param resource RestfulResource that was authorized.
	 */
	public void authorized(RestfulResource resource) {
		
	}
	
	/**
	 * Method is used when this callback is received when
	 * User resource was AUTHORIZED on the API server by
	 * Service.
	 * @param resource Restful Resource that was authorized
	 */
	public void authorizedUserService(RestfulResource resource) {
		
	}
}
