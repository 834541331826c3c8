/*
 * Compares a term search against the full condition list: search("can") must return 355
 * conditions, and the first entries of both lists must have the expected ids and descriptions.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.Condition;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

public class ConditionTest {
	
	@Test
	public void testConditionSearchByTerm() {

		Condition condition = new Condition();
		ArrayList<RestfulResource> conditions    = condition.search("can");
		// The first entry of all() differs from the first search hit, so the test also relies on
		// the order each call returns.
		ArrayList<RestfulResource> conditionsAll = condition.all();
		
		Assert.assertEquals(355, conditions.size());
	
		Condition condition1 = (Condition) conditions.get(0);
		Assert.assertEquals("16340", condition1.getConditionId());
		Assert.assertEquals("Bladder Cancer", condition1.getDescription());

		Condition condition2 = (Condition) conditions.get(1);
		Assert.assertEquals("118", condition2.getConditionId());
		Assert.assertEquals("Breast Cancer", condition2.getDescription());		
		
		Condition condition3 = (Condition) conditionsAll.get(0);
		Assert.assertEquals("17033", condition3.getConditionId());
		Assert.assertEquals("Abdominal Adhesions", condition3.getDescription());		
	}	

}
