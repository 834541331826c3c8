/*
 * Checks, through the Vital and Limit models, that vital entries and limits belong to one user.
 * Another user's entry is reported as not found, and an unknown user can't create either kind.
 * Each call returns a flag or a list and leaves the server's reason in getRemoteError.
 */
package br.com.rentevia.jalmeren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.rentevia.jalmeren.api.models.Limit;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.Vital;

import org.junit.Test;

/**
 * The server's rules for vital entries and limits: kept per user, each user's own.
 */
public class VitalRulesTest extends ApiServerHarness {

	/**
	 * Builds a temperature reading tied to a User that has only its id set. vitalId may be null
	 * for a new entry.
	 */
	private static Vital vital(String userId, String vitalId) {
		User user = new User();
		user.setUserId(userId);
		Vital vital = new Vital();
		vital.setUser(user);
		vital.setVitalId(vitalId);
		vital.setVitalTypeId("14");
		vital.setTemperatureData("99.1", "1", "");
		vital.setVitalDate("1000");
		return vital;
	}

	@Test
	public void anotherUsersEntryIsNotFound() {
		// 1201 is user 120's seeded reading.
		Vital other = vital("121", "1201");
		// Another user's entry is reported as not found, for update and for destroy alike.
		assertFalse(other.update());
		assertEquals("Vital not found.", other.getRemoteError());
		assertFalse(other.destroy());
		assertEquals("Vital not found.", other.getRemoteError());
		// An unknown user can't create a reading.
		Vital nobody = vital("999", null);
		assertFalse(nobody.create());
		assertEquals("User not found.", nobody.getRemoteError());
	}

	@Test
	public void limitsAreEachUsersOwn() {
		Limit limit = new Limit();
		limit.setUserId("2");
		// all returns a Limit even before any is saved, with an empty getSH value.
		assertEquals("", ((Limit) limit.all().get(0)).getSH());
		limit.setSH("135");
		assertTrue(limit.create());
		// The saved value is read back from the server, not from the local object.
		assertEquals("135", ((Limit) limit.all().get(0)).getSH());
		// Pointing the same object at user 3 shows that user 2's save left user 3's limit
		// untouched.
		limit.setUserId("3");
		assertEquals("", ((Limit) limit.all().get(0)).getSH());
		limit.setUserId("999");
		assertFalse(limit.create());
		assertEquals("User not found.", limit.getRemoteError());
	}
}
