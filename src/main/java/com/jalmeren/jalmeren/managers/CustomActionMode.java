/*
 * Base callback for an ActionBarSherlock action mode: subclasses supply edit() and delete(), and
 * this class builds the menu and routes clicks by item id.
 */
package com.jalmeren.jalmeren.managers;

import android.app.Activity;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Edit-mode action bar. It opens with a hint (item 1); screens replace it with Delete (item 2)
 * and Edit (item 3) once a row is selected, and those items call delete() and edit().
 */
public abstract class CustomActionMode implements ActionMode.Callback {

	private static final int MENU_HINT = 1;
	private static final int MENU_DELETE = 2;
	private static final int MENU_EDIT = 3;

	public CustomActionMode(Activity activity) {
	}

	protected abstract void edit();

	protected abstract void delete();

	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Group 1 and order 1, with the item always shown in the bar; only the hint is added here.
		menu.add(1, MENU_HINT, 1, "Select an item").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the action mode that the menu was not changed, so items added
		// elsewhere stay as they are.
		return false;
	}

	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
		case MENU_DELETE:
			delete();
			return true;
		case MENU_EDIT:
			edit();
			return true;
		}
		// The hint id and any other id fall through to false, so tapping the hint does nothing.
		return false;
	}

	public void onDestroyActionMode(ActionMode mode) {

	}
}
