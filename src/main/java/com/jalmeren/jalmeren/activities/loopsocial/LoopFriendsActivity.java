/*
 * Shows the user's loop friends and pending invitations in one list, and lets the user add or
 * delete entries. A GET_ALL request through LoopFriendController delivers both lists to
 * friendsLoaded, which stores them, starts one Downloader per friend image and fills the list.
 * Each downloaded callback lowers downloadCount, and the list is rebuilt once it reaches zero.
 * Adding goes through showDialog (Facebook friends, a picked contact or a manual form); deleting
 * needs the edit action mode started, a row tapped, then Delete. The created and destroyed
 * callbacks and the end of edit mode all refetch the whole list.
 */
package com.jalmeren.jalmeren.activities.loopsocial;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.LoopFriendController;
import br.com.rentevia.jalmeren.api.controllers.LoopInvitationController;
import br.com.rentevia.jalmeren.api.models.LoopFriend;
import br.com.rentevia.jalmeren.api.models.LoopInvitation;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.resourcelisteners.LoopFriendListener;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.FacebookFriendsActivity;
import com.jalmeren.jalmeren.adapters.loopsocial.LoopFriendAdapter;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.loopsocial.LoopFriendsView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoopFriendsActivity extends LoopFriendsView implements ActionBarSherlock.OnCreateOptionsMenuListener, LoopFriendListener{

	/**
	 * Request code for the contact picker; onActivityResult acts only on results that carry this
	 * code.
	 */
	private static final int FROM_CONTACTS = 100;
	/**
	 * Request code used when starting FacebookFriendsActivity; no branch of onActivityResult here
	 * reacts to it.
	 */
	private static final int FACEBOOK_FRIENDS = 200;
	/**
	 * Friends from the last friendsLoaded call, replaced rather than merged on each load, and
	 * listed after the invitations.
	 */
	private ArrayList<RestfulResource> resourcesFriends;
	private ArrayList<RestfulResource> resourcesInvitations;
	/**
	 * Number of image downloads started but not yet reported through downloaded; the list is
	 * redrawn when it returns to zero.
	 */
	private int downloadCount;
	/**
	 * True while the edit action mode is open; onItemClickList selects rows only when it is set.
	 */
	private Boolean editMode;
	private CustomActionMode customActionMode;
	private ActionMode actionMode;
	/**
	 * Row chosen in edit mode, read by delete to decide which record to remove.
	 */
	private LoopFriend loopFriend;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The session is reopened, with login UI allowed, only when a Facebook screen name is
		// stored, so the Facebook option in showDialog can find an active session.
		if(!restorePreferences("fbScreenName").equalsIgnoreCase("")){
			Session.openActiveSession(this, true, null);
		}
		
		resourcesFriends = new ArrayList<RestfulResource>();
		resourcesInvitations = new ArrayList<RestfulResource>();
		downloadCount = 0;	
		editMode = false;		
		
		// Action mode for edit mode: its edit hook does nothing, and delete removes the row stored
		// in loopFriend.
		customActionMode = new CustomActionMode(this) {
			
			@Override
			protected void edit() {}
			
			@Override
			protected void delete() {
				// Edit mode is closed before the request starts; finishing the action mode also
				// runs onDestroyActionMode below, which refetches the list.
				editMode = false;
				actionMode.finish();
				
				showLoading("Deleting...");
				
				// An empty friend id sends a DESTROY for the friend record itself; otherwise a new
				// LoopInvitation carrying the row's friend and invitation ids is destroyed. Either
				// way the result comes back through destroyed, which refetches.
				if(loopFriend.getFriendId().equalsIgnoreCase("")){
					// Listeners are cleared first, so this activity is the only listener on this
					// object for the request.
					loopFriend.clearResourceListeners();					
					loopFriend.addResourceListener(LoopFriendsActivity.this);
					loopFriend.setUser(user);
					
					LoopFriendController loopFriendController = new LoopFriendController();
					loopFriendController.setLoopFriend(loopFriend);
					loopFriendController.setAction(LoopFriendController.DESTROY);
					loopFriendController.start();
				}else{
					LoopInvitation loopInvitation = new LoopInvitation();
					loopInvitation.clearResourceListeners();				
					loopInvitation.addResourceListener(LoopFriendsActivity.this);
					loopInvitation.setUser(user);
					loopInvitation.setFriendId(loopFriend.getFriendId());
					loopInvitation.setInvitationId(loopFriend.getInvitationId());
					
					LoopInvitationController loopInvitationController = new LoopInvitationController();
					loopInvitationController.setLoopInvitation(loopInvitation);
					loopInvitationController.setAction(LoopInvitationController.DESTROY);
					loopInvitationController.start();					
				}
			}		
			
			@Override
			public void onDestroyActionMode(ActionMode mode) {
				editMode = false;
				// Leaving edit mode clears the row highlight and reloads from the server, so a
				// cancelled selection leaves no coloured row.
				setItemClickListener(editMode);
				clearList(friendsList);				
				fetchFriendsList();			
			}
		};
	}
	
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		com.actionbarsherlock.view.MenuInflater inflater = new com.actionbarsherlock.view.MenuInflater(this);
		
		inflater.inflate(R.menu.menu_loop, menu);
		
		// The layout_item menu entry hosts a custom bar view that holds the create and edit
		// controls.
		LinearLayout linearLayout = (LinearLayout) menu.findItem(R.id.layout_item).getActionView();
		View view = getLayoutInflater().inflate(R.layout.loop_friends_actionbar_bottom, null);
		linearLayout.addView(view);
		
		ImageView create = (ImageView) view.findViewById(R.id.create);
		create.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog();
			}
		});
		
		TextView edit = (TextView) view.findViewById(R.id.edit);
		edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Edit mode starts only when at least one friend or invitation is loaded;
				// otherwise a toast is shown and nothing changes.
				if(resourcesFriends.size() > 0 || resourcesInvitations.size() > 0){
					editMode = true;				
					actionMode = startActionMode(customActionMode);
					setItemClickListener(editMode);
				}else{
					Utility.showToastMessage(LoopFriendsActivity.this, "No friends found.");
				}
			}
		});
		
		return super.onCreateOptionsMenu(menu);
	}
	
    public void onResume() {
    	super.onResume();
    	// Refetching on every resume picks up changes made while another screen was in front.
    	fetchFriendsList();
    }
    
    private void fetchFriendsList() {
    	showLoading("Downloading Friends List...");
    	
		// A new LoopFriend carries only the user; the GET_ALL response arrives in friendsLoaded.
		LoopFriend loopFriend = new LoopFriend();		
		loopFriend.addResourceListener(this);
		loopFriend.setUser(user);
		
		LoopFriendController loopFriendController = new LoopFriendController();
		loopFriendController.setLoopFriend(loopFriend);
		loopFriendController.setAction(LoopFriendController.GET_ALL);
		loopFriendController.start();    	
    }
    
	/**
	 * Builds one list with invitations first, then friends: 2 invitations and 3 friends give
	 * invitations at rows 0–1 and friends at rows 2–4.
	 */
	protected void fillList() {
		ArrayList<RestfulResource> batchAdapter = new ArrayList<RestfulResource>();
		
		if(resourcesInvitations.size() > 0)
			batchAdapter.addAll(resourcesInvitations);
		
		if(resourcesFriends.size() > 0)
			batchAdapter.addAll(resourcesFriends);
		
		if(batchAdapter.size() > 0){
			ArrayAdapter<RestfulResource> adapter = new LoopFriendAdapter(LoopFriendsActivity.this, R.layout.loop_friend_item, batchAdapter);
			friendsList.setAdapter(adapter);
		}else{
			// With nothing to show, the add dialog opens at once.
			showDialog();
		}		
	}
	
	protected void downloadImageFiles(ArrayList<RestfulResource> downloadResources) {
		if(downloadResources.size() > 0)
			for (RestfulResource resource : downloadResources) {			
				LoopFriend loopFriend = (LoopFriend) resource;
				
				String url = loopFriend.getImageURL();
				// The file name is keyed by the friend's user id, so id 42 gives
				// loop_friend_42.jpg. Rows with an empty image URL start no download and are not
				// counted.
				String fileName = "loop_friend_" + loopFriend.getFriendUserId() + ".jpg";
				
				if(!url.equalsIgnoreCase("")){	
					Downloader asyncTask = new Downloader();	
					asyncTask.setResource(resource);
					asyncTask.setUrl(url);
					asyncTask.setFileName(fileName);	
					asyncTask.setContext(LoopFriendsActivity.this);	
					asyncTask.setDownloadedDelegate(LoopFriendsActivity.this);
					asyncTask.start();
					// Counted once per started download, so downloaded knows when the last one is
					// done.
					downloadCount++;	
				}
			}
	}	
	
	public void downloaded(String resource) {
		downloadCount--;
		
		// With three downloads started, the list is rebuilt and the loading indicator dismissed
		// only on the third callback.
		if(downloadCount == 0){
			reloadListView();
			dismissLoading();
		}
	}
	
	public void reloadListView() {		
		// The adapter is swapped on the UI thread because Android views may only be changed there.
		runOnUiThread(new Runnable() {
			public void run() {				
				if(resourcesFriends.size() > 0 || resourcesInvitations.size() > 0){	
					fillList();	
				}else{
					friendsList.setAdapter(null);
				}				
			}
		});
	}
	
	private void showDialog() {
		new AlertDialog.Builder(LoopFriendsActivity.this)
		.setItems(R.array.loop_friend_options, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int option) {
				
				// Option indices follow the order of R.array.loop_friend_options: 0 Facebook, 1
				// contacts, 2 manual entry.
				switch(option){
				
					//Facebook
					case 0:	
						showLoading("Loading...");
						
						// FQL query for the id, name, square picture and email of the user's
						// friends, sent as parameter q to the Graph API /fql endpoint.
						String fqlQuery = "SELECT uid,name,pic_square,email FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = me())";
										
					    Bundle params = new Bundle();
					    params.putString("q", fqlQuery);
					    					    
					    Session session = Session.getActiveSession();
					    Request request = new Request(session,"/fql", params, HttpMethod.GET,
					            new Request.Callback() {
					        public void onCompleted(Response response) {
					        	try {
									GraphObject graphObject = response.getGraphObject();
									// If the response has a graph object, its raw JSON goes to
									// FacebookFriendsActivity as the facebookFriendsJson extra. If
									// not, a warning dialog is shown and passed with 3000 ms to
									// timerDelayRemoveDialog.
									if (graphObject != null) {
										JSONObject jsonObject = graphObject.getInnerJSONObject();
										Intent intent = new Intent(LoopFriendsActivity.this, FacebookFriendsActivity.class);
										intent.putExtra("facebookFriendsJson", jsonObject.toString(0));
										startActivityForResult(intent, FACEBOOK_FRIENDS);
									} else {			
										final AlertDialog alert = new AlertDialog.Builder(LoopFriendsActivity.this)
											.setIcon(android.R.drawable.ic_dialog_alert)
											.setMessage("You must Sign In using " + "Facebook" + " to use this feature.")
											.create();
										alert.show();
										timerDelayRemoveDialog(3000, alert);
										dismissLoading();			
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
					                          
					        }                  
					    });					    
					    // The request runs asynchronously, and onCompleted above handles its
					    // response.
					    Request.executeBatchAsync(request);				
					break;
				
					//Contacts
					case 1:
						// The picked contact comes back to onActivityResult with request code
						// FROM_CONTACTS.
						Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
						startActivityForResult(intent, FROM_CONTACTS);
					break;	
					
					//Manual
					case 2:	
						Intent intentAdd = new Intent(LoopFriendsActivity.this, AddLoopFriendActivity.class);
						
						// Both current lists are serialized into JSON array strings for
						// AddLoopFriendActivity by joining each item's getJsonString with commas:
						// items A and B give [A,B], and an empty list gives [].
						String invitationsJson = "[";
						LoopFriend loopFriendInvitation;
						String friendsJson = "[";
						LoopFriend loopFriendFriend;
						
						if(resourcesInvitations.size() > 0){
							for (RestfulResource resource : resourcesInvitations) {
								loopFriendInvitation = (LoopFriend) resource;
								
								invitationsJson += loopFriendInvitation.getJsonString();								
								// A comma follows each item except one that equals the last
								// element.
								if(!resourcesInvitations.get(resourcesInvitations.size()-1).equals(resource))
									invitationsJson += ",";
							}							
						}
						
						if(resourcesFriends.size() > 0){
							for (RestfulResource resource : resourcesFriends) {
								loopFriendFriend = (LoopFriend) resource;
								
								friendsJson += loopFriendFriend.getJsonString();								
								if(!resourcesFriends.get(resourcesFriends.size()-1).equals(resource))
									friendsJson += ",";
							}							
						}
						
						invitationsJson += "]";
						friendsJson += "]";
						
						intentAdd.putExtra("invitations", invitationsJson);
						intentAdd.putExtra("friends", friendsJson);
						
						startActivity(intentAdd);
					break;
				}
			}
		})
		.setNegativeButton("Cancel", null)
		.show();
	}	
	
	public void friendsLoaded(final RestfulResource resource, final ArrayList<RestfulResource> resourcesInvitations, final ArrayList<RestfulResource> resourcesFriends) {
		runOnUiThread(new Runnable() {
			public void run() {	
				// Both fields are first reset to empty lists, so a load with no friends or
				// invitations clears the previous load. Each field then takes its received list
				// when that list is non-empty.
				LoopFriendsActivity.this.resourcesFriends = new ArrayList<RestfulResource>();
				LoopFriendsActivity.this.resourcesInvitations = new ArrayList<RestfulResource>();
				
				if(resourcesFriends.size() > 0){
					LoopFriendsActivity.this.resourcesFriends = resourcesFriends;
					// Images are fetched only for friends; invitations are shown without a
					// download.
					downloadImageFiles(LoopFriendsActivity.this.resourcesFriends);	
				}		
				
				if(resourcesInvitations.size() > 0){
					LoopFriendsActivity.this.resourcesInvitations = resourcesInvitations;
				}
				
				fillList();
				
				// When both lists are empty, fillList has already opened the add dialog; the
				// adapter is then cleared and the empty-list label shown.
				if(resourcesFriends.size() == 0 && resourcesInvitations.size() == 0){		
					friendsList.setAdapter(null);
					listLabel.setVisibility(View.VISIBLE);
				}else{
					listLabel.setVisibility(View.GONE);
				}
				
				dismissLoading();					
			}
		});					
	}
	
	public void setItemClickListener(Boolean editMode) {
		friendsList.setOnItemClickListener(null);
		// The listener forwards every tap to onItemClickList, which checks the editMode field, so
		// taps outside edit mode do nothing.
		friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClickList(view, position, friendsList);
			}
		});
	}
	
	protected void onItemClickList(final View view, int position, ListView currentListView) {
		if(editMode){
			// The tapped row becomes the delete target; clearList removes the previous highlight
			// before this row is coloured.
			loopFriend = (LoopFriend) currentListView.getItemAtPosition(position);
			
			clearList(currentListView);			
			
			view.setSelected(true);
			view.setPressed(true);
			view.setBackgroundColor(Color.parseColor("#70caec"));
			
			// The items with ids 1 and 2 are removed and a single Delete item (group 1, id 2,
			// order 1) is added, so repeated taps leave exactly one Delete action.
			actionMode.getMenu().removeItem(1);
			actionMode.getMenu().removeItem(2);	
			actionMode.getMenu().add(1, 2, 1, "Delete").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			
		}
	}

	/**
	 * Runs after a friend or invitation DESTROY started by delete, and reloads the list from the
	 * server.
	 */
	public void destroyed(RestfulResource resource) {
		fetchFriendsList();
	}
	
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
	    super.onActivityResult(reqCode, resultCode, data);
	    
	    // Only contact-picker results that carry data are handled.
	    if (reqCode == FROM_CONTACTS && data != null){
	        Uri contactData = data.getData();
	        
	        if (contactData != null) { 
	            Cursor c = getContentResolver().query(contactData, null, null, null, null);
	            if (c.moveToFirst()) {
                    // The contact's _ID selects its rows in the email table. With several emails
                    // the loop keeps the last one; with none, email stays empty.
                    String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                    String email = "";
                    
                    Cursor emails = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id, null, null); 
                    while (emails.moveToNext()) { 
                       email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)); 
                    } 
                    emails.close();
                    
                    showLoading("Inviting Friend: " + email + "...");
                    
                    // The invitation is created with the email as its friend name, and the CREATE
                    // result arrives in created.
                    LoopInvitation loopInvitation = new LoopInvitation();
                    loopInvitation.setUser(user);
            		loopInvitation.setFriendName(email);  
            		loopInvitation.addResourceListener(LoopFriendsActivity.this);       
            		
            		LoopInvitationController loopInvitationController = new LoopInvitationController();
            		loopInvitationController.setAction(LoopInvitationController.CREATE); 
            		loopInvitationController.setLoopInvitation(loopInvitation);
            		loopInvitationController.start(); 
	            }
	            
	            c.close();
	        }
	    }
	}

	@Override
	public void created(RestfulResource resource) {
		dismissLoading();
		fetchFriendsList();
	}
}
