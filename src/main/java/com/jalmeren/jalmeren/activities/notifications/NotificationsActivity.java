/*
 * Lists the user's notifications and lets one be deleted through an action mode. Each fetch,
 * whether from onResume, pull-to-refresh or after a delete, builds a fresh Notification bound to
 * user, registers this activity as its listener and starts a NotificationController with GET_ALL;
 * batchLoaded or error then fill the list on the UI thread. Choosing Edit opens a CustomActionMode
 * and a click listener that stores the tapped item in the shared notification field and offers
 * Delete. Delete sends DESTROY for that field, and destroyed ends the action mode and fetches
 * again.
 */
package com.jalmeren.jalmeren.activities.notifications;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import br.com.rentevia.jalmeren.api.controllers.NotificationController;
import br.com.rentevia.jalmeren.api.models.Notification;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.resourcelisteners.NotificationListener;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorritia.pulltorefresh.PullRefreshContainerView;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.notifications.NotificationsAdapter;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.views.notifications.NotificationsView;

import java.util.ArrayList;
import java.util.Date;

public class NotificationsActivity extends NotificationsView implements ActionBarSherlock.OnCreateOptionsMenuListener, NotificationListener {

	/**
	 * Set true when Edit starts and false when the action mode ends; setItemClickListener takes
	 * the value as a parameter, so each listener keeps the value it had when installed.
	 */
	protected Boolean editMode;
	ActionMode actionMode;
	/**
	 * Shared between loading and deleting: fetchNotification replaces it with a fresh query
	 * object, any list tap replaces it with the tapped item, and delete sends DESTROY for whatever
	 * it holds.
	 */
	Notification notification;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		this.showLoading("Loading...");
		
		this.mContainerView
		.setOnChangeStateListener(new PullRefreshContainerView.OnChangeStateListener() {

			@Override
			public void onChangeState(PullRefreshContainerView container,
					int state) {
				// A new matrix on each call makes the rotation absolute: 0 degrees for states 0
				// and 1, 180 for state 2, both about the drawable's center.
				Matrix matrix = new Matrix();
				// States follow the header text: 0 and 1 while pulling, 2 when ready to release, 3
				// when refreshing.
				switch (state) {
					case 0:
					case 1:
						mRefreshHeaderText.setText("Pull down to refresh...");
						mRefreshHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
						matrix.postRotate(
								0,
								mRefreshHeaderImage.getDrawable().getBounds()
										.width() / 2,
								mRefreshHeaderImage.getDrawable().getBounds()
										.height() / 2);
						mRefreshHeaderImage.setImageMatrix(matrix);
						break;
	
					case 2:
						mRefreshHeaderText
								.setText("Release to refresh...");
						mRefreshHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
						matrix.postRotate(
								180,
								mRefreshHeaderImage.getDrawable().getBounds()
										.width() / 2,
								mRefreshHeaderImage.getDrawable().getBounds()
										.height() / 2);
						mRefreshHeaderImage.setImageMatrix(matrix);
						break;
	
					case 3:
						mRefreshHeaderText
								.setText("Downloading Loops...");
						// The new thread only posts back to the UI thread, so all of the refresh
						// work below runs there.
						new Thread(new Runnable() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									public void run() {
										
										// Drops the edit-mode listener and ends any open action
										// mode before reloading, the same steps onResume takes.
										listView.setOnItemClickListener(null);
										if (actionMode != null)
										{
											actionMode.finish();
											editMode = false;
										}
										fetchNotification();
										// The header is closed as soon as the request starts, not
										// when batchLoaded arrives; the loading message covers the
										// wait.
										mContainerView.completeRefresh();
									}
								});
							}
						}).start();
						break;
				}
			}
		});
	}
	
	@Override
	public void onResume()  {
		super.onResume();
		
		listView.setOnItemClickListener(null);
		if (actionMode != null) {
			actionMode.finish();
			editMode = false;
		}
		
		fetchNotification();
	}
	
	private void fetchNotification() {
		this.showLoading("Loading...");

	    // A new object with its listeners cleared and this activity added, so this activity is the
	    // only listener on the result.
	    notification = new Notification();
		notification.setUser(user);
		notification.clearResourceListeners();
		notification.addResourceListener(this);
		
	    NotificationController notificationController = new NotificationController();
		notificationController.setNotification(notification);
		// GET_ALL loads the list, and DESTROY in delete removes the selected notification.
		notificationController.setAction(NotificationController.GET_ALL);
		notificationController.start();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)  {
		// onOptionsItemSelected matches this title text, ignoring case, so the two strings must
		// stay equal.
		menu.add("Edit").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}
	 
	@Override
	public boolean onOptionsItemSelected(MenuItem item)  {
		 
		if (item.getTitle().toString().equalsIgnoreCase("Edit"))  {
			editMode = true;

			// Kept so the item click listener can rewrite its menu and destroyed can finish it.
			actionMode = startActionMode(new CustomActionMode(this) {

				@Override
				protected void edit() {
				
				}

				@Override
				protected void delete() {
					
					showLoading("Deleting...");

					// The notification may be an item taken from the list, so this activity is
					// registered on it again for destroyed to be called here.
					notification.clearResourceListeners();
					notification.setUser(user);
					notification.addResourceListener(NotificationsActivity.this);
					
					NotificationController notificationController = new NotificationController();
					notificationController.setNotification(notification);
					notificationController.setAction(NotificationController.DESTROY);
					notificationController.start();
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
					editMode = false;
					setItemClickListener(editMode);
					// Ending the mode resets the flag, reinstalls the listener with false so taps
					// no longer select, and clears row highlights.
					clearList(listView);
				}
			});
			
			setItemClickListener(editMode);
		}	 

		return false;
	}

	private void setItemClickListener(final Boolean editMode) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
				
				// Every tap updates the shared notification, in edit mode or not.
				notification = (Notification) listView.getItemAtPosition(position);

					if (editMode) {
						// Clears the previous highlight so only the tapped row shows as selected.
						clearList(listView);
						view.setSelected(true);
						view.setBackgroundColor(Color.rgb(102, 204, 255));
						// Removes items with ids Menu.FIRST (1), 2 and 3 before adding Delete with
						// id 2, so repeated taps leave a single Delete entry.
						actionMode.getMenu().removeItem(Menu.FIRST);
						actionMode.getMenu().removeItem(2);
						actionMode.getMenu().removeItem(3);
						actionMode.getMenu().add(Menu.FIRST, 2, 1, "Delete").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					} 
			}
		});
	}
	
	@Override
	public void batchLoaded(RestfulResource resource, ArrayList<RestfulResource> resources) {
		final ArrayList<RestfulResource> dynamicList = resources;
		
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// An empty result removes the adapter and shows listLabel instead of rows.
				if (dynamicList.size() > 0) {
					ArrayAdapter<RestfulResource> adapter = new NotificationsAdapter(NotificationsActivity.this, R.layout.notifications_item,dynamicList);
					listView.setAdapter(adapter);
					listLabel.setVisibility(View.GONE);
					
				} else {
					listView.setAdapter(null);
					listLabel.setVisibility(View.VISIBLE);
				}
							
				dismissLoading();
				
				// Month/day/year with 12-hour time and the AM/PM marker, upper-cased for the
				// refresh header.
				String formattedDate = (String) DateFormat.format("MM/dd/yyyy hh:mm aa", new Date());
				mRefreshHeaderDate.setText("Last Updated: " + formattedDate.toUpperCase());
				
			}
		});
	}
	
	@Override
	public void error(RestfulResource resource) {
		
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On error the old rows are replaced by an empty adapter; listLabel is left as it
				// was.
				ArrayAdapter<RestfulResource> adapter = new NotificationsAdapter(NotificationsActivity.this, R.layout.notifications_item,new ArrayList<RestfulResource>());
				listView.setAdapter(adapter);
			}
		});
		
		this.dismissLoading();
	}
	
	@Override
	public void destroyed(RestfulResource resource)  {
		this.dismissLoading();
		 
		this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// actionMode was set by Edit, the only path that sends DESTROY.
					actionMode.finish();
				}
			});

		// Reloads so the deleted item drops out of the list.
		fetchNotification();
	}
	
}
