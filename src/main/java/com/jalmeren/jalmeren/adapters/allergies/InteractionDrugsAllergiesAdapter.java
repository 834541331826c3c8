/*
 * Shows a list of Drug resources as text rows, each row titled with the drug name. getView
 * inflates a row from the given layout only when no recycled view is passed in, and stores the
 * holder from getElements as the row's tag. It then calls setElements, which finds the title view
 * again and writes the name into it.
 */
package com.jalmeren.jalmeren.adapters.allergies;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.Drug;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.viewholders.allergies.AllergiesViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

public class InteractionDrugsAllergiesAdapter extends ArrayAdapter<RestfulResource>{

	protected Activity context;
	protected int viewResourceId;
	/**
	 * This is the same list passed to the superclass, and getView reads entries from it by
	 * position.
	 */
	protected List<RestfulResource> list;
	
	public InteractionDrugsAllergiesAdapter(Activity context, int viewResourceId,
			ArrayList<RestfulResource> list) {
	     super(context, viewResourceId, list);
	     this.context = context;
	     this.viewResourceId = viewResourceId;
	     this.list = list;
	   }
	
	public void setElements(View view, Drug userAllergy) {
		AllergiesViewHolderAdapter holder = new AllergiesViewHolderAdapter();
		holder = getElements(view);
		holder.title.setText(userAllergy.getDrugName());
	}

	public AllergiesViewHolderAdapter getElements(View view) {
		AllergiesViewHolderAdapter holder = new AllergiesViewHolderAdapter();

		holder.title = (TextView) view.findViewById(R.id.title);

		return holder;
	}
	
	@Override
	   public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
	     if(convertView ==null){
	       LayoutInflater inflator = context.getLayoutInflater();
	       // Inflating with a null parent means the layout root's own layout parameters are not
	       // applied to the returned row.
	       view = inflator.inflate(viewResourceId, null);
	       AllergiesViewHolderAdapter holder = getElements(view);
	       view.setTag(holder);
	     }else{
	       view = convertView;
	     }
	     // Every entry must be a Drug or the cast throws ClassCastException. A null entry skips
	     // binding.
	     Drug drug = (Drug) this.list.get(position);
	     if (drug != null) {
	    	 setElements(view, drug);
	     }
	   return view;
	   }
}
