/*
 * Lets the user edit who belongs to a loop. Each resume starts two controller requests, one for
 * the friend list and one for the loop's current members, and their listener callbacks refill the
 * list fields on the UI thread. loadListViews merges these lists into one adapter list, with a
 * header row before each section. Member icons are downloaded into the cache directory, and
 * downloadCount triggers one final list reload. Save writes the edited member list as a JSON array
 * into the returned intent under "loopMembers".
 */
package com.jalmeren.jalmeren.activities.loopsocial;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import br.com.rentevia.jalmeren.api.controllers.LoopFriendController;
import br.com.rentevia.jalmeren.api.controllers.LoopMemberController;
import br.com.rentevia.jalmeren.api.models.LoopFriend;
import br.com.rentevia.jalmeren.api.models.LoopMember;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.resourcelisteners.LoopFriendListener;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.loopsocial.LoopAddFriendAdapter;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.views.loopsocial.LoopAddFriendsView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class LoopAddFriendsActivity extends LoopAddFriendsView implements ActionBarSherlock.OnCreateOptionsMenuListener,LoopFriendListener{
	
	/**
	 * Friends and invitations come only from friendsLoaded; the members list is also changed
	 * locally by add and remove, and it is the list Save serializes.
	 */
	private ArrayList<RestfulResource> resourcesFriends;
	private ArrayList<RestfulResource> resourcesInvitations;
	private ArrayList<RestfulResource> resourcesMembers;
	private String loopMembersJson;
	/**
	 * Counts downloads started by downloadImageFiles that downloaded has not yet reported back.
	 */
	private int downloadCount;
	private String loopId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    resourcesFriends = new ArrayList<RestfulResource>();
	    resourcesInvitations = new ArrayList<RestfulResource>();
	    resourcesMembers = new ArrayList<RestfulResource>();
	    downloadCount = 0;
	    Intent intent = this.getIntent();
		// Without the extra, loopId stays null and is still passed to the members request.
		if (intent.hasExtra("loopId"))
			loopId = intent.getExtras().getString("loopId");
	}
	
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuItem item;

		// Menu items carry no ids, so onOptionsItemSelected matches them by title text; both
		// places must use the same strings.
		item = menu.add("Cancel");
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		item = menu.add("Save");
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{	
		if (item.getTitle().toString().equalsIgnoreCase("Cancel"))
		{
			Intent intent = getIntent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}

		if (item.getTitle().toString().equalsIgnoreCase("Save"))
		{
			if (resourcesMembers.size() > 0)
				showLoading("Updating Loop Members...");
			Intent intent = getIntent();
			// Serialize the members into a JSON array for the caller
			loopMembersJson = "[";
			RestfulResource data;
			if (resourcesMembers.size() > 0){
				for(Iterator<RestfulResource> itr = resourcesMembers.iterator(); itr.hasNext();){
					data = itr.next();
					LoopMember loopMember = (LoopMember) data;
					loopMembersJson += loopMember.toJson();
					// A comma is added unless the current element equals the last element in the
					// list, so no comma follows the final entry.
					if (!resourcesMembers.get(resourcesMembers.size() - 1).equals(data))
						loopMembersJson += ",";
				}
			}
			loopMembersJson += "]";
			intent.putExtra("loopMembers", loopMembersJson);

			setResult(RESULT_CANCELED, intent);
			finish();
		}
		return false;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Both requests run on every resume, and whichever callback arrives first rebuilds the
		// list on its own.
		fetchFriendsList();
		fetchMembersList();
	}
	
	private void fetchFriendsList(){
		// This loading indicator is dismissed in friendsLoaded.
		showLoading("Downloading Friends List...");
		final LoopFriend loopFriend = new LoopFriend();
		loopFriend.addResourceListener(this);
		loopFriend.setUser(user);
		LoopFriendController lfc = new LoopFriendController();
		lfc.setLoopFriend(loopFriend);
		lfc.setAction(LoopFriendController.GET_ALL);
		lfc.start();
	}
	
	private void fetchMembersList(){
		LoopMember loopMember = new LoopMember();
		loopMember.addResourceListener(this);
		loopMember.setUser(user);
		loopMember.setLoopId(loopId);
		LoopMemberController loopMemberController = new LoopMemberController();
		loopMemberController.setLoopMember(loopMember);
		loopMemberController.setAction(LoopMemberController.GET_ALL);
		loopMemberController.start();		
	}
	
	/**
	 * Skips any member whose icon is already cached or whose URL is empty; a member with friend id
	 * 42 is cached as loop_member_42.jpg. If no download starts, downloaded is never called and
	 * the list is not reloaded from here.
	 */
	protected void downloadImageFiles(final ArrayList<RestfulResource> downloadResources){
		if (downloadResources.size() > 0){
			for(Iterator<RestfulResource> itr = downloadResources.iterator(); itr.hasNext();)
			{
				RestfulResource data = itr.next();
				LoopMember loopMember = (LoopMember) data;
				String imageUrl = loopMember.getImageUrl();
				String loopIconName = "loop_member_" + loopMember.getFriendId() +".jpg";
				String path = this.getCacheDir().toString() + "/" + loopIconName;
				File f = new File(path);
				if (!f.exists() && !imageUrl.equalsIgnoreCase(""))
				{	
					Downloader loopIconDownloader = new Downloader();
					loopIconDownloader.setResource(data);
					loopIconDownloader.setUrl(imageUrl);
					loopIconDownloader.setFileName(loopIconName);
					loopIconDownloader.setContext(this);
					loopIconDownloader.setDownloadedDelegate(this);
					loopIconDownloader.start();
					downloadCount++;
				}
				
			}	
		}
	}
	
	public void downloaded(String fileName)
	{
		downloadCount--;
		// Only the last outstanding download reloads the list, and it passes false so the reload
		// does not start another download round.
		if (downloadCount == 0)
		{
			reloadListViews();
			dismissLoading();
		}
	}
	
	public void reloadListViews()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				loadListViews(false);
			}
		});										
	}
	
	public void friendsLoaded(RestfulResource resource, final ArrayList<RestfulResource> invitations,final ArrayList<RestfulResource> friends)
	{
		runOnUiThread(new Runnable(){
		public void run() {
				// The lists are reset first, so an empty result clears friends and invitations
				// left over from an earlier load.
				resourcesFriends = new ArrayList<RestfulResource>();
				resourcesInvitations = new ArrayList<RestfulResource>();
				if (friends.size() > 0)
					resourcesFriends = friends;
				if (invitations.size() > 0)
					resourcesInvitations = invitations;
				loadListViews(true);
				dismissLoading();
			}		
		});
	}
	
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> batch)
	{
		runOnUiThread(new Runnable(){
		public void run() {
				// An empty batch keeps the current members, including ones the user added locally.
				if (batch.size() > 0){
					resourcesMembers = batch;
					loadListViews(true);
				}
			}
		});
	}
	
	public void destroyed(RestfulResource resource)
	{
		// After a resource is destroyed, only the friends list is fetched again.
		fetchFriendsList();
	}
	
	protected void loadListViews(boolean downloadFiles)
	{
		// The resulting order is: member header, members, "All Friends" header, invitations, then
		// friends. Header rows are plain model objects with setHeader(true).
		ArrayList<RestfulResource> batchAdapter = new ArrayList<RestfulResource>();
		LoopMember loopMemberSection = new LoopMember();
		loopMemberSection.setHeader(true);
		loopMemberSection.setHeaderName("Friends in this Loop");
		batchAdapter.add(loopMemberSection);
			if (resourcesMembers.size() > 0){
				batchAdapter.addAll(resourcesMembers);
				// Downloads are requested only on loads that come from the server; local edits
				// pass false.
				if (downloadFiles)
					downloadImageFiles(resourcesMembers);
			}
				
		LoopFriend loopFriendSection = new LoopFriend();
		loopFriendSection.setHeader(true);
		loopFriendSection.setHeaderName("All Friends");
		batchAdapter.add(loopFriendSection);
			if (resourcesInvitations.size() > 0)
				batchAdapter.addAll(resourcesInvitations);
			if (resourcesFriends.size() > 0)
				batchAdapter.addAll(resourcesFriends);
		
		if (batchAdapter.size() > 0)
		{		
			ArrayAdapter<RestfulResource> listAdapter = new LoopAddFriendAdapter(this, R.layout.loop_friend_add_item, batchAdapter);
			friendsList.setAdapter(listAdapter);
			listLabel.setVisibility(View.GONE);
		} 
		else
		{
			friendsList.setAdapter(null);
			listLabel.setVisibility(View.VISIBLE);
		}
	}
	
	public void addFriendToMembersList(LoopFriend loopFriend){
		boolean alreadyOnMembersList = false;
		if (resourcesMembers.size() > 0)
			for (RestfulResource data: resourcesMembers){
				LoopMember item = (LoopMember) data;
				// Duplicates are found by comparing names without regard to case, not by id.
				if (item.getFriendName().equalsIgnoreCase(loopFriend.getScreenName()))
					alreadyOnMembersList = true;
			}
			
		if (alreadyOnMembersList)
		{
			AlertDialog alert = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage("Friend already in the Loop.").create();
			alert.show();
			// Shows the dialog and passes 3000 ms so it is removed after three seconds.
			timerDelayRemoveDialog(3000, alert);
			dismissLoading();
		}
		else	
		{
			LoopMember loopMember = new LoopMember();
			loopMember.setFriendName(loopFriend.getScreenName());
			// The friend's email is used as the member's friend ID.
			loopMember.setFriendID(loopFriend.getEmail());
			loopMember.setFriendUserId(loopFriend.getFriendUserId());
			loopMember.setLoopActive("true");
			// The fallback name only applies here; the duplicate check above still compares
			// against the empty screen name.
			if (loopFriend.getScreenName().equalsIgnoreCase(""))
				loopMember.setFriendName(loopFriend.getFriendName());
			resourcesMembers.add(loopMember);
			loadListViews(false);
		}
	}
	
	public void removeMemberFromMembersList(LoopMember loopMember)
	{
		// ArrayList.remove drops the first element equal to the given member and does nothing if
		// none matches.
		resourcesMembers.remove(loopMember);
		loadListViews(false);
	}

	@Override
	public void onBackPressed() {
		// Returns the launching intent without building the members JSON, so edits made on this
		// screen are not returned.
		Intent intent = getIntent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}
}
