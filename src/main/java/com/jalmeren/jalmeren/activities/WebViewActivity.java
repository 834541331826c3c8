/*
 * A web page screen whose behaviour is set by intent extras. It fills the title and icon, then
 * either loads the "url" extra or, given a body-data extra, posts a JSON payload it builds to a
 * landing URL. A web view client intercepts custom schemes: mailto opens an email app, urn is
 * stopped, and app-scheme callbacks read an "action" parameter to close or restart the screen. In
 * device-authorization mode, a URL containing the given token key is returned to the caller. A
 * "video" extra starts a view-count update and lets a "Rate Video" menu item open
 * VideoRatingActivity.
 */
package com.jalmeren.jalmeren.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import com.actionbarsherlock.view.MenuItem;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.rentevia.jalmeren.api.controllers.VideosController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.Video;
import br.com.rentevia.jalmeren.api.resourcelisteners.VideoListener;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.myprofile.DevicesAndAppsActivity;
import com.jalmeren.jalmeren.activities.videos.VideoRatingActivity;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Calendar;

import org.apache.http.util.EncodingUtils;

public class WebViewActivity extends BaseView implements ActionBarSherlock.OnCreateOptionsMenuListener, VideoListener {
	Bundle extras;
	WebView webView;
	String url;
	/**
	 * Title of the single optional menu item; it stays empty unless the "bottomButton" extra is
	 * given. onOptionsItemSelected acts only when this title is "Rate Video" or "Disclaimer".
	 */
	String bottomButton = "";
	/**
	 * Last rating returned by VideoRatingActivity, sent back to it on the next rating request; 0
	 * until a rating comes back.
	 */
	private int currentRating = 0;
	private static final int REQUEST_CODE_RATE_VIDEO = 123;
	/**
	 * Runs when the activity is launched.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading dialog is dismissed by onPageFinished or by updatedViewCount, whichever runs
		// first.
		this.showLoading("Loading...");
		this.setContentView(R.layout.webview);
		
		if(this.getIntent().hasExtra("title")) {
			this.fillActivityTitle("title");	
		}
		
		if(this.getIntent().hasExtra("image")) {
			this.fillActivityImage("image");	
		}
		if(getIntent().hasExtra("video")){
			// The extra holds the video as JSON. The same string is forwarded unchanged to the
			// rating screen.
			Video videoToBeRated = new Gson().fromJson(getIntent()
					.getStringExtra("video"), Video.class);
			VideosController controller = new VideosController();
			// UPDATE_VIEW_COUNT is started together with this activity as listener; updatedViewCount
			// dismisses the loading dialog.
			controller.setAction(VideosController.UPDATE_VIEW_COUNT);
			videoToBeRated.addResourceListener(this);
			controller.setVideo(videoToBeRated);
			controller.start();
			
		}
		
		webView = (WebView) this.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true); 
		webView.getSettings().setBuiltInZoomControls(true);
		
		if(this.getIntent().hasExtra("textZoom"))
			webView.getSettings().setTextZoom(0); 
		
		if(this.getIntent().hasExtra("pageZoom"))
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR); 
		
		if(this.getIntent().hasExtra("textZoomSmallest")) {
			   WebSettings webSettings = webView.getSettings();
			   webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
		}
		
		if(this.getIntent().hasExtra("OutbreaksUrl")) {
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setSupportMultipleWindows(true);
		}
		
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(true);
		
		// Page console messages are written to the log at error level; returning true marks them
		// as handled.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage cm) {
				Log.e(" [WEBVIEW CONSOLE] ", cm.message() +" -- From line "+ cm.lineNumber() +" of "+ cm.sourceId() );
				return true;
			}
		});
		
		webView.setWebViewClient(new WebViewClient() 
		{
			@Override
		  	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		  	    // Pages with certificate errors are not loaded: cancel() stops the request.
		  	    handler.cancel();
		  	}

		    @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	
			    // Any mailto link opens an email app addressed to the fixed support address. The
			    // current page is then reloaded.
			    if (url.startsWith("mailto:")) {
					Intent i = new Intent(Intent.ACTION_SENDTO);
				    i.setType("text/html");
					i.putExtra(Intent.EXTRA_SUBJECT, "");
					i.putExtra(Intent.EXTRA_TEXT, "");
					i.setData(Uri.parse("mailto:support@help.example"));		

					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
			
					view.reload();
		    	}
		        else if (url.startsWith("urn:") ) {
		        	 view.stopLoading();
		        }
		        else if (url.startsWith("jalmeren:") || url.startsWith("refillByScan:")) {
		            view.stopLoading();
		            
		            Uri bufUrl 		= Uri.parse(url);
		            String action 	= bufUrl.getQueryParameter("action");
		           
		            if(!RestfulResource.IS_PRODUCTION) System.out.println("RETURN WALGREENS, url: " + url);
		           
		            // A missing, empty or "back" action leaves the page as it is. "cancel",
		            // "close" and "refillTryAgain" close the screen, and "fillAnother" relaunches
		            // it with the same intent.
		            if	    	(action == null || action.isEmpty() || action.equalsIgnoreCase("back") ) 		{} // do nothing, the front show an error page
		            else if		(action.equalsIgnoreCase("cancel") ) 						{finish();}
		            else if  	(action.equalsIgnoreCase("close") ) 						{finish();}
		            else if 	(action.equalsIgnoreCase("fillAnother"))  					{restart();}
		            else if 	(action.equalsIgnoreCase("refillTryAgain")) 				{finish();}
		           
		        }

			    // Runs on every intercepted URL, re-applying the zoom and viewport settings to the
			    // view.
			    if(WebViewActivity.this.getIntent().hasExtra("pemp")){
			    	view.getSettings().setJavaScriptEnabled(true); 
			    	view.getSettings().setBuiltInZoomControls(true);
			    	view.getSettings().setTextZoom(0); 
		    		view.getSettings().setLoadWithOverviewMode(true);
		    		view.getSettings().setUseWideViewPort(true);
		    		view.getSettings().setSupportMultipleWindows(true);
					view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
					view.setScrollbarFadingEnabled(true);
			    }
			    
			    if(WebViewActivity.this.getIntent().hasExtra("deviceAuthorization")){
			    	// Shown on every navigation in this mode and dismissed again by
			    	// onPageFinished.
			    	WebViewActivity.this.showLoading("Working...");
			    	
			    	// Matched by substring. The whole redirect URL is sent back in the launching
			    	// intent under the DEVICE_AUTHORIZATION result code.
			    	if (WebViewActivity.this.getIntent().hasExtra("redirectUrlTokenKey") && url.contains(WebViewActivity.this.getIntent().getExtras().getString("redirectUrlTokenKey"))) {
			    		Intent resultIntent = WebViewActivity.this.getIntent();
						resultIntent.putExtra("redirectUrl",url);
						WebViewActivity.this.setResult(DevicesAndAppsActivity.DEVICE_AUTHORIZATION, resultIntent);
						WebViewActivity.this.finish();
					}
			    	
			    }
				
				// Returning true stops the WebView from loading these four schemes itself; every
				// other URL, including device-authorization ones, loads normally.
				return url.startsWith("mailto:") || url.startsWith("urn:") || url.startsWith("jalmeren:") || url.startsWith("refillByScan:");
		    }
		    
		    @Override
			public void onPageFinished(WebView view, String url) {
				dismissLoading();
			}
		});
		
		if(this.getIntent().hasExtra("walgreensBodyData")) {
       	
			 JsonElement jsonElement = new JsonParser().parse(this.getIntent().getExtras().getString("walgreensBodyData"));
			 JsonObject jsonArray= jsonElement.getAsJsonObject();
		   
			 // toString() on a JSON string keeps its quotes, so they are stripped; for example
			 // "\"abc\"" becomes abc. Quotes inside the value are removed as well.
			 String landingUrl 	= jsonArray.get("landingUrl").toString().replace("\"", "");
			 String token    	= jsonArray.get("token").toString().replace("\"", "");

			 String rxNo    	= this.getIntent().getExtras().getString("rxNumber");
			 String appVer 		= "";
			 try {
				 // If the version lookup fails, appVer stays empty.
				 appVer = Utility.getAppVersion(this);
			 } catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			 }
			String devInf		= Utility.getDeviceName();     
		   
		   // The payload is fixed apart from rxNo, token, appVer and devInf, which are spliced in
		   // by string concatenation.
		   String jsonStringWalgreens = "{\"trackingId\":\"gmd_userid\",\"affId\":\"geniemd\",\"act\":\"chkExpRx\",\"pkStoreNo\":\"\",\"appId\":\"refillByScan\"," +
		         	"\"rxNo\":\"" + rxNo + "\",\"token\":\"" + token + "\",\"appCallBackScheme\":\"geniemd://walgreensRefill\",\"appCallBackAction\":\"action\",\"appver\":\"" + appVer + "\",\"devinf\":\"" + devInf + "\"}";
		   
		    		byte[] postData = EncodingUtils.getBytes(jsonStringWalgreens, "BASE64");
		    
		    		if(!RestfulResource.IS_PRODUCTION) System.out.println("POST TO walgreens: " + landingUrl );
		    		// Sent as a POST body, so this branch never loads the "url" extra.
		    		webView.postUrl(landingUrl, postData);
		   
		}
		else if(this.getIntent().hasExtra("url")) {			
			// Loaded with a plain GET, used only when the body-data extra is absent.
			extras 	= this.getIntent().getExtras();
			url		= extras.getString("url");
			
			webView.loadUrl(url);
		}
		
		if(getIntent().hasExtra("bottomButton")){
			bottomButton = getIntent().getStringExtra("bottomButton");
		}
		
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		 super.onSaveInstanceState( outState );
		 // Keeps the web view's history across recreation; onRestoreInstanceState puts it back.
		 webView.saveState( outState );
	}
	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState ) {
		 super.onRestoreInstanceState( savedInstanceState );
		 webView.restoreState( savedInstanceState );
	}  
	
	/**
	 * Relaunches this screen with the same intent and extras; finish() removes the current
	 * instance first.
	 */
	protected void restart() {
	     Intent intent = getIntent();
	     finish();
	     startActivity(intent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item's title comes from bottomButton, which onCreate sets last.
		if(this.getIntent().hasExtra("bottomButton"))
			menu.add(bottomButton).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	protected void handleHeightEntry(String string) {}

	@Override
	protected void handleWeightEntry(String string) {}

	@Override
	protected void handleDateEntry(Calendar calendar) {}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Items are matched by title, ignoring case. Rating needs the "video" extra, and the
		// result comes back in onActivityResult.
		if (item.getTitle().toString().equalsIgnoreCase("Rate Video")) {
			if(getIntent().hasExtra("video")){
				Intent intent = new Intent(WebViewActivity.this,
						VideoRatingActivity.class);
				intent.putExtra("video", getIntent().getStringExtra("video"));
				intent.putExtra("currentRating", currentRating);
				startActivityForResult(intent, REQUEST_CODE_RATE_VIDEO);
			}
		} else if (item.getTitle().toString().equalsIgnoreCase("Disclaimer")) {
			Intent i = new Intent(this, WebViewActivity.class);
			i.putExtra("url", "http://www.company.example/Mobile/Terms.html");
			i.putExtra("title", "Terms of Use");
			startActivity(i);
		}
		return true;
	}
	  
	
	@Override
	public void fillActivityTitle(String extraTitle) {
		  
		Window androidWindow = this.getWindow();
		// Sets both the window title and the activity title to the extra's string.
		if(this.getIntent().hasExtra(extraTitle)) {	
			androidWindow.setTitle(this.getIntent().getExtras().getString(extraTitle));
			this.setTitle(this.getIntent().getExtras().getString(extraTitle));
		}
	}
	
	public void fillActivityImage(String image) {
		// The extra is read as an int drawable id; Bundle.getInt gives 0 when the key is missing
		// or not an int.
		this.getActionBar().setIcon(this.getIntent().getExtras().getInt(image));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Replaces the page with a blank one after the default Back handling closes the screen.
		webView.loadUrl("about:blank");
	}

	@Override
	public void updatedViewCount(Video video) {
		// Dismissing the dialog must happen on the UI thread, so it is posted there.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
			}
		});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result carrying "currentRating" updates the stored rating.
		if (requestCode == REQUEST_CODE_RATE_VIDEO && resultCode == RESULT_OK && data.hasExtra("currentRating") ) {
			this.currentRating = data.getIntExtra("currentRating", 0);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// During a Walgreens flow, Back is ignored on the key-up step unless the page title is
		// "Error Page". A page without a title yet counts as not being the error page.
		if(keyCode==KeyEvent.KEYCODE_BACK && this.getIntent().hasExtra("walgreensBodyData") && !"Error Page".equalsIgnoreCase(webView.getTitle()) ) {
    		 
     		 return false; 
    	 }
		// Every other key, and Back outside that flow, gets the default handling.
		return super.onKeyUp(keyCode, event);
	}
}
