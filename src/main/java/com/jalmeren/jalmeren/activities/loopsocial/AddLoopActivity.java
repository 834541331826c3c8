/*
 * Activity screen that creates a new loop, or edits one passed in as JSON through the "loop"
 * intent extra. The form holds a name, an optional picked image, a public/private toggle and a row
 * that opens a friend picker. Saving is a callback chain: if an image path is set, saveFile
 * uploads it first, and created() takes the returned URL and calls saveLoop. saveLoop runs CREATE
 * or UPDATE on the loop, and the created/updated callbacks hand the loop JSON back to the caller
 * and finish. The shared flag closeActivityAfterLoopSaved is false only while member changes are
 * saved during an edit; the screen then stays open and the callbacks reset the flag to true.
 */
package com.jalmeren.jalmeren.activities.loopsocial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.controllers.FileUploadController;
import br.com.rentevia.jalmeren.api.controllers.LoopController;
import br.com.rentevia.jalmeren.api.models.FileUpload;
import br.com.rentevia.jalmeren.api.models.Loop;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.loopsocial.AddLoopView;
import com.google.gson.Gson;
import com.testflightapp.lib.TestFlight;

import java.io.File;

public class AddLoopActivity extends AddLoopView implements
		ActionBarSherlock.OnCreateOptionsMenuListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Empty strings mean "no image picked" and "no member changes"; onOptionsItemSelected and
		// saveLoop test for "" to decide what to send.
		imageUri = "";
		imageURL = "";
		loopMembersJson = "";
		fileUpload = new FileUpload();
		closeActivityAfterLoopSaved = true;
		
		//if we have loop, we are editing the existing loop
		if (getIntent().hasExtra("loop")) {
			String loopJson = getIntent().getStringExtra("loop");
			// In edit mode the loop's existing imageURL is kept, so an update without a newly
			// picked image sends the old URL again.
			loop = new Gson().fromJson(loopJson, Loop.class);
			imageURL = loop.getImageURL();
			fillLoopInfo(loop);
			setTitle("Edit Loop");
		} else {
			loop = new Loop();
			setTitle("New Loop");
		}
		
		UITableView tableView = (UITableView) findViewById(R.id.tableView);
		tableView.addBasicItem(R.drawable.demography_black, "Add Friends to Loop");
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.loop_public_item, null);
		switchButton = (ImageView) view.findViewById(R.id.switchbutton);

		// The toggle state lives in the view's tag as a drawable id; the click listener and
		// saveLoop read the tag, not the shown image.
		if (loop.getIsPublic().equalsIgnoreCase("true")) {
			switchButton.setImageResource(R.drawable.toggle_on);
			switchButton.setTag(R.drawable.toggle_on);
		} else {
			switchButton.setTag(R.drawable.toggle_off);
		}

		switchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (switchButton.getTag().equals(R.drawable.toggle_off)) {
					switchButton.setImageResource(R.drawable.toggle_on);
					switchButton.setTag(R.drawable.toggle_on);
				} else {
					switchButton.setImageResource(R.drawable.toggle_off);
					switchButton.setTag(R.drawable.toggle_off);
				}
			}
		});

		ViewItem viewItem = new ViewItem(view);
		viewItem.setClickable(false);
		tableView.addViewItem(viewItem);
		tableView.setClickListener(new UITableView.ClickListener() {

			@Override
			public void onClick(int index) {
				// Index 0 is the "Add Friends to Loop" row; the public-switch row is added as
				// non-clickable, so no other index is handled.
				switch (index) {
					case 0:
						Intent addFriends = new Intent(AddLoopActivity.this, LoopAddFriendsActivity.class);
						addFriends.putExtra("loopId", loop.getLoopId());
						// The picker's result comes back in onActivityResult under ADD_MEMBERS.
						startActivityForResult(addFriends, ADD_MEMBERS);
						break;
				}				
			}
		});
		tableView.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// onOptionsItemSelected dispatches on these exact titles, so a renamed title must be
		// changed in both places.
		if (getIntent().hasExtra("loop")) {
			menu.add("Update").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			menu.add("Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		hideKeyboard(name);

		if (item.getTitle().toString().equalsIgnoreCase("Save")
				|| item.getTitle().toString().equalsIgnoreCase("Update")) {
			if (name.getText().toString().equalsIgnoreCase("")) {
				AlertDialog alert = new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("Please specify Loop Name.").create();
				alert.show();
				// The validation dialog closes itself after 3000 ms.
				timerDelayRemoveDialog(3000L, alert);
				dismissLoading();
			} else if (imageUri.equalsIgnoreCase("")) {
				saveLoop();
			} else {
				saveFile();
			}
		} else if (item.getTitle().toString().equalsIgnoreCase("Cancel")) {
			Intent intent = getIntent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void saveFile(){
		showLoading("Uploading Image");
		fileUpload.setUser(user);
		// Registering this activity as listener is what routes the upload result into created().
		fileUpload.addResourceListener(this);
		fileUpload.setFileUploadPath(imageUri);

		FileUploadController fuc = new FileUploadController();
		fuc.setAction(FileUploadController.CREATE);
		fuc.setFileUpload(fileUpload);
		fuc.start();
	}

	private void saveLoop() {
		// Dismissing first replaces the "Uploading Image" spinner when saveLoop follows an upload.
		dismissLoading();
		if(closeActivityAfterLoopSaved)
			showLoading(loop.isNewRecord() ? "Saving Loop..." : "Updating Loop...");
		else
			showLoading("Updating Loop Members...");
			
		loop.setUser(user);
		loop.addResourceListener(this);
		loop.setName(name.getText().toString());
		loop.setCreatedBy(restorePreferences("screenName"));
		loop.setImageURL(imageURL);
		loop.setIsPublic(switchButton.getTag().equals(R.drawable.toggle_on) ? "true" : "false");
		
		// Member changes are attached only when the picker returned JSON; otherwise updateMembers
		// is sent as "false".
		if(loopMembersJson != null && !loopMembersJson.equalsIgnoreCase("")){
			loop.setUpdateMembers("true");
			loop.setLoopMembersJson(loopMembersJson);
		}else
			loop.setUpdateMembers("false");

		LoopController lc = new LoopController();

		// CREATE creates the loop and UPDATE updates it; which callback fires, created or
		// updated, follows from this choice.
		if (loop.isNewRecord()) {
			lc.setAction(LoopController.CREATE);
		} else {
			lc.setAction(LoopController.UPDATE);
		}

		lc.setLoop(loop);
		lc.start();
	}

	@Override
	public void created(RestfulResource resource) {
		// A FileUpload result continues the chain into saveLoop with its URL; a Loop result ends
		// the screen. With the flag false the save only refreshed members, so the screen stays
		// open.
		if(closeActivityAfterLoopSaved) {
			if (resource instanceof FileUpload) {
				FileUpload fileUploaded = (FileUpload) resource;
				imageURL = fileUploaded.getUrl();
				saveLoop();
			} else {
				dismissLoading();
				startListActivityWithResource(resource, "create");
			}
		} else {
			dismissLoading();
			closeActivityAfterLoopSaved = true;
		}
	}

	private void startListActivityWithResource(RestfulResource resource, String loopAction) {
		Intent intent = getIntent();
		Loop tempLoop = (Loop)resource;
		if (loopAction.equalsIgnoreCase("create")) {
			// For a new loop, the id and creation time are read from the response JSON keys
			// "loopID" and "creationTime" and copied onto the loop before it is returned.
			tempLoop.setLoopId(resource.getJson().get("loopID").getAsString());
			tempLoop.setCreationDate(resource.getJson().get("creationTime")
						.getAsString());
		}
		// The caller receives the loop JSON under "LoopSocial" and "create" or "update" under
		// "LoopSocialAction".
		intent.putExtra("LoopSocial", tempLoop.getJsonString());
		intent.putExtra("LoopSocialAction", loopAction);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void updated(RestfulResource resource) {
		dismissLoading();
		if(closeActivityAfterLoopSaved) {
			startListActivityWithResource(resource, "update");
		} else {
			// Resetting the flag makes the next Save or Update close the screen again.
			closeActivityAfterLoopSaved = true;
		}
	}

	public void selectImage(View v) {
		// Requests a 256 by 256 image and removes any pending userPasscodeRunnable posts from
		// userPasscodeHandler.
		openImageFile(true, 256, 256);
		userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {

		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		switch (requestCode) {
			case REQUEST_CODE_PICK_IMAGE:
				if (resultCode == RESULT_OK) {
					Bitmap selectedImage;
					int orientation = 0;
					try {
						// A gallery pick returns a content URI; otherwise the bitmap is read from
						// the "data" extra.
						if (imageReturnedIntent.getData() != null) {
							selectedImage = MediaStore.Images.Media.getBitmap(
									this.getApplicationContext()
											.getContentResolver(),
									imageReturnedIntent.getData());
							// Orientation is queried only on Samsung devices and stays 0 when the
							// cursor is null or empty.
							if(Utility.isSamsung()){
								Uri selectedImageUri = imageReturnedIntent.getData();
								//we need to correct the image orientation, but only if the image
								//comes from gallery
								String[] filePathColumn = { MediaStore.Images.Media.ORIENTATION };
								Cursor cur = managedQuery(selectedImageUri, filePathColumn, null, null, null);
								
								if(cur != null && cur.moveToFirst()) {
									 orientation = cur.getInt(cur.getColumnIndex(filePathColumn[0]));
								}
							}
						} else {
							selectedImage = (Bitmap) imageReturnedIntent
									.getExtras().get("data");
						}
						// The bitmap is stored and resolved to a file path; a non-empty imageUri
						// is what makes a later save go through saveFile.
						Uri tempUri = Utility.getImageUri(this, selectedImage);
						imageUri = Utility.getRealPathFromURI(tempUri, this);

						File f = new File(imageUri);
						if(Utility.isSamsung()){
							// The orientation is passed as its decimal string, for example 90
							// becomes "90".
							image.setImageBitmap(Utility.corretImageOrientationSamsung(f, true, new StringBuilder(String.valueOf(orientation)).toString()));
						} else {
							image.setImageBitmap(Utility.decodeFile(f, 100));
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						TestFlight.log("AddLoopActivity image crash 1: " + resultCode);
						TestFlight.log("AddLoopActivity image crash 2: " + requestCode);
					}
				}
				break;
			case ADD_MEMBERS:
				// The intent is null when the friend picker closes without a result.
				if(imageReturnedIntent != null && imageReturnedIntent.hasExtra("loopMembers")) {
					loopMembersJson = imageReturnedIntent.getStringExtra("loopMembers");
					if(getIntent().hasExtra("loop")) {
						// When editing, members are saved at once while the screen stays open; for
						// a new loop they wait for the Save action.
						closeActivityAfterLoopSaved = false;
						saveLoop();
					} else {
						closeActivityAfterLoopSaved = true;
					}
				} 
				break;
		}
	}
	
	private ImageView switchButton;
	private String loopMembersJson;
	private Loop loop;
	private String imageFilePath = "";
	private FileUpload fileUpload;
	private String imageURL;
	private String imageUri;
	private boolean closeActivityAfterLoopSaved;
	/**
	 * Request codes keep the picker results apart in onActivityResult: 300 for members, 200 for a
	 * picked image.
	 */
	private static final int ADD_MEMBERS = 300;
	protected static final int REQUEST_CODE_PICK_IMAGE = 200;
	protected static final int REQUEST_CODE_TAKE_IMAGE = 100;
	
}
