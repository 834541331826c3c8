/*
 * Shows a flat list of procedures, each a Penp whose title fills a row of the caller-supplied
 * layout. getView inflates a row when none is recycled, tags it with a holder from getElements,
 * and calls setElements to write the title.
 */
package com.jalmeren.jalmeren.adapters.loggedoff.procedures;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.Penp;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.viewholders.loggedoff.procedures.LoggedOffProceduresHolderAdapter;

import java.util.List;

public class LoggedOffProceduresAdapter extends ArrayAdapter<RestfulResource>{
	protected Activity context;
    protected int viewResourceId;
    protected List<RestfulResource> list;
	
	
	/**
	 * The layout id must contain a searchMedicationTitle view, which setElements writes to without
	 * a null check; the list must hold only Penp items, since getView casts each one.
	 */
	public LoggedOffProceduresAdapter(Activity context, int viewResourceId,List<RestfulResource> list) {
		 super(context, viewResourceId, list);
         this.context = context;
         this.viewResourceId = viewResourceId;
         this.list = list;
	}
	
	 public View getView(int position, View convertView, ViewGroup parent) {
       	final View view;

       	if(convertView == null) {
       		LayoutInflater inflator = context.getLayoutInflater();
       		view = inflator.inflate(viewResourceId, null);
            LoggedOffProceduresHolderAdapter viewHolder = getElements(view);
       		view.setTag(viewHolder);
       	} else {
       		view = convertView;
       	}
       	
       	final Penp procedure = (Penp) list.get(position);
       	
       	setElements(view,procedure);
       	
       	return view;
       }
	 public void setElements(View view, final Penp procedure){
		 // Only the title is looked up and set here; the chevron found by getElements is left as
		 // the layout defines it.
		 final LoggedOffProceduresHolderAdapter viewHolder = new LoggedOffProceduresHolderAdapter();
		 viewHolder.title = (TextView)view.findViewById(R.id.searchMedicationTitle);
		 viewHolder.title.setText(procedure.getTitle());
		
		
	 }
	 
	 public LoggedOffProceduresHolderAdapter getElements(View view) {
	        LoggedOffProceduresHolderAdapter viewHolder = new LoggedOffProceduresHolderAdapter();
	        viewHolder.title = (TextView) view.findViewById(R.id.searchMedicationTitle);
	        viewHolder.arrow = (ImageView) view.findViewById(R.id.chevron);
	        return viewHolder;
	    }
}
