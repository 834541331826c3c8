package br.com.rentevia.jalmeren.api.models;

/**
 * Condition content: the Penp list of category 2.
 */
public class PenpCondition extends Penp {

	public PenpCondition() {
		categoryId = "2";
	}

}
