/*
 * Drives the providers list screen under Robolectric against seeded accounts and checks its
 * contents through rows(), which flattens the adapter into one header-or-name segment per row so a
 * whole list is compared in one assertion. edit() puts the screen into its edit action mode and
 * selects a row, so the returned mode's menu acts on that row. Each test signs in, builds the
 * activity, then waits for the list to load before clicking, since rows arrive after setup
 * returns.
 */
package com.jalmeren.jalmeren;

import static com.jalmeren.jalmeren.CaregiversTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import br.com.rentevia.jalmeren.api.models.Provider;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.ActionMode;
import com.jalmeren.jalmeren.activities.findproviders.MyProvidersActivity;
import com.jalmeren.jalmeren.activities.findproviders.ProviderDetailsActivity;
import com.jalmeren.jalmeren.activities.findproviders.UserDefinedDoctorActivity;
import com.jalmeren.jalmeren.activities.findproviders.UserDefinedLocalesActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * My Providers lists the saved doctors, hospitals and pharmacies under headers; a row
 * opens its card, Edit ▸ Delete removes one; Add ▸ User defined keeps a doctor typed by hand, and
 * Edit ▸ Edit changes a user-defined pharmacy.
 */
public class MyProvidersTest extends AppTestSupport {

	/** The rows' headers and names, e.g. "My Doctors|NOLAN|". */
	static String rows(ListView list) {
		// Each row adds exactly one segment ending in "|", so an empty list gives "" and headers
		// and entries count alike.
		String rows = "";
		for (int i = 0; i < list.getCount(); i++) {
			Provider provider = (Provider) list.getItemAtPosition(i);
			// A row with a non-empty header is a header row and contributes only that. Otherwise
			// the name is used, falling back to the last name when the name is empty, which is how
			// the hand-entered doctor shows up under its last name in the second test.
			rows += (!provider.getHeader().isEmpty() ? provider.getHeader()
					: provider.getName().isEmpty() ? provider.getLastName() : provider.getName()) + "|";
		}
		return rows;
	}

	static ActionMode edit(MyProvidersActivity screen, ListView list, int position) {
		// Choosing Edit first starts the action mode, so the click that follows selects the row
		// instead of opening its card as in reviewAndPrune.
		screen.onOptionsItemSelected(new MenuBuilder(screen).add("Edit"));
		// The row view is built fresh from the adapter, and the position is passed as both
		// position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The mode is kept in a private field and read by reflection, because the caller needs its
		// menu to run row actions.
		return (ActionMode) ReflectionHelpers.getField(screen, "mMode");
	}

	@Test
	public void reviewAndPrune() throws Exception {
		// This account's list holds one doctor and one hospital.
		signedIn("providers.owner@mail.example", "160");
		MyProvidersActivity screen = Robolectric.buildActivity(MyProvidersActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.myProviderList);
		// waitFor polls until the load finishes; the rows are then 0 doctors header, 1 doctor, 2
		// hospitals header, 3 hospital.
		waitFor(() -> rows(list).equals("My Doctors|NOLAN|My Hospitals|ST. MARY GENERAL HOSPITAL|"));

		// Outside edit mode, clicking row 1 (the doctor) opens its details card.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent card = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProviderDetailsActivity.class.getName(), card.getComponent().getClassName());
		// The card receives the provider as JSON text under "provider" plus a "no add" flag, and
		// the npi check ties it to the clicked row.
		assertTrue(card.hasExtra("no add") && card.getStringExtra("provider").contains("\"npi\":\"1000000013\""));

		// With row 1 selected, action 2 of the edit menu removes the doctor.
		edit(screen, list, 1).getMenu().performIdentifierAction(2, 0);
		waitFor(() -> ReflectionHelpers.getField(screen, "progressDialog") != null);
		// Removal shows a progress dialog first; idling the main looper two seconds lets its
		// delayed work run before the list is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The doctors header goes away along with its only doctor.
		waitFor(() -> rows(list).equals("My Hospitals|ST. MARY GENERAL HOSPITAL|"));
	}

	@Test
	public void addADoctorAndEditAPharmacy() throws Exception {
		// This account starts with a single pharmacy.
		signedIn("providers.editor@mail.example", "162");
		MyProvidersActivity screen = Robolectric.buildActivity(MyProvidersActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.myProviderList);
		waitFor(() -> rows(list).equals("My Pharmacies|CORNER CARE PHARMACY|"));

		MenuBuilder menu = new MenuBuilder(screen);
		screen.onCreateOptionsMenu(menu);
		// Item 300 of the screen's own options menu opens a chooser; item 1 there, then item 0 of
		// the next dialog, start the user-defined doctor form, as the next started intent shows.
		screen.onOptionsItemSelected(menu.findItem(300));
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The form is built from the intent the list screen started, so it sees whatever extras
		// that screen set.
		UserDefinedDoctorActivity doctor = Robolectric.buildActivity(UserDefinedDoctorActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		MenuBuilder done = new MenuBuilder(doctor);
		// Done with empty fields is refused with a toast about the first name, and the form stays
		// open.
		doctor.onOptionsItemSelected(done.add("Done"));
		assertEquals("Please enter a valid first name.", ShadowToast.getTextOfLatestToast());
		((EditText) doctor.findViewById(R.id.firstName)).setText("Rita");
		((EditText) doctor.findViewById(R.id.lastName)).setText("Stone");
		((EditText) doctor.findViewById(R.id.specialty)).setText("Dermatology");
		// The same Done item is reused once the three fields are filled; the form then finishes.
		doctor.onOptionsItemSelected(done.getItem(0));
		waitFor(doctor::isFinishing);
		// The pause and resume pair is what brings the new doctor into this list without
		// rebuilding the activity.
		screen.onPause();
		screen.onResume();
		// The new doctor gets its own header before the pharmacies, so the pharmacy moves to
		// position 3.
		waitFor(() -> rows(list).equals("My Doctors|Stone|My Pharmacies|CORNER CARE PHARMACY|"));

		// Selecting row 3 in edit mode and running action 3 opens the pharmacy form, prefilled
		// with its current name.
		edit(screen, list, 3).getMenu().performIdentifierAction(3, 0);
		UserDefinedLocalesActivity pharmacy = Robolectric.buildActivity(UserDefinedLocalesActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		EditText name = (EditText) pharmacy.findViewById(R.id.name);
		assertEquals("CORNER CARE PHARMACY", name.getText().toString());
		name.setText("Corner Care Drugs");
		pharmacy.onOptionsItemSelected(new MenuBuilder(pharmacy).add("Done"));
		waitFor(pharmacy::isFinishing);
		// On Done the form finishes and starts an intent flagged "updated"; the list is rebuilt
		// from that intent rather than reusing the old screen.
		Intent updated = shadowOf(pharmacy).getNextStartedActivity();
		assertTrue(updated.hasExtra("updated"));
		MyProvidersActivity reloaded = Robolectric.buildActivity(MyProvidersActivity.class, updated).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ListView after = (ListView) reloaded.findViewById(R.id.myProviderList);
		// The edited name appears exactly as typed, in mixed case, unlike the seeded uppercase
		// one.
		waitFor(() -> rows(after).equals("My Doctors|Stone|My Pharmacies|Corner Care Drugs|"));
	}
}
