/*
 * Signs in a user before the test; the test method has no statements, so it passes whenever setUp
 * completes without throwing.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.User;

import org.junit.Before;
import org.junit.Test;

public class MedicationTest {

    public User user;

    @Before
    public void setUp() {
        user = new User();
        user.setEmail("test.user@mail.example");
        user.setPassword("USER_PASSWORD_PLACEHOLDER");
        user.signIn();
    }

    @Test
    public void testCreateUpdateListAndDeleteBatch() {
    }
}
