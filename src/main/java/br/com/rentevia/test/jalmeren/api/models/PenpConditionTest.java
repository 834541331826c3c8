/*
 * Checks that PenpCondition.all() returns a list whose first two elements are Penp objects with
 * fixed ids and titles. The test therefore depends on the exact order and content of the data that
 * all() yields.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.Penp;
import br.com.rentevia.jalmeren.api.models.PenpCondition;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

public class PenpConditionTest {
	@Test
	public void testProcedureGetAll() {
		PenpCondition condition = new PenpCondition();
		ArrayList<RestfulResource> conditions = condition.all();
		
		// The cast throws ClassCastException if the first element is not a Penp, and get(0) throws
		// if all() returns an empty list.
		Penp condition1 = (Penp)conditions.get(0);
		Assert.assertEquals("493132", condition1.getId());
		Assert.assertEquals("Hyponatremia", condition1.getTitle());
		
		Penp condition2 = (Penp)conditions.get(1);
		Assert.assertEquals("366530", condition2.getId());
		Assert.assertEquals("Altered Mental Status", condition2.getTitle());
	}
}
