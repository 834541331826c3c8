/*
 * Lists drug packages by name and lets the user request details for one of them. Each row shows
 * the product's package name. Tapping the row's arrow image builds a Medication for that package's
 * product id and starts a MedicationController with the GET_MONOGRAPH action. The listener given
 * to the constructor is registered on each Medication created this way, and the adapter does
 * nothing further with the request once it is started. getView follows the same inflate, cast and
 * bind path as the other list adapters in this package.
 */
package com.jalmeren.jalmeren.adapters.medications;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.MedicationController;
import br.com.rentevia.jalmeren.api.models.Medication;
import br.com.rentevia.jalmeren.api.models.Product;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.viewholders.medications.SearchPackageViewHolderAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.medications.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchPackageAdapter extends ArrayAdapter<RestfulResource>{
	
	protected Activity context;
	protected int viewResourceId;
	protected List<RestfulResource> list;
	/**
	 * May be null; it is registered as given on every Medication created by an arrow tap.
	 */
	private RestfulResourceListener listener = null;
	
	public SearchPackageAdapter(Activity context, int textViewResourceId, ArrayList<RestfulResource> objects, RestfulResourceListener listener){
		super(context, textViewResourceId, objects);
		this.context = context;
		viewResourceId = textViewResourceId;
		list = objects;
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		View view = convertView;
		
		if(view == null){
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(viewResourceId, null);
			
			ViewHolderAdapter holder = getElements(view);
			view.setTag(holder);
		}
		
		// Each element must be a Product, or this cast throws ClassCastException.
		final Product product = (Product) list.get(position);
		
		setElements(view, product);
		
		return view;
	}
	
	public void setElements(View view, final Product product){
		SearchPackageViewHolderAdapter holder = new SearchPackageViewHolderAdapter();
		holder =(SearchPackageViewHolderAdapter) getElements(view);
		
		holder.title.setText(product.getDrugPackageName());
		// A new click listener replaces the previous one on each bind, so a reused row's arrow
		// always targets the product it now shows.
		holder.arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Medication medication = new Medication();
				medication.addResourceListener(listener);
				// The Medication carries only the package's product id, copied from the Product.
				medication.setProductId(product.getPackageProductId());
				
				MedicationController medicationController = new MedicationController();
				medicationController.setMedication(medication);
				// GET_MONOGRAPH is the controller's own code and is passed as given.
				medicationController.setAction(MedicationController.GET_MONOGRAPH);
				// A fresh Medication and controller are created on every tap, so repeated taps
				// start separate requests.
				medicationController.start();
			}
		});
	}
	
	public ViewHolderAdapter getElements(View view){
		SearchPackageViewHolderAdapter holder = new SearchPackageViewHolderAdapter();
		
		holder.title = (TextView) view.findViewById(R.id.searchPackageTitle);
		holder.arrow = (ImageView) view.findViewById(R.id.arrow);
		
		return holder;
	}
}
