/*
 * Runs three Symptom list queries against the remote API as the test account and checks only how
 * many results come back: 10, then 6, then 4. Before each all() call, the request header and the
 * list key are set to the same index: 0, 1 and then 3.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.Symptom;
import br.com.rentevia.jalmeren.api.models.User;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SymptomTest {
	
	public User user;

	@Before
	public void setUp(){
		user = new User();
		user.setEmail("tester@mail.example");
		user.setPassword("PASSWORD_PLACEHOLDER");
		user.signIn();
	}
	
	@Test
	public void testFullSymptomsRestOperations() {
		Symptom symptom = new Symptom();
		symptom.setUser(user);
		symptom.setRequestHeader(0);
		symptom.setListJsonKeyName(0);
		assertEquals(10, symptom.all().size());
		
		symptom.setRequestHeader(1);
		symptom.setListJsonKeyName(1);
		symptom.setGender("M");
		symptom.setAge("1");
		symptom.setBodyPartId("0");
		assertEquals(6, symptom.all().size());
		
		// The gender, age and body part set for the previous query are still on the object when
		// the term search runs.
		symptom.setRequestHeader(3);
		symptom.setListJsonKeyName(3);
		symptom.setTerm("Headache");
		assertEquals(4, symptom.all().size());
	}

}
