/*
 * Detail screen for one medication, filled from intent extras sent by the list screen or a drug
 * search. Ids arrive as JSON text and have their quotes stripped before use. Its buttons open the
 * monograph or the FDA report page in a web view, start a price search, check food interactions,
 * or request a pharmacy refill. The food-interaction request returns through batchLoaded or error,
 * and the refill request returns through loaded(String), each posting its next screen to the UI
 * thread.
 */
package com.jalmeren.jalmeren.activities.medications;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import br.com.dina.ui.widget.UIButton;
import br.com.rentevia.jalmeren.api.controllers.FoodInteractionsController;
import br.com.rentevia.jalmeren.api.controllers.ProductController;
import br.com.rentevia.jalmeren.api.models.FoodInteraction;
import br.com.rentevia.jalmeren.api.models.Product;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.resourcelisteners.ProductListener;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.activities.foodinteractions.FoodInteractionsActivity;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.medications.MoreInformationView;

import java.util.ArrayList;

public class MoreInformationActivity extends MoreInformationView implements ProductListener {
	String drugId;
	String productId;
	String title;
	String rxNumber;
	
	int ACTION_PRICE_SEARCH = 1;
	int ACTION_CONTACT_WALGREENS = 2;
	
	/**
	 * Set to the refill action just before that request is sent.
	 */
	int product_action;
	
	String productPriceSearchUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		product_action = 0;
		
		if(this.getIntent().hasExtra("productId")) {
			// Strips the JSON quotes, e.g. "\"12345\"" becomes "12345".
			this.productId = this.getIntent().getStringExtra("productId").replace("\"",  "");
		}
		
		if(this.getIntent().hasExtra("title")) {
			this.title = this.getIntent().getStringExtra("title").replace("\"",  "");
			// Passes the extra's key rather than its value, as fillActivityImage below expects.
			this.fillActivityTitle("title");
		}
		
		if(this.getIntent().hasExtra("drugId")) {
			this.drugId = this.getIntent().getStringExtra("drugId").replace("\"",  "");
		}

		if(this.getIntent().hasExtra("icon")) {
			this.fillActivityImage("icon");
		}
		
		if(this.getIntent().hasExtra("rxNumber")) {
			// Kept as given, with no quote stripping; an empty value blocks the refill request
			// below.
			this.rxNumber = this.getIntent().getStringExtra("rxNumber");
		}

		drugInformation.addClickListener(new UIButton.ClickListener() {
			public void onClick(View view) {
				// Without a monograph URL extra, this button does nothing.
				if (MoreInformationActivity.this.getIntent().hasExtra("drugInformationUrl")) {
					Intent intent = new Intent(MoreInformationActivity.this, WebViewActivity.class);
					intent.putExtra("url", MoreInformationActivity.this.getIntent().getStringExtra("drugInformationUrl").replaceAll("\"", ""));
					intent.putExtra("title", "Drug Monograph");
					
					// Only callers that came from drug search add this image.
					if (MoreInformationActivity.this.getIntent().hasExtra("drugSearch")) {
						intent.putExtra("image", R.drawable.drug_search_icon128x128);
					}
					
					intent.putExtra("bottomButton", "Disclaimer");
	
					MoreInformationActivity.this.startActivity(intent);
				}
			}
		});
		
		reportToFDA.addClickListener(new UIButton.ClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MoreInformationActivity.this, WebViewActivity.class);
				intent.putExtra("url", "https://www.accessdata.fda.gov/scripts/medwatch/medwatch-online.htm");
				intent.putExtra("title", "Report To FDA");
				intent.putExtra("image", R.drawable.courthouse);

				MoreInformationActivity.this.startActivity(intent);
			}
		});
		
		priceSearch.addClickListener(new UIButton.ClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MoreInformationActivity.this, FamilyWizeActivity.class);
				intent.putExtra("productId", productId);
				intent.putExtra("productName", getIntent().getStringExtra("productName"));
				intent.putExtra("title", MoreInformationActivity.this.title);
				startActivity(intent);				
			}
		});
		
		foodInteraction.addClickListener(new UIButton.ClickListener() {
			public void onClick(View view) {
				// On success, batchLoaded opens the food-interactions screen for the same drugId;
				// on failure, error shows the server's message in a dialog.
				showLoading("Checking...");

				FoodInteraction foodInteraction = new FoodInteraction();
				foodInteraction.setDrugId(drugId);
				foodInteraction.addResourceListener(MoreInformationActivity.this);

				FoodInteractionsController fic = new FoodInteractionsController();
				fic.setFoodInteraction(foodInteraction);
				fic.setAction(FoodInteractionsController.GET_ALL);
				fic.start();
			}
		});
		
		refillWalgreens.addClickListener(new UIButton.ClickListener() {
			public void onClick(View view) {
				// An empty RX number shows the expected format instead of sending the request.
				if (rxNumber.length() > 0) {
					showLoading("Contacting Walgreens...");
					
					product_action = ACTION_CONTACT_WALGREENS;
					
					Product product = new Product();
					product.setPackageProductId(productId);
					product.addResourceListener(MoreInformationActivity.this);

					ProductController pc = new ProductController();
					pc.setProduct(product);
					pc.setAction(ProductController.GET_REFILL_WALGREENS);
					
					// If the version lookup fails, the trace is printed and the request is still
					// sent without a version.
					try {
						pc.setAppVersion(Utility.getAppVersion(MoreInformationActivity.this));
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					
					pc.start();
				}
				else {
					Utility.showToastMessage(MoreInformationActivity.this, "Please specify the Walgreens RX# with format: ddddddd-ddddd");
				}
			}
		});
	}

	@Override
	public void loaded(final String response) {
		dismissLoading();
		runOnUiThread(new Runnable(){
		    public void run(){
		    	Intent i = new Intent(MoreInformationActivity.this, WebViewActivity.class);
				i.putExtra("image", R.drawable.walgreens_logo_64);
				i.putExtra("title", "Refill at Wallgreens");
				i.putExtra("rxNumber", MoreInformationActivity.this.rxNumber);
				i.putExtra("walgreensBodyData", response);
				
				MoreInformationActivity.this.startActivity(i);
		    }
		});
	}

	/**
	 * Reads an int drawable id from the extra named by `image` and uses it as the action bar icon.
	 */
	public void fillActivityImage(String image) {
		this.getActionBar().setIcon(this.getIntent().getExtras().getInt(image));
	}

	@Override
	public void batchLoaded(RestfulResource resources, ArrayList<RestfulResource> batch) {
		runOnUiThread(new Runnable(){
	    	public void run(){
				dismissLoading();
				Intent i = new Intent(MoreInformationActivity.this, FoodInteractionsActivity.class);
				i.putExtra("drugId", drugId);
				startActivity(i);
	    	}
		});
	}

	@Override
	public void error(final RestfulResource resource) {
		runOnUiThread(new Runnable(){
	    	public void run(){
				dismissLoading();
				if (resource instanceof FoodInteraction) {
					AlertDialog.Builder alert = new AlertDialog.Builder(MoreInformationActivity.this);
					alert.setTitle("JalmeRen");
					alert.setMessage(resource.getRemoteError());
					alert.setPositiveButton("OK", null);
					alert.show();
				}
	    	}
		});
	}
}
