/*
 * First-aid hub: tapping rows of the public information table opens web pages or offers the poison
 * hotline, and an action bar item offers to dial 911. Both phone paths first show a confirmation
 * dialog and then use ACTION_DIAL, which opens the dialer with the number filled in and leaves
 * placing the call to the user.
 */
package com.jalmeren.jalmeren.activities.firstaid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import br.com.dina.ui.widget.UITableView;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.firstaid.FirstAidView;

public class FirstAidActivity extends FirstAidView implements ActionBarSherlock.OnCreateOptionsMenuListener {
	Bundle extras;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		publicInformationTableView.setClickListener(new UITableView.ClickListener() {
			public void onClick(int index) {
				// Indexes must follow the row order of publicInformationTableView: 0 offers the
				// hotline, 1 to 7 pass a URL, a title and an icon to openWebView, and any other
				// index does nothing.
				switch (index) {
				case 0: callPoisonHotline();break;
				case 1: openWebView("http://www.redcross.org/m/index.jsp", "Red Cross", R.drawable.redcross); break;
				case 2: openWebView("http://emergency.cdc.gov/disasters/", "Natural Disasters & Severe Weather", R.drawable.cloud); break;
				case 3: openWebView("http://emergency.cdc.gov/chemical/", "Chemical Emergencies", R.drawable.chemicals); break;
				case 4: openWebView("http://emergency.cdc.gov/recentincidents.asp", "Outbreaks and incidents", R.drawable.bacteria); break;
				case 5: openWebView("http://www.amberalert.gov/", "AMBER Alert", R.drawable.led_red); break;
				case 6: openWebView("http://www.suicidepreventionlifeline.org/", "Suicide Prevention", R.drawable.sun); break;
				case 7: openWebView("http://www.thehotline.org/", "Domestic Violence", R.drawable.users_delete); break;
				}

			}
		});
	}

	private void openBrowser(String url) {

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

	/**
	 * This is the only item, always shown; the handler matches its exact text, ignoring case.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("In case of Emergency TAP here to call 911").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().toString().equalsIgnoreCase("In case of Emergency TAP here to call 911")) {

			new AlertDialog.Builder(FirstAidActivity.this)
			.setMessage("Call 911?")
			.setPositiveButton("Ok", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{

					// ACTION_DIAL only fills in the dialer and does not place the call.
					Intent i = new Intent(Intent.ACTION_DIAL);
					String p = "tel:911";

					i.setData(Uri.parse(p));
					startActivity(i);
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
			{
				// Cancel adds no action of its own; the dialog closes on any button press.
				@Override
				public void onClick(DialogInterface dialog, int id)
				{

				}
			})
			.show();
		}

		// Returns false even when the 911 item is handled.
		return false;
	}

	public void callPoisonHotline() {
		new AlertDialog.Builder(FirstAidActivity.this)
		.setTitle("Call Poison Hotline?")
		.setMessage("1-800-222-1222")
		.setPositiveButton("Call", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				Intent i = new Intent(Intent.ACTION_DIAL);
				// The same number as the message above, written without dashes for the tel: URI.
				String p = "tel:18002221222";
				i.setData(Uri.parse(p));
				startActivity(i);
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		})
		.show();
	}
}
