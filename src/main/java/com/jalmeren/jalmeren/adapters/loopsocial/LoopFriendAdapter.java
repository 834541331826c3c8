/*
 * Binds LoopFriend items to rows that show a name, a cached icon and, for friends with no screen
 * name yet, a waiting block. getView inflates a row when none is recycled, then binds it through
 * setElements, which looks the views up by id each time via getElements. Each position is its own
 * view type.
 */
package com.jalmeren.jalmeren.adapters.loopsocial;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.LoopFriend;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.viewholders.loopsocial.LoopFriendViewHolderAdapter;
import com.jalmeren.jalmeren.managers.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoopFriendAdapter extends ArrayAdapter<RestfulResource> {
	protected Activity context ;
	protected int viewResourceId;
	protected List<RestfulResource> list;
	
	public LoopFriendAdapter(Activity context, int viewResourceId, ArrayList<RestfulResource> list) {
		super(context, viewResourceId, list);
		this.context = context;
		this.viewResourceId = viewResourceId;
		this.list = list;
	}
	
	public void setElements (View view, RestfulResource resource)
	{
		// Every item must be a LoopFriend, or this cast throws ClassCastException.
		LoopFriend friend = (LoopFriend) resource;
		
		LoopFriendViewHolderAdapter viewHolder2 = new LoopFriendViewHolderAdapter ();
		viewHolder2 = this.getElements(view);
		
		String screenNameToShow = "";
		
		// With an empty screen name, the friend name and the waiting block are shown and no icon
		// is loaded. Otherwise the screen name is shown, and the icon
		// loop_friend_<friendUserId>.jpg is loaded if it is in the cache directory.
		if (friend.getScreenName().equalsIgnoreCase("")){
			screenNameToShow = friend.getFriendName();
			
			viewHolder2.relativeWaiting.setVisibility(View.VISIBLE);
		}
		else {
			screenNameToShow = friend.getScreenName();
			
			String loopIconName = "loop_friend_" + friend.getFriendUserId() + ".jpg";
			String tmpIcon = context.getCacheDir().toString() + "/" + loopIconName;
			File file = new File(tmpIcon);
			if(file.exists())
				viewHolder2.image.setImageBitmap(Utility.decodeFile(file, 100));
			
			viewHolder2.relativeWaiting.setVisibility(View.GONE);
		}
		
		viewHolder2.name.setText(screenNameToShow);
	}
	
	public LoopFriendViewHolderAdapter getElements (View view)
	{
		LoopFriendViewHolderAdapter viewHolder = new LoopFriendViewHolderAdapter ();
		
		viewHolder.name = (TextView)view.findViewById(R.id.name);
		viewHolder.waiting = (TextView)view.findViewById(R.id.waiting);
		viewHolder.image = (ImageView)view.findViewById(R.id.image);
		viewHolder.imageWaiting = (ImageView)view.findViewById(R.id.imageWaiting);
		viewHolder.relativeWaiting = (RelativeLayout)view.findViewById(R.id.relativeWaiting);

		
		return viewHolder;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (view == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(viewResourceId, null);
			
			LoopFriendViewHolderAdapter viewHolder = this.getElements(view);
			
			view.setTag(viewHolder);
		}
		
		RestfulResource resource = list.get(position);
		this.setElements(view, resource);
		
		return view;
	}
	
	@Override
	public int getViewTypeCount() {
		// One view type per item, since getItemViewType returns the position.
		return getCount();
	}
	
	@Override
	public int getItemViewType(int position) {
		return position;
	}
}
