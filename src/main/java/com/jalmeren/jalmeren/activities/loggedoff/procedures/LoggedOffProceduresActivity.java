/*
 * Shows the logged-off procedures list, lets the user search it, and opens the discharge list.
 * onCreate asks a ProcedureController for every procedure. batchLoaded receives them, groups them
 * under letter headers, and createAdapter sorts them and binds them to proceduresList. Each
 * keystroke in the search view starts a delayed thread, and only a thread that finds no newer
 * keystroke calls triggerSearch. Its SEARCH result arrives in searched and replaces the list with
 * a flat list that has no headers. Tapping an entry opens its url in WebViewActivity.
 */
package com.jalmeren.jalmeren.activities.loggedoff.procedures;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SearchView;

import br.com.rentevia.jalmeren.api.controllers.ProcedureController;
import br.com.rentevia.jalmeren.api.models.Penp;
import br.com.rentevia.jalmeren.api.models.Procedure;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.adapters.loggedoff.penp.PenpAdapter;
import com.jalmeren.jalmeren.views.loggedoff.procedures.LoggedOffProceduresView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class LoggedOffProceduresActivity extends LoggedOffProceduresView implements SearchView.OnQueryTextListener {

	/**
	 * Grouped list built by batchLoaded, with each header entry followed by its titles; searched
	 * clears it.
	 */
	final ArrayList<RestfulResource> penpTitle = new ArrayList<RestfulResource>();
	/**
	 * Holds the Penp entries of the latest search result, which createAdapter shows.
	 */
	final ArrayList<RestfulResource> searchTitlePenp = new ArrayList<RestfulResource>();
	final ArrayList<String> searchTitle = new ArrayList<String>();
	MenuItem searchItem;
	/**
	 * Time in ms of the latest onQueryTextChange call. triggerSearch unboxes it, so a keystroke
	 * must set it before any search runs.
	 */
	Long lastTypedTimestamp;
	/**
	 * Stops triggerSearch from posting a second request while the flag is set. As a Boolean it is
	 * null until onCreate sets it.
	 */
	private Boolean searching;
	String txtQuery = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The load reports back through batchLoaded, so the list is filled only after this call
		// returns.
		fetchProcedures();
		searching = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// onOptionsItemSelected finds this item by its title, so the two strings must stay equal,
		// ignoring case.
		MenuItem item = menu.add("Discharge");
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.search_view, menu);

		searchItem = menu.findItem(R.id.action_search);
		searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		mSearchView = (SearchView) searchItem.getActionView();
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setQueryHint("Type to begin search");

		searchItem.collapseActionView();

		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().toString().equalsIgnoreCase("Discharge")) {

			Intent intent = new Intent(this, LoggedOffProceduresDischargeActivity.class);
			startActivityForResult(intent, 1);
		}
		// Returns false whether or not the item matched, so the selection is not marked as
		// consumed.
		return false;
	}

	@Override
	public boolean onQueryTextChange(final String newText) {
		// Every change, even to an empty string, updates the timestamp, so a pending thread from
		// an earlier keystroke sees less than 3100 ms and does nothing.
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

					// Example: "ab" is typed at 0 ms and "abc" at 1000 ms. The first thread wakes
					// at 3100, sees 2100 ms and stops. The second wakes at 4100, sees 3100 ms and
					// searches.
					Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp;
					if (timestampDifference >= 3100 && !searching) {
						// Nothing was typed during the wait, so start searching

						if (!progressDialog.isShowing())
							showLoading("Searching...");
						try {
							// With this extra wait, a search starts about 5.2 s after the last
							// keystroke.
							Thread.sleep(2100);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Passing false makes triggerSearch skip its own 3100 ms check, which this
						// thread has already done.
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
		// With autocomplete true the search runs only if at least 3100 ms have passed since the
		// last keystroke. With false it always runs, unless searching is set.
		if (!autocomplete || timestampDifference >= 3100) {

			if (!searching) {
				searching = true;

				// The request is built on the UI thread because this method is also called from
				// the delay thread in onQueryTextChange.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {

							txtQuery = query;
							searchTitle.clear();

							showLoading("Searching...");
							Procedure procedure = new Procedure();
							procedure.addResourceListener(LoggedOffProceduresActivity.this);
							procedure.setSearchTerm(query);

							ProcedureController procedureController = new ProcedureController();
							procedureController.setProcedure(procedure);
							procedureController.setAction(ProcedureController.SEARCH);
							procedureController.start();

						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			// The flag is reset as soon as the runnable is posted, not when the search result
			// arrives.
			searching = false;
		}

		proceduresList.setFocusable(false);
	}

	@Override
	public void searched(RestfulResource resource, final ArrayList<RestfulResource> batch) {

		// These clears run on the calling thread. The runnable then copies the batch into
		// searchTitlePenp, and createAdapter sorts it without adding header entries.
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

		// Example: a submit 1000 ms after the last keystroke makes the direct triggerSearch call
		// skip, since 1000 < 3100. onQueryTextChange then starts a new delay thread, which runs
		// the search about 5.2 s later.
		searchItem.collapseActionView();
		showLoading("Searching...");
		triggerSearch(query, true);
		onQueryTextChange(query);
		return false;
	}

	private void fetchProcedures() {
		showLoading("Loading...");

		Procedure procedure = new Procedure();
		procedure.addResourceListener(this);

		ProcedureController procedureController = new ProcedureController();
		procedureController.setProcedure(procedure);
		// GET_ALL loads the full list; triggerSearch uses SEARCH together with a search term.
		procedureController.setAction(ProcedureController.GET_ALL);
		procedureController.start();
	}

	/**
	 * Orders by title with HTML tags removed, ignoring case, so each title sorts under its letter
	 * header.
	 */
	class PenpComparator implements Comparator<RestfulResource> {
		@Override
		public int compare(RestfulResource o1, RestfulResource o2) {

			Penp p1 = (Penp) o1;
			Penp p2 = (Penp) o2;

			// The pattern removes each run from a '<' to the next '>', so "<b>Asthma</b>" compares
			// as "Asthma".
			String s1 = p1.getTitle().replaceAll("\\<[^>]*>", "");
			String s2 = p2.getTitle().replaceAll("\\<[^>]*>", "");

			return s1.compareToIgnoreCase(s2);
		}
	}

	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources) {

		dismissLoading();

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Goes through the letters in ALPHABET order. Titles that start with a character
				// not in ALPHABET get no header and are added after the loop.
				for (String letter : RestfulResource.ALPHABET) {
					boolean shouldShowHeader = false;

					// If there is a resource that starts with this letter,
					// create the letter object
					for (RestfulResource r : resources) {
						Penp p = (Penp) r;
						// Only the first character is checked, ignoring case. Every title must be
						// non-empty, because substring(0, 1) throws on an empty string.
						if (p.getTitle().substring(0, 1).equalsIgnoreCase(letter)) {
							shouldShowHeader = true;
						}
					}

					// If there is at least one resource that starts with this
					// letter, show the header and the objects
					if (shouldShowHeader) {
						// Creating the header object
						Penp p = new Penp();
						p.setHeader(true);
						p.setTitle(letter.toUpperCase());
						penpTitle.add(p);
						// Matching titles are moved rather than copied. The iterator removes them
						// from resources, so later letters and the final addAll see only titles
						// that no letter matched.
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

	/**
	 * Sorts list in place, so the click handler below indexes the same sorted order that the
	 * adapter shows.
	 */
	private void createAdapter(final ArrayList<RestfulResource> list) {
		// This sort reorders header entries too; ignoring case, each header stays directly before
		// the titles that start with its letter.
		Collections.sort(list, new PenpComparator());
		PenpAdapter adapter = new PenpAdapter(LoggedOffProceduresActivity.this, list);

		proceduresList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				for (RestfulResource object : list) {

					// Header entries are skipped, so no header is ever opened as a page.
					if (!object.isHeader()) {
						// Titles may contain HTML tags, so strip them
						String objTitle = ((Penp) object).getTitle().replaceAll("\\<[^>]*>", "");

						// arg2 is the tapped position, used as an index into list, the same list
						// passed to the adapter.
						Penp p1 = (Penp) list.get(arg2);

						// Every non-header entry whose tag-free title equals the tapped one starts
						// a WebViewActivity, so duplicate titles open more than one page.
						if (p1.getTitle().replaceAll("\\<[^>]*>", "").equals(objTitle)) {

							Intent i = new Intent(LoggedOffProceduresActivity.this, WebViewActivity.class);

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
		proceduresList.setAdapter(adapter);
		hideKeyboard(proceduresList);
		// This also closes the "Loading..." or "Searching..." dialog that the fetch or search
		// opened.
		dismissLoading();
	}
}
