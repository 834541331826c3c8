/*
 * getItem records the index being drawn, then the superclass builds the row and calls
 * configureTextView, which recolours the text when that index equals the constructor's current.
 */
package com.jalmeren.jalmeren.managers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Wheel of the numbers minValue..maxValue where the item at index current is drawn
 * highlighted; an index outside the range highlights none. The selection itself is set on the
 * wheel.
 */
public class DateNumericAdapter extends NumericWheelAdapter {

	private static final int CURRENT_TEXT_COLOR = 0xFF0000F0;

	private int currentValue;
	private int currentItem;

	/**
	 * current is an index, not a value: with minValue 2000 and current 5, the row showing 2005 is
	 * highlighted.
	 */
	public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
		super(context, minValue, maxValue);
		this.currentValue = current;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Set before super.getItem so that configureTextView, which gets only the view, can tell
		// which row it is styling.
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
