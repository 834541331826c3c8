/*
 * Invites a friend to a loop by email address. The invitations and friends JSON arrays passed in
 * the intent are used to reject addresses already invited or already friends. A valid new address
 * is sent as a LoopInvitation through the controller. The created() callback closes the screen
 * with RESULT_OK, while error() closes it and logs the server's message.
 */
package com.jalmeren.jalmeren.activities.loopsocial;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import br.com.rentevia.jalmeren.api.controllers.LoopInvitationController;
import br.com.rentevia.jalmeren.api.models.LoopFriend;
import br.com.rentevia.jalmeren.api.models.LoopInvitation;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.loopsocial.AddLoopFriendView;

import org.json.JSONArray;
import org.json.JSONException;

public class AddLoopFriendActivity extends AddLoopFriendView implements ActionBarSherlock.OnCreateOptionsMenuListener
{
	private LoopFriend loopFriend;
	/**
	 * Item id for the icon-only add button. It has an empty title, so it is matched by id, while
	 * Cancel is matched by title.
	 */
	private static int MENU_ADD = 300;
	/**
	 * JSON array text taken from the intent; it stays null when its extra is absent.
	 */
	private String invitationsJsonString;
	private String friendsJsonString;
	private static final String TAG = "[AddLoop]";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		loopFriend = new LoopFriend();
		if(getIntent().hasExtra("invitations"))
		{
			invitationsJsonString = getIntent().getExtras().getString("invitations");
		}
		if(getIntent().hasExtra("friends"))
		{
			friendsJsonString = getIntent().getExtras().getString("friends");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuItem cancelButton = menu.add("Cancel");
		cancelButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuItem addMenuItem = menu.add(Menu.NONE, MENU_ADD, Menu.NONE, "");
		addMenuItem.setIcon(R.drawable.add2);
		addMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		hideKeyboard(email);
		
		if(item.getItemId() == MENU_ADD)
		{
			String emailString = email.getText().toString();
			
			// Sends only when the address is non-empty, passes checkEmail and matches no existing
			// invitation or friend.
			if(!emailString.equalsIgnoreCase("") && Utility.checkEmail(emailString) && !friendAlreadyInvited(emailString))
			{
				showLoading("Inviting Friend...");
				
				LoopInvitation loopInvitation = new LoopInvitation();
				loopInvitation.setUser(user);
				loopInvitation.setFriendName(emailString);
				loopInvitation.addResourceListener(this);
				
				LoopInvitationController loopInvitationController = new LoopInvitationController();
				// Controller action CREATE sends the invitation. Success arrives through created().
				loopInvitationController.setAction(LoopInvitationController.CREATE);
				loopInvitationController.setLoopInvitation(loopInvitation);
				loopInvitationController.start();
			}
			else
			{
				String alertMessage = "";
				
				// A failed format check takes precedence over the duplicate message.
				if(!Utility.checkEmail(emailString))
				{
					alertMessage = "Please specify valid email address.";
				}
				else if(friendAlreadyInvited(emailString))
				{
					alertMessage = "This friend has already been invited.";
				}
				
				AlertDialog alert = new AlertDialog.Builder(AddLoopFriendActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(alertMessage).create();
				alert.show();
				timerDelayRemoveDialog(3000, alert);
				dismissLoading();
			}
		}
		else if(item.getTitle().toString().equalsIgnoreCase("Cancel"))
		{
			Intent intent = getIntent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		
		return false;
	}
	
	/**
	 * Compares case-insensitively against each invitation's friendID and each friend's email, so
	 * an address differing only in letter case still matches. A list that fails to parse, or an
	 * entry lacking the field, ends the scan of that list and counts as no match there.
	 */
	private boolean friendAlreadyInvited(String emailString)
	{
		if(!invitationsJsonString.equalsIgnoreCase(""))
		{
			try
			{
				JSONArray invitations = new JSONArray(invitationsJsonString);
				for (int i = 0; i < invitations.length(); i++)
				{
					String friendId = invitations.getJSONObject(i).getString("friendID");
					if(emailString.equalsIgnoreCase(friendId))
					{
						return true;
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		if(!friendsJsonString.equalsIgnoreCase(""))
		{
			try
			{
				JSONArray friends = new JSONArray(friendsJsonString);
				for (int i = 0; i < friends.length(); i++)
				{
					String email = friends.getJSONObject(i).getString("email");
					if(emailString.equalsIgnoreCase(email))
					{
						return true;
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	@Override
	public void created(RestfulResource resource)
	{
		// The invitation was accepted by the server, so the screen closes with RESULT_OK for the
		// caller.
		dismissLoading();
		Intent intent = getIntent();
    	setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void error(final RestfulResource resource)
	{
		dismissLoading();
		
		// finish() runs on the UI thread first, and then the remote error text is logged; a
		// failure while logging is caught and printed.
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				finish();
				try
				{
		    		Log.d("ERROR ====> ", resource.getRemoteError());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
}
