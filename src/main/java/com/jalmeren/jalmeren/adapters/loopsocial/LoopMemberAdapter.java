/*
 * Binds loop members onto rows built by LoopFriendAdapter: a cached photo, the friend name, and a
 * waiting indicator that is hidden.
 */
package com.jalmeren.jalmeren.adapters.loopsocial;

import android.app.Activity;
import android.view.View;

import br.com.rentevia.jalmeren.api.models.LoopMember;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.adapters.viewholders.loopsocial.LoopFriendViewHolderAdapter;
import com.jalmeren.jalmeren.managers.Utility;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter for the members of one loop. The rows use the friend row views, so only the binding
 * differs from LoopFriendAdapter. Every item must be a LoopMember.
 */
public class LoopMemberAdapter extends LoopFriendAdapter {

	public LoopMemberAdapter(Activity context, int viewResourceId, ArrayList<RestfulResource> list) {
		super(context, viewResourceId, list);
	}

	@Override
	public void setElements (View view, RestfulResource resource)
	{
		LoopMember member = (LoopMember) resource;
		
		// The holder is obtained through getElements with the row view.
		LoopFriendViewHolderAdapter viewHolder = this.getElements(view);
		
		// The photo is the "loop_member_<memberId>.jpg" file that LoopMembersActivity caches; if
		// it is missing, no image is set here.
		String loopIconName = "loop_member_" + member.getMemberId() + ".jpg";
		// The path is under the app's cache directory, so the photo is found only while that
		// cached file still exists.
		File file = new File(context.getCacheDir().toString() + "/" + loopIconName);
		if (file.exists())
			viewHolder.image.setImageBitmap(Utility.decodeFile(file, 100));
		
		// Always hidden for members, whatever the row showed before it was recycled.
		viewHolder.relativeWaiting.setVisibility(View.GONE);
		viewHolder.name.setText(member.getFriendName());
	}
}
