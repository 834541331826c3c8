/*
 * Lists drug search results, one title per row. getView inflates or reuses a row, casts the item
 * at that position to Drug, and lets setElements write the drug name through views found by
 * getElements. Each position reports its own view type, so rows are not shared between positions.
 */
package com.jalmeren.jalmeren.adapters.medications;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.Drug;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.viewholders.medications.SearchMedicineViewHolderAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.medications.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchMedicineAdapter extends ArrayAdapter<RestfulResource>{
	
	protected Activity context;
	protected int viewResourceId;
	protected List<RestfulResource> list;
	
	public SearchMedicineAdapter(Activity context, int textViewResourceId, ArrayList<RestfulResource> objects){
		super(context, textViewResourceId, objects);
		
		this.context = context;
		viewResourceId = textViewResourceId;
		list = objects;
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
		
		// Every element must be a Drug model, or this cast throws ClassCastException.
		Drug drug = (Drug) list.get(position);
		
		setElements(view, drug);
		
		return view;
	}

	public void setElements(View view, Drug drug) {
		SearchMedicineViewHolderAdapter holder = new SearchMedicineViewHolderAdapter();
		// The holder in use is rebuilt from the row's views on every bind; the chevron it finds is
		// not changed here.
		holder =(SearchMedicineViewHolderAdapter) getElements(view);
		
		holder.title.setText(drug.getDrugName());
	}

	public ViewHolderAdapter getElements(View view) {
		SearchMedicineViewHolderAdapter holder = new SearchMedicineViewHolderAdapter();
		
		holder.title = (TextView) view.findViewById(R.id.searchMedicationTitle);
		holder.chevron = (ImageView) view.findViewById(R.id.chevron);
		
		return holder;
	}
	
	/**
	 * Returning the item count makes each position a separate view type, matching getItemViewType
	 * below.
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
