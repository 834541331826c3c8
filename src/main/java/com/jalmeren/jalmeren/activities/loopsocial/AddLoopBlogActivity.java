/*
 * Composes a loop post (text note, photo, video or audio recording) and sends it to the server.
 * onCreate reads the intent extras to decide which kind of post it is and prepares the preview or
 * the recorder. It also resolves a "city, state" location from GPS through Geocoder or, failing
 * that, through an asynchronous maps lookup answered in gotMapsAddresses. Pressing Post or Update
 * either saves the post directly or first uploads the media through saveFile. The created()
 * callback stores each returned URL and calls saveLoopBlog once the main file is up, with
 * thumbSaved deciding whether an upload was a video thumbnail.
 */
package com.jalmeren.jalmeren.activities.loopsocial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.media.AudioManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.Log;
import android.view.View;

import br.com.rentevia.jalmeren.api.controllers.FileUploadController;
import br.com.rentevia.jalmeren.api.controllers.LoopBlogController;
import br.com.rentevia.jalmeren.api.models.FileUpload;
import br.com.rentevia.jalmeren.api.models.LoopBlog;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.recorder.Recorder;
import com.jalmeren.jalmeren.utils.GPSTracker;
import com.jalmeren.jalmeren.utils.GoogleMapsApi;
import com.jalmeren.jalmeren.views.loopsocial.AddLoopBlogView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class AddLoopBlogActivity extends AddLoopBlogView implements ActionBarSherlock.OnCreateOptionsMenuListener
{
	/**
	 * Post being built, either parsed from the "loopBlog" JSON extra for editing or created fresh.
	 * Its isNewRecord() chooses between create and update in saveLoopBlog.
	 */
	private LoopBlog loopBlog;
	private FileUpload fileUpload;
	private File fileVideo;
	private static final String TAG = "[AddLoopBlog]";
	private String fileUri;
	private String fileType;
	private String fileURL;
	/**
	 * fileURL holds the uploaded main file's remote URL. fileThumbURL first holds the local
	 * thumbnail path, then the uploaded thumbnail's URL.
	 */
	private String fileThumbURL;
	private Recorder recorder;
	/**
	 * False only while a video thumbnail still has to be uploaded; saveFile and created() both
	 * read it to tell a thumbnail upload from a main-file upload.
	 */
	private boolean thumbSaved;
	private double latitude;
	private double longitude;
	/**
	 * Display string of city and state code; it stays empty when there is no GPS fix or when the
	 * maps lookup returns no results.
	 */
	private String location;
	private List<Address> addresses = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		fileUri 	= "";
		fileURL		= "";
		fileThumbURL= "";
		thumbSaved	= false;
		recorder 	= new Recorder();
		
		// An existing post in the extras means edit mode, and the media and recording branches
		// below are then skipped entirely.
		if(getIntent().hasExtra("loopBlog"))
		{
			String json 	= getIntent().getStringExtra("loopBlog");
			loopBlog		= new Gson().fromJson(json, LoopBlog.class);
			fillLoopBlogInfo(loopBlog);
		}
		else
		{
			loopBlog = new LoopBlog();
			if(getIntent().hasExtra("loopId"))
			{
				loopBlog.setLoopId(getIntent().getStringExtra("loopId"));
			}
			if(getIntent().hasExtra("fileUri"))
			{
				fileUri  = getIntent().getStringExtra("fileUri");
				fileType = getIntent().getStringExtra("fileType");
				Uri uri  = Uri.parse(fileUri);
				setTitle("Post Photo/Video");
				image.setVisibility(View.VISIBLE);
				// Type "1" is handled as an image file and type "2" as a video; any other type
				// hides the preview.
				if(fileType.equalsIgnoreCase("1"))
				{
					File file = new File(uri.getPath());
					if(file.exists())
					{
						// Photos need no thumbnail upload, so the flag is set and the first upload
						// is the image itself.
						thumbSaved = true;
						// Samsung gallery images are rotated using the passed orientation extra,
						// while camera shots take the plain decode path.
						if(Utility.isSamsung() && !getIntent().getBooleanExtra("fromCamera", false))
						{
							image.setImageBitmap(Utility.corretImageOrientationSamsung(file, true, getIntent().getExtras().get("imageOrientation")+""));
						}
						else
						{
							image.setImageBitmap(Utility.decodeFile(file, 200));
						}
					}
				}
				else if(fileType.equalsIgnoreCase("2"))
				{
					fileVideo = new File(uri.getPath());
					if(fileVideo.exists())
					{
						image.setImageBitmap(Utility.corretImageOrientation(fileVideo, true));
						Bitmap bMap = ThumbnailUtils.createVideoThumbnail(fileVideo.getAbsolutePath(), Thumbnails.MICRO_KIND);
						image.setImageBitmap(bMap);
						// Writing the thumbnail resets thumbSaved to false, so the saveFile call
						// right after it uploads the thumbnail and not the video; the video goes
						// up when Post is pressed.
						fileThumbURL = getVideoThumbnailUrl(bMap);
						fileUpload	 = new FileUpload();
						saveFile();
					}
				}
				else
				{
					if(image != null)
					{
						thumbSaved = true;
						image.setVisibility(View.GONE);
					}
				}
			}
			if(getIntent().hasExtra("recordLayout"))
			{
				setTitle("Record & Share");
				// Recordings have no thumbnail, so the first upload is the audio file.
				thumbSaved = true;
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				recorder.setListener(this);
				// For loop id 42 the path is the cache directory string followed by
				// loop_record_42.wav.
				recorder.setRecordFilePath(Utility.getCacheDir(this)+"loop_record_"+loopBlog.getLoopId()+".wav");
				recorder.setAudioManager(audioManager);
				recorder.setCurrentTimeSlider(currentTimeSlider);
				recorder.setCurrentTimeLabel(currentTimeLabel);
				recorder.setRemainingTimeLabel(remainingTimeLabel);
				recorder.setupPlayer();
				setRecordOnClickListener();
			}
		}
		
		// With a fix, the GPS coordinates are kept even if no address is found; the zeros and
		// empty location below apply only without a fix.
		GPSTracker mGPS = new GPSTracker(this);
		if(mGPS.canGetLocation)
		{
			latitude = mGPS.getLatitude();
			longitude = mGPS.getLongitude();
			
	        Geocoder geocoder = new Geocoder(this);
	        try
	        {
	        	// Up to 10 matches are requested, but only the first is used.
	        	addresses = geocoder.getFromLocation(latitude, longitude, 10);	        	
	        }
	        catch (IOException e){ e.printStackTrace(); }
			
			if(addresses != null && addresses.size() > 0)
			{
				Address resultAddress = addresses.get(0);
				location = resultAddress.getLocality()+", "+Utility.toStateCode(resultAddress.getAdminArea());
			}
			else
			{
				// Without a Geocoder result the location is filled in later by gotMapsAddresses,
				// and until that arrives location stays null.
				GoogleMapsApi googleMapsApi = new GoogleMapsApi();
				googleMapsApi.setLatitude(latitude);
				googleMapsApi.setLongitude(longitude);
				googleMapsApi.setListener(this);
				googleMapsApi.execute();
			}
		}
		else
		{
			latitude = 0;
			longitude = 0;
			location = "";
		}
		
		// Replaces any FileUpload created for a video above, so later uploads go through this
		// instance.
		fileUpload = new FileUpload();
	}
	
	/**
	 * Writes the thumbnail as a PNG on external storage and returns its path whether or not the
	 * write worked. The name is built from the video's file name. This method also resets
	 * thumbSaved to false, which routes the next upload to the thumbnail.
	 */
	public String getVideoThumbnailUrl(Bitmap thumb)
	{
		String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		thumbSaved = false;
		String fname = "/"+fileVideo.getName()+"_thumb.png";

		File file = new File(extStorageDirectory, fname);		
		OutputStream outStream = null;
		
		try
		{
			outStream = new FileOutputStream(file);
			thumb.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
		}
		catch (Exception e){}
		
		return extStorageDirectory+fname;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuItem cancelButton = menu.add("Cancel");
		cancelButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Edit mode shows Update instead of Post; both titles lead to the same save path in
		// onOptionsItemSelected.
		if(getIntent().hasExtra("loopBlog"))
		{
			MenuItem updateButton = menu.add("Update");
			updateButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		else
		{
			MenuItem postButton = menu.add("Post");
			postButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(blogNotes != null)
		{
			hideKeyboard(blogNotes);
		}
		
		// Items are matched by their title text, so a title renamed in onCreateOptionsMenu must
		// also be renamed here.
		if(item.getTitle().toString().equalsIgnoreCase("Post") || item.getTitle().toString().equalsIgnoreCase("Update"))
		{
			// A note is required only for a text-only post. Media and recordings may be posted
			// with an empty note, and a missing blogNotes view skips the check.
			if(blogNotes == null || !blogNotes.getText().toString().equalsIgnoreCase("") || getIntent().hasExtra("recordLayout") || getIntent().hasExtra("fileUri"))
			{
				if(!getIntent().hasExtra("recordLayout") && !getIntent().hasExtra("fileUri"))
				{
					saveLoopBlog();
				}
				else
				{
					// Media is uploaded first, and created() calls saveLoopBlog once the server
					// returns the file URL.
					saveFile();
				}
			}
			else
			{
				AlertDialog alert = new AlertDialog.Builder(AddLoopBlogActivity.this).
					setIcon(android.R.drawable.ic_dialog_alert).
					setMessage("Please specify the Note.").
					create();

				alert.show();
				// The alert closes itself after 3000 ms.
				timerDelayRemoveDialog(3000, alert);
				dismissLoading();
			}
		}
		else if(item.getTitle().toString().equalsIgnoreCase("Cancel"))
		{
			Intent intent = getIntent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		return false;
	}
	
	private void saveLoopBlog()
	{
		// Clears the upload progress dialog before showing the posting message.
		dismissLoading();
		showLoading(loopBlog.isNewRecord() ? "Posting..." : "Updating...");
		loopBlog.setUser(user);
		loopBlog.addResourceListener(this);
		loopBlog.setCreatedBy(restorePreferences("screenName"));
		loopBlog.setLocation(location);
		// Coordinates are sent as strings, for example "0.0" for both when there was no GPS fix.
		loopBlog.setLatitude(latitude+"");
		loopBlog.setLongitude(longitude+"");
		
		if(getIntent().hasExtra("fileUri"))
		{
			loopBlog.setUrl(fileURL);
			loopBlog.setType(getIntent().getStringExtra("fileType"));
			// Photos reuse the uploaded image URL as their thumbnail, while videos use the
			// separately uploaded thumbnail URL.
			if(getIntent().getStringExtra("fileType").equalsIgnoreCase("1"))
			{
				loopBlog.setUrlThumbnail(fileURL);
			}
			else if(getIntent().getStringExtra("fileType").equalsIgnoreCase("2"))
			{
				loopBlog.setUrlThumbnail(fileThumbURL);
			}
		}
		else if(getIntent().hasExtra("recordLayout"))
		{
			loopBlog.setUrlThumbnail(fileURL);
			loopBlog.setUrl(fileURL);
			// Recordings are type "3" and use the audio URL for both fields; text-only posts are
			// type "0".
			loopBlog.setType("3");
		}
		else
		{
			loopBlog.setType("0");
		}
		
		if(blogNotes != null)
		{
			// Escapes backslashes, quotes and newlines before the note is sent. For example, He said
			// "hi" becomes He said \"hi\". A newline becomes a backslash followed by n.
			loopBlog.setBlogText(blogNotes.getText().toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n"));
		}
		
		// The profile image is attached only when a non-empty URL is stored in preferences.
		if(!restorePreferences("profileImageUrl").equalsIgnoreCase(""))
		{
			loopBlog.setImageURL(restorePreferences("profileImageUrl"));
		}
		
		LoopBlogController loopBlogController = new LoopBlogController();
		if(loopBlog.isNewRecord())
		{
			// Controller action CREATE creates a new entry and UPDATE updates an existing one. The
			// created() and updated() callbacks match these.
			loopBlogController.setAction(LoopBlogController.CREATE);
		}
		else
		{
			loopBlogController.setAction(LoopBlogController.UPDATE);
		}
		loopBlogController.setLoopBlog(loopBlog);
		loopBlogController.start();
	}
	
	@Override
	public void created(RestfulResource resource)
	{
		if(resource instanceof FileUpload)
		{
			FileUpload fileUploaded = (FileUpload) resource;
			// For a video the thumbnail is uploaded first, then the file itself
			if(!thumbSaved)
			{
				// The thumbnail's remote URL replaces the local path held until now. No post is
				// saved yet, because the video itself is uploaded when Post is pressed.
				fileThumbURL = fileUploaded.getUrl();
				thumbSaved = true;
				dismissLoading();
			}
			else
			{
				// A main-file upload finished, so the post can now be saved with this URL.
				fileURL = fileUploaded.getUrl();
				saveLoopBlog();
			}
			// The temporary camera image is removed after each upload, if it exists.
			File file = new File(Utility.getSdCardDir()+"loop_tmp_camera_image.jpg");
			if(file.exists()){
				file.delete(); 
			}
		}
		else
		{
			// Any other created resource is the post itself, so the screen closes with RESULT_OK.
			dismissLoading();
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	public void updated(RestfulResource resource)
	{
		// Answer to an UPDATE sent by saveLoopBlog; it closes the screen with RESULT_OK, like a
		// create.
		Log.i(TAG, "UPDATE: "+resource.toString());
		dismissLoading();
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public void gotMapsAddresses(JsonObject json)
	{
		// Only the first result is read. A component whose types include locality gives the city,
		// and administrative_area_level_1 gives the state. A later match overwrites an earlier
		// one, and a missing part stays empty, so the result can be just ", " plus the state code.
		JsonArray results = json.getAsJsonArray("results");
		if(results.size() > 0)
		{
			String json_city = "";
			String json_state = "";
			JsonArray json_addresses = results.get(0).getAsJsonObject().getAsJsonArray("address_components");
			
			for(int i = 0; i < json_addresses.size(); i++)
			{
				JsonObject json_address = json_addresses.get(i).getAsJsonObject();
				JsonArray json_address_types = json_address.getAsJsonArray("types");
				
				for(int j = 0; j < json_address_types.size(); j++)
				{
					String json_address_type = json_address_types.get(j).getAsString();
					if(json_address_type.equalsIgnoreCase("locality"))
					{
						json_city = json_address.get("short_name").getAsString();
					}
					else if(json_address_type.equalsIgnoreCase("administrative_area_level_1"))
					{
						json_state = json_address.get("short_name").getAsString();
					}
				}
			}
			// Strips any double quotes from the state before converting it to a state code.
			json_state = json_state.replaceAll("\"", "");
			location = json_city+", "+Utility.toStateCode(json_state);
		}
		else
		{
			location = "";
		}
	}
	
	private void saveFile()
	{
		// Shows the progress dialog that updateFileUploadProgressDialog writes percentages into.
		showCustomLoading("", false);
		fileUpload.setUser(user);
		fileUpload.addResourceListener(this);
		
		if(getIntent().hasExtra("fileUri"))
		{
			if(fileType.equalsIgnoreCase("1"))
			{
				fileUpload.setFileUploadPath(fileUri);
			}
			else if(fileType.equalsIgnoreCase("2"))
			{
				// Uploads the local thumbnail while it is pending; after created() marks it saved,
				// the same call uploads the video.
				if(!fileThumbURL.equals("") && !thumbSaved)
				{
					fileUpload.setFileUploadPath(fileThumbURL);
				}
				else
				{
					fileUpload.setFileUploadPath(fileVideo.getAbsolutePath());
				}
			}
		}
		else if(getIntent().hasExtra("recordLayout"))
		{
			fileUpload.setFileUploadPath(recorder.getRecordFilePath());
		}

		FileUploadController fileUploadController = new FileUploadController();
		fileUploadController.setAction(FileUploadController.CREATE);
		fileUploadController.setFileUpload(fileUpload);
		fileUploadController.start();
	}
	
	private void setRecordOnClickListener()
	{
		record.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				record();
			}	
		});
	}
	
	/**
	 * Dims record and play and leaves only stop active, then starts recording after a 2000 ms
	 * delay while a loading message shows. Pressing stop in this state ends the recording.
	 */
	public void record()
	{
		showLoading("Loading...");
		
		record.setAlpha(50);
		stop.setAlpha(255);
		play.setAlpha(50);
		
		setStopOnClickListener();
		
		play.setOnClickListener(null);
		record.setOnClickListener(null);
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() 
		{
			public void run()
			{
				recorder.record();
				dismissLoading();
				currentTimeSlider.setVisibility(View.VISIBLE);
				currentTimeLabel.setVisibility(View.VISIBLE);
			}
		}, 2000);
	}
	
	private void setStopOnClickListener()
	{
		stop.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				try
				{
					stop();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}	
		});
	}
	
	/**
	 * Ends recording and re-enables record and play. Stop then has no listener until the next
	 * record or play.
	 */
	public void stop() throws IOException
	{
		recorder.stop();
		
		record.setAlpha(255);
		stop.setAlpha(50);
		play.setAlpha(255);
		
		stop.setOnClickListener(null);
		setPlayOnClickListener();
		setRecordOnClickListener();
	}
	
	private void setPlayOnClickListener()
	{
		play.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				play();
			}	
		});
	}
	
	/**
	 * Starts playback. Stop now ends the player rather than a recording, and record is disabled.
	 */
	public void play()
	{
		recorder.play();
		
		stop.setAlpha(255);
		record.setAlpha(50);
		
		setStopPlayerOnClickListener();
		record.setOnClickListener(null);
	}
	
	/**
	 * Returns the buttons to the idle state, with record enabled and stop inactive; the play
	 * listener set earlier stays in place.
	 */
	public void audioFinished()
	{
		record.setAlpha(255);
		stop.setAlpha(50);
		
		setRecordOnClickListener();
		stop.setOnClickListener(null);
	}
	
	private void setStopPlayerOnClickListener()
	{
		stop.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				try
				{
					stopPlayer();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}		
		});
	}

	/**
	 * Leaves the buttons in the same state as stop(), but stops playback instead of recording.
	 */
	public void stopPlayer() throws IOException
	{
		recorder.stopPlayer();

		record.setAlpha(255);
		stop.setAlpha(50);
		play.setAlpha(255);
		
		stop.setOnClickListener(null);
		setPlayOnClickListener();
		setRecordOnClickListener();
	}
	
	@Override
	public void updateFileUploadProgressDialog(final String percentage)
	{
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				textProgressDialog.setText("The request may take some time, please wait...\n"+percentage +"% uploaded");
			}
        });
	}
}
