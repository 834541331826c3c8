/*
 * Collects drugs, allergies and conditions into three in-memory lists that are filled from search
 * screens started for a result. The lists are shown together as one sectioned list, and their ids
 * are serialised to JSON for the interaction screen. Each search returns a Gson-serialised item in
 * an extra; onActivityResult decodes it into the matching list and rebuilds the adapter. The lists
 * live only in fields, so they start empty whenever onCreate runs.
 */
package com.jalmeren.jalmeren.activities.loggedoff.interactions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import br.com.rentevia.jalmeren.api.models.Condition;
import br.com.rentevia.jalmeren.api.models.Drug;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserAllergy;
import br.com.rentevia.jalmeren.api.models.UserCondition;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.conditions.SearchConditionActivity;
import com.jalmeren.jalmeren.activities.loggedoff.drugsearch.DrugSearchPackageActivity;
import com.jalmeren.jalmeren.adapters.loggedoff.interactions.InteractionCheckerAdapter;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.loggedoff.interactions.InteractionCheckerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Interaction checker without an account: the user gathers drugs, allergies and conditions from the
 * search screens, and "Check" sends them to the interaction search.
 */
public class InteractionCheckerActivity extends InteractionCheckerView {

	/** Request codes of the search screens; each returns its pick as JSON. */
	private static final int ADD_DRUG = 1;
	private static final int ADD_ALLERGY = 2;
	private static final int ADD_CONDITION = 3;

	/** Menu item ids. */
	private static final int MENU_ADD_DRUG = 1;
	private static final int MENU_ADD_ALLERGY = 2;
	private static final int MENU_ADD_CONDITION = 3;
	private static final int MENU_CHECK = 4;

	/**
	 * Each list holds only its own type (Drug, UserAllergy, Condition); checkInteractions and the
	 * click handler cast on that assumption.
	 */
	private ArrayList<RestfulResource> drugs;
	private ArrayList<RestfulResource> allergies;
	private ArrayList<RestfulResource> conditions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All three lists must exist before reloadList runs, because it reads every one of them.
		drugs = new ArrayList<RestfulResource>();
		allergies = new ArrayList<RestfulResource>();
		conditions = new ArrayList<RestfulResource>();

		reloadList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The three add actions share one action-bar submenu; selections are routed by item id,
		// not by title.
		SubMenu submenu = menu.addSubMenu("Add");
		submenu.add(Menu.NONE, MENU_ADD_DRUG, 0, "Drug");
		submenu.add(Menu.NONE, MENU_ADD_ALLERGY, 0, "Allergy");
		submenu.add(Menu.NONE, MENU_ADD_CONDITION, 0, "Condition");

		MenuItem item = submenu.getItem();
		item.setIcon(R.drawable.add2);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		menu.add(Menu.NONE, MENU_CHECK, 0, "Check").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ADD_DRUG) {
			startActivityForResult(new Intent(this, InteractionSearchDrugActivity.class), ADD_DRUG);
		} else if (item.getItemId() == MENU_ADD_ALLERGY) {
			// The allergy screens forward their result, so it comes back here under ADD_ALLERGY.
			startActivityForResult(new Intent(this, InteractionAllergyCategoriesActivity.class), ADD_ALLERGY);
		} else if (item.getItemId() == MENU_ADD_CONDITION) {
			Intent intent = new Intent(this, SearchConditionActivity.class);
			// Makes the search return the picked condition instead of saving it.
			intent.putExtra("interaction", true);
			startActivityForResult(intent, ADD_CONDITION);
		} else if (item.getItemId() == MENU_CHECK) {
			checkInteractions();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A back press or a screen that returns no data leaves the lists unchanged and skips the
		// rebuild.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}

		Gson gson = new Gson();

		// Both the request code and the extra key must match, otherwise nothing is added.
		// Duplicates are not filtered, so picking the same drug twice lists it twice.
		if (requestCode == ADD_DRUG && data.hasExtra("Drug")) {
			drugs.add(gson.fromJson(data.getStringExtra("Drug"), Drug.class));
		} else if (requestCode == ADD_ALLERGY && data.hasExtra("Allergy")) {
			allergies.add(gson.fromJson(data.getStringExtra("Allergy"), UserAllergy.class));
		} else if (requestCode == ADD_CONDITION && data.hasExtra("Condition")) {
			UserCondition userCondition = gson.fromJson(data.getStringExtra("Condition"), UserCondition.class);
			// The checker list shows Condition rows.
			Condition condition = new Condition();
			condition.setConditionId(userCondition.getConditionId());
			condition.setDescription(userCondition.getDescription());
			conditions.add(condition);
		}

		reloadList();
	}

	/**
	 * Rebuilds the list as sections, each a header row followed by its items. A new adapter is set
	 * each time, since its view type count follows the list size.
	 */
	private void reloadList() {
		// Example: one drug and two conditions give [Drugs header, drug, Conditions header,
		// condition, condition]; an empty group adds no header.
		ArrayList<RestfulResource> list = new ArrayList<RestfulResource>();

		if (!drugs.isEmpty()) {
			Drug header = new Drug();
			header.setDrugName("Drugs");
			header.setHeader(true);
			list.add(header);
			list.addAll(drugs);
		}

		if (!allergies.isEmpty()) {
			UserAllergy header = new UserAllergy();
			header.setAllergyName("Allergies");
			header.setHeader(true);
			list.add(header);
			list.addAll(allergies);
		}

		if (!conditions.isEmpty()) {
			Condition header = new Condition();
			header.setDescription("Conditions");
			header.setHeader(true);
			list.add(header);
			list.addAll(conditions);
		}

		// An empty adapter reports no view types, which the list does not accept.
		if (list.isEmpty()) {
			myInteractionList.setAdapter(null);
			listLabel.setText("Add drugs, allergies and conditions, then tap Check.");
			listLabel.setVisibility(View.VISIBLE);
			return;
		}

		listLabel.setVisibility(View.GONE);

		// The adapter is final so that the click listener reads positions from the same list that
		// is on screen.
		final InteractionCheckerAdapter adapter = new InteractionCheckerAdapter(this, list);
		myInteractionList.setAdapter(adapter);
		myInteractionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows are returned by getItem as well, which is why the header check below
				// is needed.
				RestfulResource resource = adapter.getItem(position);

				// Only drug rows carry a chevron: they open the drug's packages and information.
				if (!resource.isHeader() && resource instanceof Drug) {
					Drug drug = (Drug) resource;
					Intent intent = new Intent(InteractionCheckerActivity.this, DrugSearchPackageActivity.class);
					// The package screen receives the id and names as plain extras, not in JSON
					// form.
					intent.putExtra("drugId", drug.getDrugId());
					intent.putExtra("drugName", drug.getDrugName());
					intent.putExtra("genericName", drug.getGenericName());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Sends the gathered items to the interaction search, e.g.
	 * {"conditions":[733],"drugs":["d00170"],"drugAllergies":["d00170"],"allergies":[]}.
	 */
	private void checkInteractions() {
		// Without a drug there is nothing to check, so conditions and allergies on their own are
		// refused.
		if (drugs.isEmpty()) {
			Utility.showToastMessage(this, "Please add at least one drug to check.");
			return;
		}

		// Numeric condition ids are sent as JSON numbers and any other id as a string; for example
		// "733" becomes 733, while "abc" stays "abc".
		JsonArray conditionIds = new JsonArray();
		for (RestfulResource resource : conditions) {
			String conditionId = ((Condition) resource).getConditionId();
			try {
				conditionIds.add(Integer.parseInt(conditionId));
			} catch (NumberFormatException e) {
				conditionIds.add(conditionId);
			}
		}

		JsonArray drugIds = new JsonArray();
		for (RestfulResource resource : drugs) {
			drugIds.add(((Drug) resource).getDrugId());
		}

		// Drug allergies are sent by drug id, drug classes by allergy id.
		JsonArray drugAllergyIds = new JsonArray();
		JsonArray allergyIds = new JsonArray();
		for (RestfulResource resource : allergies) {
			UserAllergy allergy = (UserAllergy) resource;
			// The literal is compared first so that a null category id falls through to the
			// allergies branch instead of throwing.
			if ("4".equals(allergy.getCategoryId())) {
				drugAllergyIds.add(allergy.getDrugId());
			} else {
				allergyIds.add(allergy.getAllergyId());
			}
		}

		// All four arrays are always present, even when empty, as in the example above.
		JsonObject check = new JsonObject();
		check.add("conditions", conditionIds);
		check.add("drugs", drugIds);
		check.add("drugAllergies", drugAllergyIds);
		check.add("allergies", allergyIds);

		Intent intent = new Intent(this, InteractionActivity.class);
		// The whole request travels as one JSON string extra under "Check".
		intent.putExtra("Check", check.toString());
		startActivity(intent);
	}
}
