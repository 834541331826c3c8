/*
 * Feeds an alphabetically indexed, pinned-section list of Penp items. Header items show as pinned
 * titles, and other items show a title with a chevron. getView inflates header_list_view or
 * search_medicine_item by the header flag, then setElements writes the title. The list passed in
 * is kept in a field and read directly by getCount, getItem and the section methods, because the
 * superclass is built without it. Sections are the 26 letters A to Z, matched against the first
 * character of each title.
 */
package com.jalmeren.jalmeren.adapters.loggedoff.penp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.Penp;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.viewholders.loggedoff.procedures.LoggedOffProceduresHolderAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.todolist.TodoHeaderViewHolderAdapter;
import com.jalmeren.jalmeren.utils.StringMatcher;
import com.hb.views.PinnedSectionListView;

import java.util.List;

public class PenpAdapter extends ArrayAdapter<RestfulResource> implements PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer{

	protected Activity context;
    protected List<RestfulResource> list;
    private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	
	public PenpAdapter(Activity context, List<RestfulResource> list) {
		super(context, android.R.layout.simple_list_item_1);
		this.context = context;
        this.list = list;
		
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        
        RestfulResource item = list.get(position);

        if (convertView == null) {
       	  LayoutInflater inflator = context.getLayoutInflater();
       	  if(item.isHeader()){
       		  view = inflator.inflate(R.layout.header_list_view, null);
           	  TodoHeaderViewHolderAdapter viewHolder = new TodoHeaderViewHolderAdapter();
              
                 viewHolder.header = (TextView)view.findViewById(R.id.header);
               
              view.setTag(viewHolder); 
       	  }else{
       		  view = inflator.inflate(R.layout.search_medicine_item, null);
              LoggedOffProceduresHolderAdapter viewHolder = getElements(view);
              view.setTag(viewHolder);       		  
       	  }
        } else {
            view = convertView;
        }
        
        // Every item, header or not, is cast to Penp, so the list must hold only Penp instances.
        final Penp penp = (Penp) list.get(position);

        setElements(view, penp);
        
        return view;
    }
    public void setElements(View view, Penp penp){
    	if(penp.isHeader()){
    		TodoHeaderViewHolderAdapter viewHolder = new TodoHeaderViewHolderAdapter();				
            viewHolder.header = (TextView)view.findViewById(R.id.header);
            viewHolder.header.setText(penp.getTitle());
    	}else{
    	LoggedOffProceduresHolderAdapter viewHolder = new LoggedOffProceduresHolderAdapter();
        viewHolder = getElements(view);
        viewHolder.title.setText(penp.getTitle());
    	}
    }
    
    public LoggedOffProceduresHolderAdapter getElements(View view) {
        LoggedOffProceduresHolderAdapter viewHolder = new LoggedOffProceduresHolderAdapter();
        viewHolder.title = (TextView) view.findViewById(R.id.searchMedicationTitle);
        viewHolder.arrow = (ImageView) view.findViewById(R.id.chevron);
        return viewHolder;
    }
    

    @Override
    public int getViewTypeCount() {
        // Keeps at least two types even for a list of zero or one item; with 5 items the count is
        // 5, one per position given by getItemViewType.
        return list.size() >= 2 ? list.size() : 2;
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

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        RestfulResource resource = list.get(viewType);
        return resource.isHeader();
    }

	@Override
	public int getPositionForSection(int section) {
	    // Walks down from the requested letter through earlier ones and returns the first item
	    // whose title starts with a matching letter. For section 2 ('C') with no C titles but a B
	    // title at index 4, it returns 4; it returns 0 when nothing matches.
	    for (int i=section; i >= 0; i--) {
	        for (int j=0; j < getCount(); j++) {
	            if (StringMatcher.match(String.valueOf(((Penp)getItem(j)).getTitle().charAt(0)), String.valueOf(mSections.charAt(i)))) {
	             return j;
	            }
	        }
	    }
	    return 0;
	}

	@Override
	public int getSectionForPosition(int position) {

	    // indexOf on the uppercase letter string gives 0 for 'A' through 25 for 'Z', and -1 for
	    // any other first character, such as a digit or lowercase letter; "Biopsy" maps to 1.
	    return mSections.indexOf(((Penp)getItem(position)).getTitle().charAt(0));
	}

	@Override
	public Object[] getSections() {
	    String[] sections = new String[mSections.length()];
	    for (int i = 0; i < mSections.length(); i++)
	     sections[i] = String.valueOf(mSections.charAt(i));

	    return sections;
	}
}
