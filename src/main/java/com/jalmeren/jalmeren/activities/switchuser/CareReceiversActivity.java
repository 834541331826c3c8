/*
 * Builds a list of the account's own row, a header row and each care receiver fetched from the
 * server. A tap then either marks a care receiver for deletion in edit mode or switches the stored
 * login to the tapped row and restarts the logged-in screen. fetchMyCareReceivers seeds the list
 * and starts a GET_ALL request. batchLoaded appends rows and starts icon downloads, and downloaded
 * counts them back so loading is dismissed once the last one reports. The careReceiver field is
 * shared: it is the request model while loading, and in edit mode it holds the tapped row that
 * delete() sends. The account owner is the user in parentCareReceiverUserId when that preference
 * is set, otherwise the logged-in user.
 */
package com.jalmeren.jalmeren.activities.switchuser;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import br.com.rentevia.jalmeren.api.controllers.CareReceiverController;
import br.com.rentevia.jalmeren.api.models.CareReceiver;
import br.com.rentevia.jalmeren.api.models.Reminder;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.loggedin.LoggedInGenieActivity;
import com.jalmeren.jalmeren.adapters.switchuser.CareReceiversAdapter;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.views.switchuser.CareReceiversView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the current account ("My JalmeRen"), a "Care Receivers" header and each care receiver, and
 * switches the logged-in identity to the one tapped.
 */
public class CareReceiversActivity extends CareReceiversView {
	
	/**
	 * Rows handed to CareReceiversAdapter; index 0 is the own-account row and index 1 the header,
	 * both added before any server rows.
	 */
	private ArrayList<RestfulResource> list;
	/**
	 * Replaced with a fresh model by each fetchMyCareReceivers and with the tapped row in edit
	 * mode, so delete() acts on the last row tapped.
	 */
	CareReceiver careReceiver;
	/**
	 * Set when Edit is chosen and cleared when the action mode is destroyed; it decides whether a
	 * row tap selects for deletion or switches user.
	 */
	public Boolean editMode = false;
	private ActionMode actionMode;
	/**
	 * Icon downloads started but not yet reported back through downloaded; loading stays up while
	 * this is above zero.
	 */
	private int downloadCount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        careReceiver = new CareReceiver();
		this.downloadCount = 0;
		
        fetchMyCareReceivers();
        
    }
    
	@Override
	public void onDestroy(){
		super.onDestroy();
		
	    // Builds a user carrying only whatever the userId preference holds at destroy time and
	    // passes it to syncReminders.
	    User u = new User();
	    u.setUserId(restorePreferences("userId"));
	    syncReminders(u);
	}
    
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) { 
    	// The item is later recognised only by its title text, so this label and the check in
    	// onOptionsItemSelected must stay equal.
    	menu.add("Edit").setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS); 
		return true;
    }
	
	@Override 
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) { 	    
	    // Matches case-insensitively; any other item falls through to return false.
	    if(item.getTitle().toString().equalsIgnoreCase("Edit")){
	    	
	    	 this.editMode = true;
	    	 
			 // The action mode is kept in a field so row taps can rewrite its menu and delete()
			 // can close it.
			 actionMode = this.startActionMode(new CustomActionMode(this){
	
					@Override
					protected void delete() {

						showLoading("Deleting Care Receiver...");
						
						careReceiver.setUser(user);
						
				    	// Leaves this activity as the only listener on the tapped row, so
				    	// destroyed() runs once for this request.
				    	careReceiver.clearResourceListeners();
						careReceiver.addResourceListener(CareReceiversActivity.this);
							
				    	if(restorePreferences("parentCareReceiverUserId").equalsIgnoreCase("")){
				    		careReceiver.setUser(user);
				    		careReceiver.setUserId(user.getUserId());
				    	}else{
				    		User user = new User();
				    		user.setUserId(restorePreferences("parentCareReceiverUserId"));
				    		careReceiver.setUser(user);
				    		careReceiver.setUserId(user.getUserId());
				    	}
				    	
				    	// Copies the tapped row's care receiver id into the caregiver id field the
				    	// request carries.
				    	careReceiver.setCaregiverId(careReceiver.getCareRecieverId());
				    	
				    	CareReceiverController crc = new CareReceiverController();
				    	crc.setCareReciever(careReceiver);
				    	// DELETE is the delete request; on success destroyed() reloads the whole
				    	// list.
				    	crc.setAction(CareReceiverController.DELETE);
				    	crc.start();
						
						// Closes the action mode right after the request starts, which runs
						// onDestroyActionMode and leaves edit mode before the result arrives.
						actionMode.finish();						
					}
					
					@Override
					protected void edit() {
						
					}

				    // Runs however the action mode ends, including after delete, so edit mode and
				    // row highlighting are reset each time.
				    public void onDestroyActionMode(ActionMode mode) {
				    	
				    	editMode = false;
				                	    
				    	clearList(careReceiversList);
				    }          
			    });
	    }
    	
    	return false;     
    }
    
    /**
     * Rebuilds the list from scratch: the "My JalmeRen" row first, then the header, then rows
     * appended by batchLoaded.
     */
    private void fetchMyCareReceivers(){
    	
    	showLoading("Loading...");
    	
    	list = new ArrayList<RestfulResource>();
    	
		String myProfileImageUrl;
		// A stored parent id means the logged-in identity is a care receiver, so the own-account
		// row shows the parent's cached image instead.
		if(restorePreferences("parentCareReceiverUserId").equalsIgnoreCase("")){
			myProfileImageUrl = restorePreferences("profileLocalImageUrl");
		}else{
			myProfileImageUrl = restorePreferences("parentCareReceiverLocalImageUrl");
		}
		
		CareReceiver cr = new CareReceiver();
		cr.setScreenName("My JalmeRen");
		cr.setUser(this.user);
		cr.setHeader(false);
		cr.setImageURL(myProfileImageUrl);
		this.list.add(cr);
		
		cr = new CareReceiver();
		cr.setHeadersName("Care Receivers");
		cr.setHeader(true);
		this.list.add(cr);
    	
		// A fresh model each time, so a row selected for deletion is not reused as the list
		// request.
		careReceiver = new CareReceiver();
		
		
    	if(restorePreferences("parentCareReceiverUserId").equalsIgnoreCase("")){
    		careReceiver.setUser(this.user);
    		careReceiver.setUserId(this.user.getUserId());
    	}else{
    		User user = new User();
    		user.setUserId(restorePreferences("parentCareReceiverUserId"));
    		careReceiver.setUser(user);
    		careReceiver.setUserId(user.getUserId());
    	}

		// Routes the list results on this model to batchLoaded.
		careReceiver.addResourceListener(this);

		CareReceiverController crc = new CareReceiverController();
		crc.setCareReciever(careReceiver);
		// GET_ALL is the list request; results arrive through batchLoaded.
		crc.setAction(CareReceiverController.GET_ALL);
		crc.start();
    }
    
	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> batch) {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if(batch.size() > 0){
            		// Reminder batches go to the calendar handler instead of the list; the reload
            		// below still runs for them.
            		if(resource instanceof Reminder){
            			fetchRemindersOnCalendar(batch);
            		}else{
                    	String imageURL;
                    	for(RestfulResource r : batch){
                    		
                    		CareReceiver cr = (CareReceiver)r;
                    		
                    		// Rows without an image URL are added as they are. Rows with one get a
                    		// download started and their image URL replaced by the cache path
                    		// before the file exists.
                    		if(!cr.getImageURL().equalsIgnoreCase("")){
                    			
                    			imageURL = cr.getImageURL();
	                    		
	                    		String fileName;
	                    		// The "My JalmeRen" row caches its icon under the owner's (or
	                    		// parent's) user id; other rows use their care receiver id, e.g.
	                    		// "carereceiver_icon_42.jpg".
	                    		if(cr.getScreenName().equalsIgnoreCase("My JalmeRen")){
	                    			String userId;
	            					
	            					if(restorePreferences("parentCareReceiverUserId").equalsIgnoreCase("")){
	                    				userId = user.getUserId();
	                    			}else{
	                    				userId = restorePreferences("parentCareReceiverUserId");
	                    			}
	                    			
	            					fileName = "carereceiver_icon_" + userId +  ".jpg";
	                    		}else{
	                    			fileName = "carereceiver_icon_" + cr.getCareRecieverId() + ".jpg";
	                    		}
	                    		
	                    		// Example: id 42 gives <cacheDir>/carereceiver_icon_42.jpg, the
	                    		// same file name handed to the Downloader.
	                    		String downloadedFile = getCacheDir().toString() + "/" + fileName;
	                    		File f = new File(downloadedFile);
	                    		
        						Downloader d = new Downloader();
        						d.setResource(cr);
        						d.setUrl(imageURL);
        						d.setFileName(fileName);
        						d.setContext(CareReceiversActivity.this);
        						d.setDownloadedDelegate(CareReceiversActivity.this);
        						d.start();
        						
        						// Counted after each start; downloaded() decrements it and
        						// dismisses loading at zero.
        						downloadCount++;
        						
        						cr.setImageURL(downloadedFile);
        						cr.setHeader(false);
	        					
        						list.add(cr);
                    		}else{
                    			cr.setHeader(false);
              					list.add(cr);
                    		}

                    	}
                    	
            		}
            		
            	}else{            		
            		// An empty batch has no downloads to wait on, so loading is closed here.
            		dismissLoading();
            	}
            	
            	// Runs after every batch, so rows appear before their icons finish; the adapter is
            	// rebuilt again when the last download reports.
            	reloadListView();
            }
        });
	}
	
	@Override
	public void destroyed(RestfulResource resource) {
		// Reloads the full list after a deletion, which also resets list and careReceiver.
		this.fetchMyCareReceivers();
	}
	
	public void downloaded(String localURL) {
		// With two downloads started the count is 2; the first call leaves 1, and the second
		// reaches 0 and triggers the reload and dismissal.
		downloadCount--;

		if(downloadCount == 0){

			reloadListView();
			dismissLoading();
		}
	}
	
	public void reloadListView() {
	    runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	
	        	if(list.size() > 0){
	        		
		            // A new adapter is made on each call instead of notifying the old one.
		            ArrayAdapter<RestfulResource> adapter = new CareReceiversAdapter(CareReceiversActivity.this, R.layout.carereceivers_item, list);
		            
		            careReceiversList.setAdapter(adapter);
		            
					if(downloadCount == 0){
						dismissLoading();
			        }
	        	}
	        }
	    });	 
	}
	
	public void onItemClickListener(View view, CareReceiver cr){
		
		// Proceeds only while the careReceiver field's headers name is blank.
		if(careReceiver.getHeadersName().equalsIgnoreCase("")){
			
			// Clears earlier highlighting before marking the tapped row.
			this.clearList(careReceiversList);
			
			view.setSelected(true);
            view.setBackgroundColor(Color.rgb(102, 204, 255));
			
			if(editMode){  // delete or edit
				careReceiver = cr;
				
				// Removes any earlier items with ids 1 to 3, so repeated taps leave one Delete
				// item, added with group 1, id 2 and order 1.
				actionMode.getMenu().removeItem(1);
				actionMode.getMenu().removeItem(2);
				actionMode.getMenu().removeItem(3);
		
				actionMode.getMenu().add(1, 2, 1, "Delete").setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
				
			}else{  // switch care receiver
				
				String parentUserId;
				String parentEmail;
				String parentProfileImgUrl; 
				
				// Reads the parent identity before clearPreferences wipes it; without a stored
				// parent, the logged-in user is taken as the parent.
				if(restorePreferences("parentCareReceiverUserId").equalsIgnoreCase("")){
					parentUserId = user.getUserId();
					parentEmail = user.getEmail();
					parentProfileImgUrl = restorePreferences("profileLocalImageUrl");
				}else{
					parentUserId = restorePreferences("parentCareReceiverUserId");
					parentEmail = restorePreferences("parentCareReceiverEmail");
					parentProfileImgUrl = restorePreferences("parentCareReceiverLocalImageUrl");
				}			
				
				clearPreferences(false);
				storePreferences("fbScreenName", "");
				
				// The parent is written back so the next screen still knows who owns the care
				// receivers.
				if(!parentUserId.equalsIgnoreCase("")){
	            	storePreferences("parentCareReceiverUserId",parentUserId);
	            	storePreferences("parentCareReceiverEmail",parentEmail);
					storePreferences("parentCareReceiverLocalImageUrl",parentProfileImgUrl);
				}
				
				// If selected is not a care receiver
				if(cr.getScreenName().equalsIgnoreCase("My JalmeRen")){

					// Choosing the own row makes the parent the logged-in user again and blanks
					// the parent keys, undoing an earlier switch.
					storePreferences("email",parentEmail);
					storePreferences("userId",parentUserId);
					
					storePreferences("parentCareReceiverEmail","");
					storePreferences("parentCareReceiverUserId","");
					storePreferences("parentCareReceiverLocalImageUrl","");
				}else{
					// Switch to care receiver
					storePreferences("email",cr.getEmail());
					storePreferences("userId",cr.getToken());
					
				}
				
				storePreferences("logged", true);
				
				// Stored 300000 ms (five minutes) in the past; for example, at 1,000,000 ms the
				// value is "700000".
				storePreferences("userUsageTimestamp", "" + (System.currentTimeMillis()-300000));
				
				Intent intent = new Intent(CareReceiversActivity.this, LoggedInGenieActivity.class);
		        // NEW_TASK with CLEAR_TASK drops this activity and its back stack, so Back cannot
		        // return to the previous identity.
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        Bundle bundle = new Bundle();
		        intent.putExtras(bundle);
		        startActivity(intent);
				
			}
			
		}
	}
	
	
}
