/*
 * Fetches a user's interactions for an optional drug and condition, sorts them into condition,
 * drug-drug and allergy groups, and shows each group that has entries under its own header in one
 * list. onCreate reads the extras and starts a controller with this activity as listener.
 * batchLoaded runs on the UI thread, classifies the results, then goes through loadResources and
 * setNewAdapter to finishFetch, which attaches the MergeAdapter and a click handler. Tapping a row
 * opens InteractionsActivity with the interaction text. The menu and the back key finish with
 * RESULT_OK or RESULT_CANCELED.
 */
package com.jalmeren.jalmeren.activities.interactions;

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
import com.jalmeren.jalmeren.adapters.interactions.InteractionsAdapter;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.interactions.UserInteractionsView;

import java.util.ArrayList;

public class UserInteractionsActivity extends UserInteractionsView
{
	private ArrayList<RestfulResource> drugInteractions;
	private ArrayList<RestfulResource> allergyInteractions;
	private ArrayList<RestfulResource> conditionInteractions;
	private MergeAdapter mergeAdapter;
	/**
	 * drugId and conditionId stay empty strings when the intent does not carry them, and are sent
	 * that way in the request.
	 */
	private String drugId = "";
	private String conditionId = "";
	private String jsonString = "";
	/**
	 * Defaults to ALL_INTERACTIONS when the caller passes no interactionType.
	 */
	private int interactionType = UserInteraction.ALL_INTERACTIONS;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		drugInteractions = new ArrayList<RestfulResource>();
		allergyInteractions = new ArrayList<RestfulResource>();
		conditionInteractions = new ArrayList<RestfulResource>();
		if (getIntent().hasExtra("interactionType"))
		{
			// The default passed here is never used, because the extra is known to be present.
			interactionType = getIntent().getIntExtra("interactionType", UserInteraction.ALL_INTERACTIONS);
		}
		if (getIntent().hasExtra("drugId"))
		{
			drugId = getIntent().getStringExtra("drugId");
		}
		if (getIntent().hasExtra("conditionId"))
		{
			conditionId = getIntent().getStringExtra("conditionId");
		}

		// The user, drug, condition and type are all read from fields, so the extras above must be
		// parsed before this call.
		fetchUserInteractions();

		mergeAdapter = new MergeAdapter();
	}

	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// A "Check" extra switches the menu to Cancel and Save Drug. Without it only Done is
		// shown.
		if (getIntent().hasExtra("Check"))
		{
			menu.add("Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add("Save Drug").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		else
		{
			menu.add("Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Items are dispatched by title text. Save Drug and Done both return RESULT_OK carrying
		// the launching intent unchanged, while Cancel returns RESULT_CANCELED with that same
		// intent.
		if (item.getTitle().toString().equalsIgnoreCase("Cancel"))
		{
			Intent intent = getIntent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		if (item.getTitle().toString().equalsIgnoreCase("Save Drug"))
		{
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();
		}
		if (item.getTitle().toString().equalsIgnoreCase("Done"))
		{
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();
		}
		return false;
	}

	private void fetchUserInteractions()
	{
		UserInteraction userInteraction = new UserInteraction();
		userInteraction.setUser(user);
		userInteraction.setDrugId(drugId);
		userInteraction.setConditionId(conditionId);
		userInteraction.setInteractionType(interactionType);
		userInteraction.addResourceListener(this);

		UserInteractionController userInteractionController = new UserInteractionController();
		userInteractionController.setUserInteraction(userInteraction);
		userInteractionController.setAction(UserInteractionController.GET_ALL);
		userInteractionController.start();

		showLoading("Checking Interactions...");
	}

	@Override
	public void error(RestfulResource resource)
	{
		// A failure is reported with the same "No interactions were found" message as an empty
		// result.
		dismissLoading();
		runOnUiThread(new Runnable() {
			public void run()
			{
				dismissLoading();
				Utility.showToastMessage(UserInteractionsActivity.this, "No interactions were found");
			}
		});
	}

	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				// An empty result list shows a toast and builds no list.
				if (resources.size() > 0)
				{
					for (RestfulResource interaction : resources)
					{
						UserInteraction userInteraction = (UserInteraction) interaction;

						String condition = userInteraction.getCondition();
						String drug1 = userInteraction.getDrug1();
						String drug2 = userInteraction.getDrug2();

						// Example: a record with a condition and both drugs goes to the condition
						// group. Both drugs with no condition goes to drug-drug. One drug or none
						// goes to allergy.
						if (condition != null && !condition.equals(""))
						{
							conditionInteractions.add(userInteraction);
						}
						else if ((drug1 != null && !drug1.equals("")) && (drug2 != null && !drug2.equals("")))
						{
							drugInteractions.add(userInteraction);
						}
						else
						{
							allergyInteractions.add(userInteraction);
						}
					}

					// The three group lists are already filled at this point, and loadResources
					// builds the sections from them.
					loadResources(resources, interactionListView);
				}
				else
				{
					dismissLoading();
					Utility.showToastMessage(UserInteractionsActivity.this, "No interactions were found");
				}
			}
		});
	}

	public void loadResources(ArrayList<RestfulResource> resources, ListView interactionListView)
	{
		// Sections are added in a fixed order: condition, then drug-drug, then allergy, and empty
		// groups get no header.
		if (!conditionInteractions.isEmpty())
		{
			setNewAdapter(mergeAdapter, "Drug-Condition Interactions", conditionInteractions);
		}

		if (!drugInteractions.isEmpty())
		{
			setNewAdapter(mergeAdapter, "Drug-Drug Interactions", drugInteractions);
		}

		if (!allergyInteractions.isEmpty())
		{
			setNewAdapter(mergeAdapter, "Drug-Allergy Interactions", allergyInteractions);
		}

		finishFetch();
	}

	private void setNewAdapter(MergeAdapter mergeAdapter, String title, ArrayList<RestfulResource> arrayResources)
	{
		if (arrayResources.size() > 0)
		{
			// The header is added as a disabled view, so it cannot be selected like an interaction
			// row.
			mergeAdapter.addView(setNewHeader(title), false);
			InteractionsAdapter myAdapter = new InteractionsAdapter(this, R.layout.interactions_item, arrayResources);
			mergeAdapter.addAdapter(myAdapter);
		}
	}

	private View setNewHeader(String title)
	{
		String service = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getSystemService(service);
		View view = li.inflate(R.layout.simple_text_view, null);

		// A light blue band with bold, white, 18 sp text marks each section start.
		view.setBackgroundColor(Color.rgb(102, 204, 255));

		TextView tv = (TextView) view.findViewById(R.id.textView1);
		tv.setTextSize(18);
		tv.setTextColor(Color.WHITE);
		tv.setPadding(0, 0, 0, 10);
		tv.setTypeface(null, Typeface.BOLD);
		tv.setText(title);
		tv.setClickable(false);
		tv.setEnabled(false);

		return view;

	}

	private void finishFetch()
	{
		// The adapter is attached only after every section has been added to it.
		interactionListView.setAdapter(mergeAdapter);
		interactionListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position counts across the merged list, headers included. The cast relies on
				// the tapped row's item being a UserInteraction.
				UserInteraction userInteraction = (UserInteraction) interactionListView.getItemAtPosition(position);

				String consumerText = userInteraction.getConsumerText();
				Intent intent = new Intent(UserInteractionsActivity.this, InteractionsActivity.class);
				intent.putExtra("title", userInteraction.getInteractionDescription());

				// When consumer text is present and is not the literal "null", it replaces the
				// description as the main text, and the description moves to "more", which makes
				// the next screen offer its More action.
				if (consumerText != null && (!consumerText.equals("") && !consumerText.equals("null")))
				{
					intent.putExtra("title", consumerText);
					intent.putExtra("more", userInteraction.getInteractionDescription());
				}
				startActivity(intent);
			}
		});

		dismissLoading();
	}
}
