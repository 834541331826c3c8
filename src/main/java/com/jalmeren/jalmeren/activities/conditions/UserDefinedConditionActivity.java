/*
 * Lets the user add a condition by typing its name and tapping Done in the action bar. The text
 * and the inherited user are sent through UserConditionController, and the outcome comes back to
 * created, which closes the screen, or to error, which shows a short message and keeps it open.
 */
package com.jalmeren.jalmeren.activities.conditions;

import android.os.Bundle;
import android.os.Handler;

import br.com.rentevia.jalmeren.api.controllers.UserConditionController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserCondition;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.conditions.UserDefinedConditionView;

public class UserDefinedConditionActivity extends UserDefinedConditionView implements ActionBarSherlock.OnCreateOptionsMenuListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Done item is matched by its title text, since it is added without an id.
        if (item.getTitle().toString().equalsIgnoreCase("Done")) {
            // Empty text shows a toast and sends nothing.
            if (!conditionName.getText().toString().isEmpty()) {
                showLoading("Adding...");
                UserCondition userCondition = new UserCondition();
                userCondition.setUser(user);
                userCondition.setDescription(conditionName.getText().toString());
                userCondition.addResourceListener(UserDefinedConditionActivity.this);
                UserConditionController controller = new UserConditionController();
                controller.setUserCondition(userCondition);
                // SAVE_USER_DEFINED creates a user-defined condition from the free text. No condition id is
                // set.
                controller.setAction(UserConditionController.SAVE_USER_DEFINED);
                controller.start();
            } else {
                Utility.showToastMessage(this, "Please specify a name.");
            }
        }
        // Returning false for every item, Done included, lets normal menu processing continue.
        return false;
    }

    @Override
    public void created(RestfulResource userCondition) {
        // Success closes the screen after dismissing the loading view.
        finish();
        dismissLoading();
    }

    @Override
    public void error(RestfulResource userCondition) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The failure text shows in the loading view for 2000 ms and is then dismissed,
                // leaving the screen open to try again.
                showLoading("Unable to add condition...");
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dismissLoading();
                    }
                }, 2000);
            }
        });
    }
}
