/*
 * Shows the posts of one loop, received as JSON in the "loop" extra, as cards in a pull-to-refresh
 * list, and lets the user add media posts, delete a post and manage members. onResume and the
 * pull-to-refresh loading state call fetchPosts, which starts a GET_ALL request. batchLoaded
 * rebuilds the cards and starts a Downloader for each missing cached file, counting them in
 * downloadCount, and downloaded redraws the cards once that count returns to zero. The action bar
 * buttons open pickers, the camera or other activities, and onActivityResult turns their results
 * into a file path for AddLoopBlogActivity or a member update sent through LoopController.
 */
package com.jalmeren.jalmeren.activities.loopsocial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.LoopBlogController;
import br.com.rentevia.jalmeren.api.controllers.LoopController;
import br.com.rentevia.jalmeren.api.models.Loop;
import br.com.rentevia.jalmeren.api.models.LoopBlog;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dorritia.pulltorefresh.PullRefreshContainerView;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.cards.LoopPostCard;
import com.jalmeren.jalmeren.views.loopsocial.LoopShowListView;
import com.google.gson.Gson;
import com.testflightapp.lib.TestFlight;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class LoopShowActivity extends LoopShowListView implements ActionBarSherlock.OnCreateOptionsMenuListener{
	
	private static final String TAG = "[LoopShow]";
	/**
	 * Post chosen by cardClicked in edit mode; the action mode's delete sends this object, and
	 * only cardClicked assigns it.
	 */
	private LoopBlog loopBlog;
	/**
	 * Parsed once in onCreate; its id goes into every request and every intent this screen starts.
	 */
	private Loop loop;
	/**
	 * Number of Downloaders started by batchLoaded and not yet reported through downloaded; the
	 * loading indicator stays up until it is back at zero.
	 */
	private int downloadCount;
	/**
	 * batchLoaded appends every loaded post here on each load.
	 */
	private ArrayList<RestfulResource> list;
	/**
	 * Request codes for startActivityForResult, matched against requestCode in onActivityResult.
	 */
	protected static final int REQUEST_CODE_TAKE_IMAGE = 100;
	protected static final int REQUEST_CODE_PICK_IMAGE = 200;
	/**
	 * Path of the media from the last picker or camera result, built in onActivityResult and
	 * handed to AddLoopBlogActivity as "fileUri".
	 */
	private String fileUri;
    private String timeStamp = "";
    private static final int REQUEST_CODE_PICK_VIDEO = 400;
	private static final int REQUEST_CODE_TAKE_VIDEO = 500;
	/**
	 * Set true by the edit button and back to false when the action mode ends or a batch finishes
	 * loading.
	 */
	public Boolean editMode;
	private CustomActionMode customActionMode;
	private ActionMode actionMode;
	/**
	 * JSON handed back by LoopAddFriendsActivity under "loopMembers", copied onto loop before the
	 * update request.
	 */
	private String loopMembersJson;
	private static final int ADD_MEMBERS = 102;
	/**
	 * Path of the temporary camera file, used as the image path when the camera result carries no
	 * data Uri.
	 */
	private String imageFileUri;
	/**
	 * Last non-empty batch; setItemClickListener and reloadCards rebuild the cards from it.
	 */
	private ArrayList<RestfulResource> resources;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Counters and lists are set before any request is started, since their callbacks read
		// them.
		this.downloadCount = 0;
		this.loopMembersJson = "";
		this.list = new ArrayList<RestfulResource>();
		this.resources = new ArrayList<RestfulResource>();
		
		// The activity expects a "loop" extra holding a Loop as JSON; loop is read right below and
		// by every request this screen sends.
		if(this.getIntent().hasExtra("loop")) {
			String json = getIntent().getStringExtra("loop");
			this.loop = new Gson().fromJson(json, Loop.class);
		}
		
		ActionBar actionBar = getSherlock().getActionBar();
		View inflatedTopView;
		// The phone layout carries the edit button in this top bar; on tablets it sits in the
		// bottom bar and is bound in onCreateOptionsMenu instead.
		if (Utility.isTablet(this)) {
			inflatedTopView = this.getLayoutInflater().inflate(R.layout.loop_show_actionbar_top_tablet, null);
		}
		else {
			inflatedTopView = this.getLayoutInflater().inflate(R.layout.loop_show_actionbar_top, null);
			bindEditButton(inflatedTopView);
		}
		TextView loopName = (TextView) inflatedTopView.findViewById(R.id.loopshow_label);
		loopName.setText(loop.getName());

		View actionBarView = inflatedTopView;
		actionBar.setCustomView(actionBarView,new ActionBar.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
		actionBar.setDisplayOptions(com.actionbarsherlock.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		
		this.editMode = false;
		
		// edit does nothing here; delete sends the post stored in loopBlog by cardClicked.
		customActionMode = new CustomActionMode(this) {
			protected void edit() {
				
			}
						
			protected void delete() {
				showLoading("Deleting...");
				// Clearing listeners first leaves this activity as the only listener on loopBlog,
				// so it gets exactly one callback for the delete.
				loopBlog.clearResourceListeners();
				loopBlog.addResourceListener(LoopShowActivity.this);
				loopBlog.setUser(user);
				
				LoopBlogController loopBlogController = new LoopBlogController();
				loopBlogController.setLoopBlog(loopBlog);
				// DESTROY on LoopBlogController deletes the selected post; destroyed() then
				// reloads the list.
				loopBlogController.setAction(LoopBlogController.DESTROY);
				loopBlogController.start();
			}
			
			@Override
			public void onDestroyActionMode(ActionMode actionMode) {
				// Leaving the action mode only clears the flag; the cards keep their click
				// listeners until batchLoaded or reloadCards rebuilds them.
				editMode = false;
			}
		};
		
		initPullToRefreshActions();
		
		// Removes the temporary camera file that the take-photo action writes to, if an earlier
		// capture left it behind.
		File file = new File(Utility.getSdCardDir() + "loop_tmp_camera_image.jpg");
    	if(file.exists()) {
        	file.delete();
        }
		
	}
	
	private void bindEditButton(View inflatedTopView) {
		// The order matters: actionMode must be set before the cards become clickable, because
		// cardClicked edits its menu.
		TextView edit = (TextView) inflatedTopView.findViewById(R.id.edit);
		edit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				editMode = true;
				actionMode = startActionMode(customActionMode);
				setItemClickListener(editMode);
			}
		});
	}
	
	private void initPullToRefreshActions() {
		// Pull to refresh action
		this.mContainerView.setOnChangeStateListener(new PullRefreshContainerView.OnChangeStateListener() {
			
			@Override
			public void onChangeState(PullRefreshContainerView container, int state) {
				Matrix matrix = new Matrix();
				
				// States 0 and 1 show the pull prompt with the arrow unrotated, state 2 turns it
				// 180 degrees, and state 3 starts a reload.
				switch(state) {
					case 0:
					case 1:
						LoopShowActivity.this.mRefreshHeaderText.setText("Pull down to refresh...");
						// setImageMatrix only takes effect with ScaleType.MATRIX, hence the call
						// before every rotation.
						LoopShowActivity.this.mRefreshHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);   //required
						matrix.postRotate((float) 0, LoopShowActivity.this.mRefreshHeaderImage.getDrawable().getBounds().width()/2, LoopShowActivity.this.mRefreshHeaderImage.getDrawable().getBounds().height()/2);
						LoopShowActivity.this.mRefreshHeaderImage.setImageMatrix(matrix);
						break;
						
					case 2:
						LoopShowActivity.this.mRefreshHeaderText.setText("Release to refresh...");
						LoopShowActivity.this.mRefreshHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);   //required
						// The pivot is the drawable's centre, so a 40 by 40 drawable turns around
						// (20, 20) and flips in place.
						matrix.postRotate((float) 180, LoopShowActivity.this.mRefreshHeaderImage.getDrawable().getBounds().width()/2, LoopShowActivity.this.mRefreshHeaderImage.getDrawable().getBounds().height()/2);
						LoopShowActivity.this.mRefreshHeaderImage.setImageMatrix(matrix);
						break;
						
					case 3:
						LoopShowActivity.this.mRefreshHeaderText.setText("Loading...");
						
						// The worker thread posts straight back to the UI thread, so fetchPosts
						// and completeRefresh both run there; completeRefresh is called as soon as
						// the request starts, not when the batch arrives.
						Thread thread = new Thread(new Runnable() {
							public void run() {
								runOnUiThread(new Runnable() {
									public void run() {
										// Fetching posts
										fetchPosts();
										LoopShowActivity.this.mContainerView.completeRefresh();
									}
								});
							}
						});
						thread.start();
						
						break;
				}
			}
		});
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(R.menu.menu_loop, menu);
        // The bottom bar is placed inside the action view of the layout_item menu entry rather
        // than added as separate menu items.
        LinearLayout linearLayout = (LinearLayout)menu.findItem(R.id.layout_item).getActionView();
        linearLayout.setGravity(Gravity.CENTER);
        View inflatedView;
        
        if (Utility.isTablet(this)) {
        	inflatedView = this.getLayoutInflater().inflate(R.layout.loop_show_actionbar_bottom_tablet, null);
        	// On tablets the edit button lives in this bottom bar.
        	bindEditButton(inflatedView);
        }
        else {
        	inflatedView = this.getLayoutInflater().inflate(R.layout.loop_show_actionbar_bottom, null);
        }
        
        linearLayout.addView(inflatedView);
        
        ImageView blogPost = (ImageView)inflatedView.findViewById(R.id.blogPost);
        blogPost.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {                                
                // Opens the post editor with only the loop id, so it starts with no media
                // attached.
                Intent intent = new Intent(LoopShowActivity.this, AddLoopBlogActivity.class);
                intent.putExtra("loopId", loop.getLoopId());
                startActivity(intent);
			}
		});
        
        ImageView selectPhoto = (ImageView)inflatedView.findViewById(R.id.selectPhoto);
        selectPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(LoopShowActivity.this)
				.setItems(R.array.capture_types, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						switch (i) {
							case 0: // image select
								openImageFile(false, 256, 256);
								
								// Cancels the pending userPasscodeRunnable before another app
								// takes the foreground.
								userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
							break;
							case 1: // video select
								Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
								intent.setType("video/*");
								// EXTRA_VIDEO_QUALITY 0 asks for low quality.
								intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
								startActivityForResult(intent, REQUEST_CODE_PICK_VIDEO);
								
								userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
							break;
						}
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
			}
		});
        
        ImageView takePhoto = (ImageView)inflatedView.findViewById(R.id.takePhoto);
        takePhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(LoopShowActivity.this)
				.setItems(R.array.capture_types, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						switch (i) {
							case 0: // image capture
								// create Intent to take a picture and return control to the calling application
					            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					            
					            // The camera writes to a fixed temporary file; its path is kept in
					            // imageFileUri because the result intent may carry no data Uri.
					            File file = new File(Utility.getSdCardDir() + "loop_tmp_camera_image.jpg");
					            Uri fileUri = Uri.fromFile(file); // create a file to save the image
					            imageFileUri = fileUri.getPath();
					            // Without EXTRA_OUTPUT the camera returns only a small bitmap in
					            // the "data" extra, which onActivityResult reads when
					            // Utility.isS3() is true.
					            if (!Utility.isS3()) { 
					            	intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name
					            }
					            
					            startActivityForResult(intent, REQUEST_CODE_TAKE_IMAGE);
					            
					            userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
							break;
							case 1: // video capture
								Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
								videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
								startActivityForResult(videoIntent, REQUEST_CODE_TAKE_VIDEO);
								
								userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
							break;
						}
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
			}
		});
        
        ImageView record = (ImageView)inflatedView.findViewById(R.id.record);
        record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same editor as the blogPost button, with recordLayout set to true.
				Intent intent = new Intent(LoopShowActivity.this, AddLoopBlogActivity.class);
                intent.putExtra("loopId", loop.getLoopId());
                intent.putExtra("recordLayout", true);
                startActivity(intent);
			}
		});
        
        ImageView friends = (ImageView)inflatedView.findViewById(R.id.friends);
        friends.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The loop's creator name is compared, ignoring case, with the stored screenName:
				// other users get LoopMembersActivity, the creator gets LoopAddFriendsActivity,
				// whose result is handled under ADD_MEMBERS.
				if(!loop.getCreatedBy().equalsIgnoreCase(restorePreferences("screenName"))){
					Intent intent = new Intent(LoopShowActivity.this, LoopMembersActivity.class);
					intent.putExtra("loopId", loop.getLoopId());
					intent.putExtra("loopName", loop.getName());
					
					startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
				} else {
					Intent intent = new Intent(LoopShowActivity.this, LoopAddFriendsActivity.class);
					intent.putExtra("loopId", loop.getLoopId());
					
					startActivityForResult(intent, ADD_MEMBERS);
				}
			}
		});
                
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Posts are fetched again every time the activity returns to the foreground, including
		// after the post editor closes.
		fetchPosts();
	}
	
	private void fetchPosts() {
		showLoading("Loading...");
		
		// A fresh query object is built; the loopBlog field holds the selected post and is left
		// untouched.
		LoopBlog loopBlog = new LoopBlog();
		loopBlog.setUser(user);
		loopBlog.addResourceListener(this);
		loopBlog.setLoopId(loop.getLoopId());
		
		LoopBlogController loopBlogController = new LoopBlogController();
		loopBlogController.setLoopBlog(loopBlog);
		// GET_ALL loads the posts of this loop; results arrive through batchLoaded on this
		// listener.
		loopBlogController.setAction(LoopBlogController.GET_ALL);
		loopBlogController.start();
	}

	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> batch) {
		// The listener callback may arrive off the UI thread, so all view work is posted to it.
		runOnUiThread(new Runnable() {
			public void run() {
					
				mCardView.clearCards();
				
				if(batch.size()>0){
					// resources is replaced only for a non-empty batch; an empty batch keeps the
					// previous list for the edit and reload paths.
					resources = batch;
					
					for (RestfulResource resource : batch) {
						final LoopBlog loopBlogResource = (LoopBlog)resource;
												
						String loopIconName = "";
						String fileUrl = "";
						// Type "1" caches the image thumbnail, "2" the video thumbnail and "3" the
						// audio file, each named by blog id, for example blog 42 of type 1 becomes
						// "loopblog_image_42_thumb.jpg"; any other type leaves fileUrl empty and
						// nothing is downloaded.
						if (loopBlogResource.getType().equalsIgnoreCase("1")) {
							loopIconName = "loopblog_image_" + ((LoopBlog)resource).getBlogId() + "_thumb.jpg";
							fileUrl = loopBlogResource.getUrlThumbnail().replace("\"", "");	
						} else if (loopBlogResource.getType().equalsIgnoreCase("2")) {
							loopIconName = "loopblog_video_thumb_" + ((LoopBlog)resource).getBlogId() + ".jpg";
							fileUrl = loopBlogResource.getUrlThumbnail().replace("\"", "");
							// A video thumbnail URL ending in ".mp4" is blanked, so no download
							// starts for it.
							if (fileUrl.endsWith(".mp4")) {
								fileUrl = "";
							}
						} else if (loopBlogResource.getType().equalsIgnoreCase("3")) {
							loopIconName = "loopblog_audio_" + ((LoopBlog)resource).getBlogId() + ".wav";
							fileUrl = loopBlogResource.getUrl().replace("\"", "");
						}
						
						String loopIconPath = LoopShowActivity.this.getCacheDir().toString() + "/" + loopIconName;
						// A download starts only when the cache file is missing and a URL is
						// known; each one adds to downloadCount, which downloaded subtracts from
						// again.
						if (!new File(loopIconPath).exists() && !fileUrl.equalsIgnoreCase("")) {
							Downloader downloader = new Downloader();
							downloader.setResource(resource);
							downloader.setUrl(fileUrl);
							downloader.setFileName(loopIconName);
							downloader.setContext(LoopShowActivity.this);
							downloader.setDownloadedDelegate(LoopShowActivity.this);
							downloader.start();
							
							downloadCount++;
						}

						// A second download for the post's image URL, made for every type and
						// cached under its own name.
						String loopIconName_Blog = "loopblog_imageurl_" + ((LoopBlog)resource).getBlogId() + "_thumb.jpg";
						String loopIconPath_Blog = LoopShowActivity.this.getCacheDir().toString() + "/" + loopIconName_Blog;
						String fileUrlBlog = loopBlogResource.getImageURL().replace("\"", "");

						if (!new File(loopIconPath_Blog).exists() && !fileUrlBlog.equalsIgnoreCase("")) {
							Downloader downloader2 = new Downloader();
							downloader2.setResource(resource);
							downloader2.setUrl(fileUrlBlog);
							downloader2.setFileName(loopIconName_Blog);
							downloader2.setContext(LoopShowActivity.this);
							downloader2.setDownloadedDelegate(LoopShowActivity.this);
							downloader2.start();
							
							downloadCount++;
						}
								
						list.add(resource);
					
						// Cards built here have no click listeners; only setItemClickListener adds
						// them.
						LoopPostCard card = new LoopPostCard();
						card.setLoopBlog(loopBlogResource);
						
						mCardView.addCard(card);
					}
				
					mCardView.refresh();	
					listLabel.setVisibility(View.GONE);
					
					String formattedDate = (String) DateFormat.format("MM/dd/yyyy hh:mm aa", new Date());
					// The "aa" am/pm marker is upper-cased along with the rest of the text.
					mRefreshHeaderDate.setText("Last Updated: " + formattedDate.toUpperCase());
					
				}else{
					Thread thread = new Thread(new Runnable() {
						public void run() {
							runOnUiThread(new Runnable() {
								public void run() {
									mCardView.clearCards();
									listLabel.setVisibility(View.VISIBLE);
								}
							});
						}
					});
					thread.start();
				}
				
				if (actionMode != null) {
					// Finishing the action mode also calls onDestroyActionMode, so a reload always
					// ends edit mode.
					actionMode.finish();
					editMode = false;
				}
				
				// With nothing to download the indicator hides now; otherwise the last downloaded
				// call hides it, for example two missing files keep it up until the second one
				// finishes.
				if (downloadCount == 0) {
					dismissLoading();
				}
				
			}
		});
	}
	
	/**
	 * Rebuilds the cards with click listeners when editMode is true, as passed by the edit
	 * button.
	 */
	public void setItemClickListener(Boolean editMode) {
		// With false nothing changes and the current cards stay as they are.
		if (editMode) {
			mCardView.clearCards();
			
			// Rebuilt from resources, the last non-empty batch, so no request is needed.
			for (RestfulResource resource : resources) {
					final LoopBlog loopBlogResource = (LoopBlog)resource;										
					
					LoopPostCard card = new LoopPostCard();
					card.setLoopBlog(loopBlogResource);
					
					card.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							cardClicked(loopBlogResource, v);
						}
					});

					mCardView.addCard(card);
			}
		
			mCardView.refresh();	
		}
	}


	public void cardClicked(LoopBlog loopBlogResource, View v) {
		// Earlier tapped cards keep their highlight, but only the last tapped post is stored for
		// delete.
		v.setSelected(true);
		v.setBackgroundColor(Color.rgb(102, 204, 255));
		
		// Remove all menu options to protect against multiple additions
        actionMode.getMenu().removeItem(1);
        actionMode.getMenu().removeItem(2);
        actionMode.getMenu().removeItem(3);
	
        // Group 1, item id 2, order 1; item id 2 is among the ids removed just above, so each tap
        // leaves a single Delete entry.
        actionMode.getMenu().add(1, 2, 1, "Delete").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		loopBlog = loopBlogResource;
	}

		
	public void destroyed(RestfulResource resource) {
		// Hides the "Deleting..." indicator before fetchPosts shows "Loading..." again.
		dismissLoading();
		fetchPosts();
	}

	@Override
	public void downloaded(String fileName) {
		// Each finished download lowers the count; the last one redraws the cards from resources
		// and hides the indicator.
		downloadCount--;
		if(downloadCount == 0){
			reloadCards();
			dismissLoading();
		}
	}
	
private void reloadCards() {
		
		// Cards are rebuilt without click listeners, as in batchLoaded.
		runOnUiThread(new Runnable() {
			public void run() {
					
				mCardView.clearCards();
				
				if(resources.size()>0) {	
					for (RestfulResource resource : resources) {
						final LoopBlog loopBlogResource = (LoopBlog)resource;					
						
						LoopPostCard card = new LoopPostCard();
						card.setLoopBlog(loopBlogResource);
						
						mCardView.addCard(card);
					}
				}
					mCardView.refresh();	
		 } 
		});
	 }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentReturned) {
		super.onActivityResult(requestCode, resultCode, intentReturned);
		
		// A picked video's content Uri is resolved to a file path and passed on as fileType "2".
		if(requestCode == REQUEST_CODE_PICK_VIDEO)	{				
			if (resultCode == Activity.RESULT_OK) {
				fileUri = Utility.getRealPathFromURI(intentReturned.getData(), this);
				
				// passes this to the post activity
				Intent intent = new Intent(this, AddLoopBlogActivity.class);
				intent.putExtra("fileUri", fileUri);
				intent.putExtra("fileType", "2");
				intent.putExtra("loopId", loop.getLoopId());
				// Request code 2 matches none of the branches here; onResume refetches the posts
				// when this activity returns.
				this.startActivityForResult(intent, 2);
							
			}
		} else if (requestCode == REQUEST_CODE_TAKE_IMAGE || requestCode == REQUEST_CODE_PICK_IMAGE) {
			if (resultCode == Activity.RESULT_OK) { // picture was successfully taken or picked
							
				try {
					Bitmap bitmap = null;
					Bitmap tempBitmap;
					Boolean flag = true;
					fileUri = null;
					int orientation = 0;
					
					// An image path comes from one of three sources: a data Uri that is already a
					// real file, a content Uri decoded into a bitmap, or no data at all, in which
					// case the camera wrote to imageFileUri.
					if(intentReturned != null && intentReturned.getData() != null) {
						fileUri = intentReturned.getData().getPath();
						File fileUpload = new File(fileUri);
						if (fileUpload.exists()) { // real file path
							// A real file path is used as it is, and the "data" thumbnail below is
							// then not read.
							flag = false;
						} else { // content uri
							if (Utility.isS3()) {
								tempBitmap = Utility.readBitmap(intentReturned.getData(), this);
								bitmap = tempBitmap;
							} else {
								tempBitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), intentReturned.getData());
								bitmap = tempBitmap;
							} 					
						}
						
						// Only on Samsung devices is the MediaStore orientation column read;
						// elsewhere "imageOrientation" is passed as "0".
						if (Utility.isSamsung()) {
							Uri imageUri = intentReturned.getData();

							String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
							Cursor cur = managedQuery(imageUri, orientationColumn, null, null, null);
							
							if (cur != null && cur.moveToFirst()) {
								orientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
							}
						}
					} else {
						fileUri = imageFileUri;
					}
					
					// The "data" extra holds the camera's small bitmap when no EXTRA_OUTPUT was
					// given.
					if (flag && intentReturned != null && intentReturned.hasExtra("data")) {
						Bundle extras = intentReturned.getExtras();						
						tempBitmap = (Bitmap) extras.get("data");
						bitmap = tempBitmap;						
					}
					
					// A decoded bitmap is saved through Utility.getImageUri and replaced by its
					// real path; it is recycled afterwards because only the path is passed on.
					if(bitmap != null){
						Uri tempUri = Utility.getImageUri(LoopShowActivity.this, bitmap);
						fileUri = Utility.getRealPathFromURI(tempUri, this);
						bitmap.recycle();
					}
					
					// passes this to the post activity
					Intent intent = new Intent(this, AddLoopBlogActivity.class);
					intent.putExtra("fileUri", fileUri);
					intent.putExtra("fileType", "1");
					intent.putExtra("loopId", loop.getLoopId());
					// fromCamera tells the editor whether the image came from TAKE_IMAGE or a
					// picker.
					intent.putExtra("fromCamera", requestCode == REQUEST_CODE_TAKE_IMAGE);
					intent.putExtra("imageOrientation", String.valueOf(orientation));
					this.startActivityForResult(intent, 2);
										
				} catch (Exception e) {
					// On any failure the trace is printed, two checkpoints record the codes, and
					// no editor is opened.
					e.printStackTrace();
					TestFlight.passCheckpoint("LoopShow TAKE 2 image crash 1: " + resultCode);
					TestFlight.passCheckpoint("LoopShow TAKE 2 image crash 2: " + requestCode);
				}
			}
		} else if (requestCode == REQUEST_CODE_TAKE_VIDEO && resultCode == Activity.RESULT_OK) {
			// passes this to the post activity
			Intent intent = new Intent(this, AddLoopBlogActivity.class);
			
			// The camera hands back the recorded video's Uri; otherwise the newest photo or video
			// on the device is used.
			if(intentReturned != null && intentReturned.getData() != null) {
				fileUri = Utility.getRealPathFromURI(intentReturned.getData(), this);
			} else {
				fileUri = Utility.getLastPhotoOrVideo(this).toString();
			}
			
			intent.putExtra("fileUri", fileUri);
			intent.putExtra("fileType", "2");
			intent.putExtra("loopId", loop.getLoopId());
			this.startActivityForResult(intent, 2);
		}else if(requestCode == ADD_MEMBERS) {
			
			// This branch does not check resultCode; it acts only when a non-empty "loopMembers"
			// extra comes back.
			if (intentReturned != null && intentReturned.hasExtra("loopMembers")) {
				loopMembersJson = intentReturned.getStringExtra("loopMembers");
				
				if(!loopMembersJson.equalsIgnoreCase("")){
					showLoading("Updating Loop Members...");
					loop.setUser(user);
					loop.addResourceListener(this);
					if(loopMembersJson != null && !loopMembersJson.equalsIgnoreCase("")){
						// updateMembers "true" together with the JSON tells the request to replace
						// the loop's member list.
						loop.setUpdateMembers("true");
						loop.setLoopMembersJson(loopMembersJson);
					}else{
						loop.setUpdateMembers("false");
					}
					
					LoopController loopController = new LoopController();
					
					// CREATE is used for a new loop record and UPDATE for an existing one.
					if (loop.isNewRecord()) {
						loopController.setAction(LoopController.CREATE);
					} else {
						loopController.setAction(LoopController.UPDATE);
					}
					
					loopController.setLoop(loop);
					// The loading indicator stays up until the updated callback runs.
					loopController.start();
				}
			}
		}
	}
	
	/**
	 * Listener callback that hides the indicator shown for the member update.
	 */
	public void updated(RestfulResource resource) {
		dismissLoading();
	}
}
