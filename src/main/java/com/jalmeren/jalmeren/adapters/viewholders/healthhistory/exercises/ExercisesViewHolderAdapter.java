/*
 * Keeps the text views of an exercise row after one lookup. Because it extends ViewHolderAdapter,
 * its holder also carries the inherited fields and can be used wherever that base type is
 * expected.
 */
package com.jalmeren.jalmeren.adapters.viewholders.healthhistory.exercises;

import android.widget.TextView;

import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;

/**
 * Holder for exercise rows; the date comes from the health-history ViewHolderAdapter.
 */
public class ExercisesViewHolderAdapter extends ViewHolderAdapter {
   public TextView exercise;
   public TextView calories;
   public TextView hours;
   public TextView mins;
   public TextView notes;
   public TextView userEntered;
   public TextView hrLabel;
   public TextView minLabel;
   public TextView distance;
   public TextView numberOfSteps;
}
