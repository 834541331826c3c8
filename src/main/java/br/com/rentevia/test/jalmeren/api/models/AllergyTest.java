/*
 * Searches allergies in the category with id "2" using a term, then checks the result count and
 * the ids and names of the first two results in order.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.Allergy;
import br.com.rentevia.jalmeren.api.models.AllergyCategory;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

public class AllergyTest {
	
	@Test
	public void testAllergySearchByCategoryAndTerm() {
	
		AllergyCategory ac = new AllergyCategory();
		// Only the id is set on the category, so findByCategoryAndTerm is expected to need nothing
		// more from it.
		ac.setCategoryId("2");
		ArrayList<RestfulResource> allergies = new Allergy().findByCategoryAndTerm(ac, "beans");

		// The first two expected names do not contain the search term, so the expected results are
		// not a plain name-substring match.
		Assert.assertEquals(14, allergies.size());
	
		Allergy allergy1 = (Allergy) allergies.get(0);
		Assert.assertEquals("34", allergy1.getAllergyId());
		Assert.assertEquals("Corn", allergy1.getAllergyName());

		Allergy allergy2 = (Allergy) allergies.get(1);
		Assert.assertEquals("35", allergy2.getAllergyId());
		Assert.assertEquals("Fruit", allergy2.getAllergyName());		
	}	

}
