/*
 * Lets the user search conditions by text and then either hand a picked condition back to the
 * calling screen or save it to their account. Typing in the action-bar SearchView schedules a
 * delayed search through onQueryTextChange. triggerSearch shows a progress dialog and runs a
 * ConditionController SEARCH on the shared condition, and batchLoaded fills the list with the
 * results. The isInteraction flag, taken from the starting intent, decides whether a tapped row is
 * returned as JSON or saved through UserConditionController, which then continues in created.
 */
package com.jalmeren.jalmeren.activities.conditions;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.ConditionController;
import br.com.rentevia.jalmeren.api.controllers.UserConditionController;
import br.com.rentevia.jalmeren.api.models.Condition;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.UserCondition;
import br.com.rentevia.jalmeren.api.models.UserInteraction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.loggedoff.interactions.InteractionActivity;
import com.jalmeren.jalmeren.adapters.conditions.SearchConditionAdapter;
import com.jalmeren.jalmeren.views.conditions.SearchConditionView;
import com.jalmeren.jalmeren.widgets.CustomProgressDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;

public class SearchConditionActivity extends SearchConditionView implements SearchView.OnQueryTextListener {

    /**
     * Search resource reused for every query; onCreate registers this activity as its listener so
     * results come back to batchLoaded or error.
     */
    Condition condition;
    /**
     * True when the starting intent carries an "interaction" extra, whatever its value; a picked
     * condition is then returned as a result instead of saved.
     */
    private boolean isInteraction = false;
    private ArrayList<RestfulResource> conditions;
    /**
     * Created afresh for each search in triggerSearch and dismissed in batchLoaded.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Time of the last query change, written on the UI thread and read by the delay threads and
     * triggerSearch to tell whether typing has paused.
     */
    private Long lastTypedTimestamp;
    /**
     * Set when a search starts and cleared at the end of batchLoaded, so a trigger in between
     * starts no second request.
     */
    private Boolean seaching;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        condition = new Condition();
        condition.addResourceListener(this);
        conditions = new ArrayList<RestfulResource>();
        seaching = false;
        if (getIntent().hasExtra("interaction")) {
            isInteraction = true;
        }
    }

    @Override
    public void onBackPressed() {
        // In interaction mode the caller gets RESULT_CANCELED with the original intent, so it can
        // tell a back press from a pick.
        if (isInteraction) {
            Intent intent = getIntent();
            setResult(RESULT_CANCELED, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuinflater = new MenuInflater(this);
        menuinflater.inflate(R.menu.search_view, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_IF_ROOM);
        mSearchView = (SearchView) searchItem.getActionView();
        mSearchView.setQueryHint("Type to begin search");
        mSearchView.setOnQueryTextListener(this);
        // Expanding the item at once opens the search field as soon as the menu is built, without
        // a tap on the icon.
        searchItem.expandActionView();
        return true;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // The timestamp is updated even for empty or null text; onQueryTextSubmit passes null so
        // that any delay thread still sleeping sees a newer change and skips its search.
        lastTypedTimestamp = System.currentTimeMillis();
        if (newText != null && !newText.equals("")) {
            // Search only once the user has stopped typing for a while
            Thread t = new Thread() {
                public void run() {
                    try {
                        sleep(3100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Example: keys at 0 ms and 1000 ms start two threads. The first wakes at 3100
                    // ms, sees a difference of 2100 and stops; the second wakes at 4100 ms, sees
                    // 3100 and, after another 2100 ms, searches at about 6200 ms with the text it
                    // captured.
                    Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp;

                    if (timestampDifference >= 3100) {
                        try {
                            sleep(2100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Passing false skips the timestamp check in triggerSearch, since this
                        // thread has already checked the pause itself.
                        triggerSearch(newText, false);
                    }
                }
            };
            t.start();
        }
        // Returning false leaves the SearchView's default handling of the change in place.
        return false;
    }

    /**
     * Starts one search for query unless one is already running. With autocomplete true the search
     * also needs at least 3100 ms since the last change; every caller shown passes false. Either
     * way the list loses focus and the keyboard is hidden.
     */
    public void triggerSearch(final String query, boolean autocomplete) {
        Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp;

        if (!autocomplete || timestampDifference >= 3100) {
            if (!seaching) {
                seaching = true;
                // The dialog and controller are built on the UI thread because this method is also
                // called from the delay threads; the Handler created there posts back to that same
                // thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            progressDialog = new CustomProgressDialog(SearchConditionActivity.this);
                            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            progressDialog.setContentView(R.layout.progress_dialog);
                            progressDialog.setCancelable(false);
                            final TextView tv = (TextView) progressDialog.findViewById(R.id.message);
                            tv.setText("Loading...");
                            progressDialog.show();
                            // After 45000 ms, about 45 seconds, the dialog text changes and it
                            // becomes cancelable; cancelling it closes the activity.
                            long secondsToDelay = 45000;
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    tv.setText("The request is taking too long.Tap to try again later");
                                    progressDialog.setCancelable(true);
                                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            SearchConditionActivity.this.finish();
                                        }
                                    });
                                }
                            }, secondsToDelay);
                            // The term is set on the shared condition just before the controller
                            // starts, so the request carries the latest query.
                            condition.setSearchTerm(query);
                            ConditionController conditionController = new ConditionController();
                            conditionController.setCondition(condition);
                            conditionController.setAction(ConditionController.SEARCH);
                            conditionController.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        runOnUiThread(new Runnable() {
            public void run() {
                conditionsList.setFocusable(false);
                hideKeyboard(conditionsList);
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting searches at once instead of waiting for the typing pause.
        triggerSearch(query, false);
        onQueryTextChange(null);
        return false;
    }

    @Override
    public void error(final RestfulResource conditions) {
        // A failed search or save dismisses the loading view and closes the screen.
        dismissLoading();
        finish();
    }

    /**
     * Only error, batchLoaded and created act on controller callbacks; this and the other empty
     * callbacks ignore theirs.
     */
    @Override
    public void loaded(RestfulResource conditions) {

    }

    @Override
    public void batchLoaded(RestfulResource condition, final ArrayList<RestfulResource> batch) {
        progressDialog.dismiss();
        runOnUiThread(new Runnable() {
            public void run() {
                // An empty batch also clears the adapter, so earlier results do not stay on
                // screen.
                showNoResultsBatch(batch);
                hideKeyboard(conditionsList);
                if (batch.size() > 0) {
                    SearchConditionAdapter adapter = new SearchConditionAdapter(SearchConditionActivity.this, R.layout.search_conditions_item, batch);
                    conditionsList.setAdapter(adapter);
                } else {
                    conditionsList.setAdapter(null);
                }
                progressDialog.dismiss();
                // The listener captures this batch, so position indexes the same list the adapter
                // shows.
                conditionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        if (isInteraction) {

                            UserCondition userCondition = new UserCondition();
                            // In interaction mode the tapped condition's id and description go
                            // back as JSON under the "Condition" extra with RESULT_OK, and nothing
                            // is saved.
                            Condition condition = (Condition) batch.get(position);
                            userCondition.setConditionId("1");
                            userCondition.setConditionId(condition.getConditionId());
                            userCondition.setDescription(condition.getDescription());
                            Intent intent = getIntent();
                            intent.putExtra("Condition", new Gson().toJson(userCondition).toString());
                            setResult(RESULT_OK, intent);
                            finish();


                        } else {
                            // Otherwise the condition is saved for the user built from the stored
                            // "email", "password" and "userId" preferences, and the SAVE outcome
                            // arrives in created or error.
                            showLoading("Adding Condition...");
                            UserCondition userCondition = new UserCondition();
                            User user = new User();
                            user.setEmail(restorePreferences("email"));
                            user.setPassword(restorePreferences("password"));
                            user.setUserId(restorePreferences("userId"));
                            userCondition.setUser(user);
                            userCondition.addResourceListener(SearchConditionActivity.this);

                            userCondition.setConditionId("1");
                            Condition condition = (Condition) batch.get(position);
                            userCondition.setConditionId(condition.getConditionId());
                            userCondition.setDescription(condition.getDescription());
                            userCondition.setInteractionOnly("true");
                            UserConditionController userConditionController = new UserConditionController();
                            userConditionController.setUserCondition(userCondition);

                            userConditionController.setAction(UserConditionController.SAVE);
                            userConditionController.start();
                        }
                    }
                });
                // Cleared only after the new list is in place, so a search triggered while results
                // are being shown is still refused.
                seaching = false;
            }
        });
        hideKeyboard(conditionsList);
    }

    @Override
    public String restorePreferences(String pref) {
        SharedPreferences prefs;
        String restoredText = null;
        try {
            prefs = getSharedPreferences("user", 0);
            restoredText = prefs.getString(pref, "");
        } catch (Exception e) {
            return restoredText;
        }
        return restoredText;
    }


    @Override
    public void created(RestfulResource userCondition) {

        // The save response's "userConditionInteractionList" picks the next step: a non-empty
        // array opens InteractionActivity for this condition with request code 1, an empty one
        // returns RESULT_OK and finishes.
        JsonArray jsonArraay = userCondition.getJson().getAsJsonArray("userConditionInteractionList");
        if (jsonArraay.size() > 0) {
            Intent intent = new Intent(this, InteractionActivity.class);
            intent.putExtra("interactionType", UserInteraction.CONDITION_INTERACTIONS);
            intent.putExtra("conditionId", ((UserCondition) userCondition).getConditionId());
            startActivityForResult(intent, 1);
            dismissLoading();
            hideKeyboard(conditionsList);
        } else {
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            finish();
            dismissLoading();
            hideKeyboard(conditionsList);
        }
    }

    @Override
    public void batchCreated(RestfulResource userCondition, ArrayList<RestfulResource> user_conditions) {

    }

    @Override
    public void updated(RestfulResource userCondition) {

    }

    @Override
    public void batchUpdated(RestfulResource userCondition, ArrayList<RestfulResource> user_conditions) {

    }

    @Override
    public void destroyed(RestfulResource userCondition) {

    }

    @Override
    public void batchDestroyed(RestfulResource userCondition, ArrayList<RestfulResource> user_conditions) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the interaction screen opened in created; whether it returns OK or
        // cancelled this screen closes too, and other result codes leave it open.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                finish();
            }
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }


}
