/*
 * Searches the FamilyWize drug service by name and lists the drugs it returns. onCreate strips
 * quotes from the name in the intent and starts an asynchronous PharmacyLookup call. Its event
 * handler copies the returned VectorDrug into the drugs field and redraws through showList.
 * showList either binds the list or shows a "No drugs found" label. A tapped row passes its drug's
 * name, nDC and type on to FamilyWizeViewDrugActivity.
 */
package com.jalmeren.jalmeren.activities.medications;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.medications.FamilyWizeAdapter;
import com.jalmeren.jalmeren.familywize.Drug;
import com.jalmeren.jalmeren.familywize.IWsdl2CodeEvents;
import com.jalmeren.jalmeren.familywize.PharmacyLookup;
import com.jalmeren.jalmeren.familywize.VectorDrug;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lists the FamilyWize drugs matching the "productName" extra; a tap opens the pharmacy prices of
 * that drug.
 */
public class FamilyWizeActivity extends BaseView {

	private ListView drugsList;
	private TextView listLabel;
	/**
	 * Shared by the request callbacks and the row click listener. It is replaced with a new list,
	 * never appended to, when results arrive. The listener reads it at tap time, and showList
	 * builds its adapter from the same list, so a tapped position maps to the drug in that row.
	 */
	private ArrayList<Drug> drugs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);

		drugsList = (ListView) findViewById(R.id.list);
		listLabel = (TextView) findViewById(R.id.listLabel);
		// Stays hidden until showList finds no drugs.
		listLabel.setVisibility(View.GONE);

		fillActivityTitle("title");

		// Starts empty so that showList can run before any result arrives without a null check.
		drugs = new ArrayList<Drug>();

		if (getIntent().hasExtra("productName")) {
			// Names taken from JSON may still carry their quotes.
			getDrugByName(getIntent().getStringExtra("productName").replace("\"", ""));
		}
	}

	private void getDrugByName(String drugName) {
		// The loading indicator is closed in Wsdl2CodeEndedRequest, or in the catch below if the
		// call throws when it is started.
		showLoading("Searching Drugs...");

		PharmacyLookup pharmacyLookup = new PharmacyLookup();
		pharmacyLookup.url = PharmacyLookup.SERVICE_URL;

		pharmacyLookup.eventHandler = new IWsdl2CodeEvents() {
			@Override
			public void Wsdl2CodeStartedRequest() {
			}

			@Override
			public void Wsdl2CodeFinishedWithException(Exception ex) {
				// The request still ends with Wsdl2CodeEndedRequest, which shows the empty list.
			}

			@Override
			public void Wsdl2CodeFinished(String methodName, Object Data) {
				// The data is cast without checking methodName, so this handler expects only
				// GetDrugByName results.
				VectorDrug vectorDrug = (VectorDrug) Data;
				// A fresh list on every result means a repeated callback never appends duplicates.
				drugs = new ArrayList<Drug>();
				for (int i = 0; i < vectorDrug.size(); i++) {
					drugs.add(vectorDrug.get(i));
				}
				showList();
			}

			@Override
			public void Wsdl2CodeEndedRequest() {
				// Comes before Wsdl2CodeFinished, which then shows the drugs found.
				dismissLoading();
				showList();
			}
		};

		try {
			pharmacyLookup.GetDrugByNameAsync(1, "YOUR_FAMILYWIZE_ACCESS_CODE", drugName);
		} catch (Exception e) {
			// A failure to start is only logged. showList is not called here, so the label stays
			// hidden and the list stays empty.
			e.printStackTrace();
			dismissLoading();
		}
	}

	private void showList() {
		// The adapter and listener are recreated on every call, so calling this twice with the
		// same data simply rebinds it.
		if (drugs.size() > 0) {
			listLabel.setVisibility(View.GONE);
			drugsList.setAdapter(new FamilyWizeAdapter(this, R.layout.search_medicine_item, drugs));
			drugsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Drug drug = drugs.get(position);

					Intent intent = new Intent(FamilyWizeActivity.this, FamilyWizeViewDrugActivity.class);
					intent.putExtra("productName", drug.drugName);
					intent.putExtra("ndc", drug.nDC);
					// The price screen needs a type to pick the equivalent lookup.
					intent.putExtra("drugType", drug.type != null ? drug.type : "");
					startActivity(intent);
				}
			});
		} else {
			// Removing the adapter clears rows left by an earlier result when a later result is
			// empty.
			drugsList.setAdapter(null);
			listLabel.setText("No drugs found");
			listLabel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * No date, height or weight entry on this screen, so BaseView's callbacks do nothing.
	 */
	@Override
	protected void handleDateEntry(Calendar date) {

	}

	@Override
	protected void handleHeightEntry(String height) {

	}

	@Override
	protected void handleWeightEntry(String weight) {

	}
}
