/*
 * Shows the videos of one category with their star rating, view count and source, and opens a
 * tapped video in a WebViewActivity. onCreate reads the category id and whether a bottom button
 * was requested. onResume refetches the list every time the screen comes back, and batchLoaded
 * rebuilds the table from the result. When the bottomButton extra was present, the action bar gets
 * a menu item that opens an email draft for suggesting a video.
 */
package com.jalmeren.jalmeren.activities.videos;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import com.actionbarsherlock.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.dina.ui.model.ViewItem;
import br.com.rentevia.jalmeren.api.controllers.VideosController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.Video;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.views.videos.VideosView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class VideosActivity extends VideosView implements ActionBarSherlock.OnCreateOptionsMenuListener {

	/**
	 * Videos from the latest search; null until the first batchLoaded.
	 */
	private ArrayList<RestfulResource> resources;
	private String categoryId;
	/**
	 * Set only from the presence of the bottomButton extra; its text is ignored.
	 */
	private boolean bottomButton;
	
	public boolean isbottomButton() {
		return bottomButton;
	}

	public void setbottomButton(boolean bottomButton) {
		this.bottomButton = bottomButton;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Initializes categoryId
		if (getIntent().hasExtra("categoryId")) {
			categoryId = getIntent().getStringExtra("categoryId");
		}
		
		if (getIntent().hasExtra("bottomButton")) {
			bottomButton = true;
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		// Refetches on every resume, so the list and its ratings are reloaded after returning from
		// another screen.
		fetchVideos();
	}
	
	private void fetchVideos() {
		showLoading("Loading...");
		VideosController controller = new VideosController();
		controller.setAction(VideosController.SEARCH);
		Video v = new Video();
		v.addResourceListener(this);
		// A null categoryId is passed through as is when the extra was absent.
		v.setCategoryId(categoryId);
		controller.setVideo(v);
		controller.start();		
	}

	@Override
	public void batchLoaded(RestfulResource resource, ArrayList<RestfulResource> resourcesList) {
		dismissLoading();
		resources = resourcesList;
		runOnUiThread(new Runnable() {
			public void run() {
				reloadTableView();				
			}
		});		
	}
	
	/**
	 * Rebuilds each row from resources by inflating videos_item; batchLoaded must have set
	 * resources first.
	 */
	public void reloadTableView() {
		
		runOnUiThread(new Runnable() {
			
			public void run() {
				
				videosListTableView.clear();
				for (RestfulResource resource : resources) {
					final Video video = (Video)resource;
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.videos_item, null);
					
					//rating stars
					ArrayList<ImageView> stars = new ArrayList<ImageView>();
					stars.add((ImageView)view.findViewById(R.id.ratingStar1));
					stars.add((ImageView)view.findViewById(R.id.ratingStar2));
					stars.add((ImageView)view.findViewById(R.id.ratingStar3));
					stars.add((ImageView)view.findViewById(R.id.ratingStar4));
					stars.add((ImageView)view.findViewById(R.id.ratingStar5));
					
					// The rating is rounded to whole stars, so 3.6 lights four and 2.4 lights two.
					// It must round to at most 5, the number of star views.
					for (int i = 0; i < Math.round(Float.parseFloat(video.getRating())); i++) {
						stars.get(i).setImageResource(R.drawable.star_yellow);
					}
					
					((TextView)view.findViewById(R.id.videoTitle)).setText(video.getDescription());
					((TextView)view.findViewById(R.id.viewedVideo)).setText("Viewed " + video.getNumberOfViews());
					((TextView)view.findViewById(R.id.ownerVideo)).setText(video.getSource());
					((TextView)view.findViewById(R.id.ratingValue)).setText(String.format("%.1f", Float.parseFloat(video.getRating())));
					
			        view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showLoading("Loading...");
							Intent i = new Intent(VideosActivity.this, WebViewActivity.class);
							i.putExtra("url", video.getUrl());
							i.putExtra("bottomButton", "Rate Video");
							// The video travels as Gson JSON, the form VideoRatingActivity parses
							// from its "video" extra.
							i.putExtra("video", new Gson().toJson(video).toString());
							startActivity(i);
						}
					});
			        
			        // Each inflated row is wrapped as a custom view item, and its click listener
			        // opens that row's video.
			        ViewItem item = new ViewItem(view);
					videosListTableView.addViewItem(item);
				}			
				videosListTableView.commit();
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The suggestion item only appears when the bottomButton extra was given.
		if (bottomButton) {
			menu.add("Suggest a Video").setShowAsAction(2);	
		}
		return true;
	}
	
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any selected item opens the suggestion email, since this class adds just one item.
		suggestVideo("Suggest a Video", "Please include the video URL below");
		return true;
	}
	
	private void suggestVideo(String subject, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);            
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message)); 
        // The mailto URI makes ACTION_SENDTO resolve to email apps, and the subject and
        // HTML-styled text fill the draft.
        intent.setData(Uri.parse("mailto:support@mail.example"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
	}
	
}
