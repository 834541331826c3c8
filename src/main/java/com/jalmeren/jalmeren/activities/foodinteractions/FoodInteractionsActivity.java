/*
 * Fetches the food interactions for the drug whose id arrives in the launching Intent, and shows
 * the first result as HTML in the inherited webView. onCreate puts the id on a FoodInteraction
 * model, registers this activity as its listener and starts a controller with the GET_ALL action.
 * The controller's result comes back through batchLoaded, which moves the rendering onto the UI
 * thread.
 */
package com.jalmeren.jalmeren.activities.foodinteractions;

import android.annotation.SuppressLint;
import android.os.Bundle;

import br.com.rentevia.jalmeren.api.controllers.FoodInteractionsController;
import br.com.rentevia.jalmeren.api.models.FoodInteraction;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.views.foodinteractions.FoodInteractionsView;

import java.util.ArrayList;

public class FoodInteractionsActivity extends FoodInteractionsView 
{
	private String drugId;
	FoodInteraction foodInteraction;
	
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The launching Intent must carry a "drugId" string extra, because getExtras() is read
		// with no check.
		drugId = getIntent().getExtras().getString("drugId");
		foodInteraction = new FoodInteraction();
		foodInteraction.setDrugId(this.drugId);
		// The listener is registered before the controller starts, so that batchLoaded reaches
		// this activity.
		foodInteraction.addResourceListener(this);
		
		FoodInteractionsController c = new FoodInteractionsController();
		c.setFoodInteraction(foodInteraction);
		c.setAction(FoodInteractionsController.GET_ALL);
		c.start();
	}
	
	public void batchLoaded(RestfulResource r, final ArrayList<RestfulResource>batch) 
	{
		// runOnUiThread posts the rendering to the UI thread, where webView has to be updated.
		runOnUiThread(new Runnable() 
		{				
			public void run() 
			{
				// Only the first item of the batch is rendered: the severity in bold, the consumer
				// text, then the interaction description in bold, with blank lines between them.
				String foodInfo ="<html><body>"+
						"<b>" + ((FoodInteraction) batch.get(0)).getSeverityDescription() + "</b> <br><br> " +
						((FoodInteraction) batch.get(0)).getConsumerText() + " <br><br>" + 
						"<b>" + ((FoodInteraction) batch.get(0)).getInteractionDescription() + "</b></body></html>"; 
				webView.loadDataWithBaseURL(null, foodInfo, "text/html", "utf-8", null);				
			}
		});
	}
}
