/*
 * Binds a mixed list used to build a loop's membership: header rows, friends that can be added and
 * members that can be removed. setElements picks the row kind from the item, showing a section
 * title for headers, an add button for a LoopFriend and a remove button for a LoopMember. Both
 * buttons call back into the hosting LoopAddFriendsActivity, which owns the lists. getView
 * inflates a row only when no recycled one is given, then rebinds it on every call, and each
 * position is its own view type.
 */
package com.jalmeren.jalmeren.adapters.loopsocial;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.LoopFriend;
import br.com.rentevia.jalmeren.api.models.LoopMember;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.loopsocial.LoopAddFriendsActivity;
import com.jalmeren.jalmeren.adapters.viewholders.loopsocial.LoopAddFriendViewHolderAdapter;
import com.jalmeren.jalmeren.managers.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoopAddFriendAdapter extends ArrayAdapter<RestfulResource> {
	protected Activity context ;
	protected int viewResourceId;
	protected List<RestfulResource> list;
	
	public LoopAddFriendAdapter(Activity context, int viewResourceId, ArrayList<RestfulResource> list) {
		super(context, viewResourceId, list);
		this.context = context;
		this.viewResourceId = viewResourceId;
		this.list = list;
	}
	
	public void setElements (View view, RestfulResource resource)
	{
		LoopFriend loopFriend = null;
		LoopMember loopMember = null;
		
		// Anything that is not a LoopFriend must be a LoopMember, or the cast throws
		// ClassCastException; exactly one of the two locals ends up non-null.
		if (resource instanceof LoopFriend){
			loopFriend = (LoopFriend) resource;
		}
		else{
			loopMember = (LoopMember) resource;
		}
		
		LoopAddFriendViewHolderAdapter viewHolder2 = new LoopAddFriendViewHolderAdapter ();
		viewHolder2 = this.getElements(view);
		
		// The header check comes before the kind check, so a header item of either class shows
		// only its header name.
		if (resource.isHeader()) {
			viewHolder2.section.setVisibility(View.VISIBLE);
			viewHolder2.section.setText(resource.getHeaderName());
			
			viewHolder2.add.setVisibility(View.GONE);
			viewHolder2.remove.setVisibility(View.GONE);
			
			viewHolder2.relativeListItem.setVisibility(View.GONE);
		}
		else
		{
			viewHolder2.section.setVisibility(View.GONE);
			viewHolder2.relativeListItem.setVisibility(View.VISIBLE);
			
			if (loopFriend != null) {
				viewHolder2.add.setVisibility(View.VISIBLE);
				viewHolder2.remove.setVisibility(View.GONE);
				
				// A final copy is needed because loopFriend is assigned more than once and so
				// cannot be captured by the anonymous listener.
				final LoopFriend loopFriendFinal = loopFriend;
				viewHolder2.add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The host must be a LoopAddFriendsActivity, or this cast throws
						// ClassCastException when the button is clicked.
						LoopAddFriendsActivity loopAddFriendsActivity = (LoopAddFriendsActivity) context;
						loopAddFriendsActivity.addFriendToMembersList(loopFriendFinal);
					}
			    });
				
				String screenNameToShow = "";
				
				// An empty screen name marks a friend still waiting: the plain friend name is
				// shown with the waiting image and text, and no icon is loaded.
				if (loopFriend.getScreenName().equalsIgnoreCase("")){
					screenNameToShow = loopFriend.getFriendName();
					
					viewHolder2.imageWaiting.setVisibility(View.VISIBLE);
					viewHolder2.waiting.setVisibility(View.VISIBLE);
				}
				else {
					screenNameToShow = loopFriend.getScreenName();
					
					// The cached icon is keyed by friend user id and is decoded only if the file
					// exists.
					String loopIconName = "loop_friend_" + loopFriend.getFriendUserId() + ".jpg";
					String tmpIcon = context.getCacheDir().toString() + "/" + loopIconName;
					File file = new File(tmpIcon);
					if(file.exists())
						viewHolder2.image.setImageBitmap(Utility.decodeFile(file, 100));
					
					viewHolder2.imageWaiting.setVisibility(View.GONE);
					viewHolder2.waiting.setVisibility(View.GONE);
				}
				
				viewHolder2.name.setText(screenNameToShow);
			}
			
			else if (loopMember != null) {
				viewHolder2.name.setText(loopMember.getFriendName());
				viewHolder2.add.setVisibility(View.GONE);
				viewHolder2.remove.setVisibility(View.VISIBLE);
				viewHolder2.imageWaiting.setVisibility(View.GONE);
				viewHolder2.waiting.setVisibility(View.GONE);
				
				final LoopMember loopMemberFinal = loopMember;
				
				// Two cached icons are tried in turn, first keyed by friend id and then by friend
				// user id; if both files exist, the second overwrites the first.
				String loopIconName = "loop_member_" + loopMember.getFriendId() + ".jpg";
				String tmpIcon = context.getCacheDir().toString() + "/" + loopIconName;
				File file = new File(tmpIcon);
				if(file.exists()){
					viewHolder2.image.setImageBitmap(Utility.decodeFile(file, 100));
				}
				
				loopIconName = "loop_friend_" + loopMember.getFriendUserId() + ".jpg";
				tmpIcon = context.getCacheDir().toString() + "/" + loopIconName;
				file = new File(tmpIcon);
				if(file.exists()){
					viewHolder2.image.setImageBitmap(Utility.decodeFile(file, 100));
				}
				
				// Removal goes through the host activity, which must be a LoopAddFriendsActivity
				// for the cast to succeed.
				viewHolder2.remove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoopAddFriendsActivity loopAddFriendsActivity = (LoopAddFriendsActivity) context;
						loopAddFriendsActivity.removeMemberFromMembersList(loopMemberFinal);
					}
			    });
			}
		} 
	}
	
	/**
	 * Returns a new holder on each call; ids missing from the layout leave their fields null.
	 */
	public LoopAddFriendViewHolderAdapter getElements (View view)
	{
		LoopAddFriendViewHolderAdapter viewHolder = new LoopAddFriendViewHolderAdapter ();
		
		viewHolder.name = (TextView)view.findViewById(R.id.name);
		viewHolder.waiting = (TextView)view.findViewById(R.id.waiting);
		viewHolder.image = (ImageView)view.findViewById(R.id.image);
		viewHolder.imageWaiting = (ImageView)view.findViewById(R.id.imageWaiting);
		viewHolder.relativeWaiting = (RelativeLayout)view.findViewById(R.id.relativeWaiting);
		viewHolder.section = (TextView)view.findViewById(R.id.section);
		viewHolder.relativeListItem = (RelativeLayout)view.findViewById(R.id.relativeListItem);
		viewHolder.add = (Button)view.findViewById(R.id.add);
		viewHolder.remove = (Button)view.findViewById(R.id.remove);
		
		return viewHolder;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (view == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(viewResourceId, null);
			
			LoopAddFriendViewHolderAdapter viewHolder = this.getElements(view);
			
			view.setTag(viewHolder);
		}
		
		RestfulResource resource = list.get(position);
		this.setElements(view, resource);
		
		return view;
	}
	
	@Override
	public int getViewTypeCount() {
		// One view type per item, matching getItemViewType, which returns the position.
		return getCount();
	}
	
	@Override
	public int getItemViewType(int position) {
		return position;
	}
}
