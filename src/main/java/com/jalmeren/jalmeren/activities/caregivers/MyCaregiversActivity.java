/*
 * Lists the current user's caregivers, refetching them with a GET_ALL request on every resume,
 * with the result arriving in batchLoaded. reloadListView builds one row per caregiver; when asked
 * to download images it starts a Downloader for each caregiver that has an image URL, and
 * downloadCount tracks how many are outstanding. downloaded() counts them back down and, at zero,
 * rebuilds the rows without downloading so the cached files are shown. The Edit menu starts an
 * action mode in which tapping a row asks to confirm deletion, and the DESTROY result comes back
 * in destroyed().
 */
package com.jalmeren.jalmeren.activities.caregivers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.controllers.CaregiverController;
import br.com.rentevia.jalmeren.api.models.Caregiver;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.views.caregivers.MyCaregiversView;

import java.io.File;
import java.util.ArrayList;

/**
 * This shows to the list of caregivers of the user.
 *
 */
public class MyCaregiversActivity extends MyCaregiversView implements ActionBarSherlock.OnCreateOptionsMenuListener {

	/**
	 * Rows currently rendered, in row order, so a tapped index maps back to its caregiver.
	 */
	private ArrayList<RestfulResource> resources;
	/**
	 * Last non-empty batch, reused to rebuild rows after downloads finish or when entering edit
	 * mode.
	 */
	private ArrayList<RestfulResource> list;
	private Caregiver caregiver;
	private Boolean editMode;
	/**
	 * Number of image downloads started and not yet reported through downloaded().
	 */
	private int downloadCount;
	
	/**
	 * The add item is recognised by this id, while the Edit item is recognised by its title.
	 */
	private static int MENU_ADD = 300;
	ActionMode mMode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		caregiver = new Caregiver();
		editMode = false;
		list = new ArrayList<RestfulResource>();
		downloadCount = 0;
	}
	
	@Override
	protected void onResume(){ 
		super.onResume();
		// Fetching here rather than in onCreate refreshes the list after returning from
		// AddCaregiversActivity.
		fetchCaregiver();
	}
	
	private void fetchCaregiver() {
		showLoading("Loading...");
		
		Caregiver caregiver = new Caregiver();
		caregiver.setUser(user);
		caregiver.addResourceListener(this);
		
		CaregiverController controller = new CaregiverController();
		controller.setCaregiver(caregiver);
		// read
		controller.setAction(CaregiverController.GET_ALL);
		
		controller.start();
	}
	
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> batch) {
		runOnUiThread(new Runnable(){
			public void run() {
				// An empty batch leaves the previous rows untouched and only hides the spinner.
				if (batch.size() > 0) {
					list = batch;
					reloadListView(batch, true);
				} else
					dismissLoading();
			}
		});
	}
	
	public void downloaded(String filePath) {
		// With three caregivers that have images, the count reaches 3 in reloadListView; the third
		// callback brings it to 0, and only then are the rows rebuilt from the cached files and
		// the spinner hidden.
		downloadCount--;
		if(downloadCount == 0) {
			reloadListView(list, false);
			dismissLoading();
		}			
	}
	
	public void reloadListView(final ArrayList<RestfulResource> listCaregiver, final Boolean downloadImages) {
		
		runOnUiThread(new Runnable(){
			public void run() {				
				
				if(listCaregiver.size() > 0) {
					myCaregivers.clear();
					resources = listCaregiver;
					
					for(RestfulResource caregiverResource : listCaregiver){
						Caregiver caregiver = (Caregiver) caregiverResource;
						// A caregiver with ID 42 and an image URL gets a row pointing at
						// caregiver_icon_42.jpg in the cache directory, the same file name handed
						// to the Downloader. Caregivers without a URL get the anonymous drawable
						// instead.
						if(!caregiver.getImageURL().equalsIgnoreCase("")){
							String imageURL = caregiver.getImageURL();
							String fileName = "caregiver_icon_" + caregiver.getCaregiverID() + ".jpg";
							String caregiverFile = getCacheDir().toString() + "/" + fileName;
							File file = new File(caregiverFile);
							
							if(downloadImages) {
								Downloader downloader = new Downloader();
								downloader.setResource(caregiver);
								downloader.setUrl(imageURL);
								downloader.setFileName(fileName);
								downloader.setContext(MyCaregiversActivity.this);
								downloader.setDownloadedDelegate(MyCaregiversActivity.this);
								downloader.start();
								downloadCount++;
							}
							BasicItem basicItem = new BasicItem(((Caregiver)caregiverResource).getScreenName());
							basicItem.setExternalImagePath(caregiverFile);
							basicItem.setSimpleItem(true);
							// Rows accept taps only while edit mode is on, so each toggle needs a
							// rebuild.
							basicItem.setClickable(editMode);
							basicItem.setImageSize(65);
							myCaregivers.addBasicItem(basicItem);
						}
						else {
							BasicItem basicItem = new BasicItem(((Caregiver)caregiverResource).getScreenName());
							basicItem.setDrawable(R.drawable.anonymous_big);
							basicItem.setSimpleItem(true);
							basicItem.setClickable(editMode);
							basicItem.setImageSize(65);
							myCaregivers.addBasicItem(basicItem);
						}
					}					
					myCaregivers.commitHighlightRow();
					// When downloads are still pending, the spinner stays up and downloaded()
					// dismisses it after the last one.
					if(downloadCount == 0) {
						dismissLoading();
					}
				}
				else
					dismissLoading();
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Edit").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		MenuItem menuAdd = menu.add(0, MENU_ADD, 0, "");
		menuAdd.setIcon(R.drawable.add2);
		menuAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {		
		
		if(item.getTitle().toString().equalsIgnoreCase("Edit")) {
			editMode = true;
			// mMode must be assigned before setItemClickListener runs below, because that method
			// edits the action mode's menu.
			mMode =	startActionMode(new CustomActionMode(this) {
				protected void edit(){}
				
				protected void delete(){
					deleteCaregiver(caregiver);
				}
				
				@Override
				public void onDestroyActionMode(ActionMode mode) {
					editMode = false;
					// With false, setItemClickListener skips its whole body, so this only records
					// that edit mode has ended.
					setItemClickListener(editMode);
				}
			});
			// Rebuilds the rows as clickable, swaps the action-mode menu for a hint item, and
			// installs the delete-on-tap listener.
			setItemClickListener(editMode);
		}
		else if(item.getItemId() == MENU_ADD) {
			Intent intent = new Intent(MyCaregiversActivity.this, AddCaregiversActivity.class);
			startActivity(intent);
		}
		return false;
	}
	
	private void setItemClickListener(Boolean editModeStatus) {		
		if(editModeStatus) {
			reloadListView(list, false);
			mMode.getMenu().removeItem(1);
			mMode.getMenu().removeItem(2);
			mMode.getMenu().removeItem(3);			
			mMode.getMenu().add(1, 2, 1, "Tap an item to delete").setShowAsAction(2);
			myCaregivers.setClickListener(new UITableView.ClickListener(){
				public void onClick(final int index) {
					new AlertDialog.Builder(MyCaregiversActivity.this)
					.setMessage("Are you sure you want to delete this caregiver?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							// resources holds one entry per row, in the order reloadListView added
							// them, so index selects the tapped caregiver.
							deleteCaregiver((Caregiver) resources.get(index));
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							// Declining refetches the list and closes the action mode, which also
							// leaves edit mode.
							fetchCaregiver();
							mMode.finish();
						}
					}).show();
				}
			});
			
		}
	}
	
	/**
	 * Shared by the confirmation dialog and the action-mode delete callback; the response is
	 * delivered to destroyed().
	 */
	public void deleteCaregiver(Caregiver caregiver) {
		caregiver.setUser(user);
		caregiver.addResourceListener(this);
	
		CaregiverController controller = new CaregiverController();
		controller.setCaregiver(caregiver);
		// delete
		controller.setAction(CaregiverController.DESTROY);
		
		controller.start();
		showLoading("Deleting...");
	}
	
	@Override
	public void destroyed(RestfulResource resource) {
		dismissLoading();
		reload();
	}
}
