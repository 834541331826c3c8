/*
 * Tests the Vital resource's save, list and destroy calls for a signed-in user. setUp signs in a
 * new User before each test. The test only touches vitals with type id 6: it deletes any existing
 * ones, saves a new one with a fixed parsed date, saves it again, checks that exactly one exists,
 * then destroys it and expects none. Each step depends on the one before it, so the counts only
 * hold if the first cleanup succeeds.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.Vital;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class VitalTest {

	public User user;

	@Before
	public void setUp() {
		user = new User();
		user.setEmail("junit@tests.example");
		user.setPassword("PASSWORD_PLACEHOLDER");
		user.signIn();
	}

	@Test
	public void testFullVitalRestOperations() {
		Vital vital;
		ArrayList<RestfulResource> vitals;

		Vital weightVital = new Vital();
		weightVital.setUser(user);
		weightVital.setVitalTypeId(Integer.toString(6));

		// Delete every record of this vital type
		vitals = weightVital.all();
		if(vitals != null)
		{
			int totalVitals = vitals.size();
			for(int i = 0; i < totalVitals; i++)
			{
				// Each fetched record gets weight data and the user before destroy, and every
				// delete must report success, or the later check for zero records fails.
				vital = (Vital) vitals.get(i);
				vital.setWeightVitalData("1", "1", "1");
				vital.setUser(user);
				Assert.assertTrue(vital.destroy());
			}
		}

		vital = new Vital();
		vital.setUser(user);
		vital.setVitalTypeId(Integer.toString(6));

		// Fetch Vitals - Expect none
		Assert.assertEquals(0, vital.all().size());

		// Create by sending empty data
		vital.setVitalData("");

		SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd yyyy HH:mm a");
		Calendar calendarA = Calendar.getInstance();
		calendarA.clear();

		try {
			// Parsing uses the default time zone, so the stored milliseconds and the literal
			// checked below depend on the JVM's zone; a parse failure is only printed, leaving the
			// calendar cleared.
			calendarA.setTime(sdf.parse("Mon Mar 14 2011 16:02 PM"));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		vital.setVitalDate(Long.toString(calendarA.getTimeInMillis()));
		Assert.assertTrue(vital.save());
		
		Timestamp ts1 = new Timestamp(Long.parseLong(vital.getVitalDate()));
		Timestamp ts2 = new Timestamp(Long.parseLong(Long.toString(calendarA.getTimeInMillis())));
		Assert.assertEquals(ts1, ts2);

		Assert.assertNotNull(vital.getVitalId());
		Assert.assertNotNull(vital.getVitalDate());
		Assert.assertEquals("1300129320000", vital.getVitalDate());

		// Save the record again
		vital.setVitalTypeId(Integer.toString(6));

		Assert.assertTrue(vital.save());
		Assert.assertNotNull(vital.getVitalId());
		Assert.assertNotNull(vital.getVitalDate());

		// Check the vital was created
		Assert.assertEquals(1, vital.all().size());

		// Destroy the vital
		Assert.assertTrue(vital.destroy());

		// After destroy the id is cleared but the date stays set.
		Assert.assertNull(vital.getVitalId());
		Assert.assertNotNull(vital.getVitalDate());

		// Fetch Vitals - Expect none
		Assert.assertEquals(0, vital.all().size());
		
		SimpleDateFormat sdfB = new SimpleDateFormat("EEE MMM dd yyyy hh:mm a");
		Calendar calendarB = Calendar.getInstance();

		try {
			calendarB.setTime(sdfB.parse("Wed Jan 16 2013 2:15 PM"));
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

}
