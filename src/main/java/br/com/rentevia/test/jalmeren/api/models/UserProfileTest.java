/*
 * Saves a full UserProfile for the signed-in test account, reads it back through User.getProfile
 * and compares every field, including a birth date that comes back in a different form. It then
 * changes the first name, signs out and in again, and checks that all fields survived. Finally it
 * restores the original first name so repeated runs start from the same stored profile.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.UserProfile;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserProfileTest {
	
	User user;

	@Before
	public void setUp() {
		user = new User();
		user.setEmail("tester@mail.example");
		user.setPassword("PASSWORD_PLACEHOLDER");
		user.signIn();
	}

	@Test
	public void testSaveAndRetrieveProfile() {
		UserProfile profile = new UserProfile();
		// The profile is tied to the account by user id rather than through setUser.
		profile.setUserId(user.getUserId());
		profile.setFirstName("Alex J");
		profile.setLastName("T Doe");
		profile.setScreenName("alexdoe");
		profile.setBirthDate("1982-06-01");
		profile.setBloodType("O+");
		profile.setGender("1");
		profile.setPregnant("1");
		profile.setZipCode("90210");
		// Weight and height are sent as strings and expected back as the very same strings, so a
		// server that reformats numbers would fail the checks below.
		profile.setWeight("84.0");
		profile.setHeight("1.71");
		profile.setMeasurementSystem("metric");
		
		assertTrue(profile.save());
		
		// The local profile is discarded first, so the fields checked below come from what
		// getProfile supplies, not from the object just saved.
		user.setProfile(null);
		UserProfile p = user.getProfile();
		assertEquals("Alex J", p.getFirstName());
		assertEquals("T Doe", p.getLastName());
		assertEquals("alexdoe", p.getScreenName());
		// The birth date is sent as yyyy-MM-dd but comes back as epoch milliseconds, at
		// midnight UTC of the same day that was sent.
		assertEquals("391737600000", p.getBirthDate());
		assertEquals("O+", p.getBloodType());
		assertEquals("1", p.getGender());
		assertEquals("1", p.getPregnant());
		assertEquals("90210", p.getZipCode());
		assertEquals("84.0", p.getWeight());
		assertEquals("1.71", p.getHeight());
		assertEquals("metric", p.getMeasurementSystem());
		
		profile = user.getProfile();
		profile.setFirstName("Alex James");
		// The return value of this save is not checked; after a sign-out and sign-in the first
		// name is expected to be "Alex James".
		profile.save();
		
		user.signOut();
		user.setProfile(null);
		user.signIn();
		
		UserProfile p2 = user.getProfile();
		assertEquals("Alex James", p2.getFirstName());
		assertEquals("T Doe", p2.getLastName());
		assertEquals("alexdoe", p2.getScreenName());
		// Same value as before: 1982-06-01 is 4534 days after the epoch, and 4534 × 86,400,000 ms
		// gives 391737600000.
		assertEquals("391737600000", p2.getBirthDate());
		assertEquals("O+", p2.getBloodType());
		assertEquals("1", p2.getGender());
		assertEquals("1", p2.getPregnant());
		assertEquals("90210", p2.getZipCode());
		assertEquals("84.0", p2.getWeight());
		assertEquals("1.71", p2.getHeight());
		assertEquals("metric", p2.getMeasurementSystem());
		
		// Putting the first name back to "Alex J" keeps the stored profile in the state the next
		// run's first checks expect; the last assertion confirms it after discarding the local
		// profile once more.
		profile = user.getProfile();
		profile.setFirstName("Alex J");
		profile.save();
		
		user.setProfile(null);
		
		assertEquals("Alex J", user.getProfile().getFirstName());
	}

}
