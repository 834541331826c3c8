/*
 * Supplies ListView rows for interactions held as RestfulResource items. Subclasses create an
 * InteractionsViewHolderAdapter in getElements and fill it in setElements. getView casts each item
 * to UserInteraction, so the list must hold only that type, or a ClassCastException is thrown when
 * the row is drawn.
 */
package com.jalmeren.jalmeren.adapters.interactions;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserInteraction;

import com.jalmeren.jalmeren.adapters.viewholders.interactions.InteractionsViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for interaction lists: each item is bound as a UserInteraction.
 */
public abstract class BaseAdapter extends ArrayAdapter<RestfulResource> {

	protected Activity context;
	protected int viewResourceId;
	/**
	 * The list given to the constructor; getView indexes it with the row position.
	 */
	protected List<RestfulResource> list;

	public BaseAdapter(Activity context_, int textViewResourceId_,
			ArrayList<RestfulResource> list_) {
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
			// Inflating without a parent drops the root's XML layout parameters.
			rowView = inflator.inflate(viewResourceId, null);
			// getElements is called once per new row, and its holder is reused through the tag.
			rowView.setTag(getElements(rowView));
		}
		setElements(rowView, (UserInteraction) list.get(position));
		return rowView;
	}

	public abstract InteractionsViewHolderAdapter getElements(View rowView);

	/**
	 * Called each time a row is drawn, so values from a recycled row must be overwritten here.
	 */
	public abstract void setElements(View view, UserInteraction item);
}
