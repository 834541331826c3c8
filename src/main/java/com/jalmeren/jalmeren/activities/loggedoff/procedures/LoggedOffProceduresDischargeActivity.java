/*
 * Shows the logged-off discharge procedures list, which is opened from the Discharge item of the
 * procedures screen, and lets the user search it. onCreate asks a ProceduresDischargeController
 * for every entry. batchLoaded groups the results under letter headers, and createAdapter sorts
 * them and binds them to dischargeList. Each keystroke starts a delayed thread, and a thread that
 * finds no newer keystroke calls triggerSearch. Its SEARCH result reaches searched and replaces
 * the list with one that has no headers. A tap opens the entry's url in WebViewActivity.
 */
package com.jalmeren.jalmeren.activities.loggedoff.procedures;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SearchView;

import br.com.rentevia.jalmeren.api.controllers.ProceduresDischargeController;
import br.com.rentevia.jalmeren.api.models.Penp;
import br.com.rentevia.jalmeren.api.models.ProcedureDischarge;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.adapters.loggedoff.penp.PenpAdapter;
import com.jalmeren.jalmeren.views.loggedoff.procedures.LoggedOffProceduresDischargeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class LoggedOffProceduresDischargeActivity extends LoggedOffProceduresDischargeView implements SearchView.OnQueryTextListener {

	final ArrayList<String> searchTitle = new ArrayList<String>();
	/**
	 * Grouped list built by batchLoaded, with header entries followed by their titles; searched
	 * clears it.
	 */
	final ArrayList<RestfulResource> penpTitle = new ArrayList<RestfulResource>();
	/**
	 * Entries of the latest search result, shown by createAdapter.
	 */
	final ArrayList<RestfulResource> searchTitlePenp = new ArrayList<RestfulResource>();

	MenuItem searchItem;
	/**
	 * Time in ms of the latest keystroke. triggerSearch unboxes it, so onQueryTextChange must set
	 * it before any search.
	 */
	Long lastTypedTimestamp;
	/**
	 * A Boolean that is null until onCreate sets it. While it is true, triggerSearch posts no
	 * request.
	 */
	private Boolean searching;

	String txtQuery = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Results arrive later in batchLoaded, so the list is empty when onCreate returns.
		fetchProceduresDischarge();
		searching = false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.search_view, menu);

		searchItem = menu.findItem(R.id.action_search);
		searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		mSearchView = (SearchView) searchItem.getActionView();
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setQueryHint("Type to begin search");

		// The search field starts collapsed, leaving only its icon in the action bar.
		searchItem.collapseActionView();

		return true;

	}

	@Override
	public boolean onQueryTextChange(final String newText) {
		// Every change, even to an empty string, updates this, so any older pending thread sees
		// less than 3100 ms and stops.
		lastTypedTimestamp = System.currentTimeMillis();
		if (newText != null && !newText.equals("")) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(3100);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Example: keystrokes at 0 and 1000 ms. The first thread wakes at 3100 and
					// sees 2100 ms, so it does nothing. The second wakes at 4100, sees 3100 ms and
					// searches.
					Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp;
					// This check does not look at searching. If the flag is set, triggerSearch
					// posts nothing.
					if (timestampDifference >= 3100) {
						// Nothing was typed during the wait, so start searching

						if (!progressDialog.isShowing())
							showLoading("Searching...");
						try {
							// The extra wait puts the search about 5.2 s after the last keystroke.
							Thread.sleep(2100);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
						// false skips the second 3100 ms check in triggerSearch, which this thread
						// has already passed.
						triggerSearch(newText, false);

					}
				}
			};
			thread.start();
		}
		return false;
	}

	public void triggerSearch(final String query, boolean autocomplete) {

		Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp;
		// With autocomplete true the search runs only if 3100 ms or more have passed since the
		// last keystroke. With false it runs unless searching is set.
		if (!autocomplete || timestampDifference >= 3100) {

			if (!searching) {
				searching = true;

				// Posted to the UI thread because the delay thread in onQueryTextChange also calls
				// this method.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {

							txtQuery = query;
							searchTitle.clear();

							showLoading("Searching...");
							ProcedureDischarge procedureDischarge = new ProcedureDischarge();
							procedureDischarge.addResourceListener(LoggedOffProceduresDischargeActivity.this);
							procedureDischarge.setSearchTerm(query);

							ProceduresDischargeController procedureDischargeController = new ProceduresDischargeController();
							procedureDischargeController.setProcedureDischarge(procedureDischarge);
							procedureDischargeController.setAction(ProceduresDischargeController.SEARCH);
							procedureDischargeController.start();

						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			// Cleared right after posting, not when searched receives the result.
			searching = false;
		}

		dischargeList.setFocusable(false);
	}

	@Override
	public void searched(RestfulResource resource, final ArrayList<RestfulResource> batch) {

		// Cleared on the calling thread. The runnable refills searchTitlePenp from the batch,
		// without headers, before createAdapter sorts it.
		penpTitle.clear();
		searchTitlePenp.clear();

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				for (final RestfulResource item : batch) {

					Penp p1 = (Penp) item;
					searchTitlePenp.add(p1);

				}
				searchItem.collapseActionView();
				createAdapter(searchTitlePenp);

			}

		});
	}

	@Override
	public boolean onQueryTextSubmit(String query) {

		searchItem.collapseActionView();
		showLoading("Searching...");
		// Example: a submit 1000 ms after the last keystroke makes this call skip, since 1000 <
		// 3100. The following onQueryTextChange starts a delay thread that searches about 5.2 s
		// later.
		triggerSearch(query, true);
		onQueryTextChange(query);
		return false;
	}

	private void fetchProceduresDischarge() {
		// This dialog is dismissed in batchLoaded and again in createAdapter.
		showLoading("Loading...");
		ProcedureDischarge procedureDischarge = new ProcedureDischarge();
		procedureDischarge.addResourceListener(this);

		ProceduresDischargeController procedureDischargeController = new ProceduresDischargeController();
		procedureDischargeController.setProcedureDischarge(procedureDischarge);
		procedureDischargeController.setAction(ProceduresDischargeController.GET_ALL);
		// GET_ALL loads everything; the search path uses SEARCH with a search term.
		procedureDischargeController.start();

	}

	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources) {

		dismissLoading();

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Builds letter groups in ALPHABET order. Titles starting with a character not in
				// ALPHABET get no header and are added after the loop.
				for (String letter : RestfulResource.ALPHABET) {
					boolean shouldShowHeader = false;

					// If there is a resource that starts with this letter, create the letter object
					for (RestfulResource r : resources) {
						Penp p = (Penp) r;
						// Compares only the first character, ignoring case. Every title must be
						// non-empty, because substring(0, 1) throws on an empty string.
						if (p.getTitle().substring(0, 1).equalsIgnoreCase(letter)) {
							shouldShowHeader = true;
						}
					}

					// If there is at least one resource that starts with this letter, show the header and the objects
					if (shouldShowHeader) {
						// Creating the header object
						Penp p = new Penp();
						p.setHeader(true);
						p.setTitle(letter.toUpperCase());
						penpTitle.add(p);
						// Removing matched titles through the iterator leaves resources holding
						// only titles that no letter matched, which the addAll below appends.
						for (Iterator<RestfulResource> restfulResourceIterator = resources.iterator(); restfulResourceIterator.hasNext();) {
							RestfulResource resource = restfulResourceIterator.next();
							Penp penp = (Penp) resource;
							if (penp.getTitle().substring(0, 1).equalsIgnoreCase(letter)) {
								penpTitle.add(resource);
								restfulResourceIterator.remove();
							}
						}
					}

				}

				// Titles that matched no letter are kept too; the sort places them by tag-free title.
				penpTitle.addAll(resources);

				// penpTitle is not cleared in this method; only searched clears it.
				createAdapter(penpTitle);

			}
		});

	}

	class PenpComparator implements Comparator<RestfulResource> {
		@Override
		public int compare(RestfulResource o1, RestfulResource o2) {

			Penp p1 = (Penp) o1;
			Penp p2 = (Penp) o2;

			// Compares titles after stripping tags, ignoring case, so each title sorts under its
			// letter header.
			String s1 = p1.getTitle().replaceAll("\\<[^>]*>", "");
			String s2 = p2.getTitle().replaceAll("\\<[^>]*>", "");

			// Example: "<i>Burns</i>" and "asthma" compare as "Burns" and "asthma", so asthma
			// sorts first.
			return s1.compareToIgnoreCase(s2);
		}
	}

	private void createAdapter(final ArrayList<RestfulResource> list) {
		// Sorts in place, ignoring case. A header such as "A" sorts directly before the titles
		// that start with A, because it is a prefix of them.
		Collections.sort(list, new PenpComparator());
		PenpAdapter adapter = new PenpAdapter(LoggedOffProceduresDischargeActivity.this, list);

		dischargeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				for (RestfulResource object : list) {

					// Titles may contain HTML tags, so strip them
					String objTitle = ((Penp) object).getTitle().replaceAll("\\<[^>]*>", "");

					// arg2 indexes list, the same sorted list passed to the adapter.
					Penp p1 = (Penp) list.get(arg2);

					// Headers get their upper-cased letter as title, so when that letter is one of
					// A to Z, tapping the header opens nothing. A title that is exactly one
					// capital letter is treated the same way.
					String sections[] = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

					if (!Arrays.asList(sections).contains(p1.getTitle())) {

						// The clicked title has its tags stripped too, so it can match objTitle.
						if (p1.getTitle().replaceAll("\\<[^>]*>", "").equals(objTitle)) {

							Intent i = new Intent(LoggedOffProceduresDischargeActivity.this, WebViewActivity.class);

							i.putExtra("image", R.drawable.procedures_off);
							i.putExtra("title", ((Penp) object).getTitle());
							i.putExtra("url", ((Penp) object).getUrl());
							i.putExtra("textZoom", true);
							startActivity(i);

						}

					}

				}

			}
		});

		dischargeList.setAdapter(adapter);
		hideKeyboard(dischargeList);
		// Closes the loading dialog that the fetch or search opened.
		dismissLoading();
	}
}
