/*
 * Lists the user's insurance plans and reloads them each time the screen resumes, through a
 * GET_ALL request whose rows arrive in batchLoaded. The "Edit" menu item opens an action mode in
 * which tapping a row selects it, and the mode's edit and delete callbacks act on that selection.
 * Outside that mode a tap opens AddInsuranceActivity in view-only mode. The userPlan field is both
 * the request resource for loading and deleting and the currently selected row.
 */
package com.jalmeren.jalmeren.activities.insurance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import br.com.rentevia.jalmeren.api.controllers.UserPlanController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserPlan;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.insurance.InsuranceAdapter;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.views.insurance.MyInsuranceView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MyInsuranceActivity extends MyInsuranceView implements ActionBarSherlock.OnCreateOptionsMenuListener {
	/**
	 * Copied into each click listener when it is installed, so setItemClickListener must be called
	 * again whenever this changes.
	 */
	private Boolean editMode;
	private ActionMode actionMode;
	private UserPlan userPlan;
	/**
	 * Item id of the add button, checked by id because the button has an empty title.
	 */
	private static int MENU_ADD = 300; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userPlan = new UserPlan();
		editMode = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		fetchPlans();
		setItemClickListener(editMode);
	}
	
	private void fetchPlans() {
		// Listeners are reset so this activity is registered once, even though onResume repeats
		// the load.
		userPlan.clearResourceListeners();
		userPlan.addResourceListener(this);
		userPlan.setUser(user);
    	UserPlanController planController = new UserPlanController();
    	planController.setPlan(userPlan);
		// GET_ALL loads all plans; the results arrive in batchLoaded.
		planController.setAction(UserPlanController.GET_ALL);
    	planController.start();
    	showLoading("Loading...");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Edit").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuItem menuAdd = menu.add(0, MENU_ADD, 0, "");
		menuAdd.setIcon(R.drawable.add2);
		menuAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ADD) {
			startActivity(new Intent(this, AddInsuranceActivity.class));
		} else 	if ((item.getTitle().toString()).equalsIgnoreCase("Edit")) {
			editMode = true;
			// The overrides act on the row last stored in userPlan by the click listener.
			actionMode = startActionMode(new CustomActionMode(this) {	
				@Override
				protected void edit() {
					Intent intent = new Intent(MyInsuranceActivity.this,
							AddInsuranceActivity.class);
					// The selected plan goes to AddInsuranceActivity as JSON under "user_plan",
					// which starts it in update mode.
					intent.putExtra("user_plan", new Gson().toJson(userPlan));
					startActivity(intent);
					editMode = false;
					actionMode.finish();
				}
				
				@Override
				protected void delete() {
					showLoading("Deleting Insurance...");
					userPlan.setUser(user);
					userPlan.clearResourceListeners();
					userPlan.addResourceListener(MyInsuranceActivity.this);
					UserPlanController userPlanController = new UserPlanController();
					userPlanController.setPlan(userPlan);
					// The result arrives in destroyed(), which reloads the list.
					userPlanController.setAction(UserPlanController.DESTROY);
					userPlanController.start();
					actionMode.finish();
				}
				
				@Override
				public void onDestroyActionMode(ActionMode mode) {
					// Leaving the mode clears the row highlight and installs a listener that opens
					// rows for viewing again.
					editMode = false;
					clearList(insuranceList);
					setItemClickListener(editMode);
				}
			});
			setItemClickListener(editMode);
		}
		
		return false;
	}

	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources) {
		// Called off the UI thread, so the adapter is set inside runOnUiThread; an empty result
		// shows the label and replaces any old adapter with an empty one.
		dismissLoading();
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				if (resources.size() > 0) {
					listLabel.setVisibility(View.GONE);
					InsuranceAdapter adapter = new InsuranceAdapter(
							MyInsuranceActivity.this,
							R.layout.provider_list_item,
							resources);
					insuranceList.setAdapter(adapter);
				} else {
					listLabel.setVisibility(View.VISIBLE);
					insuranceList.setAdapter(new InsuranceAdapter(
							MyInsuranceActivity.this,
							R.layout.provider_list_item,
							resources));
				}
			}
		});
	}
	
	public void setItemClickListener(final Boolean editMode) {
		// Ids 1, 2 and 3 are removed before Delete (id 2) and Edit (id 3) are added, so tapping
		// several rows does not pile up duplicate items.
		insuranceList.setOnItemClickListener(null);
		insuranceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (editMode) {
					clearList(insuranceList);
					view.setSelected(true);
					view.setBackgroundColor(Color.rgb(102, 204, 255));
					userPlan = (UserPlan) insuranceList.getItemAtPosition(position);
					actionMode.getMenu().removeItem(1);
					actionMode.getMenu().removeItem(2);
					actionMode.getMenu().removeItem(3);
					actionMode.getMenu().add(1, 2, 1, "Delete").setShowAsAction(
							MenuItem.SHOW_AS_ACTION_ALWAYS);
					actionMode.getMenu().add(1, 3, 1, "Edit").setShowAsAction(
							MenuItem.SHOW_AS_ACTION_ALWAYS);
				} else {
					userPlan = (UserPlan) insuranceList.getItemAtPosition(position);
					Intent intent = new Intent(MyInsuranceActivity.this,
							AddInsuranceActivity.class);
					intent.putExtra("user_plan", new Gson().toJson(userPlan));
					intent.putExtra("only_show", true);
					startActivity(intent);					
				}
			}
		});
	}

	@Override
	public void destroyed(RestfulResource resource) {
		fetchPlans();
	}
}
