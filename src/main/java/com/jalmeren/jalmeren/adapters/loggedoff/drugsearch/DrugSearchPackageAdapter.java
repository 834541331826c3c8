/*
 * Lists drug packages from a search as rows of an ArrayAdapter whose items must all be Product.
 * getView inflates a row only when no recycled view is given, then calls setElements. setElements
 * writes the package name and, if a cached image file for the package exists, shows it and opens
 * PhotoPreviewActivity with the product's image URL on tap. getViewTypeCount and getItemViewType
 * give every position its own view type, so a recycled view handed to getView was built for that
 * same position.
 */
package com.jalmeren.jalmeren.adapters.loggedoff.drugsearch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.Product;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.PhotoPreviewActivity;
import com.jalmeren.jalmeren.adapters.viewholders.loggedoff.drugsearch.DrugSearchPackageViewHolderAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DrugSearchPackageAdapter extends ArrayAdapter<RestfulResource> {
	
	protected List<RestfulResource> list;
	/**
	 * The Activity supplies the layout inflater, the cache directory and startActivity for the
	 * photo preview.
	 */
	protected Activity context;
	protected int viewResourceId;
	private RestfulResourceListener listener;
	
	public DrugSearchPackageAdapter(Activity context, int textViewResourceId, ArrayList<RestfulResource> list, RestfulResourceListener listener) {
		super(context, textViewResourceId, list);
		this.context = context;
		this.viewResourceId = textViewResourceId;
		this.list = list;
		this.listener = listener;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView; // recycling views
		
		if (rowView == null) {
			// inflate the row view defined on XML
			LayoutInflater inflator = this.context.getLayoutInflater();
			// Inflated without a parent, so the row is not attached here; the ListView adds it
			// after getView returns.
			rowView = inflator.inflate(viewResourceId, null);
			
			// configure the view holder
			DrugSearchPackageViewHolderAdapter holder = getElements(rowView);
			
			rowView.setTag(holder);
		}
		
		// get item from data list to fetch current row
		final Product product = (Product) list.get(position);
		
		setElements(rowView, product);
		return rowView;
	}
	
	public void setElements(View rowView, final Product product) {
		DrugSearchPackageViewHolderAdapter holder = new DrugSearchPackageViewHolderAdapter();
		holder = getElements(rowView);
		
		holder.title.setText(product.getDrugPackageName());

		// show the cached package image, if there is one
		String nextImage = "medication_icon_" + product.getPackageProductId() + ".jpg";
		// The file is looked for at the cache directory plus
		// "medication_icon_<packageProductId>.jpg", so product id 42 gives medication_icon_42.jpg.
		String nextImageDatapath = context.getCacheDir().toString() + "/" + nextImage;
		File imageFile = new File(nextImageDatapath);                    	
		// Without the file, the image view keeps its layout background and gets no click listener.
		if (imageFile.exists()) {
			Bitmap myBitmap = BitmapFactory.decodeFile(nextImageDatapath);
			// Clears the background so only the decoded bitmap is drawn.
			holder.drugImage.setBackgroundDrawable(null);
			holder.drugImage.setImageBitmap(myBitmap);						
			holder.drugImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PhotoPreviewActivity.class);
					// The preview receives the product's image URL rather than the cached file
					// path, plus a disclaimer flag set to true.
					intent.putExtra("photo_preview", product.getImageURL());
					intent.putExtra("disclaimer", true);
			        context.startActivity(intent);        
				}	
			});
		}
	}
	
	public DrugSearchPackageViewHolderAdapter getElements (View rowView){
		DrugSearchPackageViewHolderAdapter viewHolder = new DrugSearchPackageViewHolderAdapter();
		viewHolder.title = (TextView) rowView.findViewById(R.id.searchDrugPackageTitle);
		viewHolder.drugImage = (ImageView) rowView.findViewById(R.id.drugImage);
		
		return viewHolder;
	}
	
	/**
	 * The type count must cover every value getItemViewType returns, and positions run from 0 to
	 * getCount() - 1.
	 */
	@Override
	public int getViewTypeCount() {
		return getCount();
	}
	
	@Override
	public int getItemViewType(int position) {
	    return position;
	}
}
