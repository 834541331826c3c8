/*
 * Looks up a UV index by zip code, or by "city, state" typed into an action bar search view, and
 * shows the result over a bundled HTML page. Submitting searches at once. Each keystroke starts a
 * thread that waits 3100 ms and searches only if no newer keystroke came in that time. The
 * seaching flag lets one request run at a time; uvLoaded or error clears it after the controller
 * reports back, and setView rebuilds the content.
 */
package com.jalmeren.jalmeren.activities.calculations;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.SearchView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.UVIndexController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UVIndex;
import br.com.rentevia.jalmeren.api.resourcelisteners.UVIndexListener;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.calculations.UVIndexView;

public class UVIndexActivity extends UVIndexView implements SearchView.OnQueryTextListener, UVIndexListener {
	private UVIndex uvIndex;
	/**
	 * True from the moment a request starts until its result or error arrives; while true, further
	 * searches are dropped.
	 */
	private Boolean seaching;
	/**
	 * Time of the latest keystroke in milliseconds, read by delayed searches to tell whether
	 * typing went on.
	 */
	Long lastTypedTimestamp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		seaching = false;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.search_view, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        mSearchView = (SearchView) searchItem.getActionView();

        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint("Zip Code or City, State (i.e. CA)");
        
        // The search field opens expanded and focused so typing can start at once.
        searchItem.expandActionView();
        mSearchView.requestFocus();

        return true;
    }
	
    public boolean triggerSearch(final String query, boolean autocomplete) {
    	Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp;
    	// A delayed call proceeds only if at least 3100 ms have passed since the last keystroke.
    	// Example: keys at t=0 and t=1000 make the first thread see 3100 - 1000 = 2100 ms and give
    	// up, while the second sees 3100 and searches. Submits skip this check.
    	if( !autocomplete || timestampDifference >= 3100 ) {
    		if( !seaching ) {
    			seaching = true;
        		runOnUiThread( new Runnable() {
        			@Override
        			public void run() {
        				try {
        					showLoading( "Loading..." );
        				} catch ( Exception e ) {
        					e.printStackTrace();
        				}
        				
        				uvIndex = new UVIndex();
        				uvIndex.addResourceListener( UVIndexActivity.this );
        				UVIndexController controller = new UVIndexController();
        				controller.setUvIndex( uvIndex );
        				
        				// A comma selects the city-and-state lookup: the first comma-separated
        				// part is the city and the second the state, untrimmed. For "Austin," the
        				// second part is missing, the exception is logged and state stays empty.
        				// Text without a comma is sent as a zip code.
        				if( query.contains( "," ) ) {
        					
        					String city = "";
        					String state = "";
        					try {
        						city = query.split( "," )[0];
                    			state = query.split( "," )[1];
        					} catch ( Exception e ) {
        						e.printStackTrace();
        					}
                			
                			uvIndex.setCity( city );
                			uvIndex.setState( state );
                			
                			controller.setAction( UVIndexController.GET_UVINDEX_BY_CITY_AND_STATE );
                		}
                		else {
                			uvIndex.setZip( query );
                			controller.setAction( UVIndexController.GET_UVINDEX_BY_ZIPCODE );
                		}
        				
        				controller.start();
        			}
        		});
    		}	
    	}

        return false;
    }

	@Override
	public boolean onQueryTextSubmit(final String query) {
		triggerSearch( query, false );

        // Returning false leaves the submit to the search view's default handling.
        return false;
	}

	@Override
	public boolean onQueryTextChange(final String newText) {
		
		lastTypedTimestamp = System.currentTimeMillis();
		// Empty text only updates the timestamp and starts no search.
		if( newText != null && !newText.equals( "" ) ) {
			// Each non-empty change spawns its own sleeping thread; whether it searches is decided
			// by the timing check in triggerSearch.
			Thread thread = new Thread() {
	            @Override
	            public void run() {
	                try {
	                	
	                    Thread.sleep(3100);
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                }
	               
                	triggerSearch( newText, true );
	            }
	        };
	        thread.start();
		}

		return false;
	}
	
	@Override
	public void error( final RestfulResource resource ) {
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				// The failed resource is still passed so setView can read its alert flag; the
				// index text then turns red and the alert line is hidden.
				setView( "UV Index not available", (UVIndex) resource );
				
				( (TextView) findViewById( R.id.uvindex ) ).setTextColor(Color.RED);
				( (TextView) findViewById( R.id.uvalert ) ).setVisibility(View.GONE);
			}
		});
		
		// Clearing the flag here, and in uvLoaded, lets the next search run.
		seaching = false;
	}
	
	@Override
	public void uvLoaded( final UVIndex uvIndex ) {
		runOnUiThread( new Runnable() {
			@Override
			public void run() {				
				setView( "UV Index " + uvIndex.getUvIndex(), uvIndex );
				
				( (TextView) findViewById( R.id.uvindex ) ).setTextColor(Color.BLACK);

				seaching = false;
			}		
		});		
	}
	
	/**
	 * Swaps the whole content view to the uvindex layout for each result, so uvIndexTv and webView
	 * are looked up again each time. The alert line shows unless uvAlert is exactly "0".
	 */
	private void setView( final String message, final UVIndex uv ) {
		dismissLoading();
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				setContentView( R.layout.uvindex );
				
				uvIndexTv = (TextView) findViewById( R.id.uvindex );	
				webView = (WebView) findViewById( R.id.webView );	
				
				if ( uv.getUvAlert() != null && uv.getUvAlert().equals( "0" ) )
					( (TextView) findViewById( R.id.uvalert ) ).setVisibility(View.GONE);
				else
					( (TextView) findViewById( R.id.uvalert ) ).setVisibility(View.VISIBLE);
				
				if ( !Utility.isTablet( getApplicationContext() ) ) {
					// On phones the page starts zoomed out to the far density; tablets keep the
					// default.
					webView.getSettings().setDefaultZoom( WebSettings.ZoomDensity.FAR );
				}
				
				webView.getSettings().setJavaScriptEnabled( true );
				webView.getSettings().setSupportZoom( true );
				webView.getSettings().setBuiltInZoomControls( true );
				webView.loadUrl( "file:///android_asset/uvindex.html" );
				
				uvIndexTv.setText( message );
				
				mSearchView.clearFocus();
			}
		});
	}
}
