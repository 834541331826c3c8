/*
 * Checks, through the model classes, how the API server refuses allergies and conditions and what
 * the interaction check answers. Each model call returns a success flag or a list and leaves the
 * server's message in getRemoteError. Extending ApiServerHarness makes sure the server runs before
 * any call.
 */
package br.com.rentevia.jalmeren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.rentevia.jalmeren.api.models.UserAllergy;
import br.com.rentevia.jalmeren.api.models.UserCondition;
import br.com.rentevia.jalmeren.api.models.UserInteraction;

import org.junit.Test;

/**
 * The server's rules for allergies, conditions and the interaction check, as user 2 (who has none).
 */
public class AllergyConditionRulesTest extends ApiServerHarness {

	@Test
	public void namesAreRequiredAndOnlyKeptItemsCanBeDeleted() {
		UserAllergy allergy = new UserAllergy();
		allergy.setUserId("2");
		// An empty allergy name is refused before anything is stored.
		allergy.setAllergyName("");
		assertFalse(allergy.createUserDefined());
		assertEquals("Allergy name is required.", allergy.getRemoteError());
		// No allergy with id 999 exists, so destroy fails with "Not found.".
		allergy.setUserAllergyId("999");
		assertFalse(allergy.destroy());
		assertEquals("Not found.", allergy.getRemoteError());

		UserCondition condition = new UserCondition();
		condition.setUserId("2");
		// A single space is refused like an empty name.
		condition.setDescription(" ");
		assertFalse(condition.createUserDefined());
		assertEquals("Condition name is required.", condition.getRemoteError());
		// An unknown user gives an empty list rather than an exception, and the reason is in
		// getRemoteError.
		condition.setUserId("404");
		assertEquals(0, condition.all().size());
		assertEquals("User not found.", condition.getRemoteError());
	}

	@Test
	public void theCheckNeedsADrugAndMatchesClassesAndConditions() {
		UserInteraction check = new UserInteraction();
		// The request goes as one JSON string. With no drugs, the list is empty and the error is
		// set.
		assertEquals(0, check.checkForInteractions("{\"conditions\":[],\"drugs\":[],\"drugAllergies\":[],\"allergies\":[]}").size());
		assertEquals("At least one drug is required.", check.getRemoteError());
		// The drug is also listed under drugAllergies, and with a condition and an allergy added
		// the server reports two interactions.
		assertEquals(2, check.checkForInteractions("{\"conditions\":[733],\"drugs\":[\"d00015\"],\"drugAllergies\":[\"d00015\"],\"allergies\":[\"103\"]}").size());
		// Another drug, condition and allergy give no interactions and an empty list.
		assertTrue(check.checkForInteractions("{\"conditions\":[250],\"drugs\":[\"d04105\"],\"drugAllergies\":[],\"allergies\":[\"101\"]}").isEmpty());
	}
}
