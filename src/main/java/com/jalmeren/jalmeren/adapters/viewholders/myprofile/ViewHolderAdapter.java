/*
 * Finds the delete button in a profile list row and shows or hides it with a 150 ms slide
 * animation. animateDeleteButton toggles on the current visibility, treating anything other than
 * INVISIBLE, including GONE, as shown and hiding it. restoreListView loads each attached child of
 * the ListView in turn and hides its button if visible. loadViewHolderElements rewrites the
 * deleteButton field on each call, so it points at the last row loaded.
 */
package com.jalmeren.jalmeren.adapters.viewholders.myprofile;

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

      // Rows without a deleteButton view are skipped.
      if (deleteButton != null) {
         if (deleteButton.getVisibility() == View.INVISIBLE) { 
            showDeleteButton(activity);
         } else {
            hideDeleteButton(activity);
         }
      }
   }

   public void restoreListView(ListView listView, Activity activity) {
      for (int i = 0; i < listView.getChildCount(); i++) {
         View view = listView.getChildAt(i);
         loadViewHolderElements(view);

         // Same guard per row, so rows lacking the button are passed over.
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
