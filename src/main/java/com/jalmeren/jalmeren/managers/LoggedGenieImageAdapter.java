/*
 * Feeds a grid of nine fixed menu cells, each an icon and label inflated from R.layout.icon.
 * mThumbIds, smallDevicesIds and labels are parallel arrays indexed by position. getCount uses
 * only the length of mThumbIds, so all three must keep the same length and order. The display's
 * xdpi chooses between the full icons and the ...50 icons, and tablets always end up with the full
 * set.
 */
package com.jalmeren.jalmeren.managers;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;

public class LoggedGenieImageAdapter extends BaseAdapter {
	private Context mContext;
	
	private Integer[] mThumbIds = new Integer[] {
			R.drawable.medications, R.drawable.allergies,
			R.drawable.conditions, R.drawable.health_history,
			R.drawable.todolist, R.drawable.social128,
			R.drawable.profile, R.drawable.first_aid,
			R.drawable.switch_user128
	};
	
private Integer[] smallDevicesIds = new Integer[] {
		R.drawable.medications50, R.drawable.allergies50,
		R.drawable.conditions50, R.drawable.health_history50,
		R.drawable.todolist50, R.drawable.social50,
		R.drawable.profile50, R.drawable.first_aid50,
		R.drawable.switch_user50
};
	
	private String[] labels = new String[] {
		"Medications", "Allergies", "Conditions", "Health History",
		"To Do List", "LoopSocial", "Profile", "First Aid", "Switch User"
	};

	public LoggedGenieImageAdapter(Context c) {
		mContext = c;
	}

	public int getCount() {
		return mThumbIds.length;
	}

	/**
	 * Both item lookups return placeholders, so a cell can only be identified by its position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// inflate (or reuse) the icon cell for the given position
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
			
		// A recycled cell is reused as it is; only a null convertView causes an inflate.
		if(row == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.icon, null);
		}
		
		row.setPadding(5, 5, 5, 5);
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
	
		TextView textView=(TextView)row.findViewById(R.id.icon_text);
		// Only an xdpi strictly between 160 and 170 shrinks the label to 9 points; the
		// non-short-circuit & gives the same result as && here.
		Boolean condition = (Utility.getXdpi(mContext)>160) & (Utility.getXdpi(mContext)<170);
		if(condition)
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 9f);
		textView.setText(labels[position]);
		
		ImageView imageView=(ImageView)row.findViewById(R.id.icon_image);
		// The small icons apply only to an xdpi above 159 and below 160.1, e.g. 160.0 picks them
		// and 160.5 does not.
		if((Utility.getXdpi(mContext)>159) & (Utility.getXdpi(mContext)<160.1)) {
			imageView.setImageResource(smallDevicesIds[position]);
		} else {
			imageView.setImageResource(mThumbIds[position]);
		}
		// This runs after the dpi choice, so a tablet is switched back to the full-size icon.
		if(Utility.isTablet(mContext))
			imageView.setImageResource(mThumbIds[position]);
		
		return(row);
	}
}
