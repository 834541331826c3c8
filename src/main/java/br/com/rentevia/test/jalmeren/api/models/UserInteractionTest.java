/*
 * Checks UserInteraction against the remote API. A JSON body listing conditions, drugs, drug
 * allergies and allergies is sent through checkForInteractions. The interactions returned are then
 * counted, and the first one's description is compared word for word.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.UserInteraction;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UserInteractionTest {

	public User user;
	
	@Before
	public void setUp() {
		user = new User();
		user.setEmail("tester@mail.example");
		user.setPassword("PASSWORD_PLACEHOLDER");
		user.signIn();
	}
	
	@Test
	public void testFullUserInteractionRestOperations() {
		String jsonString = "{\"conditions\":[733], \"drugs\":[\"d00170\"], \"drugAllergies\":[\"d00170\"], \"allergies\":[]}";
		
		UserInteraction userInteraction = new UserInteraction();
		userInteraction.setCheckInteractionJsonString(jsonString);
		userInteraction.setUser(user);
		
		ArrayList<RestfulResource> allergyInteractions = userInteraction.checkForInteractions(userInteraction.getCheckInteractionJsonString());
		// Two results are expected for this body, and the first must be the allergy message, so
		// the order the server returns them in matters.
		assertEquals(2, allergyInteractions.size());

		UserInteraction ui = (UserInteraction) allergyInteractions.get(0);
		assertEquals("This patient is allergic to aspirin.", ui.getInteractionDescription());
		
		// With the list key set to index 2, all() is expected to return no condition interactions
		// for this account.
		userInteraction.setListJsonKeyName(2);
		ArrayList<RestfulResource> conditionInteractions = userInteraction.all();
		assertEquals(0, conditionInteractions.size());
	}
	
}
