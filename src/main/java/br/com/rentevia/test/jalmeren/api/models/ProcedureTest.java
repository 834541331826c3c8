/*
 * Checks that Procedure.all() returns Penp objects whose first two entries carry fixed ids and
 * titles. A change in the order of the returned data breaks the asserts even if both records are
 * still present.
 */
package br.com.rentevia.test.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.models.Penp;
import br.com.rentevia.jalmeren.api.models.Procedure;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

public class ProcedureTest {
	@Test
	public void testProcedureGetAll() {
		Procedure procedure = new Procedure();
		ArrayList<RestfulResource> procedures = procedure.all();
		
		// The elements are read as Penp, not Procedure, so a non-Penp entry at either index fails
		// with ClassCastException.
		Penp procedure1 = (Penp)procedures.get(0);
		Assert.assertEquals("85601", procedure1.getId());
		Assert.assertEquals("Peak Flow Meter", procedure1.getTitle());
		
		Penp procedure2 = (Penp)procedures.get(1);
		Assert.assertEquals("512571", procedure2.getId());
		Assert.assertEquals("Foley Catheter, Male", procedure2.getTitle());
	}
}
