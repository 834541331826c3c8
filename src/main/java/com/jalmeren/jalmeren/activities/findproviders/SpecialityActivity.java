/*
 * Lets the user pick a specialty for one provider category and returns the choice to the screen
 * that started it. The integer extra "speciality" selects the category. It decides both the label
 * of the "All ..." row and which category CategoryController fetches. The fetched list arrives
 * through batchLoaded and is kept in batch, and submitting a search query redraws the table from a
 * filtered copy of it. Picking a specialty ends the activity with RESULT_OK and its type, taxonomy
 * code and id. Picking the "All ..." row ends it with result code 100 instead.
 */
package com.jalmeren.jalmeren.activities.findproviders;

import android.content.Intent;
import android.os.Bundle;
import android.widget.SearchView;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.controllers.CategoryController;
import br.com.rentevia.jalmeren.api.models.Category;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.findproviders.SpecialityView;

import java.util.ArrayList;

public class SpecialityActivity extends SpecialityView implements SearchView.OnQueryTextListener
{

	/**
	 * The three category numbers are the values callers put in the "speciality" extra:
	 * SearchPharmaciesActivity sends 1 and SearchHospitalsActivity sends 2.
	 */
	private static final int CATEGORY_PHYSICIAN = 0;
	private static final int CATEGORY_PHARMACY	= 1;
	private static final int CATEGORY_HOSPITAL	= 2;
	
	/**
	 * A custom result code, distinct from RESULT_OK, that tells the caller every provider of the
	 * category was chosen rather than one specialty.
	 */
	private static final int GET_ALL_PROVIDERS  = 100;
	private int specialityType;
	
	/**
	 * Full unfiltered list from the last fetch; it stays null until batchLoaded runs.
	 */
	ArrayList<RestfulResource> batch = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setFirstButton();
		
		// Without the extra, nothing is fetched and specialityType keeps its default of 0.
		if(this.getIntent().hasExtra("speciality")){
		fetchSpecialities(this.getIntent().getExtras().getInt("speciality"));
		this.specialityType = this.getIntent().getExtras().getInt("speciality");
		}
		
		// The button table holds only the single "All ..." row, so any tap returns the
		// whole-category result.
		buttonsTableView.setClickListener(new UITableView.ClickListener() {
			
			@Override
			public void onClick(int index) {
		
				Intent data = new Intent();
				data.putExtra("all_providers", specialityType);
				setResult(GET_ALL_PROVIDERS, data);
				finish();
				
			}
			
		});
		
	}
	
	public void setFirstButton(){
		
		// For a missing extra or an unknown number no row is added, but the table is still
		// committed.
		if(this.getIntent().hasExtra("speciality")){
			switch (this.getIntent().getExtras().getInt("speciality")) {
			case CATEGORY_PHYSICIAN:
				this.buttonsTableView.addBasicItem("All Specialties");
				this.getActionBar().setIcon(R.drawable.find_providers);
				setTitle("Select Physician Specialty");
				break;
			case CATEGORY_PHARMACY:
				this.buttonsTableView.addBasicItem("All Pharmacies");
				this.getActionBar().setIcon(R.drawable.pharmacy);
				setTitle("Select Pharmacy Specialty");
				break;
			case CATEGORY_HOSPITAL:
				this.buttonsTableView.addBasicItem("All Hospitals");
				this.getActionBar().setIcon(R.drawable.hospital);
				setTitle("Select Hospital Specialty");
				break;
			default:
				break;
			}
		}

		this.buttonsTableView.commit();
	}
	
	public String getSpeciality(int specialityNumber)
	{
		String speciality = "";
		
		// Maps the local category number to the constant Category expects; an unknown number
		// yields "".
		switch (specialityNumber) {
		case CATEGORY_PHYSICIAN:
			speciality = br.com.rentevia.jalmeren.api.models.Category.CATEGORY_PHYSICIAN;
			break;
		case CATEGORY_PHARMACY:
			speciality = br.com.rentevia.jalmeren.api.models.Category.CATEGORY_PHARMACY;
			break;
		case CATEGORY_HOSPITAL:
			speciality = br.com.rentevia.jalmeren.api.models.Category.CATEGORY_HOSPITAL;
			break;
		default:
			break;
		}
		
		return speciality;
	}

	
	/**
	 * Fetch specialities of the given category type.
	 * @param specialityNumber int representing the requested specialities.
	 */
	public void fetchSpecialities(int specialityNumber)
	{
		Category category = new Category();
		category.setCategoryType(getSpeciality(specialityNumber));
		// This activity is registered as the listener, so the controller's result comes back
		// through batchLoaded.
		category.addResourceListener(this);
		
		CategoryController categoryController = new CategoryController();
		categoryController.setCategory(category);
		categoryController.setAction(CategoryController.GET_ALL);
		categoryController.start();
		
		showLoading("Loading Specialties...");
	}

	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources) {
		// The callback may arrive off the main thread, and views can only be changed on the UI
		// thread, so the loading dialog and table update are posted there.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dismissLoading();
				// Keeping the full list lets each later search filter start from every specialty,
				// not from the previous filtered result.
				batch = resources ;
				loadResources(resources);
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.search_view, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        // Collapsing the action view keeps the search field folded into its menu icon until the
        // user opens it.
        searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        mSearchView = (SearchView) searchItem.getActionView();

        mSearchView.setQueryHint("Type to begin search");
        mSearchView.setOnQueryTextListener(this);

        return true;
	}
	
	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false with no filtering means the table changes only when a query is
		// submitted.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		filterResources(query);
		return false;
	}
	
	public void filterResources(String filter)
	{
		// Nothing to filter until the specialities have been loaded
		if (batch == null) {
			return;
		}
		
		final ArrayList<RestfulResource> items = new ArrayList<RestfulResource>();
		
		for (RestfulResource resource : batch) {
			Category category = (Category) resource;
			String type = category.getType().toLowerCase();
			
			// Matching is a case-insensitive substring test, e.g. query "card" keeps "Cardiology";
			// an empty query matches every type and restores the full list.
			if (type.contains(filter.toLowerCase())) {
				items.add(resource);
			}
		}
		
		loadResources(items);
	}
	
	
	/**
	 * Load the resources into a TableView.
	 * @param resources ArrayList with all the resources to load.
	 */
	public void loadResources(final ArrayList<RestfulResource> resources)
	{
		// Clearing comes before the null check, so null input leaves the table empty and
		// uncommitted.
		specialitiesTableView.clear();
		if(resources != null){
			for(RestfulResource resource : resources)
			{
				final Category category = (Category) resource;
				final BasicItem basicItem = new BasicItem(category.getType());
				basicItem.setDetaleable(true);
				specialitiesTableView.addBasicItem(basicItem);
			}
			
			// Both click listeners capture the list being shown, so a tapped index maps into the
			// filtered list, not into batch.
			specialitiesTableView.setClickListener(new UITableView.ClickListener() {
				
				@Override
				public void onClick(int index) {
					final Category category = (Category) resources.get(index);
					
					Intent data = new Intent();
					data.putExtra("filterCategory", category.getType());
					data.putExtra("taxonomy", category.getTaxonomyCode());
					data.putExtra("categoryID", category.getId());
					// The caller receives the specialty's type, taxonomy code and id under these
					// three keys.
					setResult(RESULT_OK, data);

					finish();
				}
			});
			
			specialitiesTableView.setDetailClickListener(new UITableView.ClickListener()
			{
				@Override
				public void onClick(int index)
				{
					final Category category = (Category) resources.get(index);
					
					// The detail arrow opens the description screen without ending this activity,
					// so the user can come back and still pick.
					Intent intent = new Intent(SpecialityActivity.this, DescriptionActivity.class);
					intent.putExtra("title", category.getType());
					intent.putExtra("description", category.getDescription());
					startActivity(intent);
			    }
			});
			
			specialitiesTableView.commit();
		}
	}

}
