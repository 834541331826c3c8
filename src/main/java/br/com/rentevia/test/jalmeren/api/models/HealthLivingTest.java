/*
 * Loads all health-living items and checks the ids and titles of the first two, in order.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.HealthLiving;
import br.com.rentevia.jalmeren.api.models.Penp;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

public class HealthLivingTest {
	
	@Test
	public void testProcedureGetAll() {
	
		HealthLiving health = new HealthLiving();
		ArrayList<RestfulResource> healthPenp = health.all();

	
		// The items are cast to Penp rather than HealthLiving, and there is no size check, so a
		// list with fewer than two items throws before any assertion.
		Penp health1 = (Penp) healthPenp.get(0);
		Assert.assertEquals("366690", health1.getId());
		Assert.assertEquals("Low Fiber Diet", health1.getTitle());

		Penp health2 = (Penp) healthPenp.get(1);
		Assert.assertEquals("373450", health2.getId());
		Assert.assertEquals("Preventing Falls in the Older Adult", health2.getTitle());		
	}	
}
