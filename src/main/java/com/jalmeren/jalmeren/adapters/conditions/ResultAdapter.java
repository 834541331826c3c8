/*
 * Supplies ListView rows for a list of plain strings. Each string goes to setElements as it is,
 * with no cast, and subclasses build a ConditionsViewHolderAdapter per new row in getElements.
 */
package com.jalmeren.jalmeren.adapters.conditions;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalmeren.jalmeren.adapters.viewholders.conditions.ConditionsViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for lists of plain strings.
 */
public abstract class ResultAdapter extends ArrayAdapter<String> {

	protected Activity context;
	protected int viewResourceId;
	/**
	 * getView reads items from this list by position.
	 */
	protected List<String> list;

	public ResultAdapter(Activity context_, int textViewResourceId_,
			ArrayList<String> list_) {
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
			// No parent is passed to inflate, so the layout's root parameters are not applied.
			rowView = inflator.inflate(viewResourceId, null);
			// Runs once per inflated row; reused rows keep this tag.
			rowView.setTag(getElements(rowView));
		}
		setElements(rowView, list.get(position));
		return rowView;
	}

	public abstract ConditionsViewHolderAdapter getElements(View rowView);

	/**
	 * Called for every visible row, so each call must overwrite everything a recycled row might
	 * still show.
	 */
	public abstract void setElements(View view, String item);
}
