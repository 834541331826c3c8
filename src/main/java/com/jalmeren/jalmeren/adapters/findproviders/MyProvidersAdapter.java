/*
 * Lists providers under pinned section headers in a PinnedSectionListView. A Provider with a
 * non-empty header is a section row: setElements shows only its header text and hides the title,
 * type, chevron and list item. Any other Provider is a regular row, titled from its name or from
 * its person fields. Each position reports its own view type, and isItemViewTypePinned reads that
 * type back as a position.
 */
package com.jalmeren.jalmeren.adapters.findproviders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.Provider;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.viewholders.findproviders.MyProvidersHolderAdapter;
import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;

public class MyProvidersAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{

		
	public MyProvidersAdapter(Activity context, int textViewResourceId,
			ArrayList<RestfulResource> list) {
		super(context, textViewResourceId, list);
		
	}

	@Override
	public void setElements(View view, Provider provider) {

		MyProvidersHolderAdapter holder = new MyProvidersHolderAdapter();
		holder = getElements(view);
		
		if(!provider.getHeader().equalsIgnoreCase("")){
			holder.sectionProvider.setText(provider.getHeader());
			holder.sectionProvider.setVisibility(View.VISIBLE);
			holder.providerTitle.setVisibility(View.GONE);
			holder.providerType.setVisibility(View.GONE);
			holder.chevron.setVisibility(View.GONE);
			holder.providerListItem.setVisibility(View.GONE);
			
		}else{
			// With a name, the title is the capitalized name and the type line comes from getType,
			// hidden only when getProviderType is empty. Without a name, the title and type line
			// come from the full name and specialty.
			if(!provider.getName().equalsIgnoreCase("")){
				holder.providerTitle.setText(capitalizeString(provider.getName()));
				if (provider.getProviderType().isEmpty()) {
					holder.providerType.setVisibility(View.GONE);
				}else{
					holder.providerType.setText(capitalizeString(provider.getType())); 
				}
			}else{
				// With no prefix, the title is getFullNameWithCredential as returned. With a
				// prefix, the full name is lower-cased and then capitalized.
				if (provider.getNamePrefix().equalsIgnoreCase("")) {
					holder.providerTitle.setText(provider.getFullNameWithCredential());
				}else{
					holder.providerTitle.setText(capitalizeString(provider.getFullName().toLowerCase()));
				}
				holder.providerType.setText(capitalizeString(provider.getSpecialty().toLowerCase()));
			}
		}
	}

	@Override
	public MyProvidersHolderAdapter getElements(View view) {
	
		MyProvidersHolderAdapter holder = new MyProvidersHolderAdapter();

		holder.providerTitle = (TextView) view.findViewById(R.id.providerTitle);
		holder.providerType = (TextView) view.findViewById(R.id.providerType);
		holder.sectionProvider = (TextView) view.findViewById(R.id.sectionProvider);
		holder.chevron = (ImageView) view.findViewById(R.id.chevron); 
		holder.providerListItem = (RelativeLayout) view.findViewById(R.id.providerListItem); 
		
		return holder;
	}
	
	@Override
	public int getViewTypeCount() {
		// Giving each item its own view type keeps every value from getItemViewType, 0 to count
		// minus one, inside the declared range.
		return getCount();
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		
		// This works because getItemViewType returns the position, so viewType indexes the item
		// directly.
		Provider providerResource = (Provider) this.getItem(viewType);
		
		return !providerResource.getHeader().equalsIgnoreCase("");
	}
	
	/**Lower-cases the string and capitalizes the first letter of each word*/
	public String capitalizeString(String string) {
		  // Example: "O'BRIEN dr.smith" lower-cases to "o'brien dr.smith". The apostrophe, space
		  // and dot each reset found, which gives "O'Brien Dr.Smith". A leading digit does not set
		  // found, so "3m" becomes "3M".
		  char[] chars = string.toLowerCase().toCharArray();
		  boolean found = false;
		  for (int i = 0; i < chars.length; i++) {
		    if (!found && Character.isLetter(chars[i])) {
		      chars[i] = Character.toUpperCase(chars[i]);
		      found = true;
		    } else if (Character.isWhitespace(chars[i]) || chars[i]=='.' || chars[i]=='\'') { // You can add other chars here 
		      found = false;
		    }
		  }
		  return String.valueOf(chars);
	}
}
