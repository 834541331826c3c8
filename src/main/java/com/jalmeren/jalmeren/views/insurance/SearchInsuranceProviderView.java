/*
 * Screen for searching insurance providers, built on BaseActivity and registered as a
 * RestfulResourceListener. onCreate requests the action bar, loads the layout, and binds a
 * provider table, a scroll view and an "Other Plan" button. showLoading and dismissLoading share
 * one progressDialog field, and showAlert shows a one-button message.
 */
package com.jalmeren.jalmeren.views.insurance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.SearchView;

import br.com.dina.ui.widget.UIButton;
import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.BaseActivity;

public class SearchInsuranceProviderView extends BaseActivity implements
		RestfulResourceListener {

	protected UITableView providersTableView;
	protected SearchView mSearchView;
	protected ScrollView scrollView;
	protected UIButton otherProviderButton;
	/**
	 * Reset to false by dismissLoading.
	 */
	protected Boolean fetching = false;
	protected ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.search_insurance_provider);
		otherProviderButton = (UIButton) findViewById(R.id.other_plan_uibutton);
		providersTableView = (UITableView) findViewById(R.id.plans_tableview);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		otherProviderButton.setTitle("Other Plan");
	}

	/*
	 * LOADING
	 */
	/**
	 * Display loading window, blocking UI.
	 */
	protected void showLoading() {
		// Each call replaces the field with a new dialog. The delayed runnable below reads the
		// field when it fires, so it changes whichever dialog is current at that moment.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Searching...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		// let the user cancel if the back end call takes too long
		Handler handler = new Handler();
		// After 10 * 1000 ms (10 seconds), the message changes and the dialog becomes cancelable.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				progressDialog
						.setMessage("The request is taking too long.Please, try again later");
				progressDialog.setCancelable(true);

				/**
				 * Close this screen if the dialog is cancelled
				 */
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
			}
		}, 10 * 1000);

	}

	/**
	 * Dismiss loading.
	 */
	protected void dismissLoading() {
		fetching = false;
		// progressDialog is null until showLoading has run at least once.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void showAlert(final String msg, final Activity activity) {
		// The dialog cannot be dismissed with back. The OK button's empty listener still closes
		// it, because a positive button dismisses by default.
		new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				}).show();
	}
}
