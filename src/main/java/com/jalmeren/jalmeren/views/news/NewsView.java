/*
 * Shows three grouped tables of news sources: the app's own feeds, health news outlets and federal
 * health agencies. onCreate inflates the layout and binds each UITableView field, then createLists
 * fills the tables in order. Each list adds plain titled BasicItems and then calls commit. No
 * click handling or data loading is wired here, so the rows are static labels.
 */
package com.jalmeren.jalmeren.views.news;

import android.os.Bundle;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class NewsView extends BaseView  {
	protected UITableView jalmeRenTableView;
	protected UITableView newsTableView;
	protected UITableView federalTableView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		jalmeRenTableView = (UITableView) findViewById(R.id.jalmeRenTableView);
		newsTableView = (UITableView) findViewById(R.id.newsTableView);
		federalTableView = (UITableView) findViewById(R.id.federalTableView);
		createLists();
	}

	/**
	 * Each helper writes to a table bound in onCreate, so this must run after the findViewById
	 * calls or the fields are still null.
	 */
	protected void createLists() {
	    createList1();
	    createList2();
	    createList3();
	}
	
	protected void createList1() {
		BasicItem tweetsItem = new BasicItem("Tweets");
	    jalmeRenTableView.addBasicItem(tweetsItem);
	    
	    BasicItem blogItem = new BasicItem("Blog");
	    jalmeRenTableView.addBasicItem(blogItem);

	    BasicItem videosItem = new BasicItem("Videos");
	    jalmeRenTableView.addBasicItem(videosItem);

	    // commit turns the added items into rows, and it is called once, after the last
	    // addBasicItem for this table.
	    jalmeRenTableView.commit();
	}
	
	protected void createList2() {
		BasicItem cnnItem = new BasicItem("CNN Health");
	    newsTableView.addBasicItem(cnnItem);
	    
	    BasicItem nytItem = new BasicItem("New York Times Health");
	    newsTableView.addBasicItem(nytItem);

	    newsTableView.commit();
	}
	
	protected void createList3() {
		BasicItem pubMedItem = new BasicItem("PubMed");
	    federalTableView.addBasicItem(pubMedItem);
	    
	    BasicItem cdcItem = new BasicItem("Center for Disease Control");
	    federalTableView.addBasicItem(cdcItem);

	    BasicItem fdaItem = new BasicItem("Food & Drug Administration");
	    federalTableView.addBasicItem(fdaItem);
	    
	    BasicItem nihItem = new BasicItem("National Institute of Health");
	    federalTableView.addBasicItem(nihItem);

	    federalTableView.commit();
	}

	/**
	 * The date, height and weight hooks from BaseView are left empty because this screen takes no
	 * such input.
	 */
	@Override
	protected void handleDateEntry(Calendar date) {
	}

	@Override
	protected void handleHeightEntry(String height) {
	}

	@Override
	protected void handleWeightEntry(String weight) {
	}
}
