/*
 * Renders a switch-user list where care receivers with a non-empty headers name act as pinned
 * section headers and the rest as selectable user rows. setElements locates the row's views
 * through getElements, then either shows only the section label or fills the checkbox, name and
 * image. Every tappable part of a user row forwards the same care receiver to the hosting
 * CareReceiversActivity's onItemClickListener. The inherited context must be that activity, and
 * binding a user row also resets the activity's editMode to false.
 */
package com.jalmeren.jalmeren.adapters.switchuser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.CareReceiver;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.switchuser.CareReceiversActivity;
import com.jalmeren.jalmeren.adapters.viewholders.swithcuser.CareReceiversViewHolderAdapter;
import com.jalmeren.jalmeren.managers.Utility;
import com.hb.views.PinnedSectionListView;

import java.io.File;
import java.util.ArrayList;

public class CareReceiversAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	public CareReceiversAdapter(Activity activityContext, int viewResourceId, ArrayList<RestfulResource> list) {
		super(activityContext, viewResourceId, list);
	}
	
	@Override
	public void setElements(View view, CareReceiver careReceiver){
		CareReceiversViewHolderAdapter viewHolder = new CareReceiversViewHolderAdapter();
		viewHolder = getElements(view);
		
		final CareReceiversActivity careReceiversActivity = (CareReceiversActivity) context;
		
		// A non-empty headers name marks a section header. The header and user views sit in one
		// layout, and visibility decides which half shows.
		if(!careReceiver.getHeadersName().equalsIgnoreCase("")){
			viewHolder.sectionCareReceivers.setText(careReceiver.getHeadersName());
			viewHolder.sectionCareReceivers.setVisibility(View.VISIBLE);
			// The empty listener makes the header label take taps, so tapping a header does
			// nothing.
			viewHolder.sectionCareReceivers.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {}
			});
			
			viewHolder.careReceiverListItem.setVisibility(View.GONE);
			
			viewHolder.currentUser.setVisibility(View.GONE);
			viewHolder.userImage.setVisibility(View.GONE);
			viewHolder.userName.setVisibility(View.GONE);
		}else{
			viewHolder.sectionCareReceivers.setVisibility(View.GONE);
			viewHolder.careReceiverListItem.setVisibility(View.VISIBLE);
			viewHolder.careReceiverListItem.setFocusable(true);
			viewHolder.careReceiverListItem.setClickable(true);
			
			//Checked for the logged in user, or for "My JalmeRen" when no parent care receiver is stored
			if(careReceiver.getEmail().equalsIgnoreCase(careReceiversActivity.user.getEmail()) || (careReceiversActivity.restorePreferences("parentCareReceiverUserId").equalsIgnoreCase("")  && careReceiver.getScreenName().equalsIgnoreCase("My JalmeRen"))){
				viewHolder.currentUser.setChecked(true);
			}else{
				viewHolder.currentUser.setChecked(false);
			}
			
			viewHolder.currentUser.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					careReceiversActivity.onItemClickListener(v, careReceiver);
				}
			});
			
			viewHolder.userName.setText(careReceiver.getScreenName());
			viewHolder.userName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					careReceiversActivity.onItemClickListener(v, careReceiver);
				}
			});
				
			if(careReceiver.getImageURL().equalsIgnoreCase("")){
				//Do nothing, no image to load
			}
			else{
				// The image path is read as a local file and skipped if the file is absent, which
				// leaves the image view unchanged.
				File file = new File(careReceiver.getImageURL());
				if(file.exists()){
					Bitmap b = null;
					// Screens with an x dpi below 161 get a 100 by 100 bitmap and all others get
					// 128 by 128. For example, 160 gives 100 and 240 gives 128.
					if(Utility.getXdpi(context)<161)
						b = Bitmap.createScaledBitmap(Utility.decodeFile(file, 100), 100, 100, true);
					else
						b = Bitmap.createScaledBitmap(Utility.decodeFile(file, 100), 128, 128, true);
					
					viewHolder.userImage.setImageBitmap(b);
				}
			}
			
			viewHolder.userImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					careReceiversActivity.onItemClickListener(v, careReceiver);
					
				}
			});	
			// Each bind of a user row switches the activity out of edit mode.
			careReceiversActivity.editMode = false;
			
			viewHolder.careReceiverListItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					careReceiversActivity.onItemClickListener(v, careReceiver);
				}
			});
		}
	}
	
	@Override
	public CareReceiversViewHolderAdapter getElements(View view){
		CareReceiversViewHolderAdapter viewHolder = new CareReceiversViewHolderAdapter();
		
		viewHolder.userName			 		= (TextView)view.findViewById(R.id.userName);
		viewHolder.sectionCareReceivers		= (TextView)view.findViewById(R.id.sectionCareReceivers);
		viewHolder.userImage 		   		= (ImageView)view.findViewById(R.id.userImage);
		viewHolder.currentUser		   		= (CheckBox)view.findViewById(R.id.currentUser);
		viewHolder.careReceiverListItem 	= (RelativeLayout)view.findViewById(R.id.careReceiverListItem);
		
		return viewHolder;
	}
	
	/**
	 * Each position is its own view type, so a header's hidden user views never turn up in a
	 * recycled user row.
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
	 * Every item must be a CareReceiver, or the cast throws. A row is pinned exactly when
	 * setElements treats it as a header.
	 */
	@Override
	public boolean isItemViewTypePinned(int position) {
		CareReceiver careReceiverResource = (CareReceiver) getItem(position);
		
		return !careReceiverResource.getHeadersName().equalsIgnoreCase("");
	}
}
