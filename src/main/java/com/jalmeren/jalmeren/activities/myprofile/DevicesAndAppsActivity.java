/*
 * Lists the user's device manufacturers and their devices, and lets the user disconnect or
 * authorize a device. A GET_ALL manufacturer request answers in batchLoaded. reloadList then
 * flattens the answer into header and device rows and caches the device icons. Icon downloads
 * report back to downloaded, which rebuilds the list once the last one ends. Authorization goes
 * through authorized, a WebViewActivity and onActivityResult. Delete, authorization and sync
 * replies come back to this activity as the resource listener, and delete and authorization
 * replies trigger a silent refetch.
 */
package com.jalmeren.jalmeren.activities.myprofile;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.DeviceController;
import br.com.rentevia.jalmeren.api.controllers.ManufacturerController;
import br.com.rentevia.jalmeren.api.models.Device;
import br.com.rentevia.jalmeren.api.models.Manufacturer;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.adapters.myprofile.DevicesAndAppsAdapter;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.views.myprofile.DevicesAndAppsView;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

public class DevicesAndAppsActivity extends DevicesAndAppsView implements ActionBarSherlock.OnCreateOptionsMenuListener {

	/*
	 * ___variables___
	 */

	// STATIC
	public static int DEVICE_AUTHORIZATION = 100;

	// BUSINESS
	public Boolean editMode;
	/**
	 * Counts icon downloads still running: reloadList adds one per Downloader it starts, and
	 * downloaded subtracts one, rebuilding when the count reaches zero.
	 */
	public int downloadCount;
	/**
	 * The target of Delete and of the authorization result; it is not assigned in this class, so
	 * it must be set from outside before either is used.
	 */
	public Device currentDevice;
	/**
	 * Kept so the Delete callback can close the action mode it belongs to.
	 */
	public ActionMode actionMode;

	// UTILS
	AlertDialog dSyncSubmitted;

	// DATA
	ArrayList<RestfulResource> list;
	/**
	 * Flattened adapter rows: each manufacturer as a header, followed by its devices.
	 */
	ArrayList<RestfulResource> manufacturerList;
	ArrayList<RestfulResource> resourcesPublic;

	/**
	 * Token and secret from the latest authorized reply, kept until onActivityResult passes them
	 * to the AUTHORIZE_USER_SERVICE request.
	 */
	private String requestToken = "";
	private String requestSecret = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.editMode = false;

		// The reply arrives asynchronously, and batchLoaded assigns list itself when the batch is
		// non-empty.
		this.fetchDevicesAndApps(true);

		this.list = new ArrayList<RestfulResource>();

		/*
		 * Initialize AlertDialog Relationship feedback
		 */
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		ll.setPadding(20, 20, 20, 20);
		
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.checkmark2);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(50, 50);
		iv.setLayoutParams(layoutParams);
		ll.addView(iv);
		
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("Your request to sync data was submitted.");
		tv.setTextSize(18);
		ll.addView(tv);
		
		dSyncSubmitted = new AlertDialog.Builder(this)
		.setView(ll)
		.create();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add("Edit").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getTitle().toString().equalsIgnoreCase("Edit")) {
			this.editMode = true;

			// Edit opens a contextual action mode whose Delete action disconnects currentDevice.
			this.actionMode = startActionMode(new CustomActionMode(this){
				
				protected void edit() {
					
				}
				
				@Override
				protected void delete() {
					
					showLoading("Disconnecting Device...");
					
					// Finishing the action mode also runs onDestroyActionMode below, which clears
					// editMode and empties the list view before the destroy request goes out.
					editMode = false;
					actionMode.finish();
					
					// Earlier listeners are removed so only this activity receives destroyed, and
					// the device is bound to the current user for the request.
					currentDevice.clearResourceListeners();
					currentDevice.addResourceListener(DevicesAndAppsActivity.this);
					currentDevice.setUser(user);
					
					DeviceController deviceController = new DeviceController();
					deviceController.setDevice(currentDevice);
					deviceController.setAction(DeviceController.DESTROY);
					deviceController.start();
				}
				
				@Override
				public void onDestroyActionMode(ActionMode mode) {
					
					DevicesAndAppsActivity.this.editMode = false;

					DevicesAndAppsActivity.this.clearList(devicesAndAppsList);
				}
			});

		}


		return false;
	}

	/**
	 * Always refetches every manufacturer from scratch. The loader is skipped on refreshes after a
	 * destroy or an authorization, because those flows already show one.
	 */
	private void fetchDevicesAndApps(Boolean shouldShowLoading) {
		
		if(shouldShowLoading){ 
			
			this.showLoading("Loading...");
		}
		
		manufacturerList = new ArrayList<RestfulResource>();
		
		Manufacturer manufacturer = new Manufacturer();
		manufacturer.setUser(this.user);
		manufacturer.addResourceListener(this);
		
		ManufacturerController mc = new ManufacturerController();
		mc.setManufacturer(manufacturer);
		mc.setAction(ManufacturerController.GET_ALL);
		mc.start();
	}

	@Override
	public void downloaded(String fileName) {
		
		// Each finished icon decrements the count; only the last one re-runs reloadList, which
		// then finds every icon in the cache and uses local paths.
		this.downloadCount--;

		if(this.downloadCount == 0) {

			this.reloadList(this.list);
			this.dismissLoading();
		}
	}


	@Override
	public void batchLoaded(RestfulResource resource, ArrayList<RestfulResource> batch) {

		final ArrayList<RestfulResource>  resources = batch;

		// The list is touched only on the UI thread. An empty batch just hides the loader and
		// keeps the previous list.
		runOnUiThread(new Runnable() {
			public void run() {
				if(resources.size() > 0) {

					list = resources;
					reloadList(resources);

				} else {

					dismissLoading();
				}
			}
		});
	}

	@Override
	public void authorized(RestfulResource resource) {
		
		// All four keys must be present, because a missing key makes get return null; quote
		// characters are stripped from each value.
		JsonObject json = resource.getJson();
		
		String url = json.get("url").getAsString().replace("\"", "");
		String redirectUrlTokenKey = json.get("redirectUrlTokenKey").getAsString().replace("\"", "");

		requestToken = json.get("requestToken").getAsString().replace("\"", "");
		requestSecret = json.get("requestSecret").getAsString().replace("\"", "");
		
		
		// An empty URL means no browser step, so the list is simply refreshed; otherwise the web
		// view's result comes back under DEVICE_AUTHORIZATION.
		if (url.equalsIgnoreCase("")) {
			
			fetchDevicesAndApps(true);
		} else {
			
			Intent i;
			
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("image", R.drawable.fitibit);
			i.putExtra("title", "Device Authorization");
			i.putExtra("url", url);
			i.putExtra("textZoom",true);
			i.putExtra("textZoomSmallest", true);
			i.putExtra("deviceAuthorization", true);
			i.putExtra("redirectUrlTokenKey", redirectUrlTokenKey);
			
			this.startActivityForResult(i, DEVICE_AUTHORIZATION);
		}
	}

	/**
	 * Rebuilds the rows on the UI thread. For example, a manufacturer with two devices yields
	 * three rows: a header, then device, device. Icons are cached as device_icon_<deviceId>.jpg in
	 * the cache directory. A cached file replaces the device's image URL with its local path; a
	 * missing one starts a download and bumps downloadCount.
	 */
	private void reloadList (ArrayList<RestfulResource> resources){

		final ArrayList<RestfulResource> resourcesFinal = resources;

		runOnUiThread(new Runnable() {
			public void run() {
				
				showNoResultsBatch(resourcesFinal);
				
				manufacturerList.clear();

				for (RestfulResource rr : resourcesFinal) {

					new Manufacturer();

					Manufacturer manufacturer = (Manufacturer)rr;

					manufacturer.setEc(manufacturer.getEc());
					manufacturer.setImageUrl(manufacturer.getImageUrl());
					manufacturer.setHeader(true);
					manufacturer.setName(manufacturer.getName());

					manufacturerList.add(manufacturer);

					if(manufacturer.getDevices().size() > 0) {

						ArrayList<RestfulResource> devices = manufacturer.getDevices();

						for (int d = 0; d < devices.size(); d++) {

							Device device = (Device)devices.get(d);
							device.setUser(user);

							// Devices with an empty image URL get no download and keep their URL.
							if(!device.getDeviceImageURL().equalsIgnoreCase("")) {

								String icon = device.getDeviceImageURL();

								String imageName = "device_icon_" + device.getDeviceId() + ".jpg";	
								String path = getCacheDir().toString();
								String imagePath = path + "/" + imageName;

								File imageFile = new File(imagePath);

								if(!imageFile.exists()) {

									Downloader downloader = new Downloader();
									downloader.setResource(device);
									downloader.setUrl(icon);
									downloader.setFileName(imageName);
									downloader.setContext(DevicesAndAppsActivity.this);
									downloader.setDownloadedDelegate(DevicesAndAppsActivity.this);
									downloader.start();

									downloadCount++;

								} else {

									BitmapFactory.decodeFile(imagePath);
									device.setDeviceImageURL(imagePath);
								}
							}						
						}

						manufacturerList.addAll(devices);
					}
				}

				// The adapter is replaced on every rebuild, even while downloads are still
				// running.
				dismissLoading();
				
				ArrayAdapter<RestfulResource> adapter = new DevicesAndAppsAdapter(
						DevicesAndAppsActivity.this, R.layout.devices_and_apps_list_item, manufacturerList);
				
				devicesAndAppsList.setAdapter(adapter);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		
		if (requestCode == DEVICE_AUTHORIZATION) {
			
			if (this.currentDevice != null) {
				
				// Only a web-view result carrying a redirectUrl extra goes on, so a closed web
				// view changes nothing.
				if (intentData != null && intentData.hasExtra("redirectUrl")) {
					
					this.showLoading("Authorizing Device...");	
					
					this.currentDevice.clearResourceListeners();
					this.currentDevice.addResourceListener(this);
					
					DeviceController deviceController = new DeviceController();
					deviceController.setDevice(this.currentDevice);
					deviceController.setAction(DeviceController.AUTHORIZE_USER_SERVICE);
					deviceController.setRedirectUrl(intentData.getExtras().getString("redirectUrl"));
					deviceController.setRequestSecret(this.requestSecret);
					deviceController.setRequestToken(this.requestToken);
					deviceController.start();
				}
			}
		}
	}
	
	@Override
	public void destroyed(RestfulResource resource) {
		
		// The refreshed list dismisses the loader that was shown when the destroy request started.
		this.fetchDevicesAndApps(false);
	}

	@Override
	public void authorizedUserService(RestfulResource resource) {
		
		this.fetchDevicesAndApps(false);
	}
	
	/**
	 * Shows the confirmation dialog on the UI thread and hands it to timerDelayRemoveDialog with a
	 * 3000 delay.
	 */
	public void synced(RestfulResource resource) {
		
		this.dismissLoading();
		
		runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				dSyncSubmitted.show();
				timerDelayRemoveDialog(3000, dSyncSubmitted);
				dismissLoading();
			}
		});
	}
}
