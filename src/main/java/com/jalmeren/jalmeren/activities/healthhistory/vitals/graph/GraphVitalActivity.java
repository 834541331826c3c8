/*
 * Shows a line graph of one vital-sign type for the current user over a chosen time range.
 * onCreate reads the vital type and title from the intent, sets the start filter three months back
 * and calls fetchVital, which asks a VitalController for all matching records with this activity
 * as the listener. The error or batchLoaded callback moves to the UI thread and calls plotGraph.
 * plotGraph builds four date labels from the inherited currentIndex, creates a fresh
 * LineGraphView, lets setSeries turn each record's JSON data into series and Y labels for the
 * vital type, and installs the graph as the content view. handleTimeRange refreshes the menu title
 * and fetches again from the calendar it is given.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals.graph;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import br.com.rentevia.jalmeren.api.controllers.VitalController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.UserProfile;
import br.com.rentevia.jalmeren.api.models.Vital;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.healthhistory.vitals.MainVitalsView;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;
import com.jjoe64.graphview.LineGraphView;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MainVitalsView, from which it takes user, currentIndex, timesString,
 * startDateFilterCalendar, vital, showLoading, dismissLoading, timeEntry and isMetric, all used
 * below.
 */
public class GraphVitalActivity extends MainVitalsView {

	/**
	 * Vital type id from the intent extra. It stays 0 when the extra is absent, and it picks the
	 * branch in setSeries as well as the type id sent in fetchVital.
	 */
	private int vitalType;
	/**
	 * Wraps this activity so that the split action bar option and the content view are applied
	 * through ActionBarSherlock; plotGraph also sets its content through it.
	 */
	private ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	/**
	 * Replaced by a new LineGraphView on every plotGraph call rather than updated.
	 */
	private GraphView graphView;
	/**
	 * Container for the graph, also rebuilt on every plot.
	 */
	private View view;
	/**
	 * Four horizontal date labels, filled newest-first by plotGraph and then reversed in place so
	 * the oldest date is on the left.
	 */
	String[] axisX =new String[4]; 
	/**
	 * Vertical labels, top value first, chosen for each vital type in setSeries.
	 */
	String[] axisY;

	/**
	 * The intent extras are read before the fetch because fetchVital sends vitalType. The start
	 * filter is stored in startDateFilterCalendar so that plotGraph can use it as the left X
	 * bound.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.getIntent().hasExtra("vitalType")) {
			vitalType = this.getIntent().getIntExtra("vitalType", 0);
		}

		// The string passed is the extras key, not the title text; fillActivityTitle looks the
		// title up under it.
		if (this.getIntent().hasExtra("title")) {
			fillActivityTitle("title");
		}

		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		
		// Moves three months back from now and keeps the current time of day, so a call at 15:00
		// gives 15:00 on the same day of the month three months earlier.
		Calendar threeMonth = Calendar.getInstance();
		threeMonth.add(Calendar.MONTH ,-3);
		startDateFilterCalendar = threeMonth;
		fetchVital(threeMonth);
	}

	/**
	 * Sets both the window title and the activity title from the extra named by the argument, and
	 * does nothing if the intent lacks that key.
	 */
	@Override
	public void fillActivityTitle(String title) {
		Window androidWindow = this.getWindow();
		if (this.getIntent().hasExtra(title)) {
			androidWindow.setTitle(this.getIntent().getExtras().getString(title));
			this.setTitle(this.getIntent().getExtras().getString(title));
		}
	}

	/**
	 * Adds a single always-visible item whose text is the label for the current range index.
	 * handleTimeRange calls invalidateOptionsMenu, so this runs again and the text follows a new
	 * selection.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(timesString[currentIndex]).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	
	/**
	 * Any item tap calls timeEntry, since the menu holds only the range item. Returning false
	 * reports the event as not consumed.
	 */
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		timeEntry();
		return false;
	}

	
	/**
	 * The activity registers itself as the Vital's resource listener, so results arrive through
	 * error or batchLoaded. The showLoading here is paired with dismissLoading at the end of
	 * plotGraph.
	 */
	private void fetchVital(Calendar c) {
		showLoading("Loading...");
		Vital vital = new Vital();
		vital.setUser(user);
		// The type id is sent as text, so 6 becomes "6".
		vital.setVitalTypeId(vitalType + "");
		// A null calendar sends no start filter; otherwise the start is sent as epoch milliseconds
		// in decimal text.
		vital.setStartDateFilter(c == null?null:c.getTimeInMillis() + "");
		vital.addResourceListener(this);
		VitalController vitalController = new VitalController(); 
		vitalController.setVital(vital);
		// GET_ALL is the controller request used to load this vital list.
		vitalController.setAction(VitalController.GET_ALL);
		vitalController.start();
	}

	/**
	 * On failure the graph is still drawn from an empty list, so the axes appear and plotGraph
	 * dismisses the loading indicator before the toast shows.
	 */
	@Override
	public void error(final RestfulResource resource) {
		// The work is posted to the UI thread because plotGraph creates and installs views.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("[GRAPH] ERROR => ", resource.getRemoteError());
				ArrayList<RestfulResource> empty = new ArrayList<RestfulResource>();
				plotGraph(empty);
				Utility.showToastMessage(GraphVitalActivity.this, "Could not retrieve information");
			}
		});
	}
	/**
	 * Hands the loaded list to plotGraph on the UI thread; the single resource argument is not
	 * used.
	 */
	@Override
	public void batchLoaded(final RestfulResource resource, final ArrayList<RestfulResource> resources) {
		runOnUiThread(new Runnable() {
			public void run() {
				// resources holds the loaded vitals
				plotGraph(resources);
			}
		});

	}


	/**
	 * Builds the whole screen from scratch for one result list. The X labels come from
	 * currentIndex (cases 0 to 5), and the series and Y range come from vitalType through
	 * setSeries. The X bounds run from the start filter up to now, or for index 5 from the last
	 * record's date up to now.
	 */
	public void plotGraph(ArrayList<RestfulResource> resources) {
		
		// Labels are anchored at today's noon, the same time of day setSeries gives each data
		// point, so a label and the points for that day line up.
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.set(Calendar.HOUR_OF_DAY, 12);
		currentCalendar.set(Calendar.MINUTE, 0);
		currentCalendar.set(Calendar.SECOND, 0);
		currentCalendar.set(Calendar.MILLISECOND, 0);
		switch (currentIndex) {
			// Steps of 2 days: the labels fall on today and on 2, 4 and 6 days earlier.
			case 0:
	
				for (int i = 0; i < 4; i++) {
					axisX[i] =new SimpleDateFormat("MM/dd").format(new Timestamp(currentCalendar.getTimeInMillis()));
					currentCalendar.add(Calendar.DATE, -2);
				}
				break;
			// Steps of 8 days: today and 8, 16 and 24 days earlier.
			case 1:
				
				for (int i = 0; i < 4; i++) {
					axisX[i] =new SimpleDateFormat("MM/dd").format(new Timestamp(currentCalendar.getTimeInMillis()));
					currentCalendar.add(Calendar.DATE, -8);
				}
	
				break;
			// Steps of one month: today's day of the month in this month and in the three months
			// before it.
			case 2:
				
				for (int i = 0; i < 4; i++) {
					axisX[i] =new SimpleDateFormat("MM/dd").format(new Timestamp(currentCalendar.getTimeInMillis()));
					currentCalendar.add(Calendar.MONTH, -1);
				}
				break;
			// Steps of two months, so the four labels cover six months back from today.
			case 3:
				
				for (int i = 0; i < 4; i++) {
					axisX[i] =new SimpleDateFormat("MM/dd").format(new Timestamp(currentCalendar.getTimeInMillis()));
					currentCalendar.add(Calendar.MONTH, -2);
				}
				break;
			// Steps of three months, so the four labels cover nine months back from today.
			case 4:
			
				for (int i = 0; i < 4; i++) {
					axisX[i] =new SimpleDateFormat("MM/dd").format(new Timestamp(currentCalendar.getTimeInMillis()));
					currentCalendar.add(Calendar.MONTH, -3);
				}
				break;
			// Spans from the date of the last record in the list to now, split into four equal
			// whole-day steps. With no records the count starts from today's noon.
			case 5:
				int days = 0;
				Calendar lastCalendar = Calendar.getInstance();
				Calendar currentDate = Calendar.getInstance();
				Vital item = null;
				if (resources != null && resources.size() > 0 ) {
					 // The last element is taken as the start of the span, and its vitalDate is
					 // parsed as epoch milliseconds; the same value becomes the left X bound
					 // further down.
					 item = (Vital) resources.get(resources.size() - 1); // get last
					 lastCalendar.setTime(new Timestamp(Long.parseLong(item.getVitalDate())));
				}
				lastCalendar.set(Calendar.HOUR_OF_DAY, 12);
				lastCalendar.set(Calendar.MINUTE, 0);
				lastCalendar.set(Calendar.SECOND, 0);
				lastCalendar.set(Calendar.MILLISECOND, 0);

				// Counts whole days by walking forward one day at a time. It stops on the first
				// noon that is not before now, so lastCalendar ends at today's noon or, after
				// midday, at tomorrow's noon.
				while (lastCalendar.before(currentDate)) {
					days++;
					lastCalendar.add(Calendar.DATE, 1);
				}
				// Worked case: with the last record ten days ago and now at 15:00, days is 11
				// because the walk passes today's noon. diffDays is ceil(11/4) = 3, and the labels
				// go back from tomorrow in 3-day steps: +1, -2, -5 and -8 days from today.
				int diffDays = (int) Math.ceil(days/4f) ;
				
				for (int i = 0; i < 4; i++) {
					axisX[i] =new SimpleDateFormat("MM/dd").format(lastCalendar.getTimeInMillis());
					lastCalendar.add(Calendar.DATE, -diffDays);
				}
			
				break;
		}
		// Arrays.asList is backed by axisX, so this reverses the array itself and puts the oldest
		// label first.
		Collections.reverse(Arrays.asList(axisX));
		graphView = new LineGraphView(this, "");
	    // Screens at or below 160 horizontal dpi get smaller text and a narrower legend.
	    if (Utility.getXdpi(this) <= 160) {
	    	graphView.setTextSize(17);
	    	graphView.setLegendWidth(190);
	    } else {
	    	graphView.setTextSize(25);
	    	graphView.setLegendWidth(260);
	    }

		// Adds the series for vitalType together with its vertical labels and Y bounds.
		setSeries(graphView, resources);

		graphView.setScalable(false);
		graphView.setShowLegend(true);
		graphView.setLegendAlign(GraphView.LegendAlign.TOP);
		graphView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		graphView.getGraphViewStyle().setGridColor(Color.TRANSPARENT);
		graphView.setHorizontalLabels(axisX);
		
		// X bounds are fixed only when there is data. The first argument is now and the second is
		// the start, larger value first as in the Y bound calls. For index 5, or when no start
		// filter is stored, the start is the last record's date, so the span matches the labels
		// computed above.
		if (resources != null && resources.size() > 0) {
			graphView.setManualXAxisBounds(Calendar.getInstance().getTimeInMillis(),
					(startDateFilterCalendar==null || currentIndex == 5)?
							Long.parseLong(((Vital)resources.get(resources.size()-1)).getVitalDate()) //Get last date
							:startDateFilterCalendar.getTimeInMillis()); 
		}
		// Reads back the params set above so that a right margin of 20 pixels can be applied.
		LinearLayout.LayoutParams pa = (LinearLayout.LayoutParams) graphView
				.getLayoutParams();
		pa.setMargins(0, 0, 20, 0);
		graphView.setLayoutParams(pa);
		
	    // Each plot gets a new container with a top-to-bottom dark grey gradient, and it replaces
	    // the previous content view.
	    view = new LinearLayout(this);
	    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xFF333333,0xFF111111});
	    gd.setCornerRadius(0f);

	    view.setBackgroundDrawable(gd);
		((LinearLayout) view).addView(graphView);
		mSherlock.setContentView(view);
		// Closes the indicator opened in fetchVital.
		dismissLoading();
	}

	/**
	 * The height, weight and date entry callbacks from the base class take no action on this
	 * screen.
	 */
	@Override
	protected void handleHeightEntry(String data) {
		
	}

	@Override
	protected void handleWeightEntry(String data) {

	}

	/**
	 * Receives the start of a newly chosen range. It refreshes the menu title and reloads from
	 * that calendar, which ends in plotGraph again.
	 */
	@Override
	protected void handleTimeRange(Calendar c) {
		invalidateOptionsMenu();
		fetchVital(c);
	}

	@Override
	protected void handleDateEntry(Calendar c) {
	
	}

	/**
	 * Parses each record's vitalData text as JSON and turns it into one GraphViewData per field,
	 * with x as the record date at noon and y as the parsed value. It then adds one coloured
	 * series per field and fixes the vertical labels and bounds for the type. The arrays are sized
	 * to the list and filled by index, so a record that fails to parse leaves null at its index.
	 * Any other vitalType, including the default 0, adds no series and sets no Y labels.
	 */
	private void setSeries(GraphView graphView,
			ArrayList<RestfulResource> resources) {
		switch (vitalType) {
			// blood pressure
			case 1:

				{
					GraphViewData[] dataSystolic = new GraphViewData[resources
							.size()];
					GraphViewData[] dataDiastolic = new GraphViewData[resources
							.size()];
					GraphViewData[] dataHeartRate = new GraphViewData[resources
							.size()];

					for (int i = 0; i < resources.size(); i++) {
						Vital vital = (Vital) resources.get(i);
						// The first replace turns two backslashes followed by n into a newline.
						// The second turns every remaining backslash into a double quote, which
						// gives the text that is parsed as JSON.
						String data = vital.getVitalData().replace("\\\\n", "\n").replace("\\", "\"");
						JSONObject json;
						try {
							json = new JSONObject(data);
							Calendar c = Calendar.getInstance();
							// vitalDate is epoch milliseconds as text. The time is then moved to
							// noon so that every reading on one day shares an x value.
							c.setTimeInMillis(Long.parseLong(vital.getVitalDate()));
							c.set(Calendar.HOUR_OF_DAY, 12);
							c.set(Calendar.MINUTE, 0);
							c.set(Calendar.SECOND, 0);
							c.set(Calendar.MILLISECOND, 0);
							
							// Systolic, diastolic and rate come from keys S, D and R as numeric
							// strings. A missing or non-numeric value throws and stops the
							// remaining assignments for this record.
							dataSystolic[i] = new GraphViewData(c.getTimeInMillis(), Double.parseDouble(json.getString("S")));
							dataDiastolic[i] = new GraphViewData(c.getTimeInMillis(), Double.parseDouble(json.getString("D")));
							dataHeartRate[i] = new GraphViewData(c.getTimeInMillis(), Double.parseDouble(json.getString("R")));

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					GraphViewSeries series = new GraphViewSeries("Systolic",new GraphViewSeriesStyle(Color.rgb(0, 255, 0), 3),dataSystolic);
					graphView.addSeries(series);
					GraphViewSeries series2 = new GraphViewSeries("Diastolic", new GraphViewSeriesStyle(Color.rgb(0, 0, 255), 3), dataDiastolic);
					graphView.addSeries(series2);
					GraphViewSeries series3 = new GraphViewSeries("Heart", new GraphViewSeriesStyle(Color.rgb(255, 0, 0), 3), dataHeartRate);
					graphView.addSeries(series3);
					
					// Nine labels in steps of 30 from 250 down to 10, matching the bounds set
					// next.
					axisY = new String[] { "250.0", "220.0", "190.0", "160.0", "130.0", "100.0", "70.0", "40.0", "10.0" };
					graphView.setVerticalLabels(axisY);
					graphView.setManualYAxisBounds(250, 10);
				}
				break;
			// Blood Glucose
			case 2:

				{
					GraphViewData[] dataBloodGlucose = new GraphViewData[resources
							.size()];
				
					for (int i = 0; i < resources.size(); i++) {
						Vital vital = (Vital) resources.get(i);
						String data = vital.getVitalData().replace("\\\\n", "\n").replace("\\", "\"");
						JSONObject json;
						try {
							json = new JSONObject(data);
							Calendar c = Calendar.getInstance();
							c.setTimeInMillis(Long.parseLong(vital.getVitalDate()));
							c.set(Calendar.HOUR_OF_DAY, 12);
							c.set(Calendar.MINUTE, 0);
							c.set(Calendar.SECOND, 0);
							c.set(Calendar.MILLISECOND, 0);
							
							// The glucose value comes from key V.
							dataBloodGlucose[i] = new GraphViewData(c.getTimeInMillis(), Double.parseDouble(json.getString("V")));

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					// Only the legend unit follows isMetric; the values are plotted as stored,
					// without conversion.
					GraphViewSeries series = new GraphViewSeries(isMetric()?"Glucose mmol/L":"Glucose mg/dL",new GraphViewSeriesStyle(Color.rgb(0, 255, 0), 3),dataBloodGlucose);
					series.resetData(dataBloodGlucose);
					graphView.addSeries(series);
					
					// Each label set has its own bounds below, 34–2 for metric and 385–25
					// otherwise.
					if (isMetric())
						axisY = new String[] { "34.0", "30.0", "26.0", "22.0", "18.0", "14.0", "10.0", "6.0", "2.0" };
					else
						axisY = new String[] { "385.0", "340.0", "295.0", "250.0", "205.0", "160.0", "115.0", "70.0", "25.0" };
					graphView.setVerticalLabels(axisY);
					graphView.setManualYAxisBounds(isMetric()?34:385, isMetric()?2:25);
					
				}			
				break;
				
			// Sleep	
			case 3:

				{
					GraphViewData[] dataHours = new GraphViewData[resources
							.size()];
					GraphViewData[] dataAwakened = new GraphViewData[resources
							.size()];

					for (int i = 0; i < resources.size(); i++) {
						Vital vital = (Vital) resources.get(i);
						String data = vital.getVitalData().replace("\\\\n", "\n").replace("\\", "\"");
						JSONObject json;
						try {
							json = new JSONObject(data);
							Calendar c = Calendar.getInstance();
							c.setTimeInMillis(Long.parseLong(vital.getVitalDate()));
							c.set(Calendar.HOUR_OF_DAY, 12);
							c.set(Calendar.MINUTE, 0);
							c.set(Calendar.SECOND, 0);
							c.set(Calendar.MILLISECOND, 0);

							// S is divided by 60 so the series is in hours, so 450 becomes 7.5. A
							// is plotted unchanged.
							dataHours[i] = new GraphViewData(c.getTimeInMillis(), Double.parseDouble(json.getString("S"))/60d);
							dataAwakened[i] = new GraphViewData(c.getTimeInMillis(), Double.parseDouble(json.getString("A")));

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					GraphViewSeries series = new GraphViewSeries("Sleep Time (hours)",new GraphViewSeriesStyle(Color.rgb(0, 255, 0), 3),dataHours);
					graphView.addSeries(series);
					GraphViewSeries series2 = new GraphViewSeries("Awakened", new GraphViewSeriesStyle(Color.rgb(255, 0, 30), 3), dataAwakened);
					graphView.addSeries(series2);
					
					// Thirteen labels in 2-hour steps from 24 down to 0.
					axisY = new String[] { "24.0", "22.0", "20.0", "18.0", "16.0", "14.0", "12.0", "10.0", "8.0", "6.0", "4.0","2.0", "0.0" };
					graphView.setVerticalLabels(axisY);
					graphView.setManualYAxisBounds(24, 0);
					
				}
				break;			
				
			// Type 5 only sets the type id on the inherited vital field and adds no series or
			// vertical labels.
			case 5:
				 vital.setVitalTypeId("5");
				break;
			// Weight	
			case 6:

				{
					GraphViewData[] weight = new GraphViewData[resources.size()];
					GraphViewData[] bmi = new GraphViewData[resources.size()];

					for (int i = 0; i < resources.size(); i++) {
						Vital vital = (Vital) resources.get(i);
						String data = vital.getVitalData().replace("\\\\n", "\n").replace("\\", "\"");
						JSONObject json;
						try {
							json = new JSONObject(data);
							Calendar c = Calendar.getInstance();
							c.setTimeInMillis(Long.parseLong(vital.getVitalDate()));
							c.set(Calendar.HOUR_OF_DAY, 12);
							c.set(Calendar.MINUTE, 0);
							c.set(Calendar.SECOND, 0);
							c.set(Calendar.MILLISECOND, 0);
							
							Double dbmi= 0d, dweight = 0d;
							// BMI comes from B. When the unit U is kg in any letter case and B
							// contains a comma, only the part before the first comma is parsed, so
							// "24,7" gives 24.
							String bmiString = json.getString("B");
							dbmi = (json.getString("U").equalsIgnoreCase("kg") && bmiString.contains(","))?
									Double.parseDouble(bmiString.split(",")[0]):Double.parseDouble(bmiString);
							

							
							// Weight is shown in the user's system. A value already in that unit
							// (U exactly "kg" for metric, "lbs" otherwise) is parsed directly. Any
							// other value goes through the User conversion, and the result is
							// turned into text and parsed back.
							if (isMetric()) {
								dweight = json.getString("U").equals("kg")?
										Double.parseDouble(json.getString("W")) :		
											Double.parseDouble(new User().convertWeightFromUsToMetric(json
											.getString("W")) + "") ;
							} else {
								dweight = json.getString("U").equals("lbs")?
									Double.parseDouble(json.getString("W")): 
										Double.parseDouble(new User().convertWeightFromMetricToUs(json
											.getString("W")) + "");
							} 
							
							weight[i] = new GraphViewData(c.getTimeInMillis(), dweight);
							bmi[i] = new GraphViewData(c.getTimeInMillis(), dbmi);

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					GraphViewSeries series = new GraphViewSeries(isMetric()?"Weight (kg)":"Weight (lbs)",new GraphViewSeriesStyle(Color.rgb(0, 255, 0), 3),weight);
					graphView.addSeries(series);
					GraphViewSeries series2 = new GraphViewSeries("Bmi", new GraphViewSeriesStyle(	Color.rgb(255, 255, 51), 3), bmi);
					graphView.addSeries(series2);
					
					if (isMetric()) {
						axisY = new String[] { "200.0", "185.0", "170.0", "155.0", "130.0", "115.0", "100.0", "85.0", "70.0", 
								"55.0", "40.0", "25.0", "10.0", "-5.0"  };
					}
					else 
						axisY = new String[] { "400.0", "350.0", "300.0", "250.0", "200.0", "150.0", "100.0", "50.0", "0.0" };
					graphView.setVerticalLabels(axisY);
					graphView.setManualYAxisBounds(isMetric()?200:400, 0);
				
				}
				break;

			// Height
			case 7:
				{
					GraphViewData[] dataHeight = new GraphViewData[resources.size()];

					for (int i = 0; i < resources.size(); i++) {
						Vital vital = (Vital) resources.get(i);
						String data = vital.getVitalData().replace("\\\\n", "\n").replace("\\", "\"");
						JSONObject json;
						try {
							json = new JSONObject(data);
							Calendar c = Calendar.getInstance();
							c.setTimeInMillis(Long.parseLong(vital.getVitalDate()));
							c.set(Calendar.HOUR_OF_DAY, 12);
							c.set(Calendar.MINUTE, 0);
							c.set(Calendar.SECOND, 0);
							c.set(Calendar.MILLISECOND, 0);

							// A UserProfile is used only to hold H and to format it through its
							// height getters.
							UserProfile p = new UserProfile();

							p.setHeight(json.getString("H").toString());
							Double height = 0d;

							// U "0" means the stored height is metric, which is read as metres and
							// centimetres and then scaled to cm. Any other value is converted from
							// US units.
							if (isMetric()) {
								p.setMeasurementSystem("1");
								height =
									json.getString("U").equals("0")?
										(double) p.getHeightAsMeterAndCm() : 
											(double) new User().convertHeightFromUsToMetric(p.getHeight()) ;
										height = height * 100; //To Centimeters
									
							} else {
								 // For US display, U "1" marks a stored US height that is read
								 // through getHeightAsFeetAndInches. Any other value goes through
								 // the metric-to-US conversion.
								 p.setMeasurementSystem("0");
								 // Height in US, no changes
								height = json.getString("U").equals("1")?
									Double.parseDouble(p.getHeightAsFeetAndInches()) :
								Double.parseDouble(new User().convertHeightFromMetricToUS(p.getHeight()));
							} 
							
							dataHeight[i] = new GraphViewData(c.getTimeInMillis(), height);
							

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					// The legend names cm for metric display and feet otherwise.
					GraphViewSeries series = new GraphViewSeries(isMetric()?"Height (cm)":"Height (Feet)",new GraphViewSeriesStyle(Color.rgb(0, 255, 0), 3),dataHeight);
					graphView.addSeries(series);
							
					if (isMetric()) {
						axisY = new String[] {"324.0", "288.0", "252.0", "216.0", "180.0", "144.0", "108.0", "72.0", "36.0", "0.0" };
					}
					else
						axisY = new String[] { "9.0", "8.0", "7.0", "6.0", "5.0", "4.0", "3.0", "2.0", "1.0" };
					graphView.setVerticalLabels(axisY);
					graphView.setManualYAxisBounds(isMetric()?333:11, 0);
					
				}
				break;
			
			// Exercise
			case 8:
				{
					GraphViewData[] time = new GraphViewData[resources.size()];
					GraphViewData[] calories = new GraphViewData[resources.size()];

					for (int i = 0; i < resources.size(); i++) {
						Vital vital = (Vital) resources.get(i);
						String data = vital.getVitalData().replace("\\\\n", "\n").replace("\\", "\"");
						JSONObject json;
						try {
							json = new JSONObject(data);
							Calendar c = Calendar.getInstance();
							c.setTimeInMillis(Long.parseLong(vital.getVitalDate()));
							c.set(Calendar.HOUR_OF_DAY, 12);
							c.set(Calendar.MINUTE, 0);
							c.set(Calendar.SECOND, 0);
							c.set(Calendar.MILLISECOND, 0);

							// T and C are plotted as stored under the "Time (mins)" and "Calories"
							// legends.
							time[i] = new GraphViewData(c.getTimeInMillis(), Double.parseDouble(json.getString("T")));
							calories[i] = new GraphViewData(c.getTimeInMillis(), Double.parseDouble(json.getString("C")));

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					GraphViewSeries series = new GraphViewSeries("Time (mins)",new GraphViewSeriesStyle(Color.rgb(0, 255, 0), 3),time);
					graphView.addSeries(series);
					GraphViewSeries series2 = new GraphViewSeries("Calories", new GraphViewSeriesStyle(Color.rgb(0, 2495, 249), 3), calories);
					graphView.addSeries(series2);
		
					// Nine labels in steps of 100 from 800 down to 0.
					axisY = new String[] { "800.0", "700.0", "600.0", "500.0", "400.0", "300.0", "200.0", "100.0", "0.0" };
					graphView.setVerticalLabels(axisY);
					graphView.setManualYAxisBounds(800, 0);
				}
		

				break;
				
			// Cholesterol	
			case 9:

				{
					GraphViewData[] dataLdl = new GraphViewData[resources.size()];
					GraphViewData[] dataHdl = new GraphViewData[resources.size()];
					GraphViewData[] dataTri = new GraphViewData[resources.size()];
					GraphViewData[] dataTotal = new GraphViewData[resources.size()];

					for (int i = 0; i < resources.size(); i++) {
						Vital vital = (Vital) resources.get(i);
						String data = vital.getVitalData().replace("\\\\n", "\n").replace("\\", "\"");
						JSONObject json;
						try {
							json = new JSONObject(data);
							Calendar c = Calendar.getInstance();
							c.setTimeInMillis(Long.parseLong(vital.getVitalDate()));
							c.set(Calendar.HOUR_OF_DAY, 12);
							c.set(Calendar.MINUTE, 0);
							c.set(Calendar.SECOND, 0);
							c.set(Calendar.MILLISECOND, 0);

					
							// Keys L, H, G and T fill the LDL, HDL, triglyceride and total series,
							// in that order.
							dataLdl[i] = new GraphViewData(c.getTimeInMillis(), Double.parseDouble(json.getString("L")));
							dataHdl[i] = new GraphViewData(c.getTimeInMillis(), Double.parseDouble(json.getString("H")));
							dataTri[i] = new GraphViewData(c.getTimeInMillis(), Double.parseDouble(json.getString("G")));
							dataTotal[i] = new GraphViewData(c.getTimeInMillis(), Double.parseDouble(json.getString("T")));

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					GraphViewSeries series = new GraphViewSeries("LDL",new GraphViewSeriesStyle(Color.rgb(0, 255, 0), 3),dataLdl);
					graphView.addSeries(series);
					GraphViewSeries series2 = new GraphViewSeries("HDL", new GraphViewSeriesStyle(Color.rgb(0, 0, 255), 3), dataHdl);
					graphView.addSeries(series2);
					GraphViewSeries series3 = new GraphViewSeries("Triglyceride", new GraphViewSeriesStyle(Color.rgb(255, 255, 51), 3), dataTri);
					graphView.addSeries(series3);
					GraphViewSeries series4 = new GraphViewSeries("Total", new GraphViewSeriesStyle(Color.rgb(255, 102, 0), 3), dataTotal);
					graphView.addSeries(series4);
					
					// Nine labels in steps of 40 from 340 down to 20.
					axisY = new String[] { "340.0", "300.0", "260.0", "220.0", "180.0", "140.0", "100.0", "60.0", "20.0" };
					graphView.setVerticalLabels(axisY);
					graphView.setManualYAxisBounds(340, 20);
				}
				break;
				
			// Temperature	
			case 14: 
				
				{
					GraphViewData[] dataTemp = new GraphViewData[resources.size()];

					for (int i = 0; i < resources.size(); i++) {
						Vital vital = (Vital) resources.get(i);
						String data = vital.getVitalData().replace("\\\\n", "\n").replace("\\", "\"");
						JSONObject json;
						try {
							json = new JSONObject(data);
							Calendar c = Calendar.getInstance();
							c.setTimeInMillis(Long.parseLong(vital.getVitalDate()));
							c.set(Calendar.HOUR_OF_DAY, 12);
							c.set(Calendar.MINUTE, 0);
							c.set(Calendar.SECOND, 0);
							c.set(Calendar.MILLISECOND, 0);

							// Temperature is read from key T and plotted without conversion.
							dataTemp[i] = new GraphViewData(c.getTimeInMillis(), Double.parseDouble(json.getString("T")));

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					GraphViewSeries series = new GraphViewSeries("Temperature",new GraphViewSeriesStyle(Color.rgb(4, 237, 4), 3),dataTemp);
					graphView.addSeries(series);
	
					// Nine labels in steps of 12 from 98 down to 2.
					axisY = new String[] { "98.0", "86.0", "74.0", "62.0", "50.0", "38.0", "26.0", "14.0", "2" };
					graphView.setVerticalLabels(axisY);
					graphView.setManualYAxisBounds(98, 2);
				}
			
				break;
				
			// Protime / INR	
			case 15: 
				{
					GraphViewData[] dataProtime = new GraphViewData[resources.size()];

					for (int i = 0; i < resources.size(); i++) {
						Vital vital = (Vital) resources.get(i);
						String data = vital.getVitalData().replace("\\\\n", "\n").replace("\\", "\"");
						JSONObject json;
						try {
							json = new JSONObject(data);
							Calendar c = Calendar.getInstance();
							c.setTimeInMillis(Long.parseLong(vital.getVitalDate()));
					
							c.set(Calendar.HOUR_OF_DAY, 12);
							c.set(Calendar.MINUTE, 0);
							c.set(Calendar.SECOND, 0);
							c.set(Calendar.MILLISECOND, 0);

							// The INR value comes from key I.
							dataProtime[i] = new GraphViewData(c.getTimeInMillis(), Double.parseDouble(json.getString("I")));

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					GraphViewSeries series = new GraphViewSeries("Protime/INR",new GraphViewSeriesStyle(Color.rgb(0, 255, 0), 3),dataProtime);
					graphView.addSeries(series);
				
					// Labels run from 8 down to 0 in steps of 1.
					axisY = new String[] { "8.0", "7.0", "6.0", "5.0", "4.0", "3.0", "2.0", "1.0", "0.0" };
					graphView.setVerticalLabels(axisY);
					graphView.setManualYAxisBounds(8, 0);
				}
			
				break;
			// A1C
			case 16: 
				{
					GraphViewData[] dataA1C = new GraphViewData[resources.size()];

					for (int i = 0; i < resources.size(); i++) {
						Vital vital = (Vital) resources.get(i);
						String data = vital.getVitalData().replace("\\\\n", "\n").replace("\\", "\"");
						JSONObject json;
						try {
							json = new JSONObject(data);
							Calendar c = Calendar.getInstance();
							c.setTimeInMillis(Long.parseLong(vital.getVitalDate()));
								
							c.set(Calendar.HOUR_OF_DAY, 12);
							c.set(Calendar.MINUTE, 0);
							c.set(Calendar.SECOND, 0);
							c.set(Calendar.MILLISECOND, 0);

							// The A1C value is read from key A.
							dataA1C[i] = new GraphViewData(c.getTimeInMillis(), Double.parseDouble(json.getString("A")));

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					GraphViewSeries series = new GraphViewSeries("A1C",new GraphViewSeriesStyle(Color.rgb(249, 126, 1), 3),dataA1C);
					graphView.addSeries(series);
				
					// Nine labels in steps of 40 from 310 down to -10.
					axisY = new String[] { "310.0", "270.0", "230.0", "190.0", "150.0", "110.0", "70.0", "30.0", "-10" };
					graphView.setVerticalLabels(axisY);
					graphView.setManualYAxisBounds(310, -10);
				}
				break;
			}

	}

	
}
