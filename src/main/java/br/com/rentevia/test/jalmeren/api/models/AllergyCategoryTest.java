/*
 * Checks that AllergyCategory.all() returns exactly five categories, and that the first two arrive
 * in order with ids "1" and "2" and the names Drug Class and Food.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.AllergyCategory;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

public class AllergyCategoryTest {

	@Test
	public void testAllergyCategoryList() {
	
		AllergyCategory ac = new AllergyCategory();
		ArrayList<RestfulResource> allergyCategories = ac.all();
	
		Assert.assertEquals(5, allergyCategories.size());
	
		// The cast holds only if all() fills the list with AllergyCategory objects rather than
		// some other RestfulResource.
		AllergyCategory allergyCategory1 = (AllergyCategory) allergyCategories.get(0);
		Assert.assertEquals("1", allergyCategory1.getCategoryId());
		Assert.assertEquals("Drug Class", allergyCategory1.getCategoryName());

		AllergyCategory allergyCategory2 = (AllergyCategory) allergyCategories.get(1);
		Assert.assertEquals("2", allergyCategory2.getCategoryId());
		Assert.assertEquals("Food", allergyCategory2.getCategoryName());		
	}
}
