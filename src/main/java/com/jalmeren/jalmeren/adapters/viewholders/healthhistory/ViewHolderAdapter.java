/*
 * Keeps a reference to a list row's delete button and slides it in or out. animateDeleteButton
 * toggles the button in one row, while restoreListView hides every visible one among the rows the
 * ListView currently has attached. Both first call loadViewHolderElements, which overwrites the
 * shared deleteButton field, so showDeleteButton and hideDeleteButton act on whichever row was
 * loaded last.
 */
package com.jalmeren.jalmeren.adapters.viewholders.healthhistory;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;

public class ViewHolderAdapter {
   public TextView date;
   public TextView note;
   public Button deleteButton;

   public void animateDeleteButton(View view, Activity activity) {
      loadViewHolderElements(view);

      // A row whose layout has no deleteButton id leaves the field null and is ignored.
      if (deleteButton != null) {         
         if (deleteButton.getVisibility() == View.INVISIBLE) { 
            showDeleteButton(activity);
         } else {
            hideDeleteButton(activity);
         }
      }
   }

   public void restoreListView(ListView listView, Activity activity) {
      // getChildCount covers only attached rows, so rows scrolled out of view are not touched.
      for (int i = 0; i < listView.getChildCount(); i++) {
         View view = listView.getChildAt(i);
         loadViewHolderElements(view);

         if (deleteButton != null) {
            if (deleteButton.getVisibility() == View.VISIBLE) {
               hideDeleteButton(activity);
            }
         }
      }
   }

   public void loadViewHolderElements(View view) {
      deleteButton = (Button) view.findViewById(R.id.deleteButton);
   }

   public void showDeleteButton(Activity activity) {
      Animation animation  = AnimationUtils.loadAnimation(activity, R.anim.right_in);
      animation.setDuration(150);
      deleteButton.setVisibility(View.VISIBLE);
      deleteButton.setAnimation(animation);
   }
   
   public void hideDeleteButton(Activity activity) {
      Animation animation = AnimationUtils.loadAnimation(activity, R.anim.right_out);
      animation.setDuration(150);
      deleteButton.setAnimation(animation);
      deleteButton.setVisibility(View.INVISIBLE);
   }
}
