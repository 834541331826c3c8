/*
 * Lists insurance providers a page at a time, with typed search, and hands on either a chosen
 * provider or a plan name the user types in. fetchProviders starts a controller only when the
 * inherited fetching flag is clear. Results come back through batchLoaded or error, which also
 * clear the searching flag. Each keystroke records a timestamp and starts a thread that waits 1100
 * ms before calling triggerSearch, and only the call for the last keystroke gets through. Choosing
 * a provider opens the plan screen with result forwarding and closes this one, so the chosen plan
 * reaches whoever started this activity.
 */
package com.jalmeren.jalmeren.activities.insurance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import br.com.dina.ui.widget.UIButton;
import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.controllers.InsuranceProviderController;
import br.com.rentevia.jalmeren.api.models.InsurancePlan;
import br.com.rentevia.jalmeren.api.models.InsuranceProvider;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.insurance.SearchInsuranceProviderView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SearchInsuranceProviderActivity extends SearchInsuranceProviderView
		implements SearchView.OnQueryTextListener, RestfulResourceListener
{
	protected InsuranceProvider insuranceProvider;

	/**
	 * Set on every text change. triggerSearch measures from it to tell whether a newer keystroke
	 * has arrived.
	 */
	private Long lastTypedTimestamp;
	private ArrayList<RestfulResource> resources;
	/**
	 * True from the moment a search is accepted until batchLoaded or error clears it.
	 */
	private Boolean searching;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		insuranceProvider = new InsuranceProvider();
		insuranceProvider.addResourceListener(this);

		searching = false;

		resources = new ArrayList<RestfulResource>();
		providersTableView.setClickListener(new UITableView.ClickListener() {
			public void onClick(int index)
			{
				// The "Load More" row only exists when a full page was loaded
				if (resources.size() >= 25 && index == providersTableView.getCount() - 1)
				{
					// Repeats the action-1 fetch that onResume uses. fetchProviders calls
					// increasePageNumber before each request, with the current search term still
					// set.
					fetchProviders(1);
				}
				else
				{
					// Provider rows come first and in list order, and "Load More" is always last,
					// so any other index is also a list index.
					InsuranceProvider provider = (InsuranceProvider) resources
							.get(index);

					Intent intent = new Intent(
							SearchInsuranceProviderActivity.this,
							SearchInsurancePlanActivity.class);
					// With result forwarding, the result that the plan screen sets goes to the
					// activity that started this one, which is why this one can finish straight
					// away.
					intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					intent.putExtra("provider_id", provider.getProviderId());
					startActivity(intent);
					finish();
				}
			}
		});

		otherProviderButton.addClickListener(new UIButton.ClickListener() {
			@Override
			public void onClick(View v)
			{
				LinearLayout ll = new LinearLayout(SearchInsuranceProviderActivity.this);
				ll.setOrientation(LinearLayout.VERTICAL);

				TextView tv = new TextView(SearchInsuranceProviderActivity.this);
				tv.setGravity(Gravity.CENTER);
				tv.setText("Enter Plan Name");

				ll.addView(tv);

				final EditText et = new EditText(SearchInsuranceProviderActivity.this);
				et.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
				ll.addView(et);

				new AlertDialog.Builder(SearchInsuranceProviderActivity.this)
						.setTitle("JalmeRen")
						.setView(ll)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								InsurancePlan insurancePlan = new InsurancePlan();
								insurancePlan.setName(et.getText().toString());
								// The typed plan gets planId "-1" instead of a fetched id. It is
								// returned under the same "plan" extra as a plan picked on the
								// plan screen.
								insurancePlan.setPlanId("-1");

								Intent intent = new Intent();
								intent.putExtra("plan", new Gson().toJson(insurancePlan));
								setResult(RESULT_OK, intent);
								finish();
							}
						})
						.setNegativeButton("Cancel", null).show();
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Every resume runs the action-1 fetch again and clears any search still marked as
		// running.
		fetchProviders(1);

		searching = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the options menu from XML
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search_view, menu);

		MenuItem searchItem = menu.findItem(R.id.action_search);

		searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		mSearchView = (SearchView) searchItem.getActionView();
		mSearchView.setQueryHint("Type to begin search");
		mSearchView.setOnQueryTextListener(this);

		return true;
	}

	public void triggerSearch(final String query, boolean autocomplete)
	{
		// Example: keys at t=0 and t=500 start threads that wake at 1100 and 1600. The first sees
		// a difference of 600, which is under 1100, and returns. The second sees exactly 1100 and
		// goes on.
		Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp;

		// Autocomplete calls run 1100 ms after a keystroke; if another key came within the last
		// 1100 ms, a newer call is pending and this one drops out.
		if (autocomplete && timestampDifference < 1100)
		{
			return;
		}

		// New searches are ignored while one is running
		if (searching)
		{
			return;
		}
		else
		{
			// Setting the flag here, on the calling thread, blocks a second call that arrives
			// before the posted runnable has run.
			searching = true;
		}

		runOnUiThread(new Runnable() {
			public void run()
			{
				searching = true;
				// The page is reset before fetchProviders calls increasePageNumber, so every new
				// search term restarts paging from the same point.
				insuranceProvider.setPage("0");
				insuranceProvider.setSearchTerm(query);

				fetchProviders(2);
			}
		});
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		triggerSearch(query, false);

		// Returning false leaves the SearchView to do its default handling of the submit.
		return false;
	}

	@Override
	public boolean onQueryTextChange(final String newText)
	{
		lastTypedTimestamp = System.currentTimeMillis();

		// A cleared query starts no search, so the table keeps the last results.
		if (newText != null && !newText.equals(""))
		{
			Thread thread = new Thread() {
				public void run()
				{
					try
					{
						sleep(1100);
					}
					catch (InterruptedException e)
					{
						// An interrupt is only logged, and triggerSearch still runs afterwards.
						e.printStackTrace();
					}

					triggerSearch(newText, true);
				}
			};

			thread.start();
		}

		return false;
	}

	private void fetchProviders(int action)
	{
		// Only one request runs at a time; flagged before it starts, as its answer clears the flag.
		if (! fetching)
		{
			insuranceProvider.increasePageNumber();

			showLoading();
			fetching = true;
			InsuranceProviderController providerController = new InsuranceProviderController();
			providerController.setProvider(insuranceProvider);
			providerController.setAction(action);
			providerController.start();
		}
	}

	@Override
	public void batchLoaded(RestfulResource resource,
			ArrayList<RestfulResource> resources)
	{
		// Cleared before the UI update is posted, so a new search can be accepted at once.
		searching = false;

		runOnUiThread(new Runnable() {
			public void run()
			{
				SearchInsuranceProviderActivity.this.resources = resources;
				loadResources(resources);
			}
		});

		dismissLoading();
	}

	@Override
	public void error(RestfulResource resource)
	{
		runOnUiThread(new Runnable() {
			public void run()
			{
				dismissLoading();
				searching = false;
			}
		});
	}

	public void loadResources(ArrayList<RestfulResource> resources)
	{
		providersTableView.clear();

		for (RestfulResource resource : resources)
		{
			InsuranceProvider provider = (InsuranceProvider) resource;
			providersTableView.addBasicItem(provider.getName());
		}

		// A full page of 25 or more adds a "Load More" row. The click handler uses the same 25
		// test to recognise that last row.
		if (resources.size() >= 25)
		{
			providersTableView.addBasicItem("Load More");
		}
		
		providersTableView.commit();

		// Scrolls only when there are more than 25 rows, so a single page of exactly 25 stays at
		// the top. The scroll is posted to the view so it runs after the committed rows are in
		// place.
		if (resources.size() > 25)
		{
			scrollView.post(new Runnable() {
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		}
	}

}
