/*
 * Shows and edits the user's profile. onCreate binds the layout's widgets to fields and fills the
 * number arrays for the height and weight wheels. fetchUserProfile then copies a UserProfile into
 * those widgets: text fields, gender, pregnancy and unit buttons, with the pregnancy row shown
 * only when female is checked. handleUnitSystem rewrites the height and weight texts between
 * pound, feet-and-inch text and kilogram, centimetre text. The wheel helpers turn the blood type
 * and birth date wheel positions into field text, and the BaseView hooks write a given date,
 * height or weight into the matching field.
 */
package com.jalmeren.jalmeren.views.myprofile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.UserProfile;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.DateNumericAdapter;
import com.jalmeren.jalmeren.views.BaseView;
import com.makeramen.segmented.SegmentedRadioGroup;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class MyProfileView extends BaseView {
	/**
	 * Wraps this activity so that onCreate sets the UI options and the layout through
	 * ActionBarSherlock instead of calling setContentView directly.
	 */
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	protected TextView birthDate;
	protected EditText bloodType;
	protected Button save;
	protected EditText screenName;
	protected TextView email;
	protected ImageView userImage;
	protected EditText zipCode;
	protected EditText height;
	protected EditText weight;
	protected RadioButton genderMale;
	protected RadioButton genderFemale;
	protected RadioButton pregnantYes;
	protected RadioButton pregnantNo;
	protected RadioButton unitUs;
	protected RadioButton unitMetric;
	protected SegmentedRadioGroup gender;
	protected SegmentedRadioGroup pregnant;
	protected SegmentedRadioGroup unitSystem;
	protected UITableView tableView;
	
	protected TableRow changePasswordTable;
	protected TableRow passcodeTable;
	protected TableRow passcodeTableFacebook;
	
	protected WheelView bloodTypesWheel;	
	protected WheelView dayWheel;
	protected WheelView monthWheel;
	protected WheelView yearWheel;	
	protected View heightInflater;
	protected View weightInflater;
	protected View bloodtypeInflater;
	
	//Height and Weight Wheels
	protected WheelView feetWheel, inchesWheel,poundsWheel,dotPoundsWheel;
	/**
	 * Filled by initStrings: foot holds "0".."10", inches ".0"..".11", pounds "0".."399" and
	 * dotPounds ".0"..".9"; each size must match its loop bound in initStrings.
	 */
	protected String[] foot = new String[11];						
	protected String[] inches = new String[12];
	protected String[] pounds = new String[400];
	protected String[] dotPounds = new String[10];
	/**
	 * The index matches both the month wheel item and Calendar.MONTH, so 0 is January;
	 * getBirthDateWheel reads the full name from here.
	 */
	String[] months = new String[] {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSherlock.setUiOptions(1);
		mSherlock.setContentView(R.layout.my_profile);
		this.screenName = (EditText) findViewById(R.id.screenName);
		this.email = (TextView) findViewById(R.id.emailField);
		this.userImage = (ImageView) findViewById(R.id.userImage);
		this.birthDate = (TextView) findViewById(R.id.birthDate);
		this.zipCode = (EditText) findViewById(R.id.zipCode);
		this.height = (EditText) findViewById(R.id.height);
		this.weight = (EditText) findViewById(R.id.weight);
		this.bloodType = (EditText) findViewById(R.id.bloodType);
		this.gender  = (SegmentedRadioGroup) findViewById(R.id.gender);
		this.genderMale  = (RadioButton) findViewById(R.id.gender_male);
		this.genderFemale  = (RadioButton) findViewById(R.id.gender_female);
		this.pregnant  = (SegmentedRadioGroup) findViewById(R.id.pregnant);
		this.pregnantNo  = (RadioButton) findViewById(R.id.pregnant_no);
		this.pregnantYes  = (RadioButton) findViewById(R.id.pregnant_yes);		
		this.unitSystem  = (SegmentedRadioGroup) findViewById(R.id.unit_measure);
		this.unitUs  = (RadioButton) findViewById(R.id.unit_us);
		this.unitMetric  = (RadioButton) findViewById(R.id.unit_metric);
		this.tableView = (UITableView) findViewById(R.id.tableView);
		this.changePasswordTable = (TableRow) findViewById(R.id.changePasswordTable);
		this.passcodeTable = (TableRow) findViewById(R.id.passcodeTable);
		this.passcodeTableFacebook = (TableRow) findViewById(R.id.passcodeTableFacebook);
		// Runs after every view is bound, so the wheel arrays are filled before this screen can
		// use them.
		this.initStrings();
	}
	
	/**
	 * Each loop bound equals its array's length, so resizing an array without changing its loop
	 * leaves entries null or throws; for example inches[11] becomes ".11".
	 */
	protected void initStrings(){
		for(int i=0;i<11;i++){						
			foot[i] =  ""+i;
		}
		for(int i=0;i<12;i++){			
			inches[i] = "." + i;
		}					
		for(int i=0;i<400;i++){
			String s = ""+i;
			pounds[i] = s;
		}
		for(int i=0;i<10;i++){
			String s = "."+i;
			dotPounds[i] = s;
		}
		
	}
	
	/**
	 * When the flag is true the screen name the user typed is kept, not overwritten. The flag is
	 * unboxed, so it must not be null.
	 */
	protected void fetchUserProfile(UserProfile user, Boolean checkCurrentScreenNameForPhotoUpload) {
		
		if(!checkCurrentScreenNameForPhotoUpload)this.screenName.setText(user.getScreenName());
		
		// A missing birth date comes back as null, which the loader turns into an empty text, and
		// it leaves the field unchanged. A real Java null here would throw.
		if(!user.getBirthDate().isEmpty()){
			try{
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(Long.parseLong(user.getBirthDate()));
				// The parsed milliseconds are moved forward one calendar day in the device's time
				// zone before formatting, so an instant falling on Mar 4 is shown as "Mar 05, "
				// and the year.
				cal.add(Calendar.DATE, 1);
				this.birthDate.setText(new SimpleDateFormat("MMM dd, yyyy").format(new Timestamp(cal.getTimeInMillis())));
			}catch(Exception e){
				e.printStackTrace();
				// The fallback uses the %TD conversion, which prints month/day/two-digit year,
				// such as "03/04/99", with no one-day shift.
				this.birthDate.setText(String.format("%1$TD", new Timestamp(Long.parseLong(user.getBirthDate()))));
			}
		}		
		this.zipCode.setText(user.getZipCode());
		this.bloodType.setText(user.getBloodType());
		this.setGender(user.getGender());
		this.setPregnant(user.getPregnant());
		this.setWeightHeightAndUnitMeasure(user);
		this.restorePreferences("email");
		// The stored "email" preference is shown unless its text equals "null" in any letter case,
		// in which case the profile's own email is used.
		if(this.restorePreferences("email").contains("null") && this.restorePreferences("email").equalsIgnoreCase("null"))
			this.email.setText(user.getEmail());
		else
			this.email.setText(this.restorePreferences("email"));	
		// Runs after setGender so that the pregnancy row's visibility follows the gender just
		// loaded.
		this.handlePregnancy();
		isMetric();
	}
	
	/**
	 * Only "0" (male) or "1" (female) changes the buttons; null or any other text leaves both as
	 * they were. The guard keeps parseInt from ever seeing a non-numeric value.
	 */
	protected void setGender(String gender){
		if(gender != null && (gender.equals("0") || gender.equals("1"))){
			switch(Integer.parseInt(gender)){
				case 0: //Male
					this.genderMale.setChecked(true);
					this.genderFemale.setChecked(false);
					break;
				case 1: //Female
					this.genderMale.setChecked(false);
					this.genderFemale.setChecked(true);
					break;
			}
		}
	}
	
	/**
	 * Same rule as setGender: "0" checks no and "1" checks yes; null or any other value leaves
	 * both buttons unchanged.
	 */
	protected void setPregnant(String pregnant){
		if(pregnant != null && (pregnant.equals("0") || pregnant.equals("1"))){
			switch(Integer.parseInt(pregnant)){
				case 0: //No
					this.pregnantYes.setChecked(false);
					this.pregnantNo.setChecked(true);
					break;
				case 1: //Yes
					this.pregnantYes.setChecked(true);
					this.pregnantNo.setChecked(false);
					break;
			}
		}
	}
	
	protected void setWeightHeightAndUnitMeasure(UserProfile user){
		// The value is turned into text through StringBuilder, so a number or a string both work.
		// Only "0" selects US units; any other value, including a null that appends as "null",
		// takes the metric branch.
		Boolean isUs = (new StringBuilder().append(user.getMeasurementSystem())).toString().equals("0");
		if(isUs){
			this.height.setText(user.getHeightAsFeetAndInchesWithMask());
			this.weight.setText(new StringBuilder().append(user.getWeight()).append(" lbs").toString());
			// Removing unitMetric's listener before changing the checks keeps these programmatic
			// changes from firing it. It is not put back here.
			this.unitMetric.setOnCheckedChangeListener(null);
			this.unitUs.setChecked(true);
			this.unitMetric.setChecked(false);
		}else{
			// The stored height is passed through a float, so "170" is shown as "170.0 cm".
			this.height.setText(new StringBuilder().append(Float.parseFloat(user.getHeight())).append(" cm").toString());
			this.weight.setText(new StringBuilder().append(user.getWeight()).append(" kg").toString());
			this.unitMetric.setOnCheckedChangeListener(null);
			this.unitUs.setChecked(false);
			this.unitMetric.setChecked(true);
		}
	}
	
	/**
	 * The gender row gets the middle background when the pregnancy row follows it, and the bottom
	 * background when that row is hidden.
	 */
	protected void handlePregnancy(){
		final TableRow pregnant = (TableRow) findViewById(R.id.pregnant1);
		if(this.genderFemale.isChecked()){
			pregnant.setVisibility(View.VISIBLE);
			((TableRow) findViewById(R.id.tableRowGender)).setBackgroundResource(R.drawable.background_view_rounded_middle_default);
			
		}
		else{
			((TableRow) findViewById(R.id.tableRowGender)).setBackgroundResource(R.drawable.background_view_rounded_bottom_default);
			pregnant.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads the unit buttons after they change. With US checked, the inputs are taken as metric,
	 * such as "70 kg" and "170 cm", and converted through this.user; otherwise they are taken as
	 * "5' 7\"" style text. A failure is only printed, so weight can already be converted while
	 * height keeps its old text.
	 */
	protected void handleUnitSystem(String myweight, String myheight){

		if(this.unitUs.isChecked()){			
			try{
				// If the text has no " kg" suffix, split returns the whole text, which is passed
				// on unchanged.
				String s = myweight.split(" kg")[0]; 
				this.weight.setText(new StringBuilder().append(this.user.convertWeightFromMetricToUs(s)).append(" lbs").toString());
				String s1 = myheight.split(" cm")[0];
				// A converted result such as "5.7" becomes "5' 7", and the closing quote is added
				// next, giving 5' 7".
				final String ftString = this.user.convertHeightFromMetricToUS(s1).replace(".", "' ");
				this.height.setText(new StringBuilder().append(ftString).append("\"").toString());
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			
			try {
				String s = myweight.split(" lbs")[0]; 
				this.weight.setText(new StringBuilder().append(this.user.convertWeightFromUsToMetric(s)).append(" kg").toString());
				
				String ft = myheight.split("'")[0];
				ft = ft.trim();
				// The text after the first apostrophe, without quotes, is the inches; with no
				// apostrophe, index 1 throws and the catch below leaves height unchanged.
				String in = myheight.split("'")[1].replace("\"", "").trim();
				this.height.setText(new StringBuilder().append(this.user.convertHeightFromUsToMetric(ft, in)).append(" cm").toString());											
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Splits text such as 5' 7" into "5" and "7" and returns user.inchesConverter's result as
	 * text. Text without an apostrophe throws ArrayIndexOutOfBoundsException.
	 */
	protected String feetToInches(String height){
		String ft = height.split("'")[0];
		ft = ft.trim();
		String in = height.split("'")[1].replace("\"", "").trim();
		return new StringBuilder().append(this.user.inchesConverter(ft, in)).toString();
	}
	//Wheels
	protected View initView(int layout) {
		// Inflates the layout with no parent and adds the blood type wheel to it. The layout must
		// contain a LinearLayout with the wheel_container id.
		final View view = LayoutInflater.from(this).inflate(layout, null, false);
		this.createBloodTypesWheels(view);
		return view;
	}
	
	/**
	 * Builds a non-cyclic wheel over User.BLOOD_TYPES. Width 0 with weight 1 makes it fill the
	 * container's free width. The wheel is stored in bloodTypesWheel for getBlodTypesWheel to
	 * read, so initView must run first.
	 */
	private void createBloodTypesWheels(final View view) {
		
		final LinearLayout ll = ((LinearLayout) view.findViewById(R.id.wheel_container));
		
		final ArrayWheelAdapter<String> bloodTypesAdapter = new ArrayWheelAdapter<String>(this, User.BLOOD_TYPES);
		
		this.bloodTypesWheel = new WheelView(this);
		// A fixed id lets the wheel be found again with findViewById.
		this.bloodTypesWheel.setId(R.id.bloodTypeWheel);
		this.bloodTypesWheel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		this.bloodTypesWheel.setViewAdapter(bloodTypesAdapter);
		this.bloodTypesWheel.setCyclic(false);
		this.bloodTypesWheel.setInterpolator(new AnticipateOvershootInterpolator());
		
		ll.addView(this.bloodTypesWheel);		
	}

	protected void getBlodTypesWheel() {
		String s = "";
		// The wheel's item index is used directly as an index into User.BLOOD_TYPES, the same
		// array that feeds the wheel's adapter.
		s += User.BLOOD_TYPES[this.bloodTypesWheel.getCurrentItem()];
		this.bloodType.setText(s);
	}
	
	/**
	 * Day index 0 is day 1 and year index 0 is the current year minus 70. If the current year is
	 * Y, items month 2, day 4 and year 30 give "March 5, " followed by Y − 40. This gives a full
	 * month name and an unpadded day, not the "MMM dd, yyyy" form used elsewhere.
	 */
	protected void getBirthDateWheel(){
		Calendar calendar = Calendar.getInstance();
		String s = "";
		s += this.months[this.monthWheel.getCurrentItem()];
		s += " ";
		s += this.dayWheel.getCurrentItem() + 1;
		s += ", ";
		s += this.yearWheel.getCurrentItem() + (calendar.get(Calendar.YEAR)-70);
		this.birthDate.setText(s);
	}
	
	void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// As in getBirthDateWheel, index 0 of the year wheel is 70 years back.
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 70 + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		// Update day items
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// getActualMaximum gives the chosen month's length, 28 to 31. The new adapter lists days
		// 1..maxDays and gets today's day-of-month index as its last argument.
		day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1));
		// Keeps the selected day within the month; for example, day index 30 (the 31st) in a
		// 30-day month gives min(30, 31) = 30, so index 29 is selected.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}

	@Override
	protected void handleDateEntry(Calendar calendar) {
		// Uses the same "MMM dd, yyyy" pattern as fetchUserProfile, but without its one-day shift.
		final Timestamp birthdate = new java.sql.Timestamp(calendar.getTimeInMillis());
	    SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
	    String stringDate = formatter.format(birthdate);
	    this.birthDate.setText(stringDate);
	}
	
	@Override
	protected void handleHeightEntry(String height) {
		// The text is stored as given; no unit suffix is added here.
		this.height.setText(height);
	}
	
	@Override
	protected void handleWeightEntry(String weight) {
		this.weight.setText(weight);
	}

}
