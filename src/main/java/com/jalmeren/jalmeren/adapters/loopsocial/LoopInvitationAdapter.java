/*
 * Binds friend invitations to rows of a pinned-section list, and draws header items as a fixed
 * "Friend Invitations" title. Ordinary rows show who sent the invitation, how long ago, and a
 * cached icon, plus accept and decline buttons that pass the invitation to the hosting
 * LoopInvitationsActivity. getView inflates a row when none is recycled and always rebinds it
 * through setElements. View types equal positions, which isItemViewTypePinned relies on to reach
 * the item.
 */
package com.jalmeren.jalmeren.adapters.loopsocial;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.LoopInvitation;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.loopsocial.LoopInvitationsActivity;
import com.jalmeren.jalmeren.adapters.viewholders.loopsocial.LoopInvitationViewHolderAdapter;
import com.jalmeren.jalmeren.managers.Utility;
import com.hb.views.PinnedSectionListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoopInvitationAdapter extends ArrayAdapter<RestfulResource> implements PinnedSectionListView.PinnedSectionListAdapter {
	protected Activity context ;
	protected int viewResourceId;
	protected List<RestfulResource> list;
	
	public LoopInvitationAdapter(Activity context, int viewResourceId, ArrayList<RestfulResource> list) {
		super(context, viewResourceId, list);
		this.context = context;
		this.viewResourceId = viewResourceId;
		this.list = list;
	}
	
	public void setElements (View view, final RestfulResource resource)
	{
		// Every item must be a LoopInvitation; the variable is final so that both button listeners
		// can capture it.
		final LoopInvitation loopInvitation = (LoopInvitation) resource;
		
		LoopInvitationViewHolderAdapter viewHolder2 = new LoopInvitationViewHolderAdapter ();
		viewHolder2 = this.getElements(view);
				
		if (loopInvitation.isHeader())
		{
			// The header title is a fixed string; none of the header item's own fields are shown.
			viewHolder2.section.setText("Friend Invitations");
			viewHolder2.section.setVisibility(View.VISIBLE);
			
			viewHolder2.name.setVisibility(View.GONE);
			viewHolder2.createdAt.setVisibility(View.GONE);
			viewHolder2.image.setVisibility(View.GONE);
			viewHolder2.relativeListItem.setVisibility(View.GONE);
			viewHolder2.decline.setVisibility(View.GONE);
			viewHolder2.accept.setVisibility(View.GONE);
		}
		else
		{
			// The invitation time must be a decimal string of epoch milliseconds, or parseLong
			// throws NumberFormatException; it is shown relative to now, for example "3 hours
			// ago".
			String createdAtFormatted = (String) DateUtils.getRelativeTimeSpanString(Long.parseLong(loopInvitation.getInvitationTime()), new Date().getTime(), 0);
			
			viewHolder2.name.setText(loopInvitation.getFriendName() + " wants to connect");
			viewHolder2.createdAt.setText(createdAtFormatted);
			
			// Both buttons require the host to be a LoopInvitationsActivity, or the cast throws on
			// click; that activity decides what declining or accepting does.
			viewHolder2.decline.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoopInvitationsActivity activity = (LoopInvitationsActivity) context;
					activity.declineInvitation(loopInvitation);
				}
		    });
			
			viewHolder2.accept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoopInvitationsActivity activity = (LoopInvitationsActivity) context;
					activity.acceptInvitation(loopInvitation);
				}
		    });
			
			// The icon is decoded only if loop_invitation_<invitationId>.jpg exists in the cache
			// directory; otherwise the image view keeps its previous bitmap.
			String loopIconName = "loop_invitation_" + loopInvitation.getInvitationId() + ".jpg";
			String tmpIcon = context.getCacheDir().toString() + "/" + loopIconName;
			File file = new File(tmpIcon);
			if(file.exists())
				viewHolder2.image.setImageBitmap(Utility.decodeFile(file, 100));
		} 
	}
	
	public LoopInvitationViewHolderAdapter getElements (View view)
	{
		LoopInvitationViewHolderAdapter viewHolder = new LoopInvitationViewHolderAdapter ();
		
		viewHolder.name = (TextView)view.findViewById(R.id.name);
		viewHolder.createdAt = (TextView)view.findViewById(R.id.createdAt);
		viewHolder.image = (ImageView)view.findViewById(R.id.image);
		viewHolder.section = (TextView)view.findViewById(R.id.section);
		viewHolder.relativeListItem = (RelativeLayout)view.findViewById(R.id.relativeListItem);
		viewHolder.decline = (Button)view.findViewById(R.id.decline);
		viewHolder.accept = (Button)view.findViewById(R.id.accept);
		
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
	
	@Override
	public boolean isItemViewTypePinned(int position) {
		// The view type passed in equals the position, so it fetches the item directly; a row is
		// pinned when its user id is empty.
		LoopInvitation loopResource = (LoopInvitation) getItem(position);
		return loopResource.getUserId().equalsIgnoreCase("");
	}
}
