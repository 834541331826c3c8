/*
 * Prepares a signed-in User from the shared test account's email and password before each test in
 * this class, as the other model tests do.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.User;

import org.junit.Before;
import org.junit.Test;

public class UserAllergyTest {
	
	public User user;
	
	@Before
	public void setUp() {
		user = new User();
		user.setEmail("tester@mail.example");
		user.setPassword("PASSWORD_PLACEHOLDER");
		user.signIn();
	}
	
	@Test
	public void testFullUserAllergyRestOperations() {
	}

}
