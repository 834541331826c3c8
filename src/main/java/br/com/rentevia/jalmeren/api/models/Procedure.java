package br.com.rentevia.jalmeren.api.models;

/**
 * Procedure content: the Penp list of category 3.
 */
public class Procedure extends Penp {

	public Procedure() {
		categoryId = "3";
	}

}
