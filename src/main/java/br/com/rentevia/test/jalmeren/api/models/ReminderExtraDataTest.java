/*
 * Checks ReminderExtraData.toJson() for each mix of medication id and vital id. ActionTypeID is
 * always written. TypeData appears only when at least one id is set, and it lists medicationID
 * before vitalID.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.ReminderExtraData;

import org.junit.Assert;
import org.junit.Test;

public class ReminderExtraDataTest {

	@Test
	public void testFullReminderExtraData() {
		ReminderExtraData reminderExtraData = new ReminderExtraData();
		reminderExtraData.setActionTypeId(0);
		reminderExtraData.setMedicationId(12345);
		reminderExtraData.setVitalId(12345);
		
		// The exact string is compared, including the space after "TypeData":, so any change to
		// spacing or key order fails the test.
		Assert.assertEquals("{\"ActionTypeID\":0,\"TypeData\": {\"medicationID\":12345,\"vitalID\":12345}}", reminderExtraData.toJson());
	}
	
	@Test
	public void testReminderExtraDataWithNoTypeData() {
		ReminderExtraData reminderExtraData = new ReminderExtraData();
		reminderExtraData.setActionTypeId(7);
		
		// With no id set, TypeData is left out entirely instead of being written as an empty
		// object.
		Assert.assertEquals("{\"ActionTypeID\":7}", reminderExtraData.toJson());
	}
	
	@Test
	public void testReminderExtraDataWithMedication() {
		ReminderExtraData reminderExtraData = new ReminderExtraData();
		reminderExtraData.setActionTypeId(0);
		reminderExtraData.setMedicationId(12345);
		
		// Only the id that was set appears inside TypeData; an unset vital id is omitted, not
		// written as 0.
		Assert.assertEquals("{\"ActionTypeID\":0,\"TypeData\": {\"medicationID\":12345}}", reminderExtraData.toJson());
	}
	
	@Test
	public void testReminderExtraDataWithVital() {
		ReminderExtraData reminderExtraData = new ReminderExtraData();
		reminderExtraData.setActionTypeId(8);
		reminderExtraData.setVitalId(12345);
		
		Assert.assertEquals("{\"ActionTypeID\":8,\"TypeData\": {\"vitalID\":12345}}", reminderExtraData.toJson());
	}
}
