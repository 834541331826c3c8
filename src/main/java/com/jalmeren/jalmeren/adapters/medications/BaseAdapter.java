/*
 * Supplies ListView rows for FamilyWize drug lists. Because the list is typed as Drug, items reach
 * setElements with no cast. Subclasses build a FamilyWizeViewHolderAdapter per new row in
 * getElements.
 */
package com.jalmeren.jalmeren.adapters.medications;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalmeren.jalmeren.adapters.viewholders.medications.FamilyWizeViewHolderAdapter;
import com.jalmeren.jalmeren.familywize.Drug;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for FamilyWize drug lists.
 */
public abstract class BaseAdapter extends ArrayAdapter<Drug> {

	protected Activity context;
	protected int viewResourceId;
	/**
	 * getView reads items by position from this list.
	 */
	protected List<Drug> list;

	public BaseAdapter(Activity context_, int textViewResourceId_,
			ArrayList<Drug> list_) {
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
			// No parent is given, so the layout root's parameters are not applied.
			rowView = inflator.inflate(viewResourceId, null);
			// The holder is created once per inflated row.
			rowView.setTag(getElements(rowView));
		}
		setElements(rowView, list.get(position));
		return rowView;
	}

	public abstract FamilyWizeViewHolderAdapter getElements(View rowView);

	/**
	 * Called for every row drawn, including recycled ones, so each call must overwrite all the
	 * views it uses.
	 */
	public abstract void setElements(View view, Drug item);
}
