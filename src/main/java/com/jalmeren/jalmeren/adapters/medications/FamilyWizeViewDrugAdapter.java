/*
 * Renders one pharmacy price result per row from an RxClaim: store name, copay with quantity, two
 * address lines, phone, distance in miles and a store logo. setElements gets fresh view references
 * from getElements and fills them from the claim's Pharmacy and DrugCost. The logo is picked by
 * matching substrings of the lowercased pharmacy name. Non-tablet devices with an xdpi below 162
 * get the smaller drawable set, and a generic pharmacy icon is used when nothing matches. Each
 * position reports its own view type, so a row view is never shared between positions.
 */
package com.jalmeren.jalmeren.adapters.medications;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.viewholders.medications.FamilyWizeDrugViewHolderAdapter;
import com.jalmeren.jalmeren.familywize.DrugCost;
import com.jalmeren.jalmeren.familywize.Pharmacy;
import com.jalmeren.jalmeren.familywize.RxClaim;
import com.jalmeren.jalmeren.managers.Utility;

import java.util.ArrayList;

/**
 * String.format and toLowerCase below use the default locale, which this annotation accepts.
 */
@SuppressLint("DefaultLocale")
public class FamilyWizeViewDrugAdapter extends FamilyWizeBaseAdapter {

	public FamilyWizeViewDrugAdapter(Activity context, int textViewResourceId, ArrayList<RxClaim> rxClaims) {
		super(context, textViewResourceId, rxClaims);
	}

	@Override
	public void setElements(View view, RxClaim rxClaim) {
		FamilyWizeDrugViewHolderAdapter holder = new FamilyWizeDrugViewHolderAdapter();
		holder = getElements(view);

		Pharmacy pharmacy = rxClaim.pharmacy;
		holder.storeName.setText(pharmacy.pharmacyName);

		DrugCost drugCost = rxClaim.drugCost;

		// A null copay is replaced on the DrugCost object itself, so the row reads "$ for Qty:30"
		// rather than "$null for Qty:30".
		if (drugCost.copay == null) {
			drugCost.copay = "";
		}

		// For a copay of "12.50" and a quantity of 30, this yields "$12.50 for Qty:30".
		holder.priceForQty.setText("$" + drugCost.copay + " for Qty:" + pharmacy.quantity);
		holder.location1.setText(pharmacy.address1);
		holder.location2.setText(pharmacy.city + ", " + pharmacy.state + " " + pharmacy.zipCode);
		holder.phoneNumber.setText(pharmacy.phone);
		// Parses the distance and rounds it to one decimal, so 2.36 becomes "2.4"; in a locale
		// that uses a comma separator it becomes "2,4".
		String distance = String.format("%.1f", Double.valueOf(pharmacy.distance));

		holder.distance.setText(distance + " Miles");

		Drawable stimg = null;

		Float density = Utility.getXdpi(context);

		// low-density phones get the 32px store logos
		if (density < 162 && !Utility.isTablet(context)) {
			// The branches are tested in order and the first substring found wins. The name must
			// be non-null because it is lowercased for every test. Two different substrings load
			// the same drawable, and a name that matches none leaves stimg null.
			if (pharmacy.pharmacyName.toLowerCase().contains("walgreens"))
				stimg = getContext().getResources().getDrawable(R.drawable.walgreens_logo_32);
			else if (pharmacy.pharmacyName.toLowerCase().contains("safeway"))
				stimg = getContext().getResources().getDrawable(R.drawable.safeway32);
			else if (pharmacy.pharmacyName.toLowerCase().contains("costco"))
				stimg = getContext().getResources().getDrawable(R.drawable.costco32);
			else if (pharmacy.pharmacyName.toLowerCase().contains("cvs"))
				stimg = getContext().getResources().getDrawable(R.drawable.cvs32);
			else if (pharmacy.pharmacyName.toLowerCase().contains("longs"))
				stimg = getContext().getResources().getDrawable(R.drawable.cvs32);
			else if (pharmacy.pharmacyName.toLowerCase().contains("rite"))
				stimg = getContext().getResources().getDrawable(R.drawable.riteaid32);
			else if (pharmacy.pharmacyName.toLowerCase().contains("target"))
				stimg = getContext().getResources().getDrawable(R.drawable.target32);
			else if (pharmacy.pharmacyName.toLowerCase().contains("lucky"))
				stimg = getContext().getResources().getDrawable(R.drawable.lucky32);
			else if (pharmacy.pharmacyName.toLowerCase().contains("wal-"))
				stimg = getContext().getResources().getDrawable(R.drawable.walmart32);
			else if (pharmacy.pharmacyName.toLowerCase().contains("kmart"))
				stimg = getContext().getResources().getDrawable(R.drawable.kmart32);
			else if (pharmacy.pharmacyName.toLowerCase().contains("raleys"))
				stimg = getContext().getResources().getDrawable(R.drawable.raleys32);
		}
		else {
			// Uses the same substring order as the branch above but loads the larger drawables;
			// tablets always land here whatever their density.
			if (pharmacy.pharmacyName.toLowerCase().contains("walgreens"))
				stimg = getContext().getResources().getDrawable(R.drawable.walgreens_logo_48);
			else if (pharmacy.pharmacyName.toLowerCase().contains("safeway"))
				stimg = getContext().getResources().getDrawable(R.drawable.safeway);
			else if (pharmacy.pharmacyName.toLowerCase().contains("costco"))
				stimg = getContext().getResources().getDrawable(R.drawable.costco);
			else if (pharmacy.pharmacyName.toLowerCase().contains("cvs"))
				stimg = getContext().getResources().getDrawable(R.drawable.cvs);
			else if (pharmacy.pharmacyName.toLowerCase().contains("longs"))
				stimg = getContext().getResources().getDrawable(R.drawable.cvs);
			else if (pharmacy.pharmacyName.toLowerCase().contains("rite"))
				stimg = getContext().getResources().getDrawable(R.drawable.riteaid);
			else if (pharmacy.pharmacyName.toLowerCase().contains("target"))
				stimg = getContext().getResources().getDrawable(R.drawable.target);
			else if (pharmacy.pharmacyName.toLowerCase().contains("lucky"))
				stimg = getContext().getResources().getDrawable(R.drawable.lucky);
			else if (pharmacy.pharmacyName.toLowerCase().contains("wal-"))
				stimg = getContext().getResources().getDrawable(R.drawable.walmart);
			else if (pharmacy.pharmacyName.toLowerCase().contains("kmart"))
				stimg = getContext().getResources().getDrawable(R.drawable.kmart);
			else if (pharmacy.pharmacyName.toLowerCase().contains("raleys"))
				stimg = getContext().getResources().getDrawable(R.drawable.raleys);
		}


		// generic pharmacy icon when no store logo matches
		Drawable d = null;
		// The fallback icon depends only on the tablet check, not on density, and it is loaded
		// even when a store logo was found.
		if (Utility.isTablet(context))
			d = getContext().getResources().getDrawable(R.drawable.pharmacy48);
		else
			d = getContext().getResources().getDrawable(R.drawable.pharmacy);

		// A matched logo takes priority and the fallback is shown otherwise, so the image view is
		// set on every bind.
		if (stimg != null)
			holder.storeImg.setImageDrawable(stimg);
		else
			holder.storeImg.setImageDrawable(d);
	}
	
	/**
	 * Returning the item count pairs with getItemViewType below: each position becomes its own
	 * type, so the list only hands back a row view that was built for the same position.
	 */
	@Override
	public int getViewTypeCount() {
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

	/**
	 * Builds a new holder on every call by looking up all seven child views in the row; this
	 * method reads no tag from the view.
	 */
	@Override
	public FamilyWizeDrugViewHolderAdapter getElements(View view) {
		FamilyWizeDrugViewHolderAdapter holder = new FamilyWizeDrugViewHolderAdapter();

		holder.storeName = (TextView) view.findViewById(R.id.storeName);
		holder.priceForQty = (TextView) view.findViewById(R.id.priceForQty);
		holder.location1 = (TextView) view.findViewById(R.id.location1);
		holder.location2 = (TextView) view.findViewById(R.id.location2);
		holder.phoneNumber = (TextView) view.findViewById(R.id.phoneNumber);
		holder.distance = (TextView) view.findViewById(R.id.distance);
		holder.storeImg = (ImageView) view.findViewById(R.id.storeImg);

		return holder;
	}

}
