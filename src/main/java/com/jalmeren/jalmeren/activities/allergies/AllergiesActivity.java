/*
 * Shows the user's allergies in five category tables and lets the user delete entries or move on
 * to add new ones. Each onResume starts a GET_ALL request through UserAllergyController. The
 * results arrive in batchLoaded, which sorts them, buckets them by category id into five lists and
 * rebuilds the tables through commitAllergies. Choosing Edit opens an action mode in which rows
 * become clickable, and each tap asks to confirm a delete; deleteUserAllergy sends a DESTROY
 * request, and destroyed reloads the screen. The five lists are state shared by the loader, the
 * table builder and the delete handlers.
 */
package com.jalmeren.jalmeren.activities.allergies;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.controllers.UserAllergyController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserAllergy;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.allergies.UserAllergiesAdapter;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.views.allergies.AllergiesView;

import java.util.ArrayList;
import java.util.Collections;

public class AllergiesActivity extends AllergiesView implements ActionBarSherlock.OnCreateOptionsMenuListener {

    /**
     * True while the Edit action mode is open; setItemClickListener reads it to decide whether to
     * install the delete-on-tap listeners.
     */
    private Boolean editMode;
    /**
     * One list per category table, rebuilt on every load. Position i in a list is row i in its
     * table, which is how the delete handlers find the allergy behind a tapped row. The lists stay
     * null until the first batchLoaded.
     */
    private ArrayList<UserAllergy> drugsResources;
    private ArrayList<UserAllergy> drugClassResources;
    private ArrayList<UserAllergy> environmentalResources;
    private ArrayList<UserAllergy> foodResources;
    private ArrayList<UserAllergy> userDefinedResources;

    LayoutInflater mInflater;
    ActionMode mMode;
    ArrayList<ViewItem> viewItemsList;
    UserAllergy userAllergy;
    ArrayAdapter<RestfulResource> adapter;

    /**
     * Item id of the add button, so onOptionsItemSelected can tell it apart from the Edit item,
     * which is matched by its title instead.
     */
    private static int MENU_ADD = 300;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userAllergy = new UserAllergy();
        editMode = false;
    }

    /**
     * Loading runs on every resume, not only on creation, so allergies added in the category
     * screens show up on return; dismissLoading first clears any indicator still showing.
     */
    protected void onResume() {
        super.onResume();

        dismissLoading();
        fetchUserAllergies();
    }

    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        menu.add("Edit").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        final MenuItem menuAdd = menu.add(com.actionbarsherlock.view.Menu.NONE, MENU_ADD, com.actionbarsherlock.view.Menu.NONE, "");
        menuAdd.setIcon(R.drawable.add2);
        menuAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

        // The Edit item was added without an id, so it is recognised by its title text.
        if (item.getTitle().toString().equalsIgnoreCase("Edit")) {
            editMode = true;

            // When the mode closes, editMode is set to false. setItemClickListener does nothing
            // for false, so the row listeners stay attached, but commitAllergies(false) rebuilds
            // the rows as plain, non-clickable items.
            mMode = startActionMode(new CustomActionMode(this) {
                @Override
                protected void edit() {
                    commitAllergies(true);
                }

                @Override
                protected void delete() {
                    deleteUserAllergy(userAllergy);
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    editMode = false;
                    setItemClickListener(editMode);
                    commitAllergies(false);
                }
            });

            // Runs after startActionMode has assigned mMode, because setItemClickListener edits
            // the action mode's menu.
            setItemClickListener(editMode);
        }
        if (item.getItemId() == MENU_ADD) {
            startActivity(new Intent(this, AllergyCategoriesActivity.class));
        }
        return false;
    }

    /**
     * The query object carries only the user. This activity is registered as its resource
     * listener, and its batchLoaded receives the results. The loading indicator shown here is
     * dismissed at the end of batchLoaded.
     */
    private void fetchUserAllergies() {

        final UserAllergy userAllergy = new UserAllergy();
        userAllergy.setUser(user);
        userAllergy.addResourceListener(this);

        final UserAllergyController userAllergyController = new UserAllergyController();
        userAllergyController.setUserAllergy(userAllergy);
        userAllergyController.setAction(UserAllergyController.GET_ALL);
        userAllergyController.start();

        showLoading("Loading...");
    }

    /**
     * UI changes are posted with runOnUiThread. All containers are hidden first and shown again
     * only if their category has at least one allergy, so a category emptied by a delete
     * disappears.
     */
    public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources) {
        runOnUiThread(new Runnable() {
            public void run() {

                drugContainer.setVisibility(View.GONE);
                drugClassContainer.setVisibility(View.GONE);
                environmentalContainer.setVisibility(View.GONE);
                foodContainer.setVisibility(View.GONE);
                userDefinedContainer.setVisibility(View.GONE);

                drugsResources = new ArrayList<UserAllergy>();
                drugClassResources = new ArrayList<UserAllergy>();
                environmentalResources = new ArrayList<UserAllergy>();
                foodResources = new ArrayList<UserAllergy>();
                userDefinedResources = new ArrayList<UserAllergy>();

                if (resources.size() > 0) {

                    // Sorting before bucketing keeps each category list, and so its table rows, in
                    // the order set by the UserAllergiesAdapter comparator.
                    Collections.sort(resources, new UserAllergiesAdapter());

                    for (RestfulResource rest : resources) {

                        UserAllergy u = (UserAllergy) rest;
                        // Category ids map to tables as 4 drug, 1 drug class, 3 environmental, 2
                        // food and 5 user defined. For example, an allergy with id "2" is named
                        // Food, added to foodResources and makes foodContainer visible; an allergy
                        // with any other id appears in no table.
                        if (u.getCategoryId().equals("4")) {
                            drugContainer.setVisibility(View.VISIBLE);
                            u.setCategoryName("Drug");
                            drugsResources.add(u);
                        } else if (u.getCategoryId().equals("1")) {
                            drugClassContainer.setVisibility(View.VISIBLE);
                            u.setCategoryName("DrugClass");
                            drugClassResources.add(u);
                        } else if (u.getCategoryId().equals("3")) {
                            environmentalContainer.setVisibility(View.VISIBLE);
                            u.setCategoryName("Environmental");
                            environmentalResources.add(u);
                        } else if (u.getCategoryId().equals("2")) {
                            u.setCategoryName("Food");
                            foodResources.add(u);
                            foodContainer.setVisibility(View.VISIBLE);
                        } else if (u.getCategoryId().equals("5")) {
                            u.setCategoryName("User Defined");
                            userDefinedResources.add(u);
                            userDefinedContainer.setVisibility(View.VISIBLE);
                        }
                    }

                    // The label is hidden once at least one allergy comes back; an empty response
                    // leaves it as it was.
                    listLabel.setVisibility(View.GONE);
                }

                // Rows are rebuilt non-clickable, which is the normal viewing state.
                commitAllergies(false);
                dismissLoading();
            }
        });
    }

    /**
     * Rebuilds all five tables from their lists; true makes rows tappable for delete, false makes
     * them simple items. The null check covers calls before the first load, such as choosing Edit
     * before batchLoaded runs; all five lists are assigned together, so checking one is enough.
     */
    private void commitAllergies(final boolean clickable) {

        if (drugsResources == null) {
            return;
        }

        // Clearing first keeps repeated rebuilds from duplicating rows.
        drugTableView.clear();

        for (RestfulResource resource : drugsResources) {
            final UserAllergy ua = (UserAllergy) resource;
            final BasicItem item = new BasicItem(ua.getAllergyName());
            item.setSimpleItem(!clickable);
            item.setClickable(clickable);
            drugTableView.addBasicItem(item);
        }

        // Each table follows the same clear, add, commitHighlightRow order once its rows are
        // added.
        drugTableView.commitHighlightRow();

        drugClassTableView.clear();
        for (RestfulResource resource : drugClassResources) {
            final UserAllergy ua = (UserAllergy) resource;
            final BasicItem item = new BasicItem(ua.getAllergyName());
            item.setSimpleItem(!clickable);
            item.setClickable(clickable);
            drugClassTableView.addBasicItem(item);
        }

        drugClassTableView.commitHighlightRow();

        environmentalTableView.clear();
        for (RestfulResource resource : environmentalResources) {
            final UserAllergy ua = (UserAllergy) resource;
            final BasicItem item = new BasicItem(ua.getAllergyName());
            item.setSimpleItem(!clickable);
            item.setClickable(clickable);
            environmentalTableView.addBasicItem(item);
        }

        environmentalTableView.commitHighlightRow();

        foodTableView.clear();
        for (RestfulResource resource : foodResources) {
            final UserAllergy ua = (UserAllergy) resource;
            final BasicItem item = new BasicItem(ua.getAllergyName());
            item.setSimpleItem(!clickable);
            item.setClickable(clickable);
            foodTableView.addBasicItem(item);
        }

        foodTableView.commitHighlightRow();

        userDefinedTableView.clear();
        for (RestfulResource resource : userDefinedResources) {
            final UserAllergy ua = (UserAllergy) resource;
            final BasicItem item = new BasicItem(ua.getAllergyName());
            item.setSimpleItem(!clickable);
            item.setClickable(clickable);
            userDefinedTableView.addBasicItem(item);
        }

        userDefinedTableView.commitHighlightRow();
    }

    /**
     * Uses the caller's object as it is, attaching the user and this listener, then runs a DESTROY
     * request; destroyed is called when it completes.
     */
    public void deleteUserAllergy(UserAllergy userAllergy) {
        userAllergy.setUser(user);
        userAllergy.addResourceListener(this);

        final UserAllergyController userAllergyController = new UserAllergyController();
        userAllergyController.setUserAllergy(userAllergy);
        userAllergyController.setAction(UserAllergyController.DESTROY);
        userAllergyController.start();

        showLoading("Deleting...");
    }

    /**
     * After a delete, the indicator is removed and the inherited reload() refreshes the screen so
     * the tables show the new data.
     */
    public void destroyed(RestfulResource resource) {

        dismissLoading();
        reload();
    }

    /**
     * Acts only for true: it rebuilds rows as clickable, replaces the action mode's menu items
     * with ids 1, 2 and 3 by one hint item, and installs a confirm-delete listener on each table.
     * For false it does nothing.
     */
    private void setItemClickListener(final Boolean editModeState) {

        if (editModeState) {

            commitAllergies(true);

            mMode.getMenu().removeItem(1);
            mMode.getMenu().removeItem(2);
            mMode.getMenu().removeItem(3);
            // The hint item is group 1, id 2, order 1, shown at all times.
            mMode.getMenu().add(1, 2, 1, "Tap an item to delete").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            drugTableView.setClickListener(new UITableView.ClickListener() {
                // Because the rows were built from drugsResources in order, index picks the
                // matching allergy. Yes deletes it; No reloads the list and closes the action
                // mode.
                public void onClick(final int index) {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(AllergiesActivity.this);
                    alert.setMessage("Are you sure you want to delete this allergy?");
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            deleteUserAllergy(drugsResources.get(index));
                        }

                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // editMode is still true at this point, so this call reinstalls the
                            // listeners before editMode is cleared. Finishing the mode then runs
                            // onDestroyActionMode, which redraws the rows as non-clickable.
                            setItemClickListener(editMode);


                            editMode = false;
                            fetchUserAllergies();

                            mMode.finish();
                        }
                    }).show();
                }
            });

            // Same confirm-delete flow as the drug table, indexing drugClassResources.
            drugClassTableView.setClickListener(new UITableView.ClickListener() {
                public void onClick(final int index) {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(AllergiesActivity.this);
                    alert.setMessage("Are you sure you want to delete this allergy?");
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            deleteUserAllergy(drugClassResources.get(index));
                        }

                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setItemClickListener(editMode);
                           


                            editMode = false;
                            fetchUserAllergies();

                            mMode.finish();
                        }
                    }).show();
                }
            });

            // Same flow, indexing environmentalResources.
            environmentalTableView.setClickListener(new UITableView.ClickListener() {
                public void onClick(final int index) {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(AllergiesActivity.this);
                    alert.setMessage("Are you sure you want to delete this allergy?");
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            deleteUserAllergy(environmentalResources.get(index));
                        }

                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setItemClickListener(editMode);


                            editMode = false;
                            fetchUserAllergies();

                            mMode.finish();
                        }
                    }).show();
                }
            });

            // Same flow, indexing foodResources.
            foodTableView.setClickListener(new UITableView.ClickListener() {
                public void onClick(final int index) {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(AllergiesActivity.this);
                    alert.setMessage("Are you sure you want to delete this allergy?");
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            deleteUserAllergy(foodResources.get(index));
                        }

                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setItemClickListener(editMode);


                            editMode = false;
                            fetchUserAllergies();

                            mMode.finish();
                        }
                    }).show();
                }
            });

            // Same flow, indexing userDefinedResources.
            userDefinedTableView.setClickListener(new UITableView.ClickListener() {
                public void onClick(final int index) {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(AllergiesActivity.this);
                    alert.setMessage("Are you sure you want to delete this allergy?");
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            deleteUserAllergy(userDefinedResources.get(index));
                        }

                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setItemClickListener(editMode);


                            editMode = false;
                            fetchUserAllergies();

                            mMode.finish();
                        }
                    }).show();
                }
            });

        }
    }

    /**
     * Clears the list's checked state and sets each attached child's background to transparent,
     * skipping children whose toString contains LinearLayout. getChildCount counts only the child
     * views currently laid out.
     */
    @Override
    protected void clearList(ListView listView) {
        listView.clearChoices();

        for (int i = 0; i < listView.getChildCount(); i++) {
            if (!listView.getChildAt(i).toString().contains("LinearLayout"))
                listView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
