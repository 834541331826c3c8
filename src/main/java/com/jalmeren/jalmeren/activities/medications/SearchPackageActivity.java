/*
 * Loads the packaging products for the drug id passed in the intent and lists them, renaming each
 * one to use the brand name in place of the generic name. A ProductController SEARCH is started in
 * onCreate, and its results arrive in batchLoaded. Tapping a row starts a LOAD of that product,
 * and loaded then either returns its package ids to the caller or opens a monograph web page.
 * Without a "drugId" extra no dialog is shown and no request is made.
 */
package com.jalmeren.jalmeren.activities.medications;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.ProductController;
import br.com.rentevia.jalmeren.api.models.Product;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.resourcelisteners.ProductListener;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.adapters.medications.SearchPackageAdapter;
import com.jalmeren.jalmeren.views.medications.SearchPackageView;
import com.jalmeren.jalmeren.widgets.CustomProgressDialog;

import java.util.ArrayList;

public class SearchPackageActivity extends SearchPackageView implements ProductListener {

	private Product product;
	/**
	 * drugName and genericName are read by batchLoaded to rewrite package display names.
	 */
	private String drugName;
	private String genericName;
	private CustomProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if(getIntent().hasExtra("drugId")) {

			Bundle extras = getIntent().getExtras();

			progressDialog = new CustomProgressDialog(SearchPackageActivity.this);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(R.layout.progress_dialog);
			progressDialog.setCancelable(false);
			final TextView text = (TextView) progressDialog.findViewById(R.id.message);
			text.setText("Loading...");
			progressDialog.show();
			// 45 seconds, in milliseconds; after that the dialog can be cancelled, and cancelling
			// finishes the activity.
			long secondsToDelay = 45 * 1000;

			new Handler().postDelayed(new Runnable() {
				public void run() {
					text.setText("The request is taking too long.Tap to try again later");
					progressDialog.setCancelable(true);
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					});
				}
			}, secondsToDelay);

			product = new Product();
			// The listener is registered before the controller starts, so the search results reach
			// batchLoaded.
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

	@Override
	public void loaded(RestfulResource resource) {
		final RestfulResource res = resource;
		runOnUiThread(new Runnable() {
			public void run() {
				// A Product result becomes the activity result; any other resource is treated as a
				// monograph link.
				if(res instanceof Product) {
					Product p = (Product)res;

					Intent originIntent = getIntent();
					originIntent.putExtra("packageProductId", p.getPackageProductId());
					// The drug id comes from the search object built in onCreate, not from the
					// tapped product.
					originIntent.putExtra("packageDrugId", product.getDrugId());

					// The image name is passed on only when it is non-null, non-empty and not the
					// literal text "null".
					if(p.getImageFileName() != null && !p.getImageFileName().equals("") && !p.getImageFileName().isEmpty() && !p.getImageFileName().equals("null")) {
						originIntent.putExtra("imageFileName", p.getImageFileName());
					}

					setResult(RESULT_OK, originIntent);

					finish();
				} else {
					Intent intent = new Intent(SearchPackageActivity.this, WebViewActivity.class);
					// The resource's "monograph" JSON member is turned into text and its double
					// quotes are removed, leaving the bare URL.
					intent.putExtra("url", res.getJson().get("monograph").toString().replaceAll("\"", ""));
					intent.putExtra("bottomButton", "Disclaimer");
					intent.putExtra("title", "Drug Monograph");
					startActivity(intent);		
				}
			}
		});
	}

	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> batch) {
		progressDialog.dismiss();
		runOnUiThread(new Runnable() {

			public void run() {
				if(batch.size() > 0) {

					for(RestfulResource res : batch) {
						Product product = (Product) res;
						// Every literal occurrence is replaced; for example, with genericName
						// "abc" and drugName "Xyz", "abc 10 mg tablet" becomes "Xyz 10 mg tablet".
						product.setDrugPackageName(product.getDisplayName().replace(genericName, drugName));
					}

					ArrayAdapter<RestfulResource> adapter = new SearchPackageAdapter(SearchPackageActivity.this, R.layout.search_package_item, batch, SearchPackageActivity.this);
					packagesList.setAdapter(adapter);
				} else {
					packagesList.setAdapter(null);
				}

				packagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> a, View v, int index, long id) {

						Product p = (Product)batch.get(index);
						// This activity listens on the tapped product, so the LOAD result arrives
						// in loaded.
						p.addResourceListener(SearchPackageActivity.this);

						ProductController productController = new ProductController();
						productController.setProduct(p);
						productController.setAction(ProductController.LOAD);
						productController.start();
					}
				});
			}
		});
	}
}
