/*
 * Tracks a medications row's delete button and toggles it with a 150 ms slide animation, right_in
 * to show and right_out to hide. animateDeleteButton flips one row's button; restoreListView hides
 * any visible button among the ListView's attached children. Each call reloads the shared
 * deleteButton field from the given view before the show or hide helpers use it.
 */
package com.jalmeren.jalmeren.adapters.viewholders.medications;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;

public class ViewHolderAdapter {
   public TextView rxNumber;
   public TextView date;
   public TextView note;
   public Button deleteButton;

   public void animateDeleteButton(View view, Activity activity) {
      loadViewHolderElements(view);
      
      // The row must contain a deleteButton view; otherwise findViewById yields null and
      // getVisibility throws a NullPointerException.
      if (deleteButton.getVisibility() == View.INVISIBLE) { 
         showDeleteButton(activity);
      } else {
         hideDeleteButton(activity);
      }
   }

   public void restoreListView(ListView listView, Activity activity) {
      // Only rows currently attached to the ListView are visited.
      for (int i = 0; i < listView.getChildCount(); i++) {
         View view = listView.getChildAt(i);
         loadViewHolderElements(view);

         if (deleteButton.getVisibility() == View.VISIBLE) {
            hideDeleteButton(activity);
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
