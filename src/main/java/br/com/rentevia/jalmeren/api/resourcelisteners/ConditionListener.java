/*
 * Condition search results arrive through separate callbacks: title, summary and URL lists as
 * plain strings, a single leaflet URL, and a list of resources.
 */
package br.com.rentevia.jalmeren.api.resourcelisteners;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

import java.util.ArrayList;

public interface ConditionListener extends RestfulResourceListener {

	void searchedConditionResultTitles(ArrayList<String> titles);

	void searchedConditionResultSummaries(ArrayList<String> summaries);

	void searchedConditionResultUrls(ArrayList<String> urls);

	void searchedConditionResultLeaflet(String url);

	void searchedConditionResultJalmeRen(ArrayList<RestfulResource> conditions);
}
