/*
 * Signs a test user in before each test, then creates two emergency contacts in one batch, renames
 * them, updates the batch and lists the user's contacts. The same two contact objects are used for
 * the create and the update calls.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.EmergencyContact;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class EmergencyContactTest {

	public User user;
	
	/**
	 * Runs before each test, so every test works with a freshly signed-in user.
	 */
	@Before
    public void setUp() {
		user = new User();
        user.setEmail("test.user@mail.example");
        user.setPassword("USER_PASSWORD_PLACEHOLDER");
        user.signIn();
	}
	
	@Test
	public void testCreateUpdateListBatch() {
		
		EmergencyContact contact = new EmergencyContact();
		contact.setUser(user);
		
		ArrayList<RestfulResource> batch = new ArrayList<RestfulResource>();
		// The contacts are added to batch only after it is handed to setBatch, so createBatch is
		// expected to see the list's contents as they are at call time.
		contact.setBatch(batch);
		
		EmergencyContact contact1 = new EmergencyContact();		
		contact1.setName("Contact name 1");
		contact1.setPhone("555-0100");
		contact1.setEmail("contact1@mail.example");
		contact1.setCity("San Francisco");
		contact1.setState("CA");
		contact1.setStreet("Example st.");
		contact1.setZip("00000");
		
		batch.add(contact1);
		
		EmergencyContact contact2 = new EmergencyContact();		
		contact2.setName("Contact name 2");
		contact2.setPhone("555-0101");
		contact2.setEmail("contact2@mail.example");
		contact2.setCity("San Francisco");
		contact2.setState("CA");
		contact2.setStreet("Example st.");
		contact2.setZip("00000");
		
		batch.add(contact2);
		
		Assert.assertTrue( contact.createBatch() );

		Assert.assertNotNull( ((EmergencyContact)batch.get(0)).getName() );
		Assert.assertNotNull( ((EmergencyContact)batch.get(1)).getName() );
		
		// The contacts are changed in place, so updateBatch gets the new names through the same
		// batch list.
		contact1.setName("new Name 1");
		contact2.setName("new Name 2");
				
		Assert.assertTrue( contact.updateBatch() );
		
		EmergencyContact contact3 = new EmergencyContact();
		contact3.setUser(user);
		ArrayList<RestfulResource> list = new ArrayList<RestfulResource>();
		
		// Exactly two contacts are expected, so the account must hold no other emergency contacts
		// when the test starts.
		Assert.assertEquals(2, contact3.all().size());		
		Assert.assertEquals("new Name 1", ((EmergencyContact)batch.get(0)).getName());
		Assert.assertEquals("new Name 1", ((EmergencyContact)batch.get(0)).getName());
	}
}
