/*
 * Checks the directory rules that provider jobs depend on: a nearby search kept to its radius,
 * refusing to save the same provider twice, and the names a user-defined doctor or locale needs.
 * Saving goes through a ProviderController thread like the app does, and the refusals are called
 * directly on Provider and read from getRemoteError.
 */
package br.com.rentevia.jalmeren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.rentevia.jalmeren.api.controllers.ProviderController;
import br.com.rentevia.jalmeren.api.models.Provider;

import org.junit.Test;

/**
 * The replacement directory's rules that the provider jobs rest on: the search radius, saving a
 * provider once, and the names a provider of one's own needs.
 */
public class ProviderRulesTest extends ApiServerHarness {

	/**
	 * Starts the controller thread on the provider and joins it, so the provider holds the
	 * server's reply when it is returned.
	 */
	private static Provider run(Provider provider, int action) throws InterruptedException {
		ProviderController controller = new ProviderController();
		controller.setProvider(provider);
		controller.setAction(action);
		controller.start();
		controller.join();
		return provider;
	}

	/**
	 * Builds a nearby search of one category for up to ten items around a point. distance is the
	 * radius as a string.
	 */
	private static Provider near(String type, String latitude, String longitude, String distance) {
		Provider provider = new Provider();
		provider.setCategoryType(type);
		provider.setItemsCount("10");
		provider.setLatitude(latitude);
		provider.setLongitude(longitude);
		provider.setDistance(distance);
		return provider;
	}

	@Test
	public void searchKeepsToTheRadius() throws Exception {
		// Peoria's hospital is about 75 miles from Springfield.
		assertEquals(2, near(Provider.CATEGORY_HOSPITAL, "39.8", "-89.645", "10").all().size());
		// Widening the radius to 100 takes in the third hospital, which a radius of 10 left out.
		assertEquals(3, near(Provider.CATEGORY_HOSPITAL, "39.8", "-89.645", "100").all().size());
		// Empty coordinates give no results rather than an error.
		assertEquals(0, near(Provider.CATEGORY_PHARMACY, "", "", "10").all().size());
	}

	@Test
	public void savedOnceAndNamedWhenOwn() throws Exception {
		Provider saved = new Provider();
		saved.setUserId("163");
		saved.setNpi("2000000003");
		saved.setProviderType("2");
		// A successful create through the controller fills in the saved row's id.
		assertTrue(run(saved, ProviderController.CREATE).getUserProviderID().length() > 0);
		// Clearing the id turns the next create into a new insert of the same NPI and type, which
		// the server refuses.
		saved.setUserProviderID("");
		assertFalse(saved.create());
		assertEquals("This provider is already in your list.", saved.getRemoteError());

		Provider doctor = new Provider();
		doctor.setUserId("163");
		doctor.setFirstName("Ann");
		// Only a first name is given, so the doctor is refused.
		assertFalse(doctor.createCustomDoctor());
		assertEquals("First and last name are required.", doctor.getRemoteError());
		Provider locale = new Provider();
		locale.setUserId("163");
		// A locale with a type but no name is refused.
		locale.setProviderType("3");
		assertFalse(locale.createCustomLocales());
		assertEquals("Name is required.", locale.getRemoteError());
	}
}
