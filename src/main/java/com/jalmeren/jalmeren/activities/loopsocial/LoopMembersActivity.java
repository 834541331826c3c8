/*
 * Shows the members of one loop. Each resume asks LoopMemberController for every member of the
 * loop id passed in the intent, and batchLoaded stores a non-empty batch and fills the list. That
 * first fill also starts one Downloader per member that has an image URL, counting them in
 * downloadCount. Each downloaded callback lowers the count, and at zero the loading indicator is
 * dismissed and the list rebuilt without starting downloads again. Done and back both finish with
 * RESULT_CANCELED.
 */
package com.jalmeren.jalmeren.activities.loopsocial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import br.com.rentevia.jalmeren.api.controllers.LoopMemberController;
import br.com.rentevia.jalmeren.api.models.LoopMember;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.loopsocial.LoopMemberAdapter;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.views.loopsocial.LoopMembersView;

import java.util.ArrayList;

public class LoopMembersActivity extends LoopMembersView implements ActionBarSherlock.OnCreateOptionsMenuListener {

	/**
	 * Read from the "loopId" extra; stays null when the extra is absent and is sent as is with the
	 * request.
	 */
	private String loopId;
	/**
	 * Image downloads started but not yet reported through downloaded; the loading indicator stays
	 * up while this is above zero.
	 */
	private int downloadCount;
	/**
	 * Holds the last non-empty batch; an empty batch leaves the previous list in place.
	 */
	private ArrayList<RestfulResource> resourcesMembers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		resourcesMembers = new ArrayList<RestfulResource>();
		downloadCount = 0;

		if (this.getIntent().hasExtra("loopId")) {
			loopId = this.getIntent().getExtras().getString("loopId");
		}
		if (getIntent().hasExtra("loopName")) {
			// For a "Runners" extra the title becomes "Runners Members".
			this.setTitle(getIntent().getExtras().getString("loopName") + " Members");
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// The item was added without an id, so it is matched by its title.
		if (item.getTitle().toString().equalsIgnoreCase("Done")) {
			Intent intent = getIntent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, so members and images reload each time the screen returns.
		fetchMembersList();
	}

	private void fetchMembersList() {
		showLoading("Downloading Loop Member List...");
		LoopMember loopMember = new LoopMember();
		loopMember.addResourceListener(this);
		loopMember.setUser(user);
		loopMember.setLoopId(loopId);
		LoopMemberController loopMemberController = new LoopMemberController();
		loopMemberController.setLoopMember(loopMember);
		// GET_ALL selects which request the controller makes; results arrive through batchLoaded.
		loopMemberController.setAction(LoopMemberController.GET_ALL);
		loopMemberController.start();
	}

	protected void downloadImageFiles(ArrayList<RestfulResource> resources) {
		if (resources.size() > 0) {
			for (RestfulResource resource : resources) {
				LoopMember loopMember = (LoopMember) resource;
				String imageUrl = loopMember.getImageUrl();
				// The file name is keyed by member id, e.g. member 42 gives loop_member_42.jpg.
				String loopIconName = "loop_member_" + loopMember.getMemberId() + ".jpg";
				// Members with an empty URL are skipped and not counted, so they never hold the
				// loading indicator open.
				if (!imageUrl.equalsIgnoreCase("")) {
					Downloader downloader = new Downloader();
					downloader.setResource(resource);
					downloader.setUrl(imageUrl);
					downloader.setFileName(loopIconName);
					downloader.setContext(this);
					downloader.setDownloadedDelegate(this);
					downloader.start();
					downloadCount++;
				}
			}
		}
	}

	@Override
	public void downloaded(String fileName) {
		downloadCount--;
		// If no member had an image URL, the count never rises and this branch never runs, so
		// batchLoaded dismisses the loading indicator instead.
		if (downloadCount == 0) {
			dismissLoading();
			// Passing false rebuilds the adapter without starting the downloads again.
			loadListViews(false);
		}
	}

	@Override
	public void batchLoaded(final RestfulResource resource, final ArrayList<RestfulResource> batch) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (batch.size() > 0) {
					resourcesMembers = batch;
					loadListViews(true);
				}
				if (downloadCount == 0) {
					dismissLoading();
				}
			}
		});
	}

	protected void loadListViews(final boolean getImages) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (resourcesMembers.size() > 0) {
					ArrayAdapter<RestfulResource> loopAdapter = new LoopMemberAdapter(LoopMembersActivity.this,R.layout.loop_member_item, resourcesMembers);
					friendsList.setAdapter(loopAdapter);
					// Only the batchLoaded path passes true, so downloads start once per fetched
					// batch.
					if(getImages){
						downloadImageFiles(resourcesMembers);
					}
					listLabel.setVisibility(View.GONE);
				} else {
					listLabel.setVisibility(View.VISIBLE);
				}
			}

		});
	}

	@Override
	public void onBackPressed() {
		Intent intent = getIntent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}
}
