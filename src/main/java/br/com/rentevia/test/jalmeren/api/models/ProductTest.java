/*
 * Exercises Product in two ways: search() returns a list of matches for a generic drug key, and
 * load() fills one Product in place from its package product id. Both tests compare every field as
 * a string against fixed values, so they depend on the data behind Product staying the same. The
 * search key "d04105" reappears as getGenDrugId() after the load, so both tests describe the same
 * record.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.Product;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

public class ProductTest {
	@Test
	public void testProductSearch() {
		Product product = new Product();
		
		// The first hit is expected to have the same package product id that the load test later
		// uses as its input.
		ArrayList<RestfulResource> products = product.search("d04105");
		// Exactly four matches are expected, so a change in count fails before any field is
		// checked.
		Assert.assertEquals(4, products.size());
		
		// Only the first result is inspected, and the cast requires search() to return Product
		// objects.
		Product p = (Product)products.get(0);
		Assert.assertEquals("00071015523", p.getPackageProductId());
		Assert.assertEquals("atorvastatin 10 mg oral tablet", p.getDisplayName());
		Assert.assertEquals("16356", p.getDrugSynonymId());
		Assert.assertEquals("5362", p.getGenericProductId());
		Assert.assertEquals("false", p.getIsObsolete());
		Assert.assertEquals("Lipitor", p.getTradeName());
		// The NDC is the package product id with hyphens inserted: "00071015523" becomes
		// "00071-0155-23". The load test expects the same text from getFormattedNdc().
		Assert.assertEquals("00071-0155-23", p.getNdc());
	}
	
	@Test
	public void testProductLoadCompleteInfo() {
		Product product = new Product();
		// The package product id is the only field set before load() runs.
		product.setPackageProductId("00071015523");
		
		// load() reports success as a boolean, and the test asserts it before reading any getter.
		Assert.assertTrue(product.load());
		Assert.assertEquals("atorvastatin 10 mg oral tablet", product.getDisplayName());
		Assert.assertEquals("http://203.0.113.10/monographs/images/Lipitor 10 mg.jpg", product.getImageFileName());
		Assert.assertEquals("16356", product.getDrugSynonymId());
		Assert.assertEquals("5362", product.getGenericProductId());
		Assert.assertEquals("false", product.getIsObsolete());
		// Flags such as isTop200, isObsolete and isRepackaged come back as the strings "true" or
		// "false", not as booleans.
		Assert.assertEquals("true", product.getIsTop200());
		Assert.assertEquals("00071015523", product.getPackageProductId());
		Assert.assertEquals("Lipitor", product.getTradeName());
		Assert.assertEquals("00071-0155-23", product.getFormattedNdc());
		Assert.assertEquals("NDC", product.getConceptType());
		Assert.assertEquals("false", product.getIsRepackaged());
		Assert.assertEquals("7075", product.getOrangeBookId());
		// Inner packaged products are expected as the literal text "[]" rather than as a
		// collection.
		Assert.assertEquals("[]", product.getInnerPackagedProducts());
		Assert.assertEquals("6419", product.getTradeNameId());
		// Missing descriptions are expected as empty strings and missing ids as "0", never as
		// null.
		Assert.assertEquals("", product.getAdditionalDoseFormDescription());
		Assert.assertEquals("0", product.getAdditionalDoseFormId());
		Assert.assertEquals("N", product.getBrandGenericCode());
		Assert.assertEquals("white", product.getColorDescription());
		Assert.assertEquals("8795", product.getColorId());
		// Core9 is the first nine digits of "00071015523", which gives "000710155". Core10 drops
		// its first digit, which gives "0071015523", and getFormattedCore10() hyphenates that
		// value as "0071-0155-23".
		Assert.assertEquals("000710155", product.getCore9());
		Assert.assertEquals("0071015523", product.getCore10());
		Assert.assertEquals("-62135769600000", product.getDateObsolete());
		Assert.assertEquals("", product.getFlavorDescription());
		Assert.assertEquals("0", product.getFlavorId());
		Assert.assertEquals("0071-0155-23", product.getFormattedCore10());
		// Pack sizes carry a decimal part, as in "90.0" and "0.0", so an integer rendering such as
		// "90" would fail.
		Assert.assertEquals("90.0", product.getInnerPackSize());
		Assert.assertEquals("0", product.getInnerPackUnitId());
		Assert.assertEquals("", product.getInnerPackUnitDesc());
		Assert.assertEquals("PD 155", product.getMarkingSide1());
		Assert.assertEquals("10", product.getMarkingSide2());
		Assert.assertEquals("A", product.getOrangeBookAbbreviation());
		Assert.assertEquals("Therapeutically Equivalent", product.getOrangeBookDescription());
		Assert.assertEquals("0.0", product.getOuterPackSize());
		Assert.assertEquals("RX", product.getRxotcstatusCode());
		Assert.assertEquals("elliptical", product.getShapeDescription());
		Assert.assertEquals("8823", product.getShapeId());
		Assert.assertEquals("N", product.getUnitDoseCode());
		// Several getters repeat values checked under other names: the matched name equals the
		// display name, getGenProductId() equals the generic product id, and getSynonymId() equals
		// the drug synonym id.
		Assert.assertEquals("atorvastatin 10 mg oral tablet", product.getMatchedName());
		Assert.assertEquals("d04105", product.getGenDrugId());
		Assert.assertEquals("atorvastatin", product.getGenericName());
		Assert.assertEquals("", product.getOrderingInformation());
		Assert.assertEquals("5362", product.getGenProductId());
		Assert.assertEquals("false", product.getIsProspective());
		Assert.assertEquals("", product.getApplicationDrugValue());
		Assert.assertEquals("16356", product.getSynonymId());
		Assert.assertEquals("59", product.getSynonymTypeId());
		Assert.assertEquals("", product.getAllergySeverity());
		Assert.assertEquals("", product.getReaction());
	}
}
