/*
 * Picks a reminder time from four preset slots stored in the reminder_times table, or a custom
 * time, and returns it as an "hh:mm a" string in the time extra. Tapping a slot row returns its
 * stored time at once. Tapping the slot's time label opens the hour entry dialog so that the
 * preset can be changed in the database. The custom button opens the dialog and returns whatever
 * time is picked. lastSelectedIndex, set before each dialog, tells handleDateEntry which of these
 * outcomes applies.
 */
package com.jalmeren.jalmeren.activities.reminders;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import com.jalmeren.jalmeren.db.GenieMDDBHelper;
import com.jalmeren.jalmeren.views.reminders.SelectTimeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SelectTimeActivity extends SelectTimeView{

	private ArrayList<String> times;
	private Calendar calendar;
	/**
	 * Holds 0-3 for a preset slot and 4 for a custom time.
	 */
	private int lastSelectedIndex;
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    times = new ArrayList<String>();
	    calendar = Calendar.getInstance();
	    setTimes();
	    
	    // isDetailed chooses between editing the preset (true) and returning it (false).
	    class CustomClickListener implements View.OnClickListener {
			  
		    private int index;
		    private boolean isDetailed;
		    
		    public CustomClickListener(int index, boolean isDetailed) {
		      this.index = index;
		      this.isDetailed = isDetailed;
		    }
		 
		    @Override
		    public void onClick(View v) {
		    	if(isDetailed) hourEntryByIndex(index);
		    	else {
		    		try {
						// Parsing "hh:mm a" yields only a time of day. If parsing fails, the
						// calendar keeps its previous value, and that value is still sent back.
						calendar.setTimeInMillis((new SimpleDateFormat("hh:mm a").parse(times.get(index)).getTime()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
		    		sendBackData();
		    	}
		    }
		    
		}
	    
	    morningRow.setOnClickListener(new CustomClickListener(0, false));  
	    afternoonRow.setOnClickListener(new CustomClickListener(1, false));
	    eveningRow.setOnClickListener(new CustomClickListener(2, false));
	    bedtimeRow.setOnClickListener(new CustomClickListener(3, false));
	    
	    customTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 4 marks a custom time, so handleDateEntry returns it instead of saving it.
				lastSelectedIndex = 4;
				hourEntry("Hour Entry", false, Calendar.getInstance());
			}
		});
	    
	    morning.setOnClickListener(new CustomClickListener(0, true));  
	    afternoon.setOnClickListener(new CustomClickListener(1, true));
	    evening.setOnClickListener(new CustomClickListener(2, true));
	    bedtime.setOnClickListener(new CustomClickListener(3, true));
	    
	}
	
	private void setTimes(){
		times.clear();
		GenieMDDBHelper dbHelper = new GenieMDDBHelper(this); 
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
		String query = "SELECT * FROM reminder_times;" ;
		Cursor cursor = db.rawQuery(query, null);
		// Rows fill times in cursor order and the first four are mapped to the slot labels, so a
		// non-empty table needs at least four rows.
		if(cursor.getCount()>0){
			while(cursor.moveToNext()){
				times.add(cursor.getString(cursor.getColumnIndex("time")));
			}
			morningTime.setText(times.get(0).toString());
			afternoonTime.setText(times.get(1).toString());
			eveningTime.setText(times.get(2).toString());
			bedtimetime.setText(times.get(3).toString());
		}
		db.close();
	}  
	
	private void hourEntryByIndex(int index){
		
		lastSelectedIndex = index;
		calendar = Calendar.getInstance();
		
		try {
			// A parse failure is logged and no dialog opens.
			calendar.setTimeInMillis((new SimpleDateFormat("hh:mm a").parse(times.get(index)).getTime()));
			hourEntry("Hour Entry", false, calendar);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void handleDateEntry(Calendar calendar){
		this.calendar = calendar;
		// Indexes 0-3 are the preset rows, stored with 1-based ids
		if(lastSelectedIndex < 4){
			GenieMDDBHelper dbHelper = new GenieMDDBHelper(this); 
	    	SQLiteDatabase db = dbHelper.getWritableDatabase();
	    	String newTime = new SimpleDateFormat("hh:mm a").format(calendar.getTimeInMillis());
			// For example, setting the afternoon slot (index 1) to 07:30 PM writes '07:30 PM' to
			// _id 2 and leaves the field at 2; setTimes then reloads the labels.
			String update = "UPDATE reminder_times SET time = '" + newTime + "' WHERE _id = " + ++lastSelectedIndex + ";" ;
			db.execSQL(update);
			db.close();
			setTimes();
		} else {
			sendBackData();
		}
	}
	
	private void sendBackData(){
		// The launching intent is reused as the result, so its other extras go back as well.
		Intent intent = getIntent();
		String newTime = new SimpleDateFormat("hh:mm a").format(calendar.getTimeInMillis());
		intent.putExtra("time", newTime);
		setResult(RESULT_OK, intent);
		finish();
	}
	
}
