/*
 * Lists video categories fetched through a controller, caches each category's icon in the app
 * cache directory, and opens the videos of the tapped category. onCreate starts the fetch, and
 * batchLoaded stores the returned list. It then starts a Downloader for every icon not yet on disk
 * and rebuilds the table. downloaded rebuilds the table again so newly cached icons appear. Icon
 * files are named category_icon_<id>.jpg, and batchLoaded and reloadTableView must build that same
 * name.
 */
package com.jalmeren.jalmeren.activities.videos;

import android.content.Intent;
import android.os.Bundle;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.controllers.VideoCategoriesController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.VideoCategory;

import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.views.videos.VideoCategoriesView;

import java.io.File;
import java.util.ArrayList;

public class VideoCategoriesActivity extends VideoCategoriesView {

	/**
	 * Categories from the last batch; a row's index in the table equals its position in this list.
	 */
	private ArrayList<RestfulResource> resources;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		VideoCategoriesController controller = new VideoCategoriesController();
		controller.setAction(VideoCategoriesController.GET_ALL);
		VideoCategory vc = new VideoCategory();
		// The activity registers itself as listener on the request model before the controller
		// starts, so the list arrives through batchLoaded.
		vc.addResourceListener(this);
		controller.setVideoCategory(vc);
		controller.start();
		showLoading("Loading Video Categories...");
	}

	@Override
	public void batchLoaded(RestfulResource resource, ArrayList<RestfulResource> resourcesList) {
		dismissLoading();
		resources = resourcesList;
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				for (RestfulResource resource : resources) {
					String imageUrl = ((VideoCategory)resource).getCategoryImageUrl();
					// For a category id "7" this gives category_icon_7.jpg under getCacheDir().
					String categoryIconName = "category_icon_" + ((VideoCategory)resource).getCategoryId() + ".jpg";
					String categoryIconPath = getCacheDir().toString() + "/" + categoryIconName;
					File file = new File(categoryIconPath);
					// Only missing icons are downloaded; an icon already in the cache directory is
					// reused.
					if (!file.exists()) {
						Downloader downloader = new Downloader();
						downloader.setResource(resource);
						downloader.setUrl(imageUrl);
						downloader.setFileName(categoryIconName);
						downloader.setContext(VideoCategoriesActivity.this);
						downloader.setDownloadedDelegate(VideoCategoriesActivity.this);
						downloader.start();
					}	
				}
				// Rows are built right away, before any download finishes, so a row may point at
				// an icon file that does not exist yet.
				reloadTableView();
			}
		});
	}
	
	/**
	 * Rebuilds every row from resources, so batchLoaded must have set them first; it posts to the
	 * UI thread itself so the download callback can call it too.
	 */
	public void reloadTableView() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				videosListTableView.clear();
				for (RestfulResource resource : resources) {
					BasicItem basicItem = new BasicItem(((VideoCategory)resource).getCategoryName());
					String categoryIconPath = getCacheDir().toString() + "/" + "category_icon_"+ ((VideoCategory)resource).getCategoryId() + ".jpg";
					basicItem.setExternalImagePath(categoryIconPath);
					videosListTableView.addBasicItem(basicItem);
				}
				videosListTableView.commit();
				videosListTableView.setClickListener(new UITableView.ClickListener() {			
					@Override
					public void onClick(int index) {
						
						// The index matches the resources position because rows were added in list
						// order.
						RestfulResource resource = resources.get(index);
						String categoryId = ((VideoCategory)resource).getCategoryId();
						
						Intent i = new Intent(VideoCategoriesActivity.this, VideosActivity.class);
						i.putExtra("categoryId", categoryId);
						// VideosActivity only checks that this extra exists, not its text.
						i.putExtra("bottomButton", "Rate Video");
						startActivity(i);
					}
				});
			}
		});
	}
		
	@Override
	public void downloaded(String fileName) {
		// Each finished download rebuilds the whole table so its row picks up the new icon.
		reloadTableView();
		dismissLoading();
	}

}
