/*
 * Binds a list of Loop items to rows of a pinned-section list, where an item whose loop id is
 * empty is a section header that shows only its name and stays pinned while scrolling. getView
 * inflates a row when no recycled one is given, then setElements looks the row's views up through
 * getElements and fills them from the item. Ordinary rows show the name, the creator, a relative
 * creation time and a cached icon. Their chevron opens either the loop editor or the member list
 * through the hosting activity. Each position is its own view type, and isItemViewTypePinned
 * relies on this to map a view type back to an item.
 */
package com.jalmeren.jalmeren.adapters.loopsocial;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.Loop;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.loopsocial.AddLoopActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopMembersActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopPublicListActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopSocialListActivity;
import com.jalmeren.jalmeren.adapters.viewholders.loopsocial.LoopViewHolderAdapter;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.gson.Gson;
import com.hb.views.PinnedSectionListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoopAdapter extends ArrayAdapter<RestfulResource> implements PinnedSectionListView.PinnedSectionListAdapter {
	/**
	 * Host activity, which supplies the inflater and the cache directory; its concrete class also
	 * decides whether the chevron shows and what a click does.
	 */
	protected Activity context ;
	protected int viewResourceId;
	protected List<RestfulResource> list;
	
	public LoopAdapter(Activity context, int viewResourceId, ArrayList<RestfulResource> list) {
		super(context, viewResourceId, list);
		this.context = context;
		this.viewResourceId = viewResourceId;
		this.list = list;
	}
	
	public void setElements (View view, final RestfulResource resource)
	{
		// Every item must be a Loop, or this cast throws ClassCastException.
		final Loop loop = (Loop) resource;
		
		LoopViewHolderAdapter viewHolder2 = new LoopViewHolderAdapter ();
		// Views are looked up again by id on every bind; the holder stored as the row's tag is not
		// read here.
		viewHolder2 = this.getElements(view);
				
		// An empty loop id marks a section header row
		if (loop.getLoopId().equalsIgnoreCase(""))
		{
			viewHolder2.section.setText(loop.getName());
			viewHolder2.section.setVisibility(View.VISIBLE);
			
			viewHolder2.name.setVisibility(View.GONE);
			viewHolder2.createdAt.setVisibility(View.GONE);
			viewHolder2.createdBy.setVisibility(View.GONE);
			viewHolder2.image.setVisibility(View.GONE);
			viewHolder2.relativeListItem.setVisibility(View.GONE);
			viewHolder2.chevron.setVisibility(View.GONE);
		}
		else
		{
			// The creation date must be a decimal string of epoch milliseconds, or parseLong
			// throws NumberFormatException; it is shown relative to the current time, for example
			// "5 minutes ago".
			String createdAtFormatted = (String) DateUtils.getRelativeTimeSpanString(Long.parseLong(loop.getCreationDate()), new Date().getTime(), 0);
			
			viewHolder2.name.setText(loop.getName());
			viewHolder2.createdBy.setText(loop.getCreatedBy());
			viewHolder2.createdAt.setText(createdAtFormatted);
			
			// The icon is decoded only if loop_icon_<loopId>.jpg already exists in the app cache
			// directory; otherwise the image view keeps whatever bitmap it had.
			String loopIconName = "loop_icon_" + loop.getLoopId() + ".jpg";
			String tmpIcon = context.getCacheDir().toString() + "/" + loopIconName;
			File file = new File(tmpIcon);
			if(file.exists())
				viewHolder2.image.setImageBitmap(Utility.decodeFile(file, 100));
			
			if (context instanceof LoopPublicListActivity)
				viewHolder2.chevron.setVisibility(View.GONE);
			
			// The listener captures this row's loop, so rebinding a recycled row replaces it with
			// one for the new item.
			viewHolder2.chevron.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks from any host other than these two activities do nothing.
					if (context instanceof LoopSocialListActivity){
						LoopSocialListActivity loopSocialActivity = (LoopSocialListActivity) context;
						openLoopActivity (loopSocialActivity);
					}
					else if (context instanceof LoopPublicListActivity){
						LoopPublicListActivity loopSocialActivity = (LoopPublicListActivity) context;
						openLoopActivity (loopSocialActivity);
					}
				}
			
				private void openLoopActivity (BaseView loopSocialActivity)
				{
					// A loop flagged for API editing opens AddLoopActivity with the whole loop
					// serialized to JSON by Gson under "loop" and request code 2. Any other loop
					// opens LoopMembersActivity with its id and name and request code 200, so the
					// host's onActivityResult can tell the two apart by code.
					if (loop.getShouldEditByApi()){
						Intent intent = new Intent (loopSocialActivity, AddLoopActivity.class);
						intent.putExtra("loop", new Gson().toJson(loop).toString());
						loopSocialActivity.startActivityForResult(intent, 2);
					}
					else {
						Intent intent = new Intent (loopSocialActivity, LoopMembersActivity.class);
						intent.putExtra("loopId", loop.getLoopId());
						intent.putExtra("loopName", loop.getName());
						loopSocialActivity.startActivityForResult(intent, 200);
					}
				}
		    });
		} 
	}
	
	/**
	 * Returns a new holder on each call; any id missing from the layout leaves that field null.
	 */
	public LoopViewHolderAdapter getElements (View view)
	{
		LoopViewHolderAdapter viewHolder = new LoopViewHolderAdapter ();
		
		viewHolder.name = (TextView)view.findViewById(R.id.name);
		viewHolder.createdBy = (TextView)view.findViewById(R.id.createdBy);
		viewHolder.createdAt = (TextView)view.findViewById(R.id.createdAt);
		viewHolder.image = (ImageView)view.findViewById(R.id.image);
		viewHolder.section = (TextView)view.findViewById(R.id.section);
		viewHolder.relativeListItem = (RelativeLayout)view.findViewById(R.id.relativeListItem);
		viewHolder.chevron = (ImageView)view.findViewById(R.id.chevron);
		viewHolder.checkmark = (ImageView)view.findViewById(R.id.checkmark);
		
		return viewHolder;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (view == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			// Inflated without a parent, so the layout params of the row's root element in the XML
			// are not applied.
			view = inflator.inflate(viewResourceId, null);
			
			LoopViewHolderAdapter viewHolder = this.getElements(view);
			
			view.setTag(viewHolder);
		}
		
		RestfulResource resource = list.get(position);
		this.setElements(view, resource);
		
		return view;
	}
	
	@Override
	public int getViewTypeCount() {
		// One view type per item, since types equal positions; the floor of 1 keeps an empty list
		// valid, because ListView rejects a type count below 1.
		return Math.max(1, getCount());
	}
	
	@Override
	public int getItemViewType(int position) {
		return position;
	}
	
	@Override
	public boolean isItemViewTypePinned(int position) {
		// PinnedSectionListView passes a view type here, and because types equal positions it can
		// be used directly to fetch the item; rows with an empty loop id are pinned.
		Loop loopResource = (Loop) getItem(position);
		return loopResource.getLoopId().equalsIgnoreCase("");
	}
}
