/*
 * Feeds a pinned-section list that mixes manufacturer header rows with device rows from one
 * RestfulResource list. getView inflates the row layout when no view is offered for reuse, then
 * hands the row and its item to setElements. setElements finds the row's child views through
 * getElements and fills either the header branch or the device branch. Click handlers reach back
 * into the hosting DevicesAndAppsActivity: they read its editMode and actionMode, write its
 * currentDevice, and start a DeviceController with the activity registered as the device's
 * listener. Each position is its own view type, so a row view is handed back only for the position
 * that built it.
 */
package com.jalmeren.jalmeren.adapters.myprofile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.DeviceController;
import br.com.rentevia.jalmeren.api.models.Device;
import br.com.rentevia.jalmeren.api.models.Manufacturer;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.activities.myprofile.DevicesAndAppsActivity;
import com.jalmeren.jalmeren.adapters.viewholders.myprofile.DevicesAndAppsViewHolderAdapter;
import com.hb.views.PinnedSectionListView;

import java.util.List;

public class DevicesAndAppsAdapter extends ArrayAdapter<RestfulResource> implements PinnedSectionListView.PinnedSectionListAdapter  {
	
	protected Activity context;
	/**
	 * Static, so constructing any adapter replaces the layout id that getView inflates for every
	 * instance of this class.
	 */
	protected static int viewResourceId;
	protected List<RestfulResource> list;
	
	/**
	 * textViewResourceId is the whole row layout inflated in getView, not a text view inside it.
	 * context must be a DevicesAndAppsActivity because the click handlers cast it.
	 */
	public DevicesAndAppsAdapter(Activity context, int textViewResourceId, List<RestfulResource> list) {
        super(context,textViewResourceId,list);
		this.context = context;
		viewResourceId = textViewResourceId;
		this.list = list;
    }

	public void setElements(View view, RestfulResource resource){
		DevicesAndAppsViewHolderAdapter viewHolder = new DevicesAndAppsViewHolderAdapter();
		viewHolder = getElements(view);
		
		// Any resource that is not a Manufacturer is cast to Device, so the list may hold only
		// these two types.
		if(resource instanceof Manufacturer){
			final Manufacturer manufacturer = (Manufacturer)resource;
			viewHolder.section.setText(manufacturer.getName());
			
			// Header rows show only headerItem. The device views hidden here are never made
			// visible again, which works because a row view is reused only for its own position.
			viewHolder.headerItem.setVisibility(View.VISIBLE);
			viewHolder.name.setVisibility(View.GONE);
			viewHolder.connected.setVisibility(View.GONE);
			viewHolder.createdBy.setVisibility(View.GONE);
			viewHolder.image.setVisibility(View.GONE);
			viewHolder.relativeListItem.setVisibility(View.GONE);
			viewHolder.chevron.setVisibility(View.GONE);
			
			// The buy button opens the manufacturer's getEc address in WebViewActivity. The
			// manufacturer is captured as final, so each listener keeps its own row's item.
			viewHolder.buy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DevicesAndAppsActivity devicesActivity = (DevicesAndAppsActivity) context;
					
					Intent i = new Intent(devicesActivity, WebViewActivity.class);
					i.putExtra("image", R.drawable.fitibit);
					i.putExtra("title", manufacturer.getName());
					i.putExtra("url", manufacturer.getEc());
					i.putExtra("textZoom", true);
					i.putExtra("pageZoom", true);
					i.putExtra("textZoomSmallest", true);
					i.putExtra("deviceAuthorization", true);
					
					devicesActivity.startActivity(i);
					
				}
			});
			
		}else{
			final Device device = (Device)resource;
			
			viewHolder.name.setText(device.getDeviceModel());
			viewHolder.createdBy.setText(device.getDeviceType());
			
			// Only a value equal to false, ignoring case, counts as disconnected. Any other
			// string, such as true or an empty one, takes the connected branch.
			if(device.getConnected().equalsIgnoreCase("false")){
				viewHolder.connected.setText("Not Connected. Tap to Connect");
				viewHolder.connected.setTextColor(Color.parseColor("#FF0700"));
				viewHolder.checkmark.setVisibility(View.GONE);
				viewHolder.chevron.setVisibility(View.VISIBLE);
			}else{
				viewHolder.connected.setText("Connected. Tap to Sync");
				viewHolder.connected.setTextColor(Color.parseColor("#649941"));
				viewHolder.checkmark.setVisibility(View.VISIBLE);
				viewHolder.chevron.setVisibility(View.GONE);
			}
			
			// An empty image path leaves the image view as the layout shows it. Any other value is
			// decoded as a local file path.
			if(!device.getDeviceImageURL().equalsIgnoreCase("")){
				Bitmap bitmap= BitmapFactory.decodeFile(device.getDeviceImageURL());
				viewHolder.image.setBackgroundDrawable(null);
				viewHolder.image.setImageBitmap(bitmap);
			}
			
			viewHolder.relativeListItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final DevicesAndAppsActivity devicesActivity = (DevicesAndAppsActivity) context;
					
					// currentDevice is set before either branch, so the activity knows the tapped
					// device both in edit mode and when the controller reports back.
					devicesActivity.currentDevice = device;
					
					if(devicesActivity.editMode){
						v.setSelected(true);
						v.setPressed(true);
						v.setBackgroundColor(Color.parseColor("#70caec"));
						
						// Items 1 to 3 are removed first, so a repeated tap does not add a second
						// Delete item (group 1, id 2, order 1). The 2 passed to setShowAsAction is
						// SHOW_AS_ACTION_ALWAYS.
						devicesActivity.actionMode.getMenu().removeItem(1);
						devicesActivity.actionMode.getMenu().removeItem(2);
						devicesActivity.actionMode.getMenu().removeItem(3);
	    				devicesActivity.actionMode.getMenu().add(1, 2, 1, "Delete").setShowAsAction(2);
					}else{
						if(device.getConnected().equalsIgnoreCase("false")){
							devicesActivity.showLoading("Authorizing...");
							
							// The listener list is cleared before the activity is added, so the
							// activity is not registered once per tap.
							device.clearResourceListeners();
							device.addResourceListener(devicesActivity);
							DeviceController deviceController = new DeviceController();
							deviceController.setDevice(device);
							// AUTHORIZE runs for a device that is not connected. SYNC_DATA runs only
							// after the user confirms the sync dialog.
							deviceController.setAction(DeviceController.AUTHORIZE);
							deviceController.start();
						}else{
							// A connected device syncs only after Yes is pressed. No dismisses the
							// dialog without starting a controller.
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle("JalmeRen")
							.setMessage("Sync Now?")
					        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog, int id) {
					            	devicesActivity.showLoading("Syncing Data...");
					            	
					            	device.clearResourceListeners();
									device.addResourceListener(devicesActivity);
									DeviceController deviceController = new DeviceController();
									deviceController.setDevice(device);
									deviceController.setAction(DeviceController.SYNC_DATA);
									deviceController.start();
					            }
					        })
					        .setNegativeButton("No", null)
					        .show();
						}
					}
				}
			});	
			
		}
	}

	/**
	 * Each call looks up the child views anew and returns a new holder. Any id missing from the
	 * inflated layout leaves that field null.
	 */
	public DevicesAndAppsViewHolderAdapter getElements(View view){
		DevicesAndAppsViewHolderAdapter viewHolder = new DevicesAndAppsViewHolderAdapter();
		
		viewHolder.name			 	= (TextView)view.findViewById(R.id.name);
		viewHolder.createdBy	 	= (TextView)view.findViewById(R.id.createdBy);
		viewHolder.connected	 	= (TextView)view.findViewById(R.id.connected);
		viewHolder.image			= (ImageView)view.findViewById(R.id.image);
		viewHolder.section			= (TextView)view.findViewById(R.id.section);
		viewHolder.relativeListItem = (RelativeLayout)view.findViewById(R.id.relativeListItem);
		viewHolder.headerItem       = (RelativeLayout)view.findViewById(R.id.headerItem);
		viewHolder.chevron			= (ImageView)view.findViewById(R.id.chevron);
		viewHolder.checkmark		= (ImageView)view.findViewById(R.id.checkmark);
		viewHolder.buy			    = (Button)view.findViewById(R.id.buy);
		
		return viewHolder;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A view is inflated only when none is offered for reuse. Passing a null parent inflates
		// the layout without attaching it.
		if (view == null) {
			LayoutInflater inflator = context.getLayoutInflater();
	        view = inflator.inflate(viewResourceId, null);
	        DevicesAndAppsViewHolderAdapter viewHolder = new DevicesAndAppsViewHolderAdapter();
	        viewHolder = getElements(view);
	        view.setTag(viewHolder);
	    }
		
		RestfulResource resource = list.get(position);
		
		setElements(view, resource);
		
		return view;
	}
	
	/**
	 * One view type per row, because getItemViewType returns the position. For example, a list of
	 * 5 items reports 5 types, and position 3 only ever gets back the view built for position 3.
	 */
	@Override
	public int getViewTypeCount() {
		return getCount();
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}
	
	/**
	 * A row is pinned when its item's isHeader value converts to true.
	 */
	@Override
	public boolean isItemViewTypePinned(int position) {
		return Boolean.valueOf(getItem(position).isHeader());
	}
}
