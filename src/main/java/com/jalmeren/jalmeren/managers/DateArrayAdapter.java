/*
 * getItem records the index being drawn, then the superclass builds the row and calls
 * configureTextView, which compares that index with the one given to the constructor and recolours
 * the text on a match.
 */
package com.jalmeren.jalmeren.managers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Wheel of texts where the item at index current is drawn highlighted; an index outside the
 * items highlights none. The selection itself is set on the wheel.
 */
public class DateArrayAdapter extends ArrayWheelAdapter<String> {

	private static final int CURRENT_TEXT_COLOR = 0xFF0000F0;

	private int currentValue;
	/**
	 * Index of the row being built; configureTextView receives no index, so getItem must set this
	 * before the super call.
	 */
	private int currentItem;

	public DateArrayAdapter(Context context, String[] items, int current) {
		super(context, items);
		this.currentValue = current;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		currentItem = index;
		return super.getItem(index, convertView, parent);
	}

	@Override
	protected void configureTextView(TextView view) {
		super.configureTextView(view);
		if (currentItem == currentValue) {
			view.setTextColor(CURRENT_TEXT_COLOR);
		}
	}
}
