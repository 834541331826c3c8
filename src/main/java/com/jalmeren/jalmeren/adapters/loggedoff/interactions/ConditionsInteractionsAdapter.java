/*
 * Binds a list of conditions to rows of a caller-chosen layout. Each row shows the condition's
 * description and an arrow that opens the condition search results. getView inflates or reuses a
 * row and hands it to setElements, which finds the title and arrow through getElements and fills
 * them. The arrow click starts SearchConditionResultActivity from the stored Activity, passing the
 * description under the "userCondition" extra.
 */
package com.jalmeren.jalmeren.adapters.loggedoff.interactions;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.Condition;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.conditions.SearchConditionResultActivity;
import com.jalmeren.jalmeren.adapters.viewholders.loggedoff.interactions.ConditionSearchHolderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to handle the bind between the data and the condition view.
 *
 */
public class ConditionsInteractionsAdapter extends ArrayAdapter<RestfulResource>{

   	protected Activity context;
    protected int viewResourceId;
    protected List<RestfulResource> list;
    private RestfulResourceListener listener;

    /**
     * The layout id is also the row layout inflated in getView, so it must contain the
     * searchPackageTitle and arrow views that getElements looks up.
     */
    public ConditionsInteractionsAdapter(Activity context, int textViewResourceId, ArrayList<RestfulResource> list, RestfulResourceListener listener) {
            super(context, textViewResourceId, list);
            this.context = context;
            this.viewResourceId = textViewResourceId;
            this.list = list;
            this.listener = listener;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
            final View view;

            if(convertView == null) {
                    LayoutInflater inflator = context.getLayoutInflater();
                    view = inflator.inflate(viewResourceId, null);
                    ConditionSearchHolderAdapter viewHolder = getElements(view);
                    view.setTag(viewHolder);
            } else {
                    view = convertView;
            }
            
            // Every element is cast to Condition, so the list must hold only Condition instances
            // or this throws ClassCastException.
            final Condition condition = (Condition) list.get(position);
            
            setElements(view,condition);
            
            return view;
    }
    
    public void setElements(View view, final Condition condition){
    	ConditionSearchHolderAdapter viewHolder = new ConditionSearchHolderAdapter();
        viewHolder = getElements(view);
        viewHolder.title.setText(condition.getDescription());
        
        // The listener is set again on every bind, so a recycled row always opens results for the
        // condition it now shows, not the one it first held.
        viewHolder.arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConditionsInteractionsAdapter.this.context, SearchConditionResultActivity.class);
				intent.putExtra("userCondition", condition.getDescription());
				ConditionsInteractionsAdapter.this.context.startActivity(intent);
				
			}
		});
    }
    
    /**
     * Finds the views by id on each call rather than reading the view's tag, and returns a fresh
     * holder each time; either field is null if the layout lacks that id.
     */
    public ConditionSearchHolderAdapter getElements(View view) {
    	ConditionSearchHolderAdapter viewHolder = new ConditionSearchHolderAdapter();
        viewHolder.title = (TextView) view.findViewById(R.id.searchPackageTitle);
        viewHolder.arrow = (ImageView) view.findViewById(R.id.arrow);
        return viewHolder;
    }
}
