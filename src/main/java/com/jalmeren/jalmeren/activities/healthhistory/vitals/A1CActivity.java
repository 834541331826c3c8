/*
 * Lists the user's A1C entries (vital type "16") under a time filter and links to adding, graphing
 * and an info page. Each fetchA1C builds a new Vital query with the chosen start date and this
 * activity as listener. batchLoaded and error then replace the list adapter on the UI thread. The
 * filter item calls timeEntry, and handleTimeRange receives the chosen range, redraws the menu and
 * fetches again. Edit mode, actionMode, customActionMode, listView, listLabel and
 * startDateFilterCalendar are inherited from MainVitalsView. Edit mode starts from the custom
 * action bar's edit view or from an "Edit" title.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.VitalController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.Vital;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.healthhistory.vitals.graph.GraphVitalActivity;
import com.jalmeren.jalmeren.adapters.healthhistory.vitals.A1CAdapter;
import com.jalmeren.jalmeren.views.healthhistory.vitals.MainVitalsView;

import java.util.ArrayList;
import java.util.Calendar;

public class A1CActivity extends MainVitalsView implements ActionBarSherlock.OnCreateOptionsMenuListener {
	
	static final String TAG = "[Vitals A1C]";
	private static int SUBMENU_GRAPH = 1;
	private static int SUBMENU_DATERANGE = 2;
	/**
	 * Add and filter are matched by these ids; Info, Graph and Edit are matched by title.
	 */
	private static int MENU_ADD = 300;
	private static int MENU_FILTER = 400;
	private final int FETCH_INVITATIONS = 10;
	private TextView edit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate( savedInstanceState, AddA1CActivity.class);
	
		ActionBar actionBar = this.getSherlock().getActionBar();

		actionBar.setCustomView( R.layout.a1c_actionbar_top );
		// Without DISPLAY_SHOW_TITLE, the custom layout and the home icon are the only things
		// shown in the bar.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
		
		edit = (TextView) findViewById(R.id.edit);
		edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editMode = true;
            	// editMode is set before the listener is installed, because setItemClickListener
            	// receives it as an argument.
            	actionMode = startActionMode(customActionMode);
            	setItemClickListener(editMode);
				
			}
		});
		//Temp Vital
		vital = new Vital();

	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		// Item clicks are detached and edit mode is ended before the refetch, so the list returns
		// in its normal state.
		this.listView.setOnItemClickListener(null);
		if ( this.actionMode != null ) {
			this.actionMode.finish();
			this.editMode = false;
		}
		
		// The stored start date is used, so the chosen filter survives a trip to another screen.
		this.fetchA1C( startDateFilterCalendar );

	}
	
	/*
	 * onCreateOptionsMenu
	 * 		Adds the Info, Graph, time filter and Add items to the action bar.
	 */
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		
		SubMenu submenu1 = menu.addSubMenu( "Info" );
		
		MenuItem menuItem1 = submenu1.getItem();
		menuItem1.setIcon( R.drawable.info_gray_48 );
		menuItem1.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
		SubMenu menuGraph = menu.addSubMenu("Graph");
		MenuItem menuGraph1 = menuGraph.getItem();
		menuGraph1.setIcon( R.drawable.graph );
		menuGraph1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItem menuFilter = menu.add(0, MENU_FILTER, 0,
        		timesString[currentIndex] );
        menuFilter.setIcon(R.drawable.clock2 );
        menuFilter.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        
        MenuItem menuAdd = menu.add(0, MENU_ADD, 0, "Add");
        menuAdd.setIcon(R.drawable.add2);
        menuAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


		return true;
		
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item) {
		
		if( item.getTitle().toString().equalsIgnoreCase( "Info" ) ){
			
			this.openWebView("http://www.mayoclinic.com/health/a1c-test/MY00142/DSECTION=results", "A1C", R.drawable.a1c );			

		} else if ( item.getItemId() == MENU_ADD ) {
		
			Intent intent = new Intent( this, AddA1CActivity.class );	
			this.startActivityForResult( intent , 1 );	
			
		} else if( item.getTitle().toString().equalsIgnoreCase( "Graph" ) ) {
			
			Intent intent = new Intent( this , GraphVitalActivity.class );			
			// 16 is the same vital type id that fetchA1C queries.
			intent.putExtra( "vitalType", 16 );
			intent.putExtra("title", "A1C");
			startActivity( intent );
			
		} else if ( item.getItemId() == MENU_FILTER ) {
			
			timeEntry();
			
		} else if( item.getTitle().toString().equalsIgnoreCase("Edit" )){
			this.editMode = true;
			actionMode = this.startActionMode( customActionMode );
			setItemClickListener(editMode);
		}
		
		return false;
		
	}

	
	/*
	 * fetchA1C
	 * 		Loads the A1C vitals from the given start date (all of them when null)
	 * 		through the VitalController.
	 */
	
	private void fetchA1C( final Calendar c ) {

		this.showLoading( "Loading..." );
		// The empty-list label is shown before each load. batchLoaded hides it only when rows come
		// back.
		this.runOnUiThread( new Runnable( ) {

			
			@Override
			public void run() {
				
				listLabel.setVisibility( TextView.VISIBLE );
				
			}
			
		});
		

		// A new Vital for each fetch means this activity is never added twice as a listener on the
		// same query.
		Vital vital = new Vital();

		vital.setUser( this.user );
		vital.setVitalTypeId( "16" );
		// A null calendar sends no start filter. Otherwise the start is sent as epoch milliseconds
		// in decimal text.
		vital.setStartDateFilter( (c== null) ? null : c.getTimeInMillis() + "" );
		vital.addResourceListener( this );

		VitalController vitalController = new VitalController();

		vitalController.setVital( vital );
		vitalController.setAction( VitalController.GET_ALL );
		vitalController.start();

	}
	
	@Override
	public void error( RestfulResource resource ) {
		runOnUiThread(  new Runnable () {

			@Override
			public void run() {
				
				// On error the list is replaced with an empty adapter rather than keeping stale
				// rows.
				ArrayAdapter<RestfulResource> adapter = new A1CAdapter( A1CActivity.this, R.layout.a1c_item, 
						new ArrayList<RestfulResource>());

				listView.setAdapter( adapter );
					
			}
			
		});
		
		this.dismissLoading();
		
	}

	@Override
	public void created( RestfulResource resource ) {
		this.fetchA1C(startDateFilterCalendar);
	}

	/**
	 * Nothing is done here. Edits come back through onResume, which fetches again.
	 */
	@Override
	public void updated( RestfulResource resource ) {
		
	}
	
	@Override
	public void batchLoaded( RestfulResource resource, final ArrayList<RestfulResource> resources) {
		
		this.runOnUiThread( new Runnable() {
			
			@Override
			public void run() {			
				// For an empty result the adapter is removed and the label set visible by fetchA1C
				// stays on screen.
				if ( resources.size() > 0 ) {
		
					ArrayAdapter<RestfulResource> adapter = new A1CAdapter( A1CActivity.this, R.layout.a1c_item, resources );
					
					listView.setAdapter( adapter );
					
					listLabel.setVisibility( TextView.GONE );
				} else {
					listView.setAdapter(null);
				}
					
				dismissLoading();
				
			}
			
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful add (request code 1) fetches here; onResume fetches again in any case.
		if(requestCode == 1 && resultCode == RESULT_OK ) {
			
			this.fetchA1C(startDateFilterCalendar);
			
		}

	}
	
	@Override
	public void destroyed(RestfulResource resource) {
		this.dismissLoading();
		this.fetchA1C(startDateFilterCalendar);
	}

	@Override
	protected void handleTimeRange( Calendar calendar ) {
		
		// Rebuilds the menu so the filter title shows the newly chosen range.
		invalidateOptionsMenu();
		
		this.fetchA1C(calendar);
	}
			
}
