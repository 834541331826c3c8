/*
 * Shows the carereceivers_list layout and keeps its ListView in careReceiversList. No adapter is
 * set in onCreate, and the BaseView date, height and weight hooks do nothing here.
 */
package com.jalmeren.jalmeren.views.switchuser;

import android.os.Bundle;
import android.widget.ListView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class CareReceiversView extends BaseView {
	protected ListView careReceiversList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.carereceivers_list);
        
        careReceiversList = (ListView) findViewById(R.id.list);
       
    }

	@Override
	protected void handleDateEntry(Calendar calendar) {
		
	}

	@Override
	protected void handleHeightEntry(String height) {
		
	}

	@Override
	protected void handleWeightEntry(String weight) {
		
	}
}
