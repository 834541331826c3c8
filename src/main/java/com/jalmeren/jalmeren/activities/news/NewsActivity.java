/*
 * Maps taps in three link tables to destinations by row index. Most rows open WebViewActivity
 * through openWebView with a URL and a title, while row 2 of the first table starts
 * VideoCategoriesActivity instead. Indexes without a case fall to default and are ignored, so the
 * row order in each table decides what opens.
 */
package com.jalmeren.jalmeren.activities.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import br.com.dina.ui.widget.UITableView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.activities.videos.VideoCategoriesActivity;
import com.jalmeren.jalmeren.views.news.NewsView;

public class NewsActivity extends NewsView implements ActionBarSherlock.OnCreateOptionsMenuListener {

	Bundle extras;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Rows 0 and 1 open pages; index 2 goes to the in-app video categories screen.
		this.jalmeRenTableView.setClickListener(new UITableView.ClickListener() {
			
			@Override
			public void onClick(int index) {
				switch (index) {
				case 0:
					openWebView("https://social.example/newsroom", "Tweets");
					break;
					
				case 1:
					openWebView("http://blog.example/", "Blog");
					break;
					
				case 2:
					startActivity(new Intent(NewsActivity.this,VideoCategoriesActivity.class));
					break;

				default:
					break;
				}
				
			}
		});
		
		// Only indexes 0 and 1 do anything here.
		this.newsTableView.setClickListener(new UITableView.ClickListener() {
			
			@Override
			public void onClick(int index) {
				switch (index) {
				case 0:
					openWebView("http://edition.cnn.com/HEALTH", "CNN Health");
					break;
					
				case 1:
					openWebView("http://www.nytimes.com/pages/health/index.html", "New York Times Health");

					break;

				default:
					break;
				}
				
			}
		});
		
		// Four rows, 0 to 3, each opening a public health site.
		this.federalTableView.setClickListener(new UITableView.ClickListener() {
			
			@Override
			public void onClick(int index) {
				switch (index) {
				case 0:
					openWebView("http://www.ncbi.nlm.nih.gov/pubmed", "PubMed");
					break;
					
				case 1:
					openWebView("http://m.cdc.gov/", "Center for Disease Control");

					break;

				case 2:
					openWebView("http://www.fda.gov/", "Foood & Drug Administration");
					
					break;
					
				case 3:
					openWebView("http://www.nih.gov/", "National Institute of Health");
					break;
					
				default:
					break;
				}
				
			}
		});
	}
	
	private void openBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}
	
	/**
	 * Passes title, url and the satellite image id as extras, so every page opened from this
	 * screen gets the same image.
	 */
	private void openWebView(String url, String title) {
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("title", title);
		i.putExtra("image", R.drawable.satellite);
		i.putExtra("url", url);
		startActivity(i);
	}

}
