/*
 * Lists the packages of one drug chosen on the search screen, and on tap either returns the
 * package to the caller or opens its monograph. onCreate reads drugId, drugName and genericName
 * from the intent and starts a ProductController SEARCH. batchLoaded renames each package, starts
 * icon downloads into the cache directory and fills the list through reloadListView. A tap returns
 * the package as JSON when the starting intent has a "medication" extra; otherwise a GET_MONOGRAPH
 * request is sent, and loaded opens MoreInformationActivity. The same instance receives product,
 * medication and download results.
 */
package com.jalmeren.jalmeren.activities.loggedoff.drugsearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import br.com.rentevia.jalmeren.api.controllers.MedicationController;
import br.com.rentevia.jalmeren.api.controllers.ProductController;
import br.com.rentevia.jalmeren.api.models.Medication;
import br.com.rentevia.jalmeren.api.models.Product;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.resourcelisteners.ProductListener;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.medications.MoreInformationActivity;
import com.jalmeren.jalmeren.adapters.loggedoff.drugsearch.DrugSearchPackageAdapter;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.views.loggedoff.drugsearch.DrugSearchPackageView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class DrugSearchPackageActivity extends DrugSearchPackageView implements ProductListener {
	/**
	 * URL of the last package processed, with spaces encoded.
	 */
	private String imageUrl;
	private String drugName;
	private String genericName;
	private Product product;

	/**
	 * Packages handed to the adapter; batchLoaded appends to it.
	 */
	private ArrayList<RestfulResource> list;
	/**
	 * The batch as received, indexed by click position; it holds the same items in the same order
	 * as list.
	 */
	private ArrayList<RestfulResource> resources;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		list = new ArrayList<RestfulResource>();
		resources = new ArrayList<RestfulResource>();

		// Without a drugId, no request starts and the list stays empty.
		if (getIntent().hasExtra("drugId")) {
			Bundle extras = getIntent().getExtras();

			showLoading("Loading...");

			product = new Product();
			product.addResourceListener(this);
			product.setDrugId(extras.getString("drugId"));
			drugName = extras.getString("drugName");
			genericName = extras.getString("genericName");

			ProductController productController = new ProductController();
			productController.setProduct(product);
			productController.setAction(ProductController.SEARCH);
			productController.start();
		}
	}

	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> batch) {
		// The dialog is dismissed before the UI work, so an empty batch simply returns with
		// nothing shown.
		progressDialog.dismiss();
		runOnUiThread(new Runnable() {
			public void run() {
				if(batch.size() > 0){
					resources = batch;
					for(RestfulResource resourceList : batch) {
						Product resourcePacket = (Product) resourceList;
						product.setDrugId(getIntent().getStringExtra("drugId"));
						// Swaps the generic name for the drug name in the display name: "alpha 10
						// mg tablet" with genericName "alpha" and drugName "Beta" becomes "Beta 10
						// mg tablet".
						resourcePacket.setDrugPackageName(resourcePacket.getDisplayName().replace(genericName, drugName));
						// Spaces become %20, so "a b.jpg" becomes "a%20b.jpg".
						imageUrl = resourcePacket.getImageURL().replace(" ", "%20");

						// One file per package id, so id 42 gives "medication_icon_42.jpg" and
						// each icon is fetched only once while the cache keeps it.
						String imageName = "medication_icon_" + resourcePacket.getPackageProductId() + ".jpg";

						// Download the package icon into the cache unless it is already there
						String imagePath = getCacheDir().toString() + "/" + imageName;
						File imageFile = new File(imagePath);
						if(!imageFile.exists()){
							Downloader downloader = new Downloader();
							downloader.setResource(resourcePacket);
							downloader.setUrl(imageUrl);
							downloader.setFileName(imageName);
							downloader.setContext(DrugSearchPackageActivity.this);
							downloader.setDownloadedDelegate(DrugSearchPackageActivity.this);
							downloader.start();
						}

						list.add(resourcePacket);
						// Called for every package straight away, whether or not the file exists
						// yet, so the list is rebuilt after each item is added.
						downloaded(imagePath);
					}
					reloadListView(list);
				}
				else{
					return;
				}
			}
		});
	}

	/**
	 * Posts to the UI thread and builds a new adapter on every call; an empty list clears the
	 * adapter. The click listener is reattached each time.
	 */
	public void reloadListView(final ArrayList<RestfulResource> list) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (list.size() > 0) {
					packagesList.invalidate();
					ArrayAdapter<RestfulResource> adapter = new DrugSearchPackageAdapter(DrugSearchPackageActivity.this, R.layout.drug_search_packages_item, list, DrugSearchPackageActivity.this);

					packagesList.setAdapter(adapter);
				} else
					packagesList.setAdapter(null);

				packagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, final int positionList, long id) {

						if (getIntent().hasExtra("medication")) {
							Product p = (Product) resources.get(positionList);
							p.setDrugId(product.getDrugId());
							Intent intent = getIntent();
							// The tapped package, with its drug id set, is serialized with Gson
							// into "package" and returned on the starting intent with RESULT_OK.
							intent.putExtra("package", new Gson().toJson(p));
							setResult(RESULT_OK, intent);
							finish();
						} else {
							Medication medication = new Medication();
							
							Product productResource = (Product)resources.get(positionList);
							// The monograph request carries only the package's product id; its
							// result arrives in loaded.
							medication.setProductId(productResource.getPackageProductId());
							
							medication.addResourceListener(DrugSearchPackageActivity.this);
							MedicationController medicationController = new MedicationController();
							medicationController.setMedication(medication);
							medicationController.setAction(MedicationController.GET_MONOGRAPH);
							medicationController.start();
						}
					}
				});
			}
		});
	}

	/**
	 * Reads "monograph" and packagedProduct's "packageProductID" and "displayName" from the raw
	 * JSON. Gson's toString gives each element's JSON text, so string values keep their double
	 * quotes. The title gets the same generic-to-drug name swap as the list.
	 */
	public void loaded(RestfulResource resource) {
		runOnUiThread(new Runnable() {
			public void run() {
				
				Intent intent = new Intent(DrugSearchPackageActivity.this, MoreInformationActivity.class);
				
				intent.putExtra("drugInformationUrl", resource.getJson().get("monograph").toString());
				intent.putExtra("productId", resource.getJson().getAsJsonObject("packagedProduct").get("packageProductID").toString());
				intent.putExtra("drugId",getIntent().getExtras().getString("drugId"));
				intent.putExtra("title", resource.getJson().getAsJsonObject("packagedProduct").get("displayName").toString().replace(genericName, drugName));
				intent.putExtra("drugSearch", "");
				intent.putExtra("productName", drugName);
				intent.putExtra("rxNumber", "");
				intent.putExtra("icon", R.drawable.drug_search_icon128x128);
				
				startActivity(intent);
			}
		});
	}

	public void loaded(String response) {
	}

	/**
	 * Ignores its argument; it rebuilds the list from list and dismisses the loading indicator.
	 */
	public void downloaded(String imageUrl) {
		reloadListView(list);
		dismissLoading();
	}

	/**
	 * These callbacks are empty; results are handled only in batchLoaded, loaded and error.
	 */
	@Override
	public void created(RestfulResource resource) {

	}

	@Override
	public void batchCreated(RestfulResource resource, ArrayList<RestfulResource> resources) {

	}

	@Override
	public void updated(RestfulResource resource) {

	}

	@Override
	public void batchUpdated(RestfulResource resource, ArrayList<RestfulResource> resources) {

	}

	@Override
	public void destroyed(RestfulResource resource) {

	}

	@Override
	public void batchDestroyed(RestfulResource resource, ArrayList<RestfulResource> resources) {

	}

	/**
	 * Any failed product or monograph request ends here, clearing the loading indicator and
	 * showing a toast on the UI thread.
	 */
	@Override
	public void error(RestfulResource resource) {
		runOnUiThread(new Runnable() {
			public void run() {
				dismissLoading();
				Toast.makeText(DrugSearchPackageActivity.this, "Could not load the information. Please try again.", Toast.LENGTH_LONG).show();
			}
		});
	}
}
