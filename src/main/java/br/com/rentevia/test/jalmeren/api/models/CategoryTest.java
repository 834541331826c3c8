/*
 * Loads the category list for three category types, each chosen by setting a type constant on a
 * fresh Category before calling all(). The physician test checks only the count. The pharmacy and
 * hospital tests also check the fields of the first entry, including its taxonomy code.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.Category;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

public class CategoryTest {
	
	@Test
	public void testPhysicianCategortList() {

		Category physicianCategory = new Category();
		// The type must be set before all() is called, because the other tests get different lists
		// from the same call.
		physicianCategory.setCategoryType(Category.CATEGORY_PHYSICIAN);
		
		Assert.assertEquals(242, physicianCategory.all().size());			
	}	
	
	@Test
	public void testPharmacyCategortList() {

		Category pharmacyCategory = new Category();
		pharmacyCategory.setCategoryType(Category.CATEGORY_PHARMACY);
		ArrayList<RestfulResource> categories    = pharmacyCategory.all();
		
		Assert.assertEquals(11, categories.size());
	
		Category category1 = (Category) categories.get(0);
		Assert.assertEquals("1", category1.getId());
		Assert.assertEquals("Pharmacy", category1.getType());
		// The description is compared as an exact string, so any change in wording, spacing or
		// punctuation in the returned data fails the test.
		Assert.assertEquals("A facility used by pharmacists for the compounding and dispensing of medicinal preparations and other associated professional and administrative services. A pharmacy is a facility whose primary function is to store, prepare and legally dispense prescription drugs under the professional supervision of a licensed pharmacist. It meets any licensing or certification standards set forth by the jurisdiction where it is located.", category1.getDescription());
		Assert.assertEquals("333600000X", category1.getTaxonomyCode());
	}
	
	@Test
	public void testHospitalCategortList() {

		Category hospitalCategory = new Category();
		hospitalCategory.setCategoryType(Category.CATEGORY_HOSPITAL);
		ArrayList<RestfulResource> categories    = hospitalCategory.all();
		
		Assert.assertEquals(16, categories.size());
	
		Category category1 = (Category) categories.get(0);
		Assert.assertEquals("4", category1.getId());
		// The expected type ends with a space, and assertEquals compares exactly, so trimming the
		// returned value would break this check.
		Assert.assertEquals("Christian Science Sanitarium ", category1.getType());
		Assert.assertEquals("282J00000X", category1.getTaxonomyCode());
	}
}
