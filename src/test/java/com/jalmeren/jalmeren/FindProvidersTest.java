/*
 * Searches physicians, pharmacies and hospitals from the Find Providers screen. The device
 * position comes from the shadowed location manager, and the platform geocoder always finds
 * nothing, so the app asks the HTTP geocoding service configured in @Before. search opens a search
 * screen, pick opens one of its picker screens, and back returns the picker's result. The static
 * picked intent links each pick to its back. The hospital test opens a provider card and checks
 * the dial and map intents. It then saves the provider, signed out and then signed in, and the
 * signed-in save ends in My Providers.
 */
package com.jalmeren.jalmeren;

import static com.jalmeren.jalmeren.CaregiversTest.shows;
import static com.jalmeren.jalmeren.CaregiversTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.jalmeren.jalmeren.activities.MainActivity;
import com.jalmeren.jalmeren.activities.findproviders.DescriptionActivity;
import com.jalmeren.jalmeren.activities.findproviders.FindProvidersActivity;
import com.jalmeren.jalmeren.activities.findproviders.LocationActivity;
import com.jalmeren.jalmeren.activities.findproviders.MyProvidersActivity;
import com.jalmeren.jalmeren.activities.findproviders.ProviderDetailsActivity;
import com.jalmeren.jalmeren.activities.findproviders.ProvidersActivity;
import com.jalmeren.jalmeren.activities.findproviders.SpecialityActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Find Providers searches the replacement directory around the device's position (the
 * host's location service) or a typed place (the replacement geocoding service); a row opens the
 * provider's card, which dials, maps and saves to My Providers.
 */
@Config(shadows = FindProvidersTest.NoPlatformGeocoder.class)
public class FindProvidersTest extends AppTestSupport {

	/** The host's geocoder finds nothing (as on a device without one), so the app asks the geocoding service. */
	@Implements(Geocoder.class)
	public static class NoPlatformGeocoder {
		/**
		 * Both lookups return an empty list, so the app always falls back to the geocoding
		 * service.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return new ArrayList<Address>();
		}

		@Implementation
		protected List<Address> getFromLocationName(String locationName, int maxResults) {
			return new ArrayList<Address>();
		}
	}

	@Before
	public void geocodingAndPermissions() {
		// The geocoding URL is built from the jalmeren.remote.ip property, so that property must
		// already be set before each test.
		System.setProperty("jalmeren.geocode.url", "http://" + System.getProperty("jalmeren.remote.ip") + "/geocode/json");
		// Both location permissions are granted before any screen asks for them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	static void at(double latitude, double longitude) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The provider must be enabled and have a last known location, so a screen that reads it
		// without waiting for an update finds this position.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	static View row(UITableView table, int index) {
		// Rows sit at even child positions of the table's first child, so index 1 is child 2.
		return ((ViewGroup) table.getChildAt(0)).getChildAt(2 * index);
	}

	/** Find Providers ▸ the row at index; the search screen it starts. */
	static ProvidersActivity search(int index) {
		FindProvidersActivity find = Robolectric.buildActivity(FindProvidersActivity.class).setup().get();
		row((UITableView) find.findViewById(R.id.tableView), index).performClick();
		Intent intent = shadowOf(find).getNextStartedActivity();
		// The started activity's class is loaded by name from the intent, so the row decides which
		// search screen is built.
		return (ProvidersActivity) Robolectric.buildActivity(intentClass(intent), intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> intentClass(Intent intent) {
		try {
			// The class must be on the test classpath, or the lookup fails with
			// IllegalStateException.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Shared state between pick and back. Each back must follow the pick it answers, because a
	 * later pick overwrites it.
	 */
	static Intent picked;

	/** Taps a row of the search's buttons; the screen it starts, whose result back hands over. */
	static Activity pick(ProvidersActivity search, int index) {
		row((UITableView) search.findViewById(R.id.buttonsTableView), index).performClick();
		picked = shadowOf(search).getNextStartedActivity();
		return Robolectric.buildActivity(intentClass(picked), picked).setup().get();
	}

	static void back(ProvidersActivity search, Activity picker) {
		// The result is delivered under the intent that started the picker, as the search screen's
		// result handling expects.
		shadowOf(search).receiveResult(picked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void physiciansBySpecialtyInACity() throws Exception {
		at(41.8857, -87.6225);
		ProvidersActivity doctors = search(0);
		UITableView list = (UITableView) doctors.findViewById(R.id.providersTableView);
		UITableView buttons = (UITableView) doctors.findViewById(R.id.buttonsTableView);
		// Both the provider list and the location button must show their results. The button's
		// text, trailing space included, comes from the geocoding service's answer.
		waitFor(() -> list.getCount() == 1 && shows(buttons, "Chicago - IL "));
		assertTrue(shows(list, "Dr. Oscar Price"));

		SpecialityActivity specialties = (SpecialityActivity) pick(doctors, 0);
		UITableView types = (UITableView) specialties.findViewById(R.id.providersTableView);
		waitFor(() -> types.getCount() == 3);
		((ViewGroup) row(types, 0)).getChildAt(1).performClick();
		DescriptionActivity description = Robolectric.buildActivity(DescriptionActivity.class,
				shadowOf(specialties).getNextStartedActivity()).setup().get();
		assertEquals("Care of patients of every age, and of the family as a whole.",
				((TextView) description.findViewById(R.id.textView1)).getText().toString());
		row(types, 0).performClick();
		back(doctors, specialties);
		// The search reruns with the chosen specialty, so the test waits for both the button text
		// and the reloaded list.
		waitFor(() -> shows(buttons, "Family Medicine") && list.getCount() == 1);

		LocationActivity location = (LocationActivity) pick(doctors, 1);
		((TextView) location.findViewById(R.id.city)).setText("Springfield");
		((TextView) location.findViewById(R.id.state)).setText("IL");
		// Selecting an item titled Done makes the location screen finish with the typed city and
		// state.
		location.onOptionsItemSelected(new MenuBuilder(location).add("Done"));
		back(doctors, location);
		// 12 family physicians in Springfield: a page of 10, then Load More.
		waitFor(() -> list.getCount() == 11);
		assertTrue(shows(list, "Dr. Anna Baker") && shows(list, "Load More") && !shows(list, "Dr. Oscar Price"));
		// Row 10 is Load More. After it the list holds 13 rows.
		row(list, 10).performClick();
		waitFor(() -> list.getCount() == 13);
		assertTrue(shows(list, "Dr. Louis Moore"));

		// Back to the current location, which the geocoding service names: Chicago's list again.
		location = (LocationActivity) pick(doctors, 1);
		// The current location label makes the picker return the device position instead of a
		// typed place.
		location.findViewById(R.id.currentLocationLabel).performClick();
		back(doctors, location);
		waitFor(() -> list.getCount() == 1 && shows(list, "Dr. Oscar Price"));
	}

	@Test
	public void pharmaciesNearAZip() throws Exception {
		at(41.8857, -87.6225);
		ProvidersActivity pharmacies = search(1);
		UITableView list = (UITableView) pharmacies.findViewById(R.id.providersTableView);
		waitFor(() -> list.getCount() == 1);
		assertTrue(shows(list, "Lakeside Pharmacy"));

		LocationActivity location = (LocationActivity) pick(pharmacies, 1);
		((TextView) location.findViewById(R.id.city)).setText("");
		((TextView) location.findViewById(R.id.state)).setText("");
		((TextView) location.findViewById(R.id.zipCode)).setText("62701");
		location.onOptionsItemSelected(new MenuBuilder(location).add("Done"));
		back(pharmacies, location);
		SpecialityActivity types = (SpecialityActivity) pick(pharmacies, 0);
		UITableView table = (UITableView) types.findViewById(R.id.providersTableView);
		waitFor(() -> table.getCount() == 2);
		row(table, 0).performClick();
		back(pharmacies, types);
		waitFor(() -> list.getCount() == 1 && shows(list, "Capitol Drug"));
	}

	@Test
	public void hospitalsNearMeContactedAndSaved() throws Exception {
		at(39.80, -89.645);
		ProvidersActivity hospitals = search(2);
		UITableView list = (UITableView) hospitals.findViewById(R.id.providersTableView);
		UITableView buttons = (UITableView) hospitals.findViewById(R.id.buttonsTableView);
		// Only 2 rows come back for this position, with one hospital left out of the results.
		waitFor(() -> list.getCount() == 2 && shows(buttons, "Springfield - IL "));
		assertTrue(shows(list, "St. Mary General Hospital") && !shows(list, "River Valley Hospital"));

		((ViewGroup) row(list, 1)).getChildAt(0).performClick();
		Intent details = shadowOf(hospitals).getNextStartedActivity();
		ProviderDetailsActivity card = Robolectric.buildActivity(ProviderDetailsActivity.class, details).setup().get();
		// The card fills its specialty after a server call, so the test waits before reading the
		// other fields.
		waitFor(() -> shows(card.findViewById(R.id.specialty_field), "General Acute Care Hospital"));
		assertEquals("St. Mary General Hospital", ((TextView) card.findViewById(R.id.providersName)).getText().toString());
		card.findViewById(R.id.telephoneLayout).performClick();
		// The phone row starts an intent with a tel: URI.
		assertEquals("tel:+1 (217) 555-4000", shadowOf(card).getNextStartedActivity().getDataString());
		card.findViewById(R.id.addressLayout).performClick();
		// The address row starts a geo: intent that queries the street and city lines joined by a
		// newline.
		assertEquals("geo:0,0?q=800 E Carpenter St\nSpringfield, IL 62702", shadowOf(card).getNextStartedActivity().getDataString());

		// Signed out, + offers to sign up or sign in.
		MenuBuilder menu = new MenuBuilder(card);
		card.onCreateOptionsMenu(menu);
		card.onOptionsItemSelected(menu.getItem(0));
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// With no one signed in, the save item only offers sign-up or sign-in. The negative button
		// leads to the start screen.
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The navigation is posted to the main looper, so idling it first makes the started
		// activity visible.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());

		signedIn("providers.saver@mail.example", "161");
		// The card is rebuilt from the same details intent after signing in, so it reads the new
		// preferences.
		ProviderDetailsActivity signedInCard = Robolectric.buildActivity(ProviderDetailsActivity.class, details).setup().get();
		// The menu item created on the first card is reused here.
		signedInCard.onOptionsItemSelected(menu.getItem(0));
		// Saving finishes the card and starts My Providers.
		waitFor(signedInCard::isFinishing);
		MyProvidersActivity mine = Robolectric.buildActivity(MyProvidersActivity.class,
				shadowOf(signedInCard).getNextStartedActivity()).setup().get();
		waitFor(() -> mine.findViewById(R.id.myProviderList) instanceof ViewGroup
				&& ((android.widget.ListView) mine.findViewById(R.id.myProviderList)).getCount() == 2);
		// Position 0 holds a Provider item whose header is My Hospitals.
		assertEquals("My Hospitals", ((br.com.rentevia.jalmeren.api.models.Provider)
				((android.widget.ListView) mine.findViewById(R.id.myProviderList)).getItemAtPosition(0)).getHeader());
	}
}
