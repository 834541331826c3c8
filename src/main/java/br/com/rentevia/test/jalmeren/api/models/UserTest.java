/*
 * Tests User account operations against the remote API with the shared test account. Sign-up is
 * rejected because the account exists, sign-in sets a user id and sign-out clears it. A password
 * change takes effect and is then reverted. Finally, a loop made public by a second account is
 * followed, and the public list grows by one.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.Loop;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;

import java.util.ArrayList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UserTest {
	
	@Test
	public void testUserSignUp() {
		User user = new User();
		user.setEmail("tester@mail.example");
		user.setPassword("PASSWORD_PLACEHOLDER");
		// Sign-up is expected to fail because the account already exists, and the exact server
		// message is compared.
		assertFalse(user.signUp());
		
		assertEquals("Email already in use.", user.getRemoteError());
	}
	
	@Test
	public void testUserSignInAndSignOut() {
		User user = new User();
		user.setEmail("tester@mail.example");
		user.setPassword("PASSWORD_PLACEHOLDER");
		assertTrue(user.signIn());		
		// A second signIn on an already signed-in user must still leave a user id for the check
		// below.
		user.signIn();
		assertNotNull(user.getUserId());
		
		assertTrue(user.signOut());
		assertNull(user.getUserId());
	}
	
	@Test
	public void testUserChangePassword() {
		User user = new User();
		user.setEmail("tester@mail.example");
		user.setPassword("PASSWORD_PLACEHOLDER");		
		assertTrue(user.signIn());
		
		// After the change, signing in with the old password must fail and the new one must work.
		// The second half reverses the change so the account again uses the password that every
		// other test class signs in with. If an assertion in between fails, that reversal does not
		// run.
		user.changePassword("NEW_PASSWORD_PLACEHOLDER");
		assertTrue(user.signOut());
		assertFalse(user.signIn());
		user.setPassword("NEW_PASSWORD_PLACEHOLDER");
		assertTrue(user.signIn());
		
		user.changePassword("PASSWORD_PLACEHOLDER");
		assertTrue(user.signOut());
		assertFalse(user.signIn());
		user.setPassword("PASSWORD_PLACEHOLDER");
		assertTrue(user.signIn());
	}
	
	@Test
	public void testFollowPublicList() {
		User user = new User();
		user.setEmail("tester@mail.example");
		user.setPassword("PASSWORD_PLACEHOLDER");
		user.signIn();
		
		User userFriend = new User();
		userFriend.setEmail("friend@mail.example");
		userFriend.setPassword("FRIEND_PASSWORD_PLACEHOLDER");
		userFriend.signIn();
		
		Loop loop = new Loop();
		loop.setUser(user);
		ArrayList<RestfulResource> publicLoops = loop.publicList(null);	
		
		int publicLoopsSize = publicLoops.size();
		Loop publicLoop = new Loop();
		publicLoop.setUser(userFriend);
		publicLoop.setName("Loop Public");
		publicLoop.setCreatedBy("frienduser");
		publicLoop.setIsPublic("true");
		assertTrue(publicLoop.save());
		
		ArrayList<Integer> publicLoopIds = new ArrayList<Integer>();
		// parseInt needs save to have set a numeric loop id on publicLoop; a null or non-numeric
		// id throws NumberFormatException rather than failing an assertion.
		publicLoopIds.add(Integer.parseInt(publicLoop.getLoopId()));
		
		user.setPublicLoopIds(publicLoopIds);
		assertTrue(user.followLoopPublicList());
		
		publicLoops = loop.publicList(null);	
		// Following one loop must grow the public list by exactly one, for example from 3 to 4;
		// the loop is destroyed afterwards so the starting count is the same on the next run.
		assertEquals(publicLoopsSize + 1, publicLoops.size());
		
		assertTrue(publicLoop.destroy());
	}
	
}
