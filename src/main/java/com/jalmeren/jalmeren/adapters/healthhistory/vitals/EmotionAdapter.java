/*
 * Binds one mood entry to a list row. The MoodID number indexes both the holder's emotions label
 * array and its emotion_images array, a text colour is chosen from the label, and the note and
 * date are filled through the calendar and formatters inherited from BaseAdapter. getElements
 * supplies the holder, and a JSONException stops the bind at the failing key.
 */
package com.jalmeren.jalmeren.adapters.healthhistory.vitals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.healthhistory.BaseAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals.EmotionsViewHolderAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EmotionAdapter extends BaseAdapter {
	
	protected String mood;

	public EmotionAdapter(Activity context, int textViewResourceId,
			ArrayList<RestfulResource> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public void setElements(View elementView, JSONObject item) {
		EmotionsViewHolderAdapter viewHolderAdapter = new EmotionsViewHolderAdapter();
		viewHolderAdapter = (EmotionsViewHolderAdapter) this.getElements(elementView);
		try {
			// MoodID must be a valid index into both emotions and emotion_images; for example, 2
			// selects the third label and the third image.
			int moodId = Integer.parseInt(item.getString("MoodID"));
			System.out.println(viewHolderAdapter.emotions[moodId]);
			viewHolderAdapter.emotion.setText(viewHolderAdapter.emotions[moodId]);
			// Colour is chosen by label text, not by index: Depressed is grey, Sad red, Angry
			// orange, Happy green, OK blue and Satisfied teal. Any other label leaves the colour
			// unchanged.
			if ((viewHolderAdapter.emotions[moodId]).equals("Depressed")) {
				viewHolderAdapter.emotion.setTextColor(Color.rgb(111, 111, 111));
			}
			else if ((viewHolderAdapter.emotions[moodId]).equals("Sad")){
				viewHolderAdapter.emotion.setTextColor(Color.rgb(255, 25, 25));
			}
			else if ((viewHolderAdapter.emotions[moodId]).equals("Angry")){
				viewHolderAdapter.emotion.setTextColor(Color.rgb(255, 128, 0));
			}
			else if ((viewHolderAdapter.emotions[moodId]).equals("Happy")){
				viewHolderAdapter.emotion.setTextColor(Color.rgb(00, 190, 00));
			}
			else if ((viewHolderAdapter.emotions[moodId]).equals("OK")){
				// The OK label is displayed as "Okay" instead of the array text.
				viewHolderAdapter.emotion.setText("Okay");
				viewHolderAdapter.emotion.setTextColor(Color.rgb(02, 02, 255));
			}
			else if((viewHolderAdapter.emotions[moodId]).equals("Satisfied")){
				viewHolderAdapter.emotion.setTextColor(Color.rgb(20, 200, 200));
			}
			viewHolderAdapter.emotion_image.setImageResource(viewHolderAdapter.emotion_images[moodId]);
			try {
				// Decodes '+' and %XX escapes in N as UTF-8.
				viewHolderAdapter.note.setText(URLDecoder.decode(item.getString("N"), "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			// Get the tmstamp
			vitalTmstamp = new java.sql.Timestamp(Long.parseLong(item.getString("vitalDate")) );
			try {
				// Parses Timestamp.toString of the epoch-millisecond vitalDate, with a MM/DD/YY
				// HH:MM:SS fallback if that parse fails.
				viewHolderCalendar.setTime(dateFormatter.parse(""+vitalTmstamp));
				viewHolderAdapter.date.setText(dateFormatter2.format(viewHolderCalendar.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
				viewHolderAdapter.date.setText(String.format("%1$TD %1$TT", new java.sql.Timestamp(Long.parseLong(item.getString("vitalDate")))));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public ViewHolderAdapter getElements(View elementView) {
		EmotionsViewHolderAdapter viewHolderAdapter = new EmotionsViewHolderAdapter();
		viewHolderAdapter.emotion = 		(TextView) 	 elementView.findViewById(R.id.emotion);
		viewHolderAdapter.emotion_image= 	(ImageView) elementView.findViewById(R.id.emotion_image);
		viewHolderAdapter.date = 			(TextView) 	 elementView.findViewById(R.id.date);
		viewHolderAdapter.note = 			(TextView)	 elementView.findViewById(R.id.note);
		return viewHolderAdapter; 
	}
}
