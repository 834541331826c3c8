/*
 * Shows reference results for one condition in two tables: titled entries that open a summary
 * screen, and JalmeRen entries that open a web page. A single Condition, filled from the
 * "userCondition" and "conditionId" extras, is handed to successive ConditionController runs, and
 * each callback stores its list before starting the next run through fetchSearchConditions. The
 * titles callback starts no further run and builds both tables from whatever lists are stored by
 * then. The loading view shown in onCreate is dismissed when titles arrive or when the activity
 * pauses or stops.
 */
package com.jalmeren.jalmeren.activities.conditions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.controllers.ConditionController;
import br.com.rentevia.jalmeren.api.models.Condition;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.resourcelisteners.ConditionListener;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.views.conditions.SearchConditionResultView;

import java.util.ArrayList;

/**
 * Loads results for one condition as a chain of ConditionController actions. Each callback starts
 * the next action: 5 sets titles, 3 then sets the JalmeRen list, 6 sets summaries, 4 sets URLs, and
 * 8 follows the leaflet callback.
 */
public class SearchConditionResultActivity extends SearchConditionResultView implements ConditionListener {

    /**
     * Titles for the first table; a tap on row i also reads fullSummaries and urls at index i.
     */
    private ArrayList<String> conditions;
    /**
     * JalmeRen results, each cast to Condition for its title and URL.
     */
    private ArrayList<RestfulResource> jalmeRen;
    private ArrayList<String> fullSummaries;
    private ArrayList<String> urls;
    /**
     * Request object shared by every controller run; its search term also becomes the screen
     * title.
     */
    private Condition condition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullSummaries = new ArrayList<String>();
        urls = new ArrayList<String>();
        conditions = new ArrayList<String>();
        jalmeRen = new ArrayList<RestfulResource>();
        condition = new Condition();
        if (getIntent().hasExtra("userCondition")) {
            condition.setSearchTerm(getIntent().getStringExtra("userCondition"));
            // With no "userCondition" extra the Condition's search term is left as constructed.
            // The JalmeRen callback then calls getSearchTerm on it.
            condition.setConditionId(getIntent().getStringExtra("conditionId"));
        }
        // Action 5 starts the chain, and the loading view stays up until the titles arrive or the
        // screen leaves the foreground.
        fetchSearchConditions(5);
        showLoading("Loading Data...");
    }

    @Override
    public void onStop() {
        super.onStop();
        // The loading view is dismissed whenever the screen leaves the foreground, even if
        // controller runs are still going.
        dismissLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissLoading();
    }


    /**
     * Clearing listeners before adding this one leaves this activity as the reused condition's
     * only listener for the next run.
     */
    private void fetchSearchConditions(int action) {
        ConditionController condition_controller = new ConditionController();
        condition.clearResourceListeners();
        condition.addResourceListener(SearchConditionResultActivity.this);
        condition_controller.setCondition(condition);
        condition_controller.setAction(action);
        condition_controller.start();
    }

    @Override
    public void searchedConditionResultTitles(ArrayList<String> conditionResults) {
        dismissLoading();
        conditions = conditionResults;

        // An empty title list shows a non-cancelable dialog whose OK button closes the screen; the
        // isFinishing check skips building it for a screen already closing.
        if (conditions.size() > 0) {
            setupList();
        } else {
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        new AlertDialog.Builder(SearchConditionResultActivity.this).setMessage("No information is avaliable at this time").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).show();
                    }
                });
            }
        }


    }

    @Override
    public void searchedConditionResultJalmeRen(ArrayList<RestfulResource> conditionResults) {
        jalmeRen = conditionResults;
        // An empty search term leaves the title unchanged; the title is set inside runOnUiThread
        // so the view is changed on the UI thread.
        if (condition != null && !condition.getSearchTerm().equalsIgnoreCase("")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    SearchConditionResultActivity.this.setTitle(condition.getSearchTerm());
                }
            });
        }
        fetchSearchConditions(3);
    }

    @Override
    public void searchedConditionResultSummaries(ArrayList<String> conditionResults) {
        fullSummaries = conditionResults;
        fetchSearchConditions(6);
    }

    @Override
    public void searchedConditionResultUrls(ArrayList<String> conditionResults) {
        urls = conditionResults;
        fetchSearchConditions(4);
    }

    @Override
    public void searchedConditionResultLeaflet(String pdf) {
        ConditionController condition_controller = new ConditionController();
        condition.clearResourceListeners();
        // Sets penp on the condition and runs SEARCH_JALMEREN, with this activity again the only
        // listener.
        condition.setPenp(true);
        condition.addResourceListener(SearchConditionResultActivity.this);
        condition_controller.setCondition(condition);
        condition_controller.setAction(ConditionController.SEARCH_JALMEREN);
        condition_controller.start();
    }

    /**
     * Builds the tables on the UI thread; each is shown only when its list is non-empty, so a
     * JalmeRen list that has not arrived by then stays hidden.
     */
    public void setupList() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (conditions.size() > 0) {
                    conditionContainer.setVisibility(View.VISIBLE);
                    for (String title : conditions) {
                        BasicItem simpleItem = new BasicItem(title);
                        conditionContainer.addBasicItem(simpleItem);
                    }
                    conditionContainer.commit();
                    clickListenerCondition();
                }

                if (jalmeRen.size() > 0) {
                    jalmeRenContainer.setVisibility(View.VISIBLE);
                    jalmeRenLabel.setVisibility(View.VISIBLE);
                    for (RestfulResource title : jalmeRen) {
                        Condition condition = (Condition) title;
                        BasicItem simpleItem = new BasicItem(condition.getTitle());
                        jalmeRenContainer.addBasicItem(simpleItem);
                    }
                    jalmeRenContainer.commit();
                    clickListenerCondition();
                }

            }
        });
    }

    public void clickListenerCondition() {
        conditionContainer.setClickListener(new UITableView.ClickListener() {
            public void onClick(int index) {
                Intent intent = new Intent(SearchConditionResultActivity.this, MedlinePlusActivity.class);
                // A title row past the end of the summaries or URLs list does nothing, since those
                // lists can be shorter or still empty.
                if (index >= fullSummaries.size() || index >= urls.size()) {
                    return;
                }
                intent.putExtra("summary", fullSummaries.get(index));
                intent.putExtra("url", urls.get(index));
                intent.putExtra("title", conditions.get(index));
                startActivity(intent);
            }
        });

        jalmeRenContainer.setClickListener(new UITableView.ClickListener() {
            public void onClick(int index) {
                Condition condition = (Condition) jalmeRen.get(index);
                Intent i = new Intent(SearchConditionResultActivity.this, WebViewActivity.class);
                // A JalmeRen row opens WebViewActivity with the conditions image and both
                // text-zoom flags set.
                i.putExtra("image", R.drawable.conditions);
                i.putExtra("title", condition.getTitle());
                i.putExtra("url", condition.getUrl());
                i.putExtra("textZoom", true);
                i.putExtra("textZoomSmallest", true);
                startActivity(i);
            }
        });
    }
}
