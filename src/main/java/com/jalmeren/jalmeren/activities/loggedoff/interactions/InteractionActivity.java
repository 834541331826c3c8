package com.jalmeren.jalmeren.activities.loggedoff.interactions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.UserInteractionController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserInteraction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.merge.MergeAdapter;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.interactions.InteractionsActivity;
import com.jalmeren.jalmeren.adapters.interactions.InteractionsAdapter;
import com.jalmeren.jalmeren.views.loggedoff.interactions.InteractionView;

import java.util.ArrayList;

/**
 * Shows a list of Interactions according to the checker click source.
 *
 */
public class InteractionActivity extends InteractionView {
	/** Encapsulates several Adapters as a single one. */
	private MergeAdapter mergeAdapter;
	/** List of Interactions of Drug */
	private ArrayList<RestfulResource> drugInteractions;
	/** List of Interactions of Allergies */
	private ArrayList<RestfulResource> allergyInteractions;
	/** List of Interactions of Conditions */
	private ArrayList<RestfulResource> conditionInteractions;
	/** Captures the value of what is supposed to be the ID of the drug*/
	private String drugId = "";
	/** Captures the value of what is supposed to be the ID of the condition*/
	private String conditionId = "";
	/** JSON Object containing Drug and Condition interactions*/
	private String jsonString = "";
	/** Captures the value of what is supposed to be the interaction type*/
	private int interactionType = UserInteraction.ALL_INTERACTIONS;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		drugInteractions = new ArrayList<RestfulResource>();
		allergyInteractions = new ArrayList<RestfulResource>();
		conditionInteractions = new ArrayList<RestfulResource>();

		if (getIntent().hasExtra("interactionType")) {
			// Defaults to ALL_INTERACTIONS when the extra is absent, matching the field's initial value.
			interactionType = getIntent().getIntExtra("interactionType", UserInteraction.ALL_INTERACTIONS);
		}

		if (getIntent().hasExtra("drugId")) {
			drugId = getIntent().getStringExtra("drugId");
		}

		if (getIntent().hasExtra("conditionId")) {
			conditionId = getIntent().getStringExtra("conditionId");
		}

		// A "Check" extra runs a check from its JSON (action 2); without it, interactions are
		// fetched by user, drug and condition (action 1).
		if (getIntent().hasExtra("Check")) {
			jsonString = getIntent().getStringExtra("Check");

			UserInteraction interaction = new UserInteraction();
			interaction.setCheckInteractionJsonString(jsonString);
			interaction.addResourceListener(this);
			UserInteractionController controller = new UserInteractionController();
			controller.setUserInteraction(interaction);
			controller.setAction(UserInteractionController.CHECK_INTERACTIONS);
			controller.start();

			showLoading("Checking...");
		} else {
			fetchUserInteractions();
		}

		// Created after the requests start; callbacks reach it only through runOnUiThread, which
		// runs after onCreate returns.
		mergeAdapter = new MergeAdapter();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Result code 0 in both exits, with no data on back and the launching intent on "Done".
		setResult(0, intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		com.actionbarsherlock.view.MenuItem done = menu.add("Done");
		done.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu item is matched by its title, so renaming "Done" in onCreateOptionsMenu must be
		// matched here.
		if (item.getTitle().toString().equalsIgnoreCase("Done")) {
			Intent intent = getIntent();
			setResult(0, intent);
			finish();
		}
		// Returning false even after handling lets other handlers see the selection.
		return false;
	}

	/** Fetches the User Interactions */
	private void fetchUserInteractions() {
		UserInteraction interaction = new UserInteraction();
		interaction.setUser(user);
		interaction.setDrugId(drugId);
		interaction.setConditionId(conditionId);
		interaction.setInteractionType(interactionType);
		interaction.addResourceListener(this);
		UserInteractionController controller = new UserInteractionController();
		controller.setUserInteraction(interaction);
		controller.setAction(UserInteractionController.GET_ALL);
		controller.start();

		showLoading("Checking...");
	}

	@Override
	public void error(RestfulResource resource) {
		dismissLoading();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Loading is dismissed twice; the second call runs on the UI thread after the
				// label update is queued.
				dismissLoading();
				listLabel.setText(R.string.records_not_found_checker);
				listLabel.setTextSize(14.0f);
				listLabel.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources) {
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				if (resources.size()>0) {
					for (RestfulResource theObject : resources) {
						UserInteraction object = (UserInteraction) theObject;
						String condition = object.getCondition();
						String drug1 = object.getDrug1();
						String drug2 = object.getDrug2();

						// Sorted by priority: any condition makes a drug-condition row, both drugs
						// make a drug-drug row, and all else is counted as an allergy row.
						if (condition != null && !condition.equals("")) {
							conditionInteractions.add(object); 
						} else if ((drug1 != null) && (!drug1.equals("")) && (drug2 != null) && (!drug2.equals(""))) {
							drugInteractions.add(object);
						} else {
							allergyInteractions.add(object);
						}
					}

					loadResources(resources, interactionListView);	
				} else {
					dismissLoading();
					listLabel.setText(R.string.records_not_found_checker);
					listLabel.setTextColor(Color.parseColor("#E97228"));
					listLabel.setVisibility(View.VISIBLE);
				}
			} 
		});
	}

	/**
	 * Loads the resources
	 * @param list loaded interactions
	 * @param listview list view showing the interactions
	 */
	public void loadResources(ArrayList<RestfulResource> list, ListView listview) {
		// Sections are added in a fixed order: condition, drug, then allergy. The list parameter
		// is not used; the three split lists are read instead.
		if (!conditionInteractions.isEmpty()) {
			setNewAdapter(mergeAdapter, "Drug-Condition Interactions", conditionInteractions);
		}

		if (!drugInteractions.isEmpty()) {
			setNewAdapter(mergeAdapter, "Drug-Drug Interactions", drugInteractions);
		}

		if (!allergyInteractions.isEmpty()) {
			setNewAdapter(mergeAdapter, "Drug-Allergy Interactions", allergyInteractions);
		}

		finishFetch();
	}

	/**
	 * Sets a new adapter to show data in the view
	 * @param mergeAdapter adapter receiving the section
	 * @param sectionHeader title of the section
	 * @param list interactions of the section
	 */
	private void setNewAdapter(MergeAdapter mergeAdapter, String sectionHeader, ArrayList<RestfulResource> list) {
		if (list.size() > 0) {
			View header = setNewHeader(sectionHeader);
			// False makes the header row unselectable, so clicks land only on interaction rows.
			mergeAdapter.addView(header, false);

			InteractionsAdapter adapter = new InteractionsAdapter(this, R.layout.interactions_item, list);
			mergeAdapter.addAdapter(adapter);
		}
	}

	/**
	 * Sets the new header
	 * @param title text of the header
	 * @return the header view
	 */
	private View setNewHeader(String title) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root layout's params are dropped.
		View view = inflater.inflate(R.layout.simple_text_view, null);
		view.setBackgroundColor(Color.rgb(102, 204, 255));
		TextView textView = (TextView) view.findViewById(R.id.textView1);
		textView.setTextSize(18);
		textView.setTextColor(Color.WHITE);
		textView.setPadding(0, 0, 0, 10);
		textView.setTypeface(null, Typeface.BOLD);
		textView.setText(title);
		textView.setClickable(false);
		textView.setEnabled(false);

		return view;
	}

	/** Initializes the populated mergeAdapter */
	private void finishFetch() {
		interactionListView.setAdapter(mergeAdapter);

		interactionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> viewGroup, View view, int position, long id) {
				// Header rows are disabled, so the clicked item is always a UserInteraction from
				// an adapter.
				UserInteraction object = (UserInteraction) interactionListView.getItemAtPosition(position);
				String consumerText = object.getConsumerText();

				Intent intent = new Intent(InteractionActivity.this, InteractionsActivity.class);
				intent.putExtra("title", object.getInteractionDescription());
				intent.putExtra("activityTitle", "Clinical");

				// The text "null" is treated like a missing value; when consumer text exists, the
				// clinical description moves to "more".
				if (consumerText != null && !consumerText.equals("") && !consumerText.equals("null")) {
					intent.putExtra("title", consumerText);
					intent.putExtra("more", object.getInteractionDescription());
					intent.putExtra("activityTitle", "Consumer");
				}

				startActivity(intent);
			}	
		});
		dismissLoading();
	}
}
