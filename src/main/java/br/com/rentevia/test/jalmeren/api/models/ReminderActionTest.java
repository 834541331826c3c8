/*
 * Checks the JSON text that ReminderAction.toJson() builds, including its nested extraData object,
 * in three cases: without extras, with a medication id and with a vital id. setUp() creates a
 * fresh ReminderAction before each test, so no state carries over between them.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.ReminderAction;
import br.com.rentevia.jalmeren.api.models.ReminderExtraData;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class ReminderActionTest {

	public ReminderAction reminderAction;

	@Before
	public void setUp() {
		reminderAction = new ReminderAction();
	}
	
	@Test
	public void testReminderActionWithoutExtras() {
		// No extra data is attached, yet the expected output still holds an extraData object
		// carrying ActionTypeID 7.
		reminderAction.setActionType(7);
		reminderAction.setNotes("Some notes...");
		
		Assert.assertEquals("{\"actionType\":7,\"medicationID\":0,\"extraData\":{\"ActionTypeID\":7},\"notes\":\"Some notes...\"}", reminderAction.toJson());
	}
	
	@Test
	public void testReminderActionWithMedicationsExtras() {
		reminderAction.setNotes("Some notes...");
		
		ReminderExtraData reminderExtraData = new ReminderExtraData();
		// Extra data is attached before the action type and medication id are set. The expected
		// JSON still shows both values inside extraData, so setting them later does not leave them
		// out.
		reminderAction.setExtraData(reminderExtraData);
		
		reminderAction.setActionType(0);
		reminderAction.setMedicationId(12345);
		
		// The medication id appears twice, once at the top level and once inside TypeData. The
		// top-level key order is actionType, medicationID, extraData, notes.
		Assert.assertEquals("{\"actionType\":0,\"medicationID\":12345,\"extraData\":{\"ActionTypeID\":0,\"TypeData\": {\"medicationID\":12345}},\"notes\":\"Some notes...\"}", reminderAction.toJson());
	}
	
	@Test
	public void testReminderActionWithVitalExtras() {
		reminderAction.setNotes("Some notes...");
		
		ReminderExtraData reminderExtraData = new ReminderExtraData();
		// The vital id is set on the extra data itself, so the top-level medicationID stays at its
		// default of 0.
		reminderExtraData.setVitalId(12345);
		reminderAction.setExtraData(reminderExtraData);
		
		reminderAction.setActionType(8);
		
		Assert.assertEquals("{\"actionType\":8,\"medicationID\":0,\"extraData\":{\"ActionTypeID\":8,\"TypeData\": {\"vitalID\":12345}},\"notes\":\"Some notes...\"}", reminderAction.toJson());
	}
}
