package br.com.rentevia.jalmeren.api.models;

/**
 * Procedure discharge content: the Penp list of category 4.
 */
public class ProcedureDischarge extends Penp {

	public ProcedureDischarge() {
		categoryId = "4";
	}

}
