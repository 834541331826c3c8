/*
 * Holds only a delete button reference for notification rows and animates it in or out.
 * animateDeleteButton looks up the button in the given row and reverses its visibility;
 * restoreListView hides the buttons in all attached rows of a ListView. Both rely on
 * loadViewHolderElements setting the shared field first, since showDeleteButton and
 * hideDeleteButton read it without a null check.
 */
package com.jalmeren.jalmeren.adapters.viewholders.notifications;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;

import com.jalmeren.jalmeren.R;

public class ViewHolderAdapter {
   public Button deleteButton;

   public void animateDeleteButton(View view, Activity activity) {
      loadViewHolderElements(view);

      // A missing deleteButton view gives null here and the toggle does nothing.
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
      // Visibility is set first, then the right_in animation is attached; hideDeleteButton uses
      // the reverse order.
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
