package br.com.rentevia.jalmeren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.Vital;

import org.junit.Test;

/**
 * The server's rules for health history entries, as user 132 (none stored): each is dated, and
 * only the owner's entries are changed.
 */
public class HealthHistoryRulesTest extends ApiServerHarness {

	@Test
	public void entriesAreDatedAndKeptPerUser() {
		User user = new User();
		user.setUserId("132");
		Vital vital = new Vital();
		vital.setUser(user);
		vital.setVitalTypeId("10");
		vital.setImmunizationData("Tetanus", "1", "", "Jan 01, 2024");
		assertFalse(vital.create());
		assertEquals("A valid date is required.", vital.getRemoteError());
		vital.setVitalDate("1704067200000");
		assertTrue(vital.create());

		Vital other = new Vital();
		other.setUserId("2");
		other.setVitalId(vital.getVitalId());
		assertFalse(other.destroy());
		assertEquals("Vital not found.", other.getRemoteError());
		assertTrue(vital.destroy());
		assertEquals(0, vital.all().size());
	}
}
