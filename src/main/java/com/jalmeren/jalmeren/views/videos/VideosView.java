/*
 * Inflates the same videos_list layout as VideoCategoriesView and keeps its table widget in a
 * protected field. The BaseView entry hooks have empty bodies here.
 */
package com.jalmeren.jalmeren.views.videos;

import android.os.Bundle;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class VideosView extends BaseView {
	
	protected UITableView videosListTableView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.videos_list);    	    	
    	    	
    	// The field stays null until onCreate has run, and it is valid only after setContentView
    	// above.
    	videosListTableView = (UITableView) findViewById(R.id.videosListTableView);
    }

	@Override
	protected void handleDateEntry(Calendar dateEntry) {
		
	}

	@Override
	protected void handleHeightEntry(String heightEntry) {
		
	}

	@Override
	protected void handleWeightEntry(String weightEntry) {
		
	}
}
