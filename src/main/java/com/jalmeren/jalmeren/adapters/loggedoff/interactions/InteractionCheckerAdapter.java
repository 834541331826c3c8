/*
 * Fills a pinned-section list for the interaction checker from a mixed list of drugs, allergies
 * and conditions, where items flagged as headers become pinned section titles. getView picks
 * header_list_view or interaction_checker_item by the item's header flag and stores a holder in
 * the tag. setElements then branches on the concrete type and header flag to write the drug name,
 * allergy name or condition description. Every position is its own view type, so recycled rows
 * return only to the position they were built for, and isItemViewTypePinned uses that type as a
 * list index.
 */
package com.jalmeren.jalmeren.adapters.loggedoff.interactions;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.Condition;
import br.com.rentevia.jalmeren.api.models.Drug;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserAllergy;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.viewholders.loggedoff.interactions.InteractionCheckerViewHolderAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.todolist.TodoHeaderViewHolderAdapter;
import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class InteractionCheckerAdapter extends ArrayAdapter<RestfulResource> implements PinnedSectionListView.PinnedSectionListAdapter{

	protected List<RestfulResource> list;
	protected Activity context ;
	
	/**
	 * Passes 0 as the resource id because getView inflates its own layouts and never falls back to
	 * the superclass.
	 */
	public InteractionCheckerAdapter(Activity context, ArrayList<RestfulResource> list) {
		 super(context, 0, list);
         this.list = list;
         this.context = context;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
        RestfulResource resource = list.get(position);

        if (convertView == null) {
       	  LayoutInflater inflator = context.getLayoutInflater();
       	  if(resource.isHeader()){
       		  view = inflator.inflate(R.layout.header_list_view, null);
           	  TodoHeaderViewHolderAdapter viewHolder = new TodoHeaderViewHolderAdapter();
              
                 viewHolder.header = (TextView)view.findViewById(R.id.header);
               
              view.setTag(viewHolder); 
       	  }else{
       		  view = inflator.inflate(R.layout.interaction_checker_item, null);
              InteractionCheckerViewHolderAdapter viewHolder = getElements(view);
              view.setTag(viewHolder);       		  
       	  }
        } else {
            view = convertView;
        }
		
        // Binding runs for both new and reused rows; the holder stored in the tag is not read
        // back, and setElements looks the views up again.
        setElements(view, resource);
        
		return view;
	}
	
	/**
	 * Types other than Drug, UserAllergy and Condition match no branch and leave the row as it was
	 * inflated.
	 */
	public void setElements(View view, RestfulResource resource){
		if(resource instanceof Drug){
			 if(resource.isHeader()){
            	 TodoHeaderViewHolderAdapter viewHolder = new TodoHeaderViewHolderAdapter();				
                 viewHolder.header = (TextView)view.findViewById(R.id.header);
                 viewHolder.header.setText(((Drug)resource).getDrugName());
             }else{
            	 InteractionCheckerViewHolderAdapter viewHolder = getElements(view);
                 viewHolder.interactionItem.setText(((Drug) resource).getDrugName());
             }
		}else if(resource instanceof UserAllergy){
			 if(resource.isHeader()){
            	 TodoHeaderViewHolderAdapter viewHolder = new TodoHeaderViewHolderAdapter();				
                 viewHolder.header = (TextView)view.findViewById(R.id.header);
                 viewHolder.header.setText(((UserAllergy)resource).getAllergyName());
             }else{
            	 InteractionCheckerViewHolderAdapter viewHolder = getElements(view);
                 viewHolder.interactionItem.setText(((UserAllergy) resource).getAllergyName());
                 // Allergy and condition rows hide the chevron, while drug rows leave it as the
                 // layout defines it.
                 viewHolder.chevron.setVisibility(View.GONE);
             }
		}else if(resource instanceof Condition){
			if(resource.isHeader()){
				TodoHeaderViewHolderAdapter viewHolder = new TodoHeaderViewHolderAdapter();				
	            viewHolder.header = (TextView)view.findViewById(R.id.header);
	            viewHolder.header.setText(((Condition)resource).getDescription());
	        }else{
	        	InteractionCheckerViewHolderAdapter viewHolder = getElements(view);
	            viewHolder.interactionItem.setText(((Condition) resource).getDescription());
	            viewHolder.chevron.setVisibility(View.GONE);
	        }
		}
	}
	
	public InteractionCheckerViewHolderAdapter getElements(View view){
		InteractionCheckerViewHolderAdapter viewHolder = new InteractionCheckerViewHolderAdapter();
        viewHolder.interactionItem = (TextView) view.findViewById(R.id.interaction_item);
        viewHolder.chevron = (ImageView) view.findViewById(R.id.chevron);
                    
        return viewHolder;
	}
	
	 @Override
	    public int getViewTypeCount() {
	        // Returning the list size pairs with getItemViewType returning the position: with 3
	        // items the types are 0, 1 and 2, all below the count of 3.
	        return list.size();
	    }

	    @Override
	    public int getCount() {
	        return list.size();
	    }

	    @Override
	    public RestfulResource getItem(int position) {
	        return list.get(position);
	    }

	    @Override
	    public int getItemViewType(int position) {
	        return position;
	    }

		/**
		 * Because the view type equals the position, viewType is used directly as a list index,
		 * and a row is pinned exactly when its item is a header.
		 */
		@Override
		public boolean isItemViewTypePinned(int viewType) {
			 RestfulResource resource = list.get(viewType);
			 return resource.isHeader();
		}

}
