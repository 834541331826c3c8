/*
 * Sets the inherited categoryId at construction, so every instance lists the same category.
 */
package br.com.rentevia.jalmeren.api.models;

/**
 * Healthy living content: the Penp list of category 1.
 */
public class HealthLiving extends Penp {

	public HealthLiving() {
		categoryId = "1";
	}

}
