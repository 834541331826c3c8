/*
 * Shows interaction text passed in the intent and can open a second copy of itself with further
 * text. "title" fills the text view, "activityTitle" sets the window title with double quotes
 * removed, and "more" both stores the extra text and adds an always-shown "More" action. Choosing
 * "More" starts a new InteractionsActivity that shows the stored text under the title "Clinical".
 */
package com.jalmeren.jalmeren.activities.interactions;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.views.interactions.InteractionsView;

public class InteractionsActivity extends InteractionsView {

	String more = null;
	String activityTitle = null;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (getIntent().hasExtra("title")) {
			textView.setText(getIntent().getExtras().getString("title"));
		}
		
		if (getIntent().hasExtra("more")) {
			more = getIntent().getExtras().getString("more");
		}
		
		if (getIntent().hasExtra("activityTitle")) {
			activityTitle = getIntent().getExtras().getString("activityTitle");
			Window androidWindow = getWindow();
			androidWindow.setTitle(activityTitle);
			// Only the title shown through setTitle has its double quotes stripped.
			setTitle(activityTitle.replace("\"", ""));
		}
		
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if (getIntent().hasExtra("more")) {
			menu.add("More").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		
		// The item has no id, so it is matched by its title text. The method returns false whether
		// or not it acted.
		if (item.getTitle().toString().equalsIgnoreCase("More")&&getIntent().hasExtra("more")) 
		{
			Intent intent = new Intent(this, InteractionsActivity.class);
			intent.putExtra("title", more);
			intent.putExtra("activityTitle", "Clinical");
			startActivity(intent);
		}
		
		return false;
	}
}
