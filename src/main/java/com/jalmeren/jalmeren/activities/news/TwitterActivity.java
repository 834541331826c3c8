/*
 * Loads tweets and lists them. onCreate registers this activity as a listener on user, starts a
 * UserController with GET_TWEETS and shows a loading message. loadedTweets then hides the message,
 * fills tweetsTableView on the UI thread and makes each row open that tweet's URL in a browser.
 */
package com.jalmeren.jalmeren.activities.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.Tweet;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.news.TwitterView;

import java.util.ArrayList;

public class TwitterActivity extends TwitterView  {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	
		user.addResourceListener(this);
			
			UserController userController = new UserController();
			userController.setUser(user);
			userController.setAction(UserController.GET_TWEETS);
			userController.start();
			
			this.showLoading("Contacting Twitter...");
	}
	
	@Override
	public void loadedTweets(final ArrayList<Tweet> tweets) {
		
		// An empty list only adds a toast; the rest still runs and commits an empty table.
		if (tweets.size() == 0)
		{
			Utility.showToastMessage(this, "Could not retrieve JalmeRen Tweets.");
		}
		
		this.dismissLoading();
		
		
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				for (Tweet tweet : tweets)
				{
					// Double quotes are stripped from the text before display.
					BasicItem basicItem = new BasicItem(tweet.getText().replaceAll("\"", ""));
					basicItem.setSubtitle("JalmeRen");
					basicItem.setSimpleItem(true);
					basicItem.setDrawable(R.drawable.jalmeren_cover);
					tweetsTableView.addBasicItem(basicItem);
				}
				tweetsTableView.commit();
				tweetsTableView.setClickListener(new UITableView.ClickListener() {
					
					@Override
					public void onClick(int index) {
						// Rows were added in list order, so the row index is also the tweet's
						// index.
						openBrowser(tweets.get(index).getUrl());
					}
				});
			}
		});
	}
	
	private void openBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		startActivity(intent);
	}
	
}
