/*
 * Collects one insurance plan's details, chosen plan, dates and card photo, and saves them; the
 * same screen also edits a passed-in plan, or just shows one when "only_show" is set. Picking a
 * photo restarts this activity with the image path and the plan JSON in extras, so state survives
 * by relaunch, not by fields. Saving is a chain of async callbacks: a non-empty image path is
 * uploaded first, created() receives the FileUpload and calls fetchInsuranceData with its URL, and
 * the plan controller's created() or updated() then closes the screen. Dates reach the fields
 * through handleDateEntry, routed by the isPlanExpiration flag.
 */
package com.jalmeren.jalmeren.activities.insurance;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import br.com.rentevia.jalmeren.api.controllers.FileUploadController;
import br.com.rentevia.jalmeren.api.controllers.UserPlanController;
import br.com.rentevia.jalmeren.api.models.FileUpload;
import br.com.rentevia.jalmeren.api.models.InsurancePlan;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserPlan;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.insurance.AddInsuranceView;
import com.google.gson.Gson;
import com.testflightapp.lib.TestFlight;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AddInsuranceActivity extends AddInsuranceView implements ActionBarSherlock.OnCreateOptionsMenuListener {
	/**
	 * True when a "user_plan" extra arrived; selects UPDATE instead of CREATE and "Update" as the
	 * menu label.
	 */
	private boolean editMode = false;
	/**
	 * Read-only mode; every click listener below checks it before changing anything.
	 */
	private boolean onlyShow = false;
	/**
	 * Empty means no image, so saving skips the upload; otherwise a local path, or the uploaded
	 * URL once created() has run.
	 */
	private String imageFilePath = "";
	/**
	 * Set just before the date dialog opens so handleDateEntry knows which field the chosen date
	 * belongs to.
	 */
	private boolean isPlanExpiration = true;
	/**
	 * Saving is refused until this is true; it is set by a plan search result, a "new_user_plan"
	 * extra or fetchPlan.
	 */
	private boolean hasSelectedplan = false;
	/**
	 * These two flags decide whether fetchInsuranceData writes the calendar's time or keeps or
	 * defaults the stored value.
	 */
	private boolean hasSelectedPlanExpiration = false;
	private boolean hasSelectedSubscriberDob = false;
	private UserPlan userPlan;
	private Calendar planExpirationCalendar;
	private Calendar subscriberDOBCalendar;
		
	// Request codes
	private static final int REQUEST_CODE_TAKE_IMAGE = 100;
	private static final int REQUEST_CODE_PICK_IMAGE = 200;
	private static final int REQUEST_CODE_SELECT_INSURANCE_PLAN = 300;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		planExpirationCalendar = Calendar.getInstance();
		subscriberDOBCalendar = Calendar.getInstance();
		
		// Three start modes: edit or view an existing plan, resume an unsaved plan carried through
		// the image relaunch, or start empty.
		if (getIntent().hasExtra("user_plan")) {
			setTitle("Edit Insurance");
			editMode = true;
			String jsonString = getIntent().getStringExtra("user_plan");
			userPlan = new Gson().fromJson(jsonString, UserPlan.class);
			if (getIntent().hasExtra("only_show")) {
				onlyShow = true;
				// showPlan runs before fetchPlan so its "Not Specified" defaults are overwritten
				// only where the plan has values.
				showPlan();
				setTitle("View Insurance");
			}
			fetchPlan();
		} else if (getIntent().hasExtra("new_user_plan")) {
			userPlan = new Gson().fromJson(getIntent().getStringExtra("new_user_plan"), UserPlan.class);
			hasSelectedplan = true;
			insurancePlanName.setText(userPlan.getPlanName());
		} else {
			userPlan = new UserPlan();
		}
		
		insurancePlan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!onlyShow) {
					Intent intent = new Intent(AddInsuranceActivity.this,
							SearchInsuranceProviderActivity.class);
					startActivityForResult(intent, REQUEST_CODE_SELECT_INSURANCE_PLAN);
				}
			}
		});
		
		insuranceCardContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onlyShow) {
					showPhotoPreview(imageFilePath);
				} else {
					showPickDialog();
				}
			}
		});
		
		previewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no image yet the preview button does nothing.
				if (!imageFilePath.isEmpty()) {
					showPhotoPreview(imageFilePath);
				}
			}
		});
		
		primaryInsurance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!onlyShow) {
					primaryInsuranceCkeckBox.setChecked(!primaryInsuranceCkeckBox.isChecked());
				}
			}
		});
		
		planExpiration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!onlyShow) {
					isPlanExpiration = true;
					birthDateEntry(false, planExpirationCalendar, "Plan Expiration");
				}
			}
		});
		
		subscriberDOB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!onlyShow) {
					isPlanExpiration = false;
					birthDateEntry(true, subscriberDOBCalendar, "Birth Date");
				}
			}
		});
		
		// Present after the image relaunch in onActivityResult; in edit mode fetchPlan has already
		// loaded this image too.
		if (getIntent().hasExtra("imageFilePath")) {
			setImageFronIntent();
		}
		
	}
	
	/**
	 * Does nothing in view-only mode; either choice removes the pending userPasscodeRunnable from
	 * userPasscodeHandler before handing off to another app.
	 */
	private void showPickDialog() {
		if (!onlyShow) {
		       // Let the user pick a gallery image or take a photo
	        new AlertDialog.Builder(this)
	          .setItems(R.array.get_image_options,
	            new DialogInterface.OnClickListener() {
	              @Override
	              public void onClick(DialogInterface dialog, int which) {
	                switch (which) {
	                  case 0:
	                    // Get Phone Image
	                    openImageFile(true, 256, 256);
	                    userPasscodeHandler
	                      .removeCallbacks(userPasscodeRunnable);
	                    break;
	                  case 1:
	                    // GetCamera Image
	                    Intent cameraIntent = new Intent(
	                      android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	                    startActivityForResult(cameraIntent,
	                      REQUEST_CODE_TAKE_IMAGE);
	                    userPasscodeHandler
	                       .removeCallbacks(userPasscodeRunnable);
	                    break;
	                }
	              }
	            }).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_TAKE_IMAGE
				|| requestCode == REQUEST_CODE_PICK_IMAGE) {
			if (resultCode == RESULT_OK) {
				try {
					Bitmap thumbnail = null;
					Boolean imageFromCamera = true;
					int orientation = 0;
					// A returned URI whose path is a real file is used directly; otherwise the
					// bitmap is read through the content resolver and saved below.
					if (data.getData() != null) {
						imageFilePath = data.getData().getPath();
						File file = new File(imageFilePath);
						if (file.exists()) {
							imageFromCamera = false;
						} else {
							ContentResolver cr = getApplicationContext().getContentResolver();
						    thumbnail = MediaStore.Images.Media.getBitmap(cr, data.getData());
						}
						
						// On Samsung devices, read the orientation from the media store
						if (Utility.isSamsung()) {
							Uri imageUri = data.getData();
							String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
							Cursor cur = managedQuery(imageUri, projection, null, null, null);
						    
							if (cur != null && cur.moveToFirst()) {
						    	orientation = cur.getInt(cur.getColumnIndex(projection[0]));
						    }
						}
					} 
					// Reached when no file path was found, or when the result had no URI; then the
					// camera's "data" extra bitmap is used if present.
					if (imageFromCamera && data.hasExtra("data")) {
						thumbnail = (Bitmap) data.getExtras().get("data");  
					}
					
					// Any bitmap obtained above is written out through Utility to get a file path,
					// then recycled to free its memory.
					if (thumbnail != null) {
						imageFilePath = Utility.getRealPathFromURI(Utility.getImageUri(this, thumbnail), this);
						thumbnail.recycle();
						System.gc();
					}
					
					// Restarts this screen with the image path, orientation and camera flag, plus
					// the plan JSON under the key that reproduces the current mode, then closes
					// this instance.
					Intent intent = new Intent(AddInsuranceActivity.this, AddInsuranceActivity.class);
		        	intent.putExtra("imageFilePath", imageFilePath);
		        	intent.putExtra("imageOrientation", ""+orientation);
		        	intent.putExtra("fromCamera", requestCode == REQUEST_CODE_TAKE_IMAGE);
		        	
		        	if (getIntent().hasExtra("user_plan")) {
		        		intent.putExtra("user_plan", new Gson().toJson(userPlan));
		        	} else if (hasSelectedplan) {
		        		intent.putExtra("new_user_plan", new Gson().toJson(userPlan));
		        	}
		        	startActivityForResult(intent, 2);
		        	finish();

				}catch(Exception e){
					e.printStackTrace();
					TestFlight.log("AddInsurance image crash 1: " + resultCode);
					TestFlight.log("AddInsurance image crash 2: " + requestCode);
				}
			}
		} else if (requestCode == REQUEST_CODE_SELECT_INSURANCE_PLAN) {
			// The chosen plan only sets id and name on userPlan; the other fields are read from
			// the form at save time.
			if (resultCode == RESULT_OK && data.hasExtra("plan")) {
				hasSelectedplan = true;
				String jsonString = data.getStringExtra("plan");
				InsurancePlan plan = new Gson().fromJson(jsonString, InsurancePlan.class);
				insurancePlanName.setText(plan.getName());
				userPlan.setPlanId(plan.getPlanId());
				userPlan.setPlanName(plan.getName());
			}
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Cancel").setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
		if (!onlyShow) {
	        menu.add((editMode ? "Update" : "Save")).setShowAsAction(
	                MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	    return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are told apart by title text, so any item not titled "Cancel" counts as Save or
		// Update.
		if ((item.getTitle().toString()).equalsIgnoreCase("Cancel")) {
			finish();
		} else {
			if (hasSelectedplan) {
				// Without an image the plan is saved at once; with one, the upload runs first and
				// created() continues the save with the returned URL.
				if (imageFilePath.isEmpty()) {
					fetchInsuranceData(imageFilePath);
				} else {
					fetchImage();
				}
			} else {
				AlertDialog dialog = new AlertDialog.Builder(this)
	        	.setIcon(android.R.drawable.ic_dialog_alert)
	        	.setMessage("Please select a plan.")
	        	.create();
				dialog.show();
				// The warning closes itself after 3000 ms.
				timerDelayRemoveDialog(3000, dialog);
				dismissLoading();
			}
		}
		
		return false;
	}
	
	/**
	 * Uploads the file at imageFilePath as the current user; this activity is the listener, so the
	 * result arrives in created().
	 */
	private void fetchImage() {
		FileUpload fileUpload = new FileUpload();
		fileUpload.setUser(user);
		fileUpload.addResourceListener(this);
		fileUpload.setFileUploadPath(imageFilePath);
		FileUploadController fileUploadController = new FileUploadController();
	    fileUploadController.setAction(FileUploadController.CREATE);
		fileUploadController.setFileUpload(fileUpload);
		fileUploadController.start();
		showLoading("Saving image...");
	}
	
	/**
	 * Copies the form into userPlan and sends it; the image argument is stored as the plan's image
	 * URL, so callers pass either an empty string or the uploaded URL.
	 */
	private void fetchInsuranceData(String imageFilePath) {
		// Listeners are cleared first so that repeated saves do not register this activity twice
		// on the same plan.
		userPlan.clearResourceListeners();
		userPlan.setUserId(user.getUserId());
		userPlan.addResourceListener(this);
		
		if (hasSelectedPlanExpiration) {
			userPlan.setPlanExpiration(""+planExpirationCalendar.getTimeInMillis());
		} else {
			// A new plan with no date picked gets the fixed negative value, which fetchPlan later
			// shows as "Not Specified" because it is not above 0.
			if (userPlan.isNewRecord()) {
				userPlan.setPlanExpiration("-2208988800000");
			} else {
				// An existing plan keeps its loaded date; this only takes back the day that
				// fetchPlan added to the calendar.
				planExpirationCalendar.add(Calendar.DATE, -1);
			}
		}
		
		if (hasSelectedSubscriberDob) {
			userPlan.setSubscriberDOB(""+subscriberDOBCalendar.getTimeInMillis());
		} else {
			if (userPlan.isNewRecord()) {
				userPlan.setSubscriberDOB("-2208988800000");
			} else {
				subscriberDOBCalendar.add(Calendar.DATE, -1);
			}
		}
		
		userPlan.setGroupNumber(groupNumber.getText().toString());
		userPlan.setImageUrl(imageFilePath);
		// Coverage type and extra data are always sent as these fixed values.
		userPlan.setCoverageType("0");
		userPlan.setExtraData("{}");
		userPlan.setPlanCode(planCode.getText().toString());
		userPlan.setSubscriberId(subscriberId.getText().toString());
		userPlan.setPersonCode(personCode.getText().toString());
		userPlan.setSubscriberName(subscriberName.getText().toString());
		userPlan.setPrimary(primaryInsuranceCkeckBox.isChecked());
		
		UserPlanController planController = new UserPlanController();
		planController.setPlan(userPlan);
		// UPDATE updates an existing plan and CREATE creates one; the result comes back
		// through updated() or created().
		planController.setAction(editMode ? UserPlanController.UPDATE : UserPlanController.CREATE);
		planController.start();
	
		showLoading(((editMode ? "Updating " : "Adding ")) + "Insurance...");
	}
	
	@Override
    protected void handleDateEntry(final Calendar calendar) {
    	runOnUiThread(new Runnable() {			
			public void run() {
				if (isPlanExpiration) {
					hasSelectedPlanExpiration = true;
					planExpirationCalendar = calendar;
					planExpiration.setText(formatDate(planExpirationCalendar));
				} else {
					hasSelectedSubscriberDob = true;
					subscriberDOBCalendar = calendar;
					subscriberDOB.setText(formatDate(subscriberDOBCalendar));
				}
			}
		});
    }

	/**
	 * Output is a three-letter month, a two-digit day and a four-digit year, in the default
	 * locale.
	 */
	private String formatDate(Calendar cal) {
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
		return formatter.format(cal.getTimeInMillis()).toString(); 
	}
	
	@Override
	public void created(RestfulResource resource) {
		dismissLoading();
		if (resource instanceof FileUpload) {
			FileUpload fileUploaded = (FileUpload)resource;
			String imageURL = fileUploaded.getUrl();
			fetchInsuranceData(imageURL);
			imageFilePath = imageURL;
		} else {
			finish();
		}
	}
	
	/**
	 * Puts placeholder text in the fields and makes them neither focusable nor clickable, for
	 * view-only mode.
	 */
	private void showPlan() {
		groupNumber.setText("Not Specified");
		planCode.setText("Not Specified");
		subscriberId.setText("Not Specified");
		subscriberName.setText("Not Specified");
		personCode.setText("Not Specified");
		primaryInsuranceCkeckBox.setChecked(userPlan.isPrimary());
		planExpiration.setFocusable(false);
		subscriberDOB.setFocusable(false);
		groupNumber.setFocusable(false);
		planCode.setFocusable(false);
		subscriberId.setFocusable(false);
		subscriberName.setFocusable(false);
		personCode.setFocusable(false);
		primaryInsuranceCkeckBox.setClickable(false);
		planExpiration.setClickable(false);
		subscriberDOB.setClickable(false);
		groupNumber.setClickable(false);
		planCode.setClickable(false);
		subscriberId.setClickable(false);
		subscriberName.setClickable(false);
		personCode.setClickable(false);
		chevron.setVisibility(View.GONE);
		tapToAdd.setVisibility(View.GONE);
	}
	
	/**
	 * Loads an existing plan into the form, taking the image from the relaunch extra or, if the
	 * plan has a URL, downloading it to "user_plan_<planId>.jpg"; downloaded() then shows it.
	 */
	private void fetchPlan() {
		if (getIntent().hasExtra("imageFilePath")) {
			setImageFronIntent();
		} else if (!userPlan.getImageUrl().isEmpty()) {
			String userPlanIconName = "user_plan_" + userPlan.getPlanId() + ".jpg";
			Downloader downloader = new Downloader();
			downloader.setResource(userPlan);
			downloader.setUrl(userPlan.getImageUrl());
			downloader.setFileName(userPlanIconName);
			downloader.setContext(this);
			downloader.setDownloadedDelegate(this);
			downloader.start();
			showLoading("Downloading Image...");
		}
		
		// Dates are stored as epoch-millisecond strings; a value that is not a number makes
		// parseLong throw. A value above 0 is shown, and for a saved plan it is shown one day
		// later, so the stored value plus one day is displayed.
		Long planExpirationLong = Long.parseLong(userPlan.getPlanExpiration());
		if (planExpirationLong > 0) {
			planExpirationCalendar.setTimeInMillis(planExpirationLong);
			if (!userPlan.isNewRecord()) {
				planExpirationCalendar.add(Calendar.DATE, 1);
			}
			planExpiration.setText(formatDate(planExpirationCalendar));
		} else {
			planExpiration.setText("Not Specified");
		}
		
		Long subscriberDOBLong = Long.parseLong(userPlan.getSubscriberDOB());
		if (subscriberDOBLong > 0) {
			subscriberDOBCalendar.setTimeInMillis(subscriberDOBLong);
			if (!userPlan.isNewRecord()) {
				subscriberDOBCalendar.add(Calendar.DATE, 1);
			}
			subscriberDOB.setText(formatDate(subscriberDOBCalendar));
		} else {
			subscriberDOB.setText("Not Specified");
		}
		hasSelectedplan = true;
		
		if (!userPlan.getPlanName().isEmpty()) {
			insurancePlanName.setText(userPlan.getPlanName());
		}
		
		if (!userPlan.getGroupNumber().isEmpty()) {
			groupNumber.setText(userPlan.getGroupNumber());
		}
		
		if (!userPlan.getPlanCode().isEmpty()) {
			planCode.setText(userPlan.getPlanCode());
		}
	
		if (!userPlan.getSubscriberId().isEmpty()) {
			subscriberId.setText(userPlan.getSubscriberId());
		}
		
		if (!userPlan.getSubscriberName().isEmpty()) {
			subscriberName.setText(userPlan.getSubscriberName());
		}
		
		if (!userPlan.getPersonCode().isEmpty()) {
			personCode.setText(userPlan.getPersonCode());
		}
		
		primaryInsuranceCkeckBox.setChecked(userPlan.isPrimary());
	}
	
	@Override
	public void downloaded(final String fileName) {
		runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				dismissLoading();
				insuranceImage.setImageBitmap(Utility.decodeFile(new File(fileName), 100));
				imageFilePath = fileName;
			}
		});
	}
	@Override
	public void updated(RestfulResource resource) {
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				finish();
			}
		});
	}
	/**
	 * Samsung gallery images are rotated using the orientation passed through the relaunch; camera
	 * images and other devices are decoded without it.
	 */
	protected void setImageFronIntent() {
		imageFilePath = ""+getIntent().getExtras().get("imageFilePath");
    	if(Utility.isSamsung() && !getIntent().getBooleanExtra("fromCamera", false)){
    		File file = new File(imageFilePath);
    		insuranceImage.setImageBitmap(Utility.corretImageOrientationSamsung(file, true, ""+getIntent().getExtras().get("imageOrientation")));
    	}else{
    		insuranceImage.setImageBitmap(Utility.decodeFile(new File(imageFilePath), 100));
    	}			
	}
}
