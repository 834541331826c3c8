/*
 * Shows one provider passed in as JSON and lets a logged-in user add it to their own providers. On
 * create, the "provider" extra is parsed, this activity is registered as its listener, and a
 * controller loads taxonomy types; the taxonomyTypesLoaded callback then hands the returned
 * provider to fetchProvider on the UI thread. With a "userDefined" extra, the provider is shown at
 * once. Otherwise a loading message covers the first two seconds. The add menu item either asks
 * the user to log in or sign up, or sends a create request whose created callback opens
 * MyProvidersActivity.
 */
package com.jalmeren.jalmeren.activities.findproviders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import br.com.rentevia.jalmeren.api.controllers.ProviderController;
import br.com.rentevia.jalmeren.api.models.Provider;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.resourcelisteners.ProviderListener;

import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.MainActivity;
import com.jalmeren.jalmeren.views.findproviders.ProviderDetailsView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ProviderDetailsActivity extends ProviderDetailsView implements ProviderListener {
	
	/**
	 * Item id checked in onOptionsItemSelected to start adding the shown provider.
	 */
	private static int MENU_ADD = 300;
	Provider provider;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getIntent().hasExtra("provider")) {
			String jsonProvider = getIntent().getStringExtra("provider");
			provider = new Gson().fromJson(jsonProvider, Provider.class);
			// Registered before the controller starts so its callbacks reach this activity.
			provider.addResourceListener(this);
			ProviderController providerController = new ProviderController();
			providerController.setProvider(provider);
			// load taxonomy types
			providerController.setAction(ProviderController.LOAD_TAXONOMY_TYPES);
			providerController.start();
		}
		
		// When both extras are present, the taxonomy load above is still started and fetchProvider
		// runs twice: once here and once from taxonomyTypesLoaded.
		if(getIntent().hasExtra("userDefined")){
			String jsonProvider = getIntent().getStringExtra("provider");
			provider = new Gson().fromJson(jsonProvider, Provider.class);
			fetchProvider(provider);
		}else{
			showLoading("Loading Details...");
			// The dismissal is on a fixed 2000 ms timer and does not wait for the taxonomy load to
			// finish.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissLoading();
				};
			}, 2000);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ADD) {
			if (!isLoggedIn()) {
				// The dialog cannot be closed with Back. Both Sign Up and Login open MainActivity,
				// and the button labelled Cancel only closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("JalmeRen")
				.setIcon(R.drawable.jalmeren_cover)    
				.setMessage(getString(R.string.jalmeren_hint))
				.setPositiveButton("Cancel", null)
				.setNegativeButton("Sign Up", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(ProviderDetailsActivity.this, MainActivity.class));
					}
				})
				.setNeutralButton("Login", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(ProviderDetailsActivity.this, MainActivity.class));
					}
				})
				.setCancelable(false);
				builder.show();
			} else {
				showLoading("Adding Provider...");
				// A fresh Provider gets only the category, NPI, provider type and current user id,
				// so the create request carries just these fields.
				Provider mProvider = new Provider();
				mProvider.setCategoryType(Provider.PROVIDER);
				mProvider.setNpi(provider.getNpi());
				mProvider.setUserId(user.getUserId());
				mProvider.setProviderType(provider.getProviderType());
				mProvider.addResourceListener(this);
				ProviderController providerController = new ProviderController();
				providerController.setProvider(mProvider);
				// create the provider
				providerController.setAction(ProviderController.CREATE);
				providerController.start();
			}
		}
		// Returns false for every item, including the one handled here.
		return false;
	}

	@Override
	public void created(RestfulResource resource) {
		// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MyProvidersActivity, and
		// finish removes this screen as well.
		Intent intent = new Intent(this, MyProvidersActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		dismissLoading();
	}

	/**
	 * Single-provider loads are not used on this screen.
	 */
	@Override
	public void providerLoaded(RestfulResource resource,
			ArrayList<RestfulResource> hospitals,
			ArrayList<RestfulResource> pharmacies,
			ArrayList<RestfulResource> doctors) {
	}

	@Override
	public void taxonomyTypesLoaded(final Provider provider) {
		// Calls fetchProvider through runOnUiThread so the view update happens on the UI thread,
		// whichever thread delivers the callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				fetchProvider(provider);
			}
		});
	}
}
