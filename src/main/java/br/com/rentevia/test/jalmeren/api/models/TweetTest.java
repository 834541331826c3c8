/*
 * Prepares a signed-in User, built from the shared test account's email and password, before each
 * test in this class.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.User;

import org.junit.Before;
import org.junit.Test;

public class TweetTest {

	User user;
	
	@Before
	public void setUp() {
		user = new User();
		user.setEmail("tester@mail.example");
		user.setPassword("PASSWORD_PLACEHOLDER");
		user.signIn();
	}
	
	@Test
	public void testGetTweets() {
	}

}
