/*
 * Shows the current user's conditions, fetched with a GET_ALL request on every resume. batchLoaded
 * stores them in conditions and binds a ConditionsAdapter, and click positions index into that
 * same list. A normal tap opens SearchConditionResultActivity for that condition, and the add item
 * offers either a search or a user-defined condition. Edit starts an action mode in which a tap
 * selects a row into userCondition, and Delete sends a destroy request; once it completes,
 * destroyed() refetches the list.
 */
package com.jalmeren.jalmeren.activities.conditions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import br.com.rentevia.jalmeren.api.controllers.UserConditionController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserCondition;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.conditions.ConditionsAdapter;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.views.conditions.ConditionsView;

import java.util.ArrayList;

/**
 * This activities deals with the conditions. It shows the list of conditions and
 * provide the options to the user to search for new Conditions. 
 *
 */
public class ConditionsActivity extends ConditionsView implements ActionBarSherlock.OnCreateOptionsMenuListener {

	private static int MENU_ADD = 300;
	/**
	 * Condition chosen by a tap in edit mode and used by the action mode's delete; it starts as an
	 * empty instance from onCreate.
	 */
	private UserCondition userCondition;
	/**
	 * Latest fetched list; item positions from conditionsList are looked up here, so it must match
	 * the adapter's contents.
	 */
	private ArrayList<RestfulResource> conditions;
	private Boolean editMode;
	
	ActionMode mMode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userCondition = new UserCondition();
		editMode = false;
	}
	
	@Override
	protected void onResume(){ 
		super.onResume();
		fetchConditions(); 
		// Restores normal tap behaviour, since edit mode replaces the list's item click listener.
		setConditionsDefaultListener();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Edit").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuItem menuAdd = menu.add(0, MENU_ADD, 0, "");
		menuAdd.setIcon(R.drawable.add2);
		menuAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if(item.getItemId() == MENU_ADD) {
			new AlertDialog.Builder(ConditionsActivity.this).setItems(R.array.search_user_defined_options, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialoginterface, int index) {
					// The first option opens a condition search with request code 1, the second
					// opens the user-defined condition screen; other indexes do nothing.
					switch(index){
						case 0:
							Intent intent = new Intent(ConditionsActivity.this, SearchConditionActivity.class);
							startActivityForResult(intent, 1);
							break;
						case 1:
							Intent userDefined = new Intent(ConditionsActivity.this, UserDefinedConditionActivity.class);
							startActivity(userDefined);
							break;
					}
				}
			}).setNegativeButton("Cancel", null).show();
			
		} else if(item.getTitle().toString().equalsIgnoreCase("Edit")) {
			editMode = true;
			mMode =	startActionMode(new CustomActionMode(this) {
				
				@Override
				protected void edit() {}
				
				@Override
				protected void delete() {
					showLoading("Deleting...");
					userCondition.setUser(user);
					userCondition.addResourceListener(ConditionsActivity.this);
					
					UserConditionController controller = new UserConditionController();
					controller.setUserCondition(userCondition);
					// user defined conditions and interaction-only conditions are deleted through different actions
					if(userCondition.getInteractionOnly().equalsIgnoreCase("false"))
						controller.setAction(UserConditionController.DESTROY_USER_DEFINED);
					else
						controller.setAction(UserConditionController.DESTROY);
					controller.start();
					
					// Finishing the mode runs onDestroyActionMode, which turns edit mode off and
					// reinstalls the default listener.
					mMode.finish();
				}
				
				@Override
				public void onDestroyActionMode(ActionMode mode) {
					editMode = false;
					clearList(conditionsList);
					setConditionsDefaultListener();
				}
			});
			setItemClickListener(editMode);
		}
		return false;
	}
	
	private void fetchConditions() {
		showLoading("Loading...");
		UserCondition condition = new UserCondition();
		condition.setUser(user);
		condition.addResourceListener(this);
		
		UserConditionController controller = new UserConditionController();
		controller.setUserCondition(condition);
		// read
		controller.setAction(UserConditionController.GET_ALL);
		
		controller.start();
	}
	
	@Override
	public void error(RestfulResource resource) {
		runOnUiThread(new Runnable() {
            public void run() {
            	dismissLoading();
            }
		});
	}
	
	public void destroyed(RestfulResource resource) {
		runOnUiThread(new Runnable(){
			public void run() {
				dismissLoading();
				// Refetches after a delete so the deleted condition disappears from the list.
				fetchConditions();
				reload();
			}
		});
	}
	
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources) {
		// Stored before posting to the UI thread, so click listeners see the same list the adapter
		// is built from.
		conditions = resources;
		runOnUiThread(new Runnable() {

            public void run() {
            	// An empty result clears the adapter but leaves listLabel's visibility unchanged.
            	if (resources.size() > 0) {
            		ConditionsAdapter adapter = new ConditionsAdapter(ConditionsActivity.this, R.layout.my_conditions_item, resources);
            		conditionsList.setAdapter(adapter);
            		listLabel.setVisibility(View.GONE);
            	} else
            		conditionsList.setAdapter(null);
            	dismissLoading();
            }
		});
	}
	
	private void setItemClickListener(final Boolean editMode) {
		
		conditionsList.setOnItemClickListener(null);
		conditionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

				// editMode is the value passed when the listener was installed, which is true from
				// the Edit handler, not the live field.
				if(editMode) {
					clearList(conditionsList);
					view.setSelected(true);
					// Highlights only the tapped row, after clearList has run on the list, and
					// replaces the action-mode items with a single Delete entry, id 2, whose
					// selection reaches the delete callback.
					view.setBackgroundColor(Color.rgb(102, 204, 255));

					userCondition = (UserCondition) conditions.get(pos);
					mMode.getMenu().removeItem(1);
					mMode.getMenu().removeItem(2);
					mMode.getMenu().removeItem(3);			
					mMode.getMenu().add(1, 2, 1, "Delete").setShowAsAction(2);
				}
				else {
					conditionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
					});
				}
		}});
	}
	
	private ArrayList<RestfulResource> uniqResources(ArrayList<RestfulResource> resources){
		ArrayList<RestfulResource> batch = new ArrayList<RestfulResource>();
		UserCondition uCondition = new UserCondition();
	
		for(RestfulResource res : resources) {
			if(!((UserCondition)res).getDescription().equalsIgnoreCase(uCondition.getDescription())) {
				batch.add(res);
				uCondition = (UserCondition) res;
			}
		}
		return batch;
	}
	
	protected void setConditionsDefaultListener() {
		
		conditionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
				Intent intent = new Intent(ConditionsActivity.this, SearchConditionResultActivity.class);
	            // Passes the condition's description under "userCondition" and its id under
	            // "conditionId" for the result screen.
	            intent.putExtra("userCondition", ((UserCondition)conditions.get(pos)).getDescription());
	            intent.putExtra("conditionId", ((UserCondition)conditions.get(pos)).getConditionId());
	            startActivity(intent);
			}
		});
	}
}
