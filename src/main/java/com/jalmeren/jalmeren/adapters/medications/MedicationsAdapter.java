/*
 * Shows a user's medications in a list, each row with a name, a dosage, an optional Rx number, a
 * package image, schedule lines and notes. getView inflates a row when none is passed in, casts
 * the item at that position to Medication and hands it to setElements, which reaches the row's
 * views through getElements. Package images are read from the app cache directory. When the file
 * is missing, a Downloader is started with the hosting activity as its delegate. Schedule lines
 * are rebuilt from scratch inside the row's LinearLayout on every bind.
 */
package com.jalmeren.jalmeren.adapters.medications;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.Medication;
import br.com.rentevia.jalmeren.api.models.MonthlyReminderSchedule;
import br.com.rentevia.jalmeren.api.models.ReminderSchedule;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.SpecificDateReminderSchedule;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.PhotoPreviewActivity;
import com.jalmeren.jalmeren.adapters.viewholders.medications.MedicationsViewHolderAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.medications.ViewHolderAdapter;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.views.BaseView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MedicationsAdapter extends ArrayAdapter<RestfulResource> {

	/**
	 * The activity supplies the layout inflater and the cache directory, starts the preview intent
	 * and is handed to the downloader.
	 */
	protected Activity context;
	protected int viewResourceId;
	/**
	 * This is the same list object passed to the superclass, so getView reads exactly the items
	 * the ArrayAdapter counts.
	 */
	protected List<RestfulResource> list;

	public MedicationsAdapter(Activity context, int textViewResourceId, ArrayList<RestfulResource> objects) {
		super(context, textViewResourceId, objects);

		this.context = context;
		this.viewResourceId = textViewResourceId;
		this.list = objects;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// A new row is inflated without a parent and tagged with a holder; a reused convertView
		// skips this step and keeps its earlier tag.
		if (view == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(viewResourceId, null);

			ViewHolderAdapter holder = getElements(view);
			view.setTag(holder);
		}

		// Every item must be a Medication even though the list is typed to RestfulResource; any
		// other subtype throws ClassCastException here.
		final Medication medication = (Medication) list.get(position);

		setElements(view, medication);

		return view;

	}

	public void setElements(View view, final Medication medication) {
		MedicationsViewHolderAdapter holder = new MedicationsViewHolderAdapter();
		// The holder is rebuilt from the row's views on each bind rather than read from the tag
		// set in getView.
		holder = (MedicationsViewHolderAdapter) getElements(view);

		holder.medicationName.setText(medication.getMedicationName());
		holder.dosage.setText(medication.getDosage());
		holder.dosage.setTextColor(Color.rgb(5, 130, 5));
		
		// A row without extra data hides the Rx line entirely; otherwise the line reads "RX# "
		// followed by the value, for example "RX# 4471".
		if (medication.getExtraDataWhitoutMask().isEmpty()) {
			holder.rxNumber.setVisibility(View.GONE);
		} else {
			holder.rxNumber.setVisibility(View.VISIBLE);
			holder.rxNumber.setText("RX# " + medication.getExtraDataWhitoutMask());
		}

		if (medication.hasImage()) {
			// The cache file name is keyed by product id, so id 123 maps to
			// <cacheDir>/medication_icon_123.jpg, and medications that share a product id share
			// one image.
			final String packageIconName = "medication_icon_" + medication.getProductId() + ".jpg";
			final String packageIconPath = context.getCacheDir().toString() + "/" + packageIconName;
			
			File file = new File(packageIconPath);

			if (file.exists()) {
				Bitmap bmp = BitmapFactory.decodeFile(packageIconPath);
				
				// Clearing the background leaves only the decoded bitmap visible. Tapping the
				// image opens the preview activity with the file path and the disclaimer flag.
				holder.medicationImage.setBackgroundDrawable(null);
				holder.medicationImage.setImageBitmap(bmp);
				holder.medicationImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, PhotoPreviewActivity.class);
						intent.putExtra("photo_preview", packageIconPath);
						intent.putExtra("disclaimer", true);

						context.startActivity(intent);
					}
				});
			} else {
				// icon not cached yet: download it and let the activity refresh
				Downloader downloader = new Downloader();
				downloader.setResource(medication);
				downloader.setUrl(medication.getImageUrl());
				downloader.setFileName(packageIconName);
				downloader.setContext(context);
				// The hosting activity must be a BaseView, or this cast throws.
				downloader.setDownloadedDelegate((BaseView) context);
				downloader.start();
			}
		}

		// A product id that is empty or "-1" hides the chevron, and nothing in this class makes it
		// visible again on this row.
		if (medication.getProductId().isEmpty() || medication.getProductId().equals("-1")) {
			holder.chevron.setVisibility(View.GONE);
		}

		if (medication.getSchedules().isEmpty()) {
			holder.medicationSchedule.setVisibility(View.GONE);
		} else {
			holder.medicationSchedule.setVisibility(View.VISIBLE);
		}

		// Old lines must be removed first because a reused row still holds the schedule views from
		// its previous bind.
		holder.medicationSchedule.removeAllViews();

		// For example, one daily schedule plus one monthly schedule with two entries adds four
		// lines.
		for (ReminderSchedule schedule : medication.getSchedules()) {
			holder.medicationSchedule.setVisibility(View.VISIBLE);

			String actionType = schedule.getActionTypeAsString();

			// Daily adds two lines (days, then times), while monthly and specific add one line per
			// entry; other types add nothing.
			switch (schedule.getScheduleType()) {
			case ReminderSchedule.SCHEDULE_TYPE_DAILY: // daily
				TextView selectedDaysTextView = new TextView(context);
				selectedDaysTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				// Only the days line carries the action-type prefix; the times line beneath it
				// shows the masked times alone.
				selectedDaysTextView.setText(actionType + schedule.getDailySchedule().getSelectedDaysWithMask());
				selectedDaysTextView.setTextColor(Color.rgb(255, 119, 0));

				holder.medicationSchedule.addView(selectedDaysTextView);

				TextView notesTextView = new TextView(context);
				notesTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				notesTextView.setText(schedule.getDailySchedule().getTimesWithMask());
				notesTextView.setTextColor(Color.rgb(255, 119, 0));

				holder.medicationSchedule.addView(notesTextView);
				break;
			case ReminderSchedule.SCHEDULE_TYPE_MONTHLY: // monthly
				// Each entry's toString supplies the visible text, so changing that method changes
				// what this row shows.
				for (MonthlyReminderSchedule monthlySchedule : schedule.getMonthlySchedules()) {
					TextView monthlyTextView = new TextView(context);
					monthlyTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
					monthlyTextView.setText(actionType + monthlySchedule.toString());
					monthlyTextView.setTextColor(Color.rgb(255, 119, 0));

					holder.medicationSchedule.addView(monthlyTextView);
				}

				break;
			case ReminderSchedule.SCHEDULE_TYPE_SPECIFIC: // specific dates
				for (SpecificDateReminderSchedule specificSchedule : schedule.getSpecificSchedules()) {
					TextView specificTextView = new TextView(context);
					specificTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
					specificTextView.setText(actionType + specificSchedule.toString());
					specificTextView.setTextColor(Color.rgb(255, 119, 0));

					holder.medicationSchedule.addView(specificTextView);
				}
				break;
			default:
				break;
			}
		}
		
		// Notes are set on every bind, so a reused row never keeps the previous medication's
		// notes.
		holder.medicationNotes.setTextColor(Color.rgb(28, 115, 250));
		holder.medicationNotes.setText(medication.getNotes());
	}

	/**
	 * Looks up the seven child views afresh on each call. setElements casts the returned
	 * ViewHolderAdapter to MedicationsViewHolderAdapter, which is the type this method creates.
	 */
	public ViewHolderAdapter getElements(View view) {
		MedicationsViewHolderAdapter holder = new MedicationsViewHolderAdapter();

		holder.medicationName = (TextView) view.findViewById(R.id.medication_name);
		holder.medicationImage = (ImageView) view.findViewById(R.id.medication_image);
		holder.dosage = (TextView) view.findViewById(R.id.dosage);
		holder.rxNumber = (TextView) view.findViewById(R.id.rx);
		holder.chevron = (ImageView) view.findViewById(R.id.chevron);
		holder.medicationSchedule = (LinearLayout) view.findViewById(R.id.medication_schedule);
		holder.medicationNotes = (TextView) view.findViewById(R.id.medication_notes);

		return holder;
	}
	
	/**
	 * Together with getItemViewType, this gives each position its own view type, so convertView is
	 * only ever a row previously bound at that same position.
	 */
	@Override
	public int getViewTypeCount() {
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
