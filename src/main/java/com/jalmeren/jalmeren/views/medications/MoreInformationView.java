/*
 * Builds a menu screen of five UIButton rows covering drug information, food interactions,
 * reporting, price search and refills. It inflates the more_information layout and gives every
 * row's subtitle the same grey. The height, weight and date entry hooks from BaseView are left
 * empty.
 */
package com.jalmeren.jalmeren.views.medications;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;

import br.com.dina.ui.widget.UIButton;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

/**
 * The class MoreInformationView will present options to the user that include
 * more information about drugs and refill options.
 * 
 * @see BaseView
 * 
 */
@SuppressLint("ResourceAsColor")
public class MoreInformationView extends BaseView {


  /**
   * These row buttons are looked up from the more_information layout in onCreate and stay null
   * until then.
   */
  protected UIButton drugInformation;
  protected UIButton foodInteraction;
  protected UIButton reportToFDA;
  protected UIButton priceSearch;
  protected UIButton refillWalgreens;
		
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated before any lookup, since findViewById returns null until a
		// content view is set.
		setContentView(R.layout.more_information);
    drugInformation = (UIButton) findViewById(R.id.drug_information);
    foodInteraction = (UIButton) findViewById(R.id.food_interactions);
    reportToFDA = (UIButton) findViewById(R.id.report_fda);
    priceSearch = (UIButton) findViewById(R.id.price_search);
    refillWalgreens = (UIButton) findViewById(R.id.refill_walgreens);

      // Color.parseColor turns the "#RRGGBB" string into an opaque int colour, so all five
      // subtitles share one grey.
      drugInformation.setSubtitleColor(Color.parseColor("#757575"));
      foodInteraction.setSubtitleColor(Color.parseColor("#757575"));
      reportToFDA.setSubtitleColor(Color.parseColor("#757575"));
      priceSearch.setSubtitleColor(Color.parseColor("#757575"));
      refillWalgreens.setSubtitleColor(Color.parseColor("#757575"));
	}

	/**
	 * Empty override: this screen takes no action on a height entry.
	 */
	@Override
	protected void handleHeightEntry(String height) {

	}

	/**
	 * Empty override: weight entries are ignored here.
	 */
	@Override
	protected void handleWeightEntry(String weight) {

	}

	/**
	 * Empty override: date entries are ignored here.
	 */
	@Override
	protected void handleDateEntry(Calendar calendar) {

	}
}
