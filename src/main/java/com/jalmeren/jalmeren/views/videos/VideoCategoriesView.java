/*
 * Shows a screen built from the videos_list layout and keeps a handle to its table widget in a
 * protected field. The date, height and weight entry hooks that BaseView requires have empty
 * bodies here.
 */
package com.jalmeren.jalmeren.views.videos;

import android.os.Bundle;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class VideoCategoriesView extends BaseView {
	
	protected UITableView videosListTableView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.videos_list);
    	    	
    	// This lookup must come after setContentView. Before the layout is inflated, findViewById
    	// finds no view and the field would be null.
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
