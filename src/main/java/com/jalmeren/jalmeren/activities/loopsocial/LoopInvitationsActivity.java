/*
 * Lists the user's pending loop invitations and lets the user accept or decline each one.
 * fetchInvitations asks UserController for GET_ALL_LOOP_INVITATIONS, and batchLoaded stores the
 * result, builds the list behind a header row and downloads missing invitation images into the
 * cache directory. downloaded rebuilds the list once downloadCount returns to zero.
 * acceptInvitation and declineInvitation send the chosen invitation through
 * LoopInvitationController, and the callbacks then refetch so the list follows the server. The
 * Done item closes the screen with RESULT_CANCELED.
 */
package com.jalmeren.jalmeren.activities.loopsocial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import br.com.rentevia.jalmeren.api.controllers.LoopInvitationController;
import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.LoopInvitation;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.loopsocial.LoopInvitationAdapter;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.views.loopsocial.LoopInvitationsView;

import java.io.File;
import java.util.ArrayList;

public class LoopInvitationsActivity extends LoopInvitationsView implements ActionBarSherlock.OnCreateOptionsMenuListener{

	private static final String TAG = "[LoopInvitations]";
	/**
	 * Invitations from the last non-empty batchLoaded; an empty batch clears the adapter but
	 * leaves this list unchanged.
	 */
	private ArrayList<RestfulResource> resources;
	/**
	 * Pending image downloads: each started download adds one and each downloaded callback removes
	 * one.
	 */
	private int downloadCount;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}
	
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		menu.add("Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// The item is matched by its title, ignoring case, and the screen finishes returning its
		// own intent with RESULT_CANCELED. The method returns false for every item.
		if(item.getTitle().toString().equalsIgnoreCase("Done")){
			Intent intent = getIntent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		
		return false;
	}
	
    public void onResume() {
    	super.onResume();
    	fetchInvitations();
    }
    
    private void fetchInvitations() {
    	showLoading("Downloading Invitations...");
    	
		// The user object receives the result, which is delivered to batchLoaded on this activity.
		user.addResourceListener(this);
		
		UserController userController = new UserController();
		userController.setUser(user);
		userController.setAction(UserController.GET_ALL_LOOP_INVITATIONS);
		userController.start();	
    }
    
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> batch) {			
		runOnUiThread(new Runnable() {
			public void run() {			
				// A non-empty batch is shown at once, before any image finishes. An empty batch
				// clears the adapter and shows the empty-list label.
				if(batch.size() > 0){
					resources = batch;
					fillList();
					downloadImageFiles(resources);	
					listLabel.setVisibility(View.GONE);
				}else{		
					invitationsList.setAdapter(null);
					listLabel.setVisibility(View.VISIBLE);
				}
				
				dismissLoading();						
			}
		});	
	}
	
	protected void fillList() {
		ArrayList<RestfulResource> batchAdapter = new ArrayList<RestfulResource>();
		
		// A header row, a LoopInvitation flagged as header with an empty user id, sits at position
		// 0, so invitation i appears at row i+1.
		LoopInvitation loopInvitationSection = new LoopInvitation();
		loopInvitationSection.setHeader(true);
		loopInvitationSection.setUserId("");
		batchAdapter.add(loopInvitationSection);
		
		batchAdapter.addAll(resources);
		
		ArrayAdapter<RestfulResource> adapter = new LoopInvitationAdapter(LoopInvitationsActivity.this, R.layout.loop_invitation_item, batchAdapter);
		invitationsList.setAdapter(adapter);			
	}
	
	protected void downloadImageFiles(ArrayList<RestfulResource> downloadResources) {
		for (RestfulResource resource : downloadResources) {			
			LoopInvitation loopInvitation = (LoopInvitation) resource;
			
			String url = loopInvitation.getImageURL();
			// Images are cached as loop_invitation_<invitationId>.jpg in the cache directory, so
			// id 7 gives loop_invitation_7.jpg. A download starts only if that file is missing and
			// both the URL and the invitation id are non-empty.
			String fileName = "loop_invitation_" + loopInvitation.getInvitationId() + ".jpg";
			String cacheFileName = getCacheDir().toString() + "/" + fileName;
			File file = new File(cacheFileName);	
			
			if(!file.exists() && !url.equalsIgnoreCase("") && !loopInvitation.getInvitationId().equalsIgnoreCase("")){
				Downloader asyncTask = new Downloader();	
				asyncTask.setResource(resource);
				asyncTask.setUrl(url);
				asyncTask.setFileName(fileName);	
				asyncTask.setContext(LoopInvitationsActivity.this);	
				asyncTask.setDownloadedDelegate(LoopInvitationsActivity.this);
				asyncTask.start();
				downloadCount++;	
			}
		}
	}
	
	public void downloaded(String resource) {
		downloadCount--;
		
		// If no download was started this never runs, and the list keeps what fillList built in
		// batchLoaded.
		if(downloadCount == 0){
			reloadListView();
			dismissLoading();
		}
	}

	public void reloadListView() {
		runOnUiThread(new Runnable() {
			public void run() {				
				if(resources.size() > 0){
					fillList();	
				}else{
					invitationsList.setAdapter(null);
				}
			}
		});		
	}	
	
	public void declineInvitation(LoopInvitation loopInvitation) {
		// The loading indicator stays up until created, destroyed or error runs for this request.
		showLoading("Loading...");		
		
		loopInvitation.addResourceListener(LoopInvitationsActivity.this);
		loopInvitation.setUser(user);
		
		LoopInvitationController loopInvitationController = new LoopInvitationController();
		loopInvitationController.setLoopInvitation(loopInvitation);
		// DECLINE declines and ACCEPT accepts; both register this activity so created,
		// destroyed or error reload the list.
		loopInvitationController.setAction(LoopInvitationController.DECLINE);
		loopInvitationController.start();		
	}	
	
	public void acceptInvitation(LoopInvitation loopInvitation) {
		showLoading("Loading...");		
		
		loopInvitation.addResourceListener(LoopInvitationsActivity.this);
		loopInvitation.setUser(user);
		
		LoopInvitationController loopInvitationController = new LoopInvitationController();
		loopInvitationController.setLoopInvitation(loopInvitation);
		loopInvitationController.setAction(LoopInvitationController.ACCEPT);
		loopInvitationController.start();
	}
	
	public void created(RestfulResource resource) {
		// Hides the loading indicator and reloads invitations after a created result from the
		// server.
		dismissLoading();
		fetchInvitations();
	}

	public void destroyed(RestfulResource resource) {
		dismissLoading();
		fetchInvitations();
	}
	
	/**
	 * An error from an accept or decline refetches, so the list matches the server after it fails.
	 */
	public void error(RestfulResource resource) {
		dismissLoading();
		// Errors for other resource types only hide the loading indicator.
		if(resource instanceof LoopInvitation){
			fetchInvitations();
		}
	}
}
