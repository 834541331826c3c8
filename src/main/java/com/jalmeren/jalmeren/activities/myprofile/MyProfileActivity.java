/*
 * Edits the signed-in user's profile and sends it to the server. Unless the screen is opened with
 * the firstTime extra, onCreate asks UserController to load the profile, and loaded() fills the
 * form, records a height and weight baseline, and shows the profile image from the intent, the
 * cache or a download. Picking a photo restarts this activity with the image path and the current
 * form values as extras. On Save, a chosen image is uploaded first; created() then passes the
 * returned URL to fetchUserProfileData, which sends an UPDATE. updated() compares height and
 * weight with the baseline, creates Vital records for values that changed, and created() finally
 * opens LoggedInGenieActivity.
 */
package com.jalmeren.jalmeren.activities.myprofile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioGroup;

import br.com.rentevia.jalmeren.api.controllers.FileUploadController;
import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.controllers.UserProfileController;
import br.com.rentevia.jalmeren.api.controllers.VitalController;
import br.com.rentevia.jalmeren.api.models.FileUpload;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserProfile;
import br.com.rentevia.jalmeren.api.models.Vital;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.loggedin.LoggedInGenieActivity;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.myprofile.MyProfileView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.testflightapp.lib.TestFlight;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyProfileActivity extends MyProfileView{
	/**
	 * Set in onCreate from the firstTime extra. It hides the password and passcode rows, drops the
	 * Cancel menu item, sends Back to the home screen and turns on the completeness prompts on
	 * Save.
	 */
	Boolean firstTime = false;
	/**
	 * Baseline in US inches, set in loaded(). If loaded() never runs it stays 0, so any non-zero
	 * height in updated() counts as changed.
	 */
	int currentHeight = 0; 
	/**
	 * Baseline weight in US units from loaded(). While it is null, equalsIgnoreCase in updated()
	 * returns false, so a weight vital is created.
	 */
	String currentWeight = null;
	/**
	 * An empty value means no image to upload, so Save skips the upload. The field is set from
	 * picker results, from the restart extra, or from the cached profile image in loaded().
	 */
	private String imageFilePath = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On the first-time branch the dialog is dismissed at once; otherwise loaded() or error()
		// dismisses it.
		showLoading("Downloading Profile...");
		if((getIntent().hasExtra("firstTime")) && (getIntent().getBooleanExtra("firstTime", false))){
			dismissLoading();
			firstTime = true;
			if(isLoggedIn()){
				populateProfileByFacebook();
			}
		}else{
			// Registers this activity for loaded()/error() callbacks on the user before the load
			// starts. Those callbacks post their UI work with runOnUiThread.
			user.addResourceListener(this);
			UserController userController = new UserController();
			userController.setUser(user);
			userController.setAction(UserController.LOAD_PROFILE);
			userController.start();
		}
		// Runs on both branches but only does anything when the fbParams extra is present.
		populateProfileByFacebook();
		// These extras come from the restart in onActivityResult, so form values typed before
		// picking a photo survive it.
		if(firstTime && getIntent().hasExtra("currentScreename")){
			screenName.setText(getIntent().getExtras().getString("currentScreename"));
			birthDate.setText(getIntent().getExtras().getString("currentBirthDate"));
		}
		userImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPickDialog();
			}
		});
		height.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				hideKeyboard(arg0);
				// The checked unit decides whether the entry dialog is metric. If neither button
				// is checked, the tap does nothing.
				if(unitUs.isChecked())
					heightEntry(false, height.getText().toString());
				else if(unitMetric.isChecked())
					heightEntry(true, height.getText().toString());
			}
		});
		weight.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				hideKeyboard(arg0);
				if(unitUs.isChecked())
					weightEntry(false, weight.getText().toString());
				else if(unitMetric.isChecked())
					weightEntry(true, weight.getText().toString());
			}
		});
		bloodType.setOnClickListener(handleClick(R.layout.bloodtype_wheel));
		birthDate.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				hideKeyboard(arg0);
				// If the text does not parse, for example an empty field, the calendar keeps the
				// current time and the picker opens on today. "Mar 05, 1980" opens on that date.
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
				try {
					cal.setTime(formatter.parse(birthDate.getText().toString()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				birthDateEntry(true, cal, "Date Entry");
			}
		});
		gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				handlePregnancy();
			}
		});
		// The first-time setup screen has no password or passcode rows.
		if(firstTime){
			changePasswordTable.setVisibility(View.GONE);
			passcodeTable.setVisibility(View.GONE);
			passcodeTableFacebook.setVisibility(View.GONE);
		}
		gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				handlePregnancy();
			}
		});
		// Switching units passes the current texts so they can be converted into the other system.
		unitSystem.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				handleUnitSystem(weight.getText().toString(), height.getText().toString());
			}
		});
		userImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPickDialog();
			}
		});
		passcodeTable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyProfileActivity.this, ProfilePasscodeActivity.class);
			    startActivity(intent);
			}
		});
		passcodeTableFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyProfileActivity.this, ProfilePasscodeActivity.class);
			    startActivity(intent);
			}
		});
		changePasswordTable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyProfileActivity.this, ChangePasswordActivity.class);
				// Request code 1 makes onActivityResult show the success toast when the result is
				// RESULT_OK.
				startActivityForResult(intent, 1);
			}
		});
		// Not focusable, so a tap opens the picker dialogs instead of the keyboard.
		birthDate.setFocusable(false);
		height.setFocusable(false);
		weight.setFocusable(false);
		bloodType.setFocusable(false);
		
		// String.valueOf turns a null preference into "null", which is why both "" and "null" are
		// excluded. A stored fbScreenName leaves only the passcodeTableFacebook row visible.
		if(!String.valueOf(restorePreferences("fbScreenName")).equals("") && !String.valueOf(restorePreferences("fbScreenName")).equals("null")){
			changePasswordTable.setVisibility(View.GONE);
			passcodeTable.setVisibility(View.GONE);
			passcodeTableFacebook.setVisibility(View.VISIBLE);
		}
		if(!restorePreferences("email").isEmpty()){
			email.setText(restorePreferences("email"));
		}
		//Set preview image
		if(getIntent().hasExtra("imageFilePath")){
			setProfileImageFronIntent();
		}

	}
	/**
	 * Restores the screen name and birth date carried over in the intent after picking a photo,
	 * when the fields are still empty.
	 * @return true if the screen name was restored from the intent
	 */
	private Boolean checkCurrentScreenNameForPhotoUpload(){
		Boolean screenNameRestored =false;
		if(getIntent().hasExtra("currentScreename")){
			
			if(screenName.getText().toString().equals("")){
				screenName.setText(getIntent().getExtras().getString("currentScreename"));
				screenNameRestored =true;
			}
			
			
		}
		if(getIntent().hasExtra("currentBirthDate")){
			
			if(birthDate.getText().toString().equals("")){
				birthDate.setText(getIntent().getExtras().getString("currentBirthDate"));
			}
		}
		// loaded() passes this flag to fetchUserProfile together with the server profile.
		return screenNameRestored;
	}
	private void showPickDialog(){
		new AlertDialog.Builder(MyProfileActivity.this)
		.setItems(R.array.get_image_options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 opens the gallery picker at 256x256. Index 1 starts the camera with
				// request code 100. Both cancel the pending userPasscodeRunnable before leaving
				// the screen.
				switch (which) {
				case 0:
					openImageFile(true, 256, 256);
				userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
				break;
				case 1:
					Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(cameraIntent, 100);	
				userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
				break;
				default:
				break;
			}
			}
		})
		.show();
	}
	public void populateProfileByFacebook(){
		// Does nothing unless the fbParams extra is present.
		if(getIntent().hasExtra("fbParams")){
			JsonObject fbParams = new JsonParser().parse(getIntent().getExtras().getString("fbParams")).getAsJsonObject();
			// JsonElement's toString keeps the JSON quotes, so "\"Ann\"" becomes Ann. The next
			// line then replaces it with the stored fbScreenName preference.
			screenName.setText((fbParams.get("fbScreenName")+"").replace("\"", ""));
			screenName.setText(restorePreferences("fbScreenName"));
			// The stored birthday is MM/dd/yyyy and is shown as MMM dd, yyyy; "03/05/1980" becomes
			// "Mar 05, 1980". Text that does not parse leaves the field unchanged.
			if(restorePreferences("birthday") != null && !restorePreferences("birthday").equals("") && !restorePreferences("birthday").equals("null")){
				SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd, yyyy");
				SimpleDateFormat dateParser = new SimpleDateFormat("MM/dd/yyyy");
				Calendar cal = Calendar.getInstance();
				try {
					cal.setTime(dateParser.parse(restorePreferences("birthday")));
					birthDate.setText(dateFormatter.format(cal.getTimeInMillis()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if(restorePreferences("gender") != null && !restorePreferences("gender").equals("") && !restorePreferences("gender").equals("null")){
				// "1" for Female and "0" for anything else, the same codes fetchUserProfileData
				// sends.
				if(restorePreferences("gender").equalsIgnoreCase("Female")){
					setGender("1");
				}else{
					setGender("0");
				}
			}
			handlePregnancy();		
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 1 comes from the password change. Code 100 is the camera from
		// showPickDialog and 200 is the other image result. Code 2 comes from the restarted copy
		// of this activity.
		if(requestCode == 1){
			if(resultCode == RESULT_OK){
				Utility.showToastMessage(this, "Password successfully changed");
			}
			}else if((requestCode == 200) || (requestCode == 100)){
				if(resultCode == RESULT_OK){
					try{
						Boolean showGallery = true;
						Bitmap bitmap = null;
						int imageOrietation = 0;
						// If the returned URI's path is an existing file, that path is used as is.
						// Otherwise the bitmap is read through the content resolver.
						if(intent.getData() != null){
							imageFilePath = intent.getData().getPath();
							File imageFile = new File(imageFilePath);
							if(imageFile.exists()){
								showGallery = false;
							}else{
								bitmap = android.provider.MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), intent.getData());
							}
							// On Samsung devices the orientation column is read from the media
							// store. It travels in the restart extras for
							// setProfileImageFronIntent.
							if(Utility.isSamsung()){
								Uri imageUri = intent.getData();
								String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
								Cursor cur = managedQuery(imageUri, orientationColumn, null, null, null);
								if(cur != null && cur.moveToFirst()){
									imageOrietation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
								}
							}
						}	
						// With no usable file path, the bitmap in the "data" extra is used when
						// the result carries one.
						if(showGallery && (intent.hasExtra("data")))
							bitmap = (Bitmap) intent.getExtras().get("data");
						// A loaded bitmap is written out through Utility.getImageUri, and its real
						// file path becomes imageFilePath. The bitmap is then recycled to free its
						// memory.
						if(bitmap != null){
							imageFilePath = Utility.getRealPathFromURI(Utility.getImageUri(this, bitmap), MyProfileActivity.this);
							bitmap.recycle();
							bitmap = null;
							System.gc();
						}
						// Restarts this screen with the image path, orientation, camera flag,
						// firstTime flag and the current screen name and birth date. This instance
						// then finishes, and the new one's onCreate shows the preview.
						Intent newActivity = new Intent(MyProfileActivity.this, MyProfileActivity.class);
						newActivity.putExtra("imageFilePath", imageFilePath);
						newActivity.putExtra("imageOrientation", imageOrietation+"");
						newActivity.putExtra("fromCamera", requestCode == 100);
						newActivity.putExtra("firstTime", firstTime);
						newActivity.putExtra("currentScreename", screenName.getText().toString());
						newActivity.putExtra("currentBirthDate", birthDate.getText().toString());
						if(getIntent().hasExtra("fbParams"))
							newActivity.putExtra("fbParams", getIntent().getExtras().getString("fbParams"));
						startActivityForResult(newActivity, 2);
						finish();
					} catch (Exception e) {
						// Any failure is logged with both codes, and the screen stays as it was.
						e.printStackTrace();
						TestFlight.log("MyProfileActivity image crash 1: "+resultCode);
						TestFlight.log("MyProfileActivity image crash 2: "+requestCode);
					}
				}
			}else if(requestCode == 2){
				if(getIntent().hasExtra("imageFilePath")){
					setProfileImageFronIntent();
				}
			}
		}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The Cancel item is left out on first-time setup, so that screen can only be saved.
		if(!firstTime)
			menu.add("Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS); 
		menu.add("Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getTitle().toString().equalsIgnoreCase("Save")){
			// With no image, the profile is saved at once with "" as its image URL. Otherwise the
			// image is uploaded first and created() continues the save.
			if(imageFilePath.isEmpty()){
				fetchUserProfileData(imageFilePath);
			}else{
				fetchUserProfileImage();
			}

		}
		if(item.getTitle().toString().equalsIgnoreCase("Cancel")){
			finish();
		}
		return false;
	}

	private void fetchUserProfileImage(){
		FileUpload fileUpload = new FileUpload();
		fileUpload.setUser(user);
		// Registers this activity so created() receives the FileUpload with its URL.
		fileUpload.addResourceListener(this);
		fileUpload.setFileUploadPath(imageFilePath);
		FileUploadController fileUploadController = new FileUploadController();
		fileUploadController.setAction(FileUploadController.CREATE);
		fileUploadController.setFileUpload(fileUpload);
		fileUploadController.start();
		showLoading("Saving image...");
	}
	private void fetchUserProfileData(String imageFileUrl){
		showLoading("Updating...");
		final UserProfile userProfile = new UserProfile();
		userProfile.setUserId(restorePreferences("userId"));
		userProfile.setScreenName(screenName.getText().toString());
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy"); 
		try {
			cal.setTime(formatter.parse(birthDate.getText().toString()));
			// The parsed date falls at midnight. Moving it to noon keeps the same calendar day
			// under time-zone shifts of less than 12 hours. If parsing fails, no birth date is
			// set.
			cal.set(Calendar.HOUR_OF_DAY, 12);
			userProfile.setBirthDate(cal.getTimeInMillis()+"");
		} catch (ParseException e) {
			// No birth date picked: the profile's birth date stays unset.
			e.printStackTrace();
		}
		userProfile.setImageURL(imageFileUrl);
		userProfile.setZipCode(zipCode.getText().toString());
		userProfile.setBloodType(bloodType.getText().toString());
		// Codes sent: gender 0 male / 1 female, pregnant 1 yes, measurement system 1 metric.
		userProfile.setGender(genderMale.isChecked()?"0":"1");
		userProfile.setPregnant(pregnantYes.isChecked()?"1":"0");
		userProfile.setMeasurementSystem(unitMetric.isChecked()?"1":"0");
		// With height or weight empty, no update is sent. The loading dialog stays until OK
		// dismisses it.
		if((weight.getText().toString().isEmpty()) || (height.getText().toString().isEmpty())){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(MyProfileActivity.this)
					.setMessage("Please complete your profile with your Height and Weight.")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dismissLoading();
						}
					})
					.show();
				}
			});
		}else{
			// Keeps the text before the first space, dropping any unit suffix.
			String weightStr = weight.getText().toString().split(" ")[0];
			userProfile.setWeight(weightStr);
			String heightStr;
			if(unitMetric.isChecked()){
				heightStr = height.getText().toString().split(" ")[0];
				userProfile.setHeight(heightStr);
			}else{
				// For US units the height is rewritten only for the zero checks below; 5' 10"
				// becomes "5.10". The value sent is feetToInches of the raw text.
				heightStr = height.getText().toString().replace("\"", "");
				heightStr = heightStr.trim().replace("' ", ".");
				userProfile.setHeight(feetToInches(height.getText().toString()));
			}
			userProfile.addResourceListener(this);
			// On first-time setup, an incomplete profile with a zero or empty height or weight
			// gets the same prompt. Otherwise "Will Do Later" sends the update anyway, and
			// "Continue Edit" just closes the loading dialog.
			if(firstTime && !userProfile.isFull()){
				if(weightStr.equalsIgnoreCase("0.0") || weightStr.equalsIgnoreCase("0") || weightStr.equalsIgnoreCase("") || weightStr.equals(null)
						|| heightStr.equalsIgnoreCase("0.0") || heightStr.equalsIgnoreCase("0") || heightStr.equalsIgnoreCase("") || heightStr.equals(null)){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new AlertDialog.Builder(MyProfileActivity.this)
							.setMessage("Please complete your profile with your Height and Weight.")
							.setCancelable(false)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dismissLoading();
								}
							})
							.show();
						}
					});
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new AlertDialog.Builder(MyProfileActivity.this)
							.setMessage("Please complete all profile information.This data is used to provide you with useful information throughout the application")
							.setCancelable(false)
							.setPositiveButton("Will Do Later", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									UserProfileController userProfileController = new UserProfileController();
									userProfileController.setUserProfile(userProfile);
									userProfileController.setAction(UserProfileController.UPDATE);
									userProfileController.start();
								}
							})
							.setNegativeButton("Continue Edit", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dismissLoading();
								}
							})
							.show();
						}
					});
				}
			}else{
				// updated() receives the result of this UPDATE.
				UserProfileController userProfileController = new UserProfileController();
				userProfileController.setUserProfile(userProfile);
				userProfileController.setAction(UserProfileController.UPDATE);
				userProfileController.start();
			}
		}
	}
	private View.OnClickListener handleClick(final int id){
		// Builds a click listener that hides the keyboard and opens the given layout in a dialog.
		// Only the blood type field uses it.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				v.setSelected(false);
				inflate(id);
			}
		};
	}
	private void inflate(int id){
		final View view = initView(id);
		// The title is fixed to "Blood Type". Done applies the wheel selection through
		// getBlodTypesWheel, and Cancel leaves the field unchanged.
		new AlertDialog.Builder(this)
		.setView(view)
		.setTitle("Blood Type")
		.setPositiveButton("Done", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				getBlodTypesWheel();
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.setCancelable(false).show();
	}

	@Override
	public void error(RestfulResource gmdResource) {
		// Read before posting to the UI thread, where the loading dialog is closed and the message
		// is shown as a toast.
		final String error = gmdResource.getRemoteError();		
		runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				dismissLoading();
				Utility.showToastMessage(MyProfileActivity.this, error);
			}
		});
	}

	@Override
	public void loaded(final RestfulResource resource){
		// Stores the measurement system before any UI work.
		storePreferences("ms", ((UserProfile)resource).getMeasurementSystem());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				// Restores the credentials from preferences and detaches every listener, so later
				// callbacks come only from the resources created afterwards.
				user.setEmail(restorePreferences("email"));
				user.setPassword(restorePreferences("password"));
				user.setUserId(restorePreferences("userId"));
				final UserProfile profile = (UserProfile) resource;
				user.clearResourceListeners();
				
				// The baseline is kept in US units so updated() can compare it to the value saved
				// later. A stored US height of "70.4" gives 70. With no measurement system, the
				// baseline stays unset.
				if(((UserProfile)resource).getMeasurementSystem() != null){
					if(((UserProfile)resource).getMeasurementSystem().equals("1")){
						currentHeight =   Math.round(user.convertHeightFromMetricToUSInches(((UserProfile)resource).getHeight()));
						currentWeight = user.convertWeightFromMetricToUs(((UserProfile)resource).getWeight())+"";	
					}else{
						currentHeight = Math.round(Float.parseFloat(((UserProfile)resource).getHeight()));
						currentWeight = ((UserProfile)resource).getWeight();
					}
				}
				
				// An image carried in the intent takes priority over the server image.
				if(getIntent().hasExtra("imageFilePath")){
					setProfileImageFronIntent();
				}else{
					String imageURL = profile.getImageURL();
					String iconName = profile.getImageName();
					String imageEtx = "profile_image_" + iconName + ".jpg";
					String imagePath = getCacheDir().toString() + "/" + imageEtx;
					File file = new File(imagePath);
					// The image is cached as profile_image_<name>.jpg in the cache directory. It
					// is downloaded only when missing and the URL is non-empty, and downloaded()
					// then shows it.
					if((!file.exists()) && (!imageURL.equalsIgnoreCase(""))){
						Downloader downloader = new Downloader();
						downloader.setResource(resource);
						downloader.setUrl(imageURL);
						downloader.setFileName(imageEtx);
						downloader.setContext(MyProfileActivity.this);
						downloader.setDownloadedDelegate(MyProfileActivity.this);
						downloader.start();
						showLoading("Downloading Image...");
					}else if(file.exists()){
						userImage.setImageBitmap(Utility.decodeFile(new File(imagePath), 100));
						imageFilePath = imagePath;
					}
				}
				// The flag tells fetchUserProfile whether the screen name was already restored
				// from the intent.
				fetchUserProfile((UserProfile) resource, checkCurrentScreenNameForPhotoUpload());
				dismissLoading();	
			}
		});
	}
	/**
	 * Set the Image preview through a file path url
	 */
	protected void setProfileImageFronIntent() {
		// The string concatenation turns a missing extra into "null". On Samsung, gallery images
		// are rotated using the orientation extra, while camera images and other devices are
		// decoded directly at size 100.
		imageFilePath = "" + getIntent().getExtras().get("imageFilePath");
		Uri uri = Uri.parse(imageFilePath);
		if (Utility.isSamsung() && !getIntent().getBooleanExtra("fromCamera", false)) {
			File file = new File(imageFilePath);
			userImage.setImageBitmap(Utility.corretImageOrientationSamsung(file, true, "" + getIntent().getExtras().get("imageOrientation")));
		} else {
			userImage.setImageBitmap(Utility.decodeFile(new File(uri.getPath()), 100));
		}
	}

	@Override
	public void updated(RestfulResource resource) {
		UserProfile userProfile = (UserProfile) resource;

		// The unit label sent with a weight vital is lbs for system "0" and kg otherwise.
		String sUnit;
		if(userProfile.getMeasurementSystem().equals("0"))
			sUnit = "lbs";
		else
			sUnit = "kg";
		Vital vital;
		Boolean isHeightSet = false;
		Boolean isWeightSet = false;


		int updatedHeight;
		String updatedWeight;
		// Converted the same way as in loaded(), so both values are in US units. A baseline of 70
		// and a new height of 71 create a height vital.
		if(userProfile.getMeasurementSystem().equals("1")){
			updatedHeight = Math.round(user.convertHeightFromMetricToUSInches(userProfile.getHeight()));
			updatedWeight = user.convertWeightFromMetricToUs(userProfile.getWeight())+"";	
		}else{
			updatedHeight = Math.round(Float.parseFloat(userProfile.getHeight()));
			updatedWeight = userProfile.getWeight();
		}
		if(updatedHeight != currentHeight){
			vital = new Vital();
			vital.setUserId(restorePreferences("userId"));
			vital.addResourceListener(this);
			// Vital type "7" carries height and "6" carries weight. The height unit flag is the
			// reverse of the measurement system code.
			vital.setVitalTypeId("7");
			vital.setVitalDate(System.currentTimeMillis()+"");
			vital.setHeightVitalData(userProfile.getHeight(), userProfile.getMeasurementSystem().equals("0")?"1":"0");
			VitalController heightvitalController = new VitalController();
			heightvitalController.setAction(VitalController.CREATE);
			heightvitalController.setVital(vital);
			heightvitalController.start();
			isHeightSet = true;
		}
		if(!updatedWeight.equalsIgnoreCase(currentWeight)){
			vital = new Vital();
			vital.setUserId(restorePreferences("userId"));
			vital.addResourceListener(this);
			vital.setVitalTypeId("6");
			vital.setVitalDate(System.currentTimeMillis()+"");
			vital.setWeightVitalData(userProfile.getWeight(), userProfile.getBMI(), sUnit);
			VitalController weightvitalController = new VitalController();
			weightvitalController.setAction(VitalController.CREATE);
			weightvitalController.setVital(vital);
			weightvitalController.start();	
			isWeightSet = true;
		}
		// With no vital to create, the screen moves straight to the post-save step. Otherwise each
		// vital's created() callback does that.
		if(!isHeightSet && !isWeightSet){
			created(resource);
		}
	}

	@Override
	public void created(final RestfulResource resource) {
		dismissLoading();
		// After an image upload, the profile is saved with the returned URL. Any other created
		// resource ends the save flow by clearing the stack back to LoggedInGenieActivity.
		if(resource instanceof FileUpload){
			FileUpload fileUploaded = (FileUpload) resource;
			String imageURL = fileUploaded.getUrl();
			fetchUserProfileData(imageURL);
		}else{
			Bundle extra = new Bundle();
			Intent i = new Intent(this, LoggedInGenieActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtras(extra);
			startActivity(i);
		}
	}
	//Back on the first-time profile screen goes to the home screen instead of the previous screen.
	@Override
	public void onBackPressed() {
	    if(firstTime){
	        Intent intent = new Intent(Intent.ACTION_MAIN);
	        intent.addCategory(Intent.CATEGORY_HOME);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(intent);
	    }else{
	        super.onBackPressed();
	    }
	}
	@Override
	public void downloaded(final String fileName) {
		// The Downloader callback may arrive off the UI thread, so the decode and display are
		// posted to it.
		runOnUiThread(new Runnable(){
			
			@Override
			public void run() {
				dismissLoading();
				userImage.setImageBitmap(Utility.decodeFile(new File(fileName), 100));
			}
			
		});
	}
	
	
}
