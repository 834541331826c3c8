/*
 * Shows the insurance plans of one provider and returns the plan the user taps. On resume the
 * provider id from the launching intent is set on a shared InsurancePlan and a controller is
 * started to fetch all plans for it. The batchLoaded callback stores the returned list and fills
 * the table on the UI thread. A tap looks up the same index in that stored list, serializes the
 * plan to JSON under "plan" and finishes with RESULT_OK.
 */
package com.jalmeren.jalmeren.activities.insurance;

import android.content.Intent;
import android.os.Bundle;

import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.controllers.InsurancePlanController;
import br.com.rentevia.jalmeren.api.models.InsurancePlan;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.views.insurance.SearchInsurancePlanView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SearchInsurancePlanActivity extends SearchInsurancePlanView
{
	private InsurancePlan insurancePlan;
	private ArrayList<RestfulResource> resources;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		insurancePlan = new InsurancePlan();
		// Registering the activity as the plan's listener is what routes the controller's results
		// into batchLoaded.
		insurancePlan.addResourceListener(this);

		resources = new ArrayList<RestfulResource>();

		plansTableView.setClickListener(new UITableView.ClickListener() {
			public void onClick(int index)
			{
				// The row index maps straight to the list index because loadResources adds exactly
				// one row per resource, in list order, and adds no extra rows.
				insurancePlan = (InsurancePlan) resources.get(index);

				Intent intent = new Intent();
				intent.putExtra("plan", new Gson().toJson(insurancePlan));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	public void onResume()
	{
		super.onResume();

		// Without a "provider_id" extra nothing is fetched and the table stays empty.
		if (getIntent().hasExtra("provider_id"))
		{
			String providerId = getIntent().getStringExtra("provider_id");
			insurancePlan.setProviderId(providerId);

			fetchPlans();
		}
	}

	private void fetchPlans()
	{
		InsurancePlanController planController = new InsurancePlanController();
		planController.setPlan(insurancePlan);
		planController.setAction(InsurancePlanController.GET_ALL);
		planController.start();

		showLoading("Loading...");
	}

	public void batchLoaded(RestfulResource resource,
			ArrayList<RestfulResource> resources)
	{
		runOnUiThread(new Runnable() {
			public void run()
			{
				// The field is replaced on the UI thread, so the click handler reads the same list
				// the table was just built from.
				SearchInsurancePlanActivity.this.resources = resources;
				loadResources(resources);
			}
		});

		dismissLoading();
	}

	public void loadResources(ArrayList<RestfulResource> resources)
	{
		plansTableView.clear();

		for (RestfulResource resource : resources)
		{
			InsurancePlan plan = (InsurancePlan) resource;
			plansTableView.addBasicItem(plan.getName());
		}
		plansTableView.commit();
	}

}
