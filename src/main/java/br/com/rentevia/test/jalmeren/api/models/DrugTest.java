/*
 * Searches drugs by the name Lipitor and expects exactly one match, carrying that name, the id
 * d04105 and the generic name atorvastatin.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.Drug;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

public class DrugTest {
	
	@Test
	public void testDrugSearch() {
	
		ArrayList<RestfulResource> drugs = new Drug().search("Lipitor");

		Assert.assertEquals(1, drugs.size());
	
		Drug drug1 = (Drug) drugs.get(0);
		Assert.assertEquals("atorvastatin", drug1.getGenericName());
		Assert.assertEquals("d04105", drug1.getDrugId());
		Assert.assertEquals("Lipitor", drug1.getDrugName());
	}	
}
