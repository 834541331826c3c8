/*
 * Replacement of the outside library br.com.dina.ui (UITableView), written for this project from
 * its callers: a row of a UITableView made of any view.
 */
package br.com.dina.ui.model;

import android.view.View;

public class ViewItem {

	private final View view;
	private boolean clickable = true;

	public ViewItem(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}

	public boolean isClickable() {
		return clickable;
	}

	/** When false only the view's own listeners handle taps; the table listener is not called. */
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}
}
