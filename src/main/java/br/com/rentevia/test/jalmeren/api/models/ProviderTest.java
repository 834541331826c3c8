/*
 * Runs Provider.all() for three categories: health care providers, pharmacies and hospitals. Each
 * test uses the same search setup: a distance of "10" around one fixed latitude and longitude,
 * page "1", ten items, and empty text filters. Each test expects a full page of ten results and
 * then checks fields of the first result only, so it depends on the order and content of the
 * returned data. The tests differ only in the category constant and in which fields they read.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.Provider;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

public class ProviderTest {
	
	@Test
	public void testHealthCareProviderList(){
		Provider healthCareProvider = new Provider();
		// The category constant is the only criterion that differs between the three tests; every
		// other setter call is repeated with identical values.
		healthCareProvider.setCategoryType(Provider.CATEGORY_HEALTHCAREPROVIDER);
		// All numeric criteria, including distance, page, coordinates and item count, are passed
		// as strings.
		healthCareProvider.setDistance("10");
		healthCareProvider.setPageNumber("1");
		healthCareProvider.setLongitude("-121.873596");
		healthCareProvider.setLatitude("37.662498");
		healthCareProvider.setItemsCount("10");
		// The city, state, taxonomy code, name and zipcode filters are set explicitly to empty
		// strings rather than left unset.
		healthCareProvider.setCity("");
		healthCareProvider.setState("");
		healthCareProvider.setTaxonomyCode("");
		healthCareProvider.setName("");
		healthCareProvider.setZipcode("");
		
		ArrayList<RestfulResource> providers = healthCareProvider.all();
		// The expected size of 10 matches the item count set above, so the test expects a full
		// first page.
		Assert.assertEquals(10, providers.size());
		
		Provider provider = (Provider)providers.get(0);
		Assert.assertEquals("100 EXAMPLE AVE STE B", provider.getAddress());
		Assert.assertEquals("CA", provider.getState());
		Assert.assertEquals("SAMPLE", provider.getLastName());
		Assert.assertEquals("ALEX", provider.getFirstName());
		Assert.assertEquals("PLEASANTON", provider.getCity());
		Assert.assertEquals("94566", provider.getZipcode());
		Assert.assertEquals("5555550100", provider.getPhone());
		Assert.assertEquals("5555550101", provider.getFax());
		// Trailing spaces belong to the expected text, both in this specialty and in the address
		// and type values of the other tests. Trimming them would break these asserts.
		Assert.assertEquals("Dentist Periodontics ", provider.getSpecialty());
		Assert.assertEquals("M", provider.getGender());
		Assert.assertEquals("6130",provider.getPostalCode());
		
		// NPI, middle name, name prefix and credential are person-level fields, and only the
		// health care provider test checks them.
		Assert.assertEquals("1000000001", provider.getNpi());
		Assert.assertEquals("LEE", provider.getMiddleName());
		Assert.assertEquals("DR.", provider.getNamePrefix());
		Assert.assertEquals("DDS", provider.getCredential());
	}
	
	@Test
	public void testPharmaciesList(){
		Provider pharmacy = new Provider();
		pharmacy.setCategoryType(Provider.CATEGORY_PHARMACY);
		pharmacy.setDistance("10");
		pharmacy.setPageNumber("1");
		pharmacy.setLongitude("-121.873596");
		pharmacy.setLatitude("37.662498");
		pharmacy.setItemsCount("10");
		pharmacy.setCity("");
		pharmacy.setState("");
		pharmacy.setTaxonomyCode("");
		pharmacy.setName("");
		pharmacy.setZipcode("");
		
		ArrayList<RestfulResource> providers = pharmacy.all();
		Assert.assertEquals(10, providers.size());
		
		Provider provider = (Provider)providers.get(0);
		Assert.assertEquals("1763 SANTA RITA RD ", provider.getAddress());
		Assert.assertEquals("WALGREEN CO", provider.getName());
		Assert.assertEquals("CA", provider.getState());
		// Pharmacy and hospital results are read through getName() and getType() instead of first
		// and last name. is24Hours() is compared as a real boolean.
		Assert.assertEquals("Pharmacy", provider.getType());
		Assert.assertEquals("1043225378", provider.getNpi());
		Assert.assertEquals(false, provider.is24Hours());
		Assert.assertEquals("94566", provider.getZipcode());
		Assert.assertEquals("PLEASANTON",provider.getCity());
		Assert.assertEquals("9254261562", provider.getPhone());
	}
	
	@Test
	public void testHospitalsList(){
		Provider hospital = new Provider();
		hospital.setCategoryType(Provider.CATEGORY_HOSPITAL);
		hospital.setDistance("10");
		hospital.setPageNumber("1");
		hospital.setLongitude("-121.873596");
		hospital.setLatitude("37.662498");
		hospital.setItemsCount("10");
		hospital.setCity("");
		hospital.setState("");
		hospital.setTaxonomyCode("");
		hospital.setName("");
		hospital.setZipcode("");
		
		ArrayList<RestfulResource> providers = hospital.all();
		Assert.assertEquals(10, providers.size());
		
		Provider provider = (Provider)providers.get(0);
		Assert.assertEquals("1621 HOPYARD RD ", provider.getAddress());
		Assert.assertEquals("DANA EXAMPLE", provider.getName());
		Assert.assertEquals("CA", provider.getState());
		Assert.assertEquals("General Acute Care Hospital ", provider.getType());
		Assert.assertEquals("1215239223", provider.getNpi());
		Assert.assertEquals(false, provider.is24Hours());
		Assert.assertEquals("94566", provider.getZipcode());
		Assert.assertEquals("PLEASANTON",provider.getCity());
		Assert.assertEquals("5555550102", provider.getPhone());
	}
}
