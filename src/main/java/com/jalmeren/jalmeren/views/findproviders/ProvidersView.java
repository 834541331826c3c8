/*
 * Base activity for provider search screens, implementing RestfulResourceListener. onCreate
 * requests an action bar, inflates the providers layout, and binds its two tables, the scroll view
 * and the label. showLoading and dismissLoading wrap a request in a progress dialog, and showAlert
 * shows a message with a single button.
 */
package com.jalmeren.jalmeren.views.findproviders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.BaseActivity;
import com.jalmeren.jalmeren.widgets.CustomProgressDialog;

public class ProvidersView extends BaseActivity implements RestfulResourceListener {

	protected TextView providersLabel;
    protected UITableView providersTableView;
    protected UITableView buttonsTableView;
    protected ScrollView scrollView;
    protected SearchView mSearchView;  
    protected CustomProgressDialog progressDialog;
    /**
     * Reset by dismissLoading; it is never set to true in this class.
     */
    protected Boolean fetching = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);
  	
      // Window features must be requested before setContentView, which is why this call comes
      // first.
      getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
      setContentView(R.layout.providers);
      
      providersTableView = (UITableView) findViewById(R.id.providersTableView);
      
      buttonsTableView = (UITableView) findViewById(R.id.buttonsTableView);

  	scrollView = (ScrollView) findViewById(R.id.scrollView);
  	
  	providersLabel = (TextView) findViewById(R.id.providersLabel);
    }

	  /**
	   * Each call builds a new non-cancelable dialog that says "Searching..." and stores it in
	   * progressDialog, so dismissLoading closes only the latest one. After 45000 ms (45 seconds)
	   * the message changes and the dialog becomes cancelable; cancelling it then finishes the
	   * activity.
	   */
	  protected void showLoading() {
	    progressDialog = new CustomProgressDialog(this);
	    progressDialog.setContentView(R.layout.progress_dialog);
	    progressDialog.setCancelable(false);
	    final TextView text = (TextView) progressDialog.findViewById(R.id.message);
	    text.setText("Searching...");
	    progressDialog.show();
	    long secondsToDelay = 45000; // specify how long to wait before trying something else
	    new Handler().postDelayed(new Runnable() {
			public void run() {
			  text.setText("The request is taking too long.Tap to try again later");
			  progressDialog.setCancelable(true);
			  progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			     @Override
			     public void onCancel(DialogInterface dialog) {
			    finish();
				}
			  });
			}
	    }, secondsToDelay);
	  }
		  
		  protected void dismissLoading(){
			  fetching = false;
		    // Leaves the dialog alone when showLoading has never run.
		    if (progressDialog != null) {
		      progressDialog.dismiss();
		    }
		  }
		  
		  public void showAlert(String message, final Activity activity) {
		    // Uses the given activity as the dialog's context. The OK handler is empty because
		    // tapping the button already dismisses the dialog.
		    new AlertDialog.Builder(activity)
		      .setMessage(message)
		      .setCancelable(false)
		      .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        }
		      })
		      .show();
		  }
		  
}
