package com.jalmeren.jalmeren.activities.findproviders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.dina.ui.model.ViewItem;
import br.com.rentevia.jalmeren.api.controllers.ProviderController;
import br.com.rentevia.jalmeren.api.models.Provider;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.resourcelisteners.ProviderListener;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.findproviders.MyProvidersAdapter;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.views.findproviders.MyProvidersView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Lists the user's saved providers under header rows. In edit mode a tap selects a row for edit or
 * delete; otherwise a tap opens the provider's details.
 */
public class MyProvidersActivity extends MyProvidersView implements
		ActionBarSherlock.OnCreateOptionsMenuListener, ProviderListener {

	ActionMode mMode;

	private static int MENU_ADD = 300;

	ArrayList<ViewItem> viewItemsList;

	ArrayAdapter<RestfulResource> adapter;

	// Inflate the layout
	LayoutInflater mInflater;

	// Variable to hold the current item selected from the List
	Provider myProvider;

	/**
	 * Read by onItemClickList at every tap. It is true only between choosing Edit and
	 * onDestroyActionMode.
	 */
	Boolean editMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Edit mode is off whenever we start the MyProvidersActivity
		editMode = false;

	}

	@Override
	public void onResume() {
		super.onResume();

		// After an edit, the list is refetched after 2000 ms so the message stays visible. The
		// extra is not removed here, so later resumes of this same intent take this branch too.
		if (getIntent().hasExtra("updated")) {
			showLoading("Provider updated.");

			Handler handler;
			handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					fetchMyProviders();
				}
			}, 2000);

		} else {
			showLoading("Loading...");

			fetchMyProviders();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add("Edit").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);

		MenuItem menuItem = menu.add(0, MENU_ADD, 0, "Add");
		menuItem.setIcon(R.drawable.add2);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	private void fetchMyProviders() {
		Provider provider = new Provider();
		provider.setCategoryID("");
		provider.setCategoryType(Provider.MY_PROVIDERS);
		provider.setUserId(user.getUserId());

		// Set this provider list listener
		provider.addResourceListener(this);

		ProviderController providerController = new ProviderController();
		providerController.setProvider(provider);
		providerController.setAction(ProviderController.MY_PROVIDERS_LIST);
		providerController.start();
	}

	@Override
	public void providerLoaded(RestfulResource resource,
			final ArrayList<RestfulResource> hospitals,
			final ArrayList<RestfulResource> pharmacies,
			final ArrayList<RestfulResource> doctors) {
		// Running this on UI Thread
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Builds one flat list: doctors, then hospitals, then pharmacies. Each group is
				// preceded by a Provider that carries only a header, which isHeader detects. Type
				// codes are set here as doctors "1", hospitals "3", pharmacies "2", and edit() and
				// onItemClickList dispatch on these strings. Example: 2 doctors and 1 pharmacy
				// give [My Doctors, d1, d2, My Pharmacies, p1].
				ArrayList<RestfulResource> batchAdapter = new ArrayList<RestfulResource>();

				// If the arrays of providers are empty, set the list to null
				if ((doctors.size() > 0) || (hospitals.size() > 0)
						|| (pharmacies.size() > 0)) {

					// If there are doctors, add them to the final batch list
					if (doctors.size() > 0) {
						Provider providerD = new Provider();
						providerD.setHeader("My Doctors");
						batchAdapter.add(providerD);

						for (RestfulResource provider : doctors) {
							((Provider) provider)
									.setProviderType("1");
							batchAdapter.add(provider);
						}
					}

					// If there are hospitals, add them to the final batch list
					if (hospitals.size() > 0) {
						Provider providerH = new Provider();
						providerH.setHeader("My Hospitals");
						batchAdapter.add(providerH);

						for (RestfulResource provider : hospitals) {
							((Provider) provider)
									.setProviderType("3");
							batchAdapter.add(provider);
						}
					}

					// If there are pharmacies, add them to the final batch list
					if (pharmacies.size() > 0) {
						Provider providerP = new Provider();
						providerP.setHeader("My Pharmacies");
						batchAdapter.add(providerP);

						for (RestfulResource provider : pharmacies) {
							((Provider) provider)
									.setProviderType("2");
							batchAdapter.add(provider);
						}

					}

					// Adds the final list of all providers
					ArrayAdapter<RestfulResource> adapter = new MyProvidersAdapter(
							MyProvidersActivity.this,
							R.layout.provider_list_item, batchAdapter);

					// Sets the list with all the providers
					myProviderList.setAdapter(adapter);

					// Sets the item click listener
					setItemClickListener(editMode);
				} else {
					// Sets the list to null and we show the empty view
					myProviderList.setAdapter(null);
				}
			}
		});

		this.dismissLoading();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getTitle().toString().equalsIgnoreCase("Edit")) {
			// Setting edit mode to true before going to startActionMode()
			editMode = true;
			mMode = startActionMode(new CustomActionMode(this) {
				@Override
				protected void edit() {

					// Type "1" goes to the doctor editor. Types "2" and "3" share the locale
					// editor and are told apart by the "pharmacy" or "hospital" extra. The
					// provider travels as Gson JSON.
					if (myProvider.getProviderType().equalsIgnoreCase(
							"1")) {

						Intent intent = new Intent(
								MyProvidersActivity.this,
								UserDefinedDoctorActivity.class);
						intent.putExtra("provider", new Gson()
								.toJson(myProvider).toString());
						// Only the presence of this extra is set; its value is empty.
						intent.putExtra("no add", "");
						intent.putExtra("title", "Edit Doctor");
						MyProvidersActivity.this.startActivity(intent);

					} else if (myProvider.getProviderType().equalsIgnoreCase(
							"2")) {

						Intent intent = new Intent(
								MyProvidersActivity.this,
								UserDefinedLocalesActivity.class);
						intent.putExtra("provider", new Gson()
								.toJson(myProvider).toString());
						intent.putExtra("no add", "");
						intent.putExtra("pharmacy", "");
						intent.putExtra("title", "Edit Pharmacy");
						MyProvidersActivity.this.startActivity(intent);

					} else if (myProvider.getProviderType().equalsIgnoreCase(
							"3")) {

						Intent intent = new Intent(
								MyProvidersActivity.this,
								UserDefinedLocalesActivity.class);
						intent.putExtra("provider", new Gson()
								.toJson(myProvider).toString());
						intent.putExtra("no add", "");
						intent.putExtra("hospital", "");
						intent.putExtra("title", "Edit Hospital");
						MyProvidersActivity.this.startActivity(intent);

					}

					// Ending the action mode reaches onDestroyActionMode, which turns edit mode
					// off.
					mMode.finish();
				}

				@Override
				protected void delete() {
					showLoading("Deleting...");
					// Completion of the request arrives in destroyed(), which refetches the list.
					myProvider.setUser(user);
					myProvider.addResourceListener(MyProvidersActivity.this);
					ProviderController providerController = new ProviderController();
					providerController.setProvider(myProvider);
					providerController.setAction(ProviderController.DESTROY);
					providerController.start();

					mMode.finish();
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
					// Leaving edit mode
					editMode = false;
				}
			});
		}

		// Add is matched by its id MENU_ADD, while Edit is matched by title.
		if (item.getItemId() == MENU_ADD) {

			new AlertDialog.Builder(this)
					.setItems(R.array.search_user_defined_options,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,int which) {

									// Positions follow the array search_user_defined_options: 0
									// opens provider search, 1 opens the user-defined chooser.
									// Case 1 runs on into default, which only breaks.
									switch (which) 
									{
										case 0:
											// Setting What To do when we select Search For Provider
											Intent findProviders = new Intent(MyProvidersActivity.this,
													FindProvidersActivity.class);
											MyProvidersActivity.this.startActivity(findProviders);

											break;

										case 1:
											// Setting What To do when we select User Defined
											showDialog();

										default:
											break;

									}
								}
							})
					.setNegativeButton("Cancel", null)
					.show();
		}

		return false;
	}

	@Override
	public void destroyed(RestfulResource resource) {

		// Running this on UI Thread
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// As after an update, waits 2000 ms before refetching so the message stays
				// visible.
				showLoading("Provider deleted.");

				Handler handler;
				handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						fetchMyProviders();
					}
				}, 2000);
			}
		});
	}

	private void showDialog() {
		new AlertDialog.Builder(this).setItems(R.array.provider_user_difined,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick (DialogInterface dialog, int which)  {

						// Positions follow the array provider_user_difined: 0 doctor, 1 hospital,
						// 2 pharmacy. This order differs from the type codes, where "2" is
						// pharmacy.
						switch(which){
							case 0:
								
								Intent intent = new Intent(MyProvidersActivity.this, UserDefinedDoctorActivity.class); 
								startActivity (intent) ;
								
							break;
							
							case 1:

								Intent userDefinedHospital = new Intent(MyProvidersActivity.this, 
									UserDefinedLocalesActivity.class);
								
								userDefinedHospital.putExtra("hospital", "");
								userDefinedHospital.putExtra("title", "Add Hospital");
								
								MyProvidersActivity.this
										.startActivity(userDefinedHospital);
								
							break;
							
							case 2:

								Intent userDefinedPharmacy = new Intent(MyProvidersActivity.this,
									UserDefinedLocalesActivity.class);
								
								userDefinedPharmacy.putExtra("pharmacy", ""); 
								userDefinedPharmacy.putExtra("title", "Add Pharmacy");
								
								MyProvidersActivity.this.startActivity(userDefinedPharmacy);
								
							break;
							
							default: break;

						}

					}
					
					

				}).setNegativeButton("Cancel", null).show();
	}
	
	/**
	 * Method that sets the onItemClickListener; the click handler checks the mode (edit mode or normal)
	 * @param editMode True if in edit mode, false if in normal mode
	 */
	public void setItemClickListener(Boolean editMode){
		
		// Empty to set new one and clear the selection previously save
		myProviderList.setOnItemClickListener(null);
		
		myProviderList.setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					onItemClickList(view, position, myProviderList);
				}
		});
		
	}
	
	/**
	 * Method that executes when a list item is pressed
	 * @param view The view item (sub view) from the list that is pressed
	 * @param position The position of the sub view in the list
	 * @param currentListView The ListView the user clicked on
	 */
	protected void onItemClickList(View view, int position, ListView currentListView){
		
		if(editMode){
		
			// Clears the earlier highlight so only the tapped row shows as selected.
			clearList(currentListView);

			view.setSelected(true);
			view.setBackgroundColor(Color.rgb(102, 204, 255));

			// A header row is highlighted and stored too, but it adds no menu items.
			myProvider = (Provider) currentListView.getItemAtPosition(position);

			if(!isHeader(myProvider))
			{
				
				// Items 1 to 3 are removed first so repeated taps don't stack entries. Delete (id
				// 2) is always added; Edit (id 3) only when NPI is "0".
				mMode.getMenu().removeItem(1);
				mMode.getMenu().removeItem(2);
				mMode.getMenu().removeItem(3);
				mMode.getMenu().add(1 /* groupId */, 2 /* itemId */,
						1 /* order */, "Delete").setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM);

				if (myProvider.getNpi().equalsIgnoreCase("0")) {
					mMode.getMenu().add(1 /* groupId */, 3 /* itemId */,
						1 /* order */, "Edit").setShowAsAction(
							MenuItem.SHOW_AS_ACTION_IF_ROOM);
				}
			}
		}else{
		
			myProvider = (Provider) currentListView.getItemAtPosition(position);
			
			if(!isHeader(myProvider))
			{
				// The extras mark a provider as user-defined when it has a non-empty user provider
				// id and NPI "0". Hospitals and pharmacies add their own flag as well.
				Intent intent = new Intent(this,ProviderDetailsActivity.class);
			
				// Check if the user has a provider ID but not NPI meaning is a
				// user defined hospital/doctor
				if (!myProvider.getUserProviderID().isEmpty()
						&& myProvider.getProviderType().equalsIgnoreCase(
								"3")
						&& myProvider.getNpi().equalsIgnoreCase("0")) {
	
					intent.putExtra("userDefinedHospital", "");
					intent.putExtra("userDefined", "");
	
				} else if (!myProvider.getUserProviderID().isEmpty()
						&& myProvider.getProviderType().equalsIgnoreCase(
								"2")
						&& myProvider.getNpi().equalsIgnoreCase("0")) {
	
					intent.putExtra("userDefinedPharmacy", "");
					intent.putExtra("userDefined", "");
	
				} else if (!myProvider.getUserProviderID().isEmpty()
						&& myProvider.getProviderType().equalsIgnoreCase(
								"1")
						&& myProvider.getNpi().equalsIgnoreCase("0")) {
	
					intent.putExtra("userDefined", "");
	
				}
			
				intent.putExtra("provider", new Gson().toJson(myProvider).toString());
				intent.putExtra("no add", "");
				startActivity(intent);
			}
			
			
		}
		
		
	}
	
	/**
	 * Method that checks if the given provider is a header that is made to separate between provider types
	 * @param myProvider The provider to check if it is a header or not
	 * @return True if is a header, false if it is a provider
	 */
	public boolean isHeader(Provider myProvider)
	{
		// Any row whose header text is non-empty counts as a header, so real providers must carry
		// "" there.
		return !myProvider.getHeader().equalsIgnoreCase("");
	}

	@Override
	public void taxonomyTypesLoaded(Provider provider) {
		//not used
	}

}
