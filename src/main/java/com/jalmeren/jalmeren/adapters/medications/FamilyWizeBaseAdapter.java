/*
 * Supplies ListView rows for FamilyWize pharmacy prices, one RxClaim per row. The list is typed,
 * so setElements receives each RxClaim with no cast. Subclasses create a
 * FamilyWizeDrugViewHolderAdapter in getElements.
 */
package com.jalmeren.jalmeren.adapters.medications;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalmeren.jalmeren.adapters.viewholders.medications.FamilyWizeDrugViewHolderAdapter;
import com.jalmeren.jalmeren.familywize.RxClaim;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for FamilyWize pharmacy price lists (one RxClaim per row).
 */
public abstract class FamilyWizeBaseAdapter extends ArrayAdapter<RxClaim> {

	protected Activity context;
	protected int viewResourceId;
	/**
	 * The list given to the constructor; getView indexes it by row position.
	 */
	protected List<RxClaim> list;

	public FamilyWizeBaseAdapter(Activity context_, int textViewResourceId_,
			ArrayList<RxClaim> list_) {
		super(context_, textViewResourceId_, list_);
		context = context_;
		viewResourceId = textViewResourceId_;
		list = list_;
	}

	/**
	 * Inflates a row only when none is recycled and tags it with its holder, then binds the item
	 * at this position.
	 */
	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		if (rowView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			// Inflated with a null parent, so the root's XML layout parameters are unused.
			rowView = inflator.inflate(viewResourceId, null);
			// The holder is made only for new rows; reused rows keep it.
			rowView.setTag(getElements(rowView));
		}
		setElements(rowView, list.get(position));
		return rowView;
	}

	public abstract FamilyWizeDrugViewHolderAdapter getElements(View rowView);

	/**
	 * Runs for every row shown, new or recycled, so it must set each view every time.
	 */
	public abstract void setElements(View view, RxClaim item);
}
