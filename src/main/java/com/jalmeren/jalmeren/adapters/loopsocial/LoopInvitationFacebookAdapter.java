/*
 * Fills rows with a friend's name and a picture drawable that each LoopInvitation already holds,
 * with no headers or buttons. getView inflates a row when none is recycled and binds it on every
 * call through setElements, which looks the two views up by id via getElements.
 */
package com.jalmeren.jalmeren.adapters.loopsocial;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.LoopInvitation;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.viewholders.loopsocial.LoopInvitationViewHolderAdapter;
import com.jalmeren.jalmeren.utils.LoaderImageView;

import java.util.ArrayList;
import java.util.List;

public class LoopInvitationFacebookAdapter extends ArrayAdapter<RestfulResource> {
	protected Activity context ;
	protected int viewResourceId;
	protected List<RestfulResource> list;
	
	public LoopInvitationFacebookAdapter(Activity context, int viewResourceId, ArrayList<RestfulResource> list) {
		super(context, viewResourceId, list);
		this.context = context;
		this.viewResourceId = viewResourceId;
		this.list = list;
	}
	
	public void setElements (View view, RestfulResource resource)
	{
		// Every item must be a LoopInvitation, or this cast throws ClassCastException.
		LoopInvitation loopInvitation = (LoopInvitation) resource;
		
		LoopInvitationViewHolderAdapter viewHolder2 = new LoopInvitationViewHolderAdapter ();
		viewHolder2 = this.getElements(view);
		
		
		viewHolder2.name.setText(loopInvitation.getFriendName());
		// The picture goes into the LoaderImageView found under R.id.image.
		viewHolder2.loaderImageView.setImageDrawable(loopInvitation.getFriendPicture());
		// New bare wrap-content params replace the image's existing ones, so any size, margins or
		// relative-position rules from the layout XML stop applying to it.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		viewHolder2.loaderImageView.setLayoutParams(params);
	}
	
	public LoopInvitationViewHolderAdapter getElements (View view)
	{
		LoopInvitationViewHolderAdapter viewHolder = new LoopInvitationViewHolderAdapter ();
		
		viewHolder.name = (TextView)view.findViewById(R.id.name);
		viewHolder.loaderImageView = (LoaderImageView)view.findViewById(R.id.image);
		
		return viewHolder;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (view == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(viewResourceId, null);
			
			LoopInvitationViewHolderAdapter viewHolder = this.getElements(view);
			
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
