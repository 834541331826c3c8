/*
 * Feeds a grid of nine fixed menu cells from R.layout.icon, using parallel icon, small-icon and
 * label arrays indexed by position. The icon and label choice by xdpi and tablet follows the same
 * rules as LoggedGenieImageAdapter. The last cell can also show a profile photo: when profileImage
 * is set and a matching JPEG is in the app's cache directory, that photo is scaled to a size
 * chosen by screen density and replaces the icon. Its path is then saved through the hosting
 * BaseView.
 */
package com.jalmeren.jalmeren.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.io.File;

public class NotLoggedGenieImageAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * profileImage is an identifier placed into the cached file name "profile_image_<id>.jpg".
	 * When it is null the last cell keeps its drawable icon.
	 */
	private String profileImage;
	
	private Integer[] mThumbIds = new Integer[] {
			R.drawable.symptoms, R.drawable.stethoscope,
			R.drawable.procedures_off, R.drawable.drug_search_icon128x128,
			R.drawable.drug_interactions128x128, R.drawable.apple128,
			R.drawable.find_providers, R.drawable.calculator128x128,
			R.drawable.safe128x128
	};
	
	private Integer[] smallDevicesIds = new Integer[] {
			R.drawable.symptoms50, R.drawable.stethoscope50,
			R.drawable.procedures_off50, R.drawable.drug_search_icon50,
			R.drawable.drug_interactions50, R.drawable.apple50,
			R.drawable.find_providers50, R.drawable.calculator50,
			R.drawable.safe50
	};
	
	private String[] labels = new String[] {
			"Symptoms", "Conditions",
			"Procedures", "Drug Search",
			"Interactions", "Healthy Living",
			"Find Providers", "Calculations",
			"My JalmeRen"
	};

	public NotLoggedGenieImageAdapter(Context c, String imageURL) {
		mContext = c;
		profileImage = imageURL;
	}

	public int getCount() {
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// inflate (or reuse) the icon cell for the given position
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
			
		if(row == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.icon, null);
		}
		
		row.setPadding(5, 5, 5, 5);
		// Unlike the other adapter, cells here fill the height the grid gives them.
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.MATCH_PARENT));
	
		TextView textView=(TextView)row.findViewById(R.id.icon_text);
		Boolean condition = (Utility.getXdpi(mContext)>160) & (Utility.getXdpi(mContext)<170);
		if(condition)
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 9f);
		textView.setText(labels[position]);
		
		ImageView imageView = (ImageView)row.findViewById(R.id.icon_image);
		condition = (Utility.getXdpi(mContext)>159) & (Utility.getXdpi(mContext)<160.1);
		if(condition) {
			imageView.setImageResource(smallDevicesIds[position]);
		} else {
			imageView.setImageResource(mThumbIds[position]);
		}
		if(Utility.isTablet(mContext))
			imageView.setImageResource(mThumbIds[position]);
		
		// Position 8 is the last of the nine cells.
		if(position == 8 && profileImage != null) {
			String image = new StringBuilder("profile_image_").append(profileImage).append(".jpg").toString();
			String imagePath = mContext.getCacheDir().toString() + "/" + image;
			File imageFile = new File(imagePath); 
			
			Bitmap image_bitmap;
			
			// When the file is missing, the icon chosen above stays.
			if(imageFile.exists()) {
				// Tablets and an xdpi just above 160 up to 161 get 100 px; 258 to 300 get 128; up
				// to 160 gets 50; anything else gets 128. E.g. 160.5 gives 100, 159 gives 50 and
				// 320 gives 128.
				if(Utility.isTablet(mContext)) {
					Bitmap bmp = Utility.decodeFile(imageFile, 100);
					image_bitmap = Bitmap.createScaledBitmap(bmp, 100, 100, true);
				} else if (Utility.getXdpi(mContext) > 160 && Utility.getXdpi(mContext)<161) {
					Bitmap bmp = Utility.decodeFile(imageFile, 100);
					image_bitmap = Bitmap.createScaledBitmap(bmp, 100, 100, true);
				} else if (Utility.getXdpi(mContext) > 258 && Utility.getXdpi(mContext)<300) {
					Bitmap bmp = Utility.decodeFile(imageFile, 100);
					image_bitmap = Bitmap.createScaledBitmap(bmp, 128, 128, true);
				} else if (Utility.getXdpi(mContext) <= 160) {
					Bitmap bmp = Utility.decodeFile(imageFile, 100);
					image_bitmap = Bitmap.createScaledBitmap(bmp, 50, 50, true);
				} else {
					Bitmap bmp = Utility.decodeFile(imageFile, 100);
					image_bitmap = Bitmap.createScaledBitmap(bmp, 128, 128, true);
				}
				// After the photo is shown, its path is stored under "profileLocalImageUrl", which
				// requires the adapter's context to be a BaseView.
				imageView.setImageBitmap(image_bitmap);
				((BaseView) mContext).storePreferences("profileLocalImageUrl", imagePath);
			}
		}
		
		return(row);
	}
}
