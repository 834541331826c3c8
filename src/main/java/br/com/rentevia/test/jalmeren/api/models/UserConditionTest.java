/*
 * Runs a full round trip of UserCondition against the remote API. It saves a condition for the
 * signed-in test account, lists the account's conditions, deletes the one returned and lists
 * again. The expected counts of 1 and then 0 assume the account held no conditions before the
 * test.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.UserCondition;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UserConditionTest {
	
	public User user;
	
	@Before
	public void setUp() {
		user = new User();
		user.setEmail("tester@mail.example");
		user.setPassword("PASSWORD_PLACEHOLDER");
		user.signIn();
	}
	
	@Test
	public void testFullUserConditionRestOperations() {		
		UserCondition userCondition = new UserCondition();
		userCondition.setUser(user);
		userCondition.setConditionId("118");
		userCondition.setDescription("Breast Cancer");
		userCondition.setInteractionOnly("true");
		
		assertTrue(userCondition.save());
		
		ArrayList<RestfulResource> conditions = userCondition.all();		
		assertEquals(1, conditions.size());
		
		// The object returned by all() is given the user before destroy, as in ReminderTest's
		// cleanup.
		UserCondition userConditionAdded = (UserCondition) conditions.get(0);		
		userConditionAdded.setUser(user);
		assertTrue(userConditionAdded.destroy());
		assertNull(userCondition.getUserConditionId());		
		
		UserCondition newUserCondition = new UserCondition();
		newUserCondition.setUser(user);		
		assertEquals(0, newUserCondition.all().size());
	}

}
