/*
 * Builds the About screen as three sectioned tables. onCreate inflates the layout, looks up the
 * three UITableView widgets into fields, and then createLists fills each one through its own
 * builder method. Each builder creates labeled BasicItem rows with an icon, adds them in display
 * order, and calls commit once on its table after the last row. The date, height and weight entry
 * hooks are kept empty, so those inputs have no effect here.
 */
package com.jalmeren.jalmeren.views.about;

import android.os.Bundle;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class AboutView extends BaseView {

	/**
	 * Set once in onCreate from the layout. Each of the three tables is filled by exactly one
	 * builder method, so a builder called before onCreate would dereference a null field.
	 */
	protected UITableView genieTableView;
	protected UITableView reccomendationTableView;
	protected UITableView legalTableView;

	/**
	 * Empty hook: a chosen date is ignored on this screen, as are height and weight below.
	 */
	protected void handleDateEntry(Calendar date) {

	}

	protected void handleHeightEntry(String height) {

	}

	protected void handleWeightEntry(String weight) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// These lookups must follow setContentView, since findViewById searches only the inflated
		// layout. The casts assume these ids are UITableView widgets.
		genieTableView = (UITableView) findViewById(R.id.genieTableView);
		reccomendationTableView = (UITableView) findViewById(R.id.reccomendationTableView);
		legalTableView = (UITableView) findViewById(R.id.legalTableView);
		// Runs last, because the builders dereference the three fields set just above.
		createLists();
	}

	protected void createLists() {
		createList1();
		createList2();
		createList3();
	}

	/**
	 * Adds eight rows to the first table, in the order they appear, from About us down to Rate Our
	 * App. Commit comes only after the last add.
	 */
	protected void createList1() {
		BasicItem aboutGenie = new BasicItem("About us");
		aboutGenie.setDrawable(R.drawable.about_genie_md);
		genieTableView.addBasicItem(aboutGenie);

		BasicItem news = new BasicItem("News");
		news.setDrawable(R.drawable.satellite);
		genieTableView.addBasicItem(news);

		BasicItem tutorials = new BasicItem("Tutorial");
		tutorials.setDrawable(R.drawable.help2);
		genieTableView.addBasicItem(tutorials);

		BasicItem website = new BasicItem("JalmeRen Website");
		website.setDrawable(R.drawable.earth);
		genieTableView.addBasicItem(website);

		BasicItem faq = new BasicItem("Frequently Asked Questions");
		faq.setDrawable(R.drawable.tel);
		genieTableView.addBasicItem(faq);

		BasicItem feedback = new BasicItem("Tell us How We Can Improve");
		feedback.setDrawable(R.drawable.up_plus);
		genieTableView.addBasicItem(feedback);

		BasicItem errorReport = new BasicItem("Report a Problem");
		errorReport.setDrawable(R.drawable.bug_red);
		genieTableView.addBasicItem(errorReport);

		BasicItem rateApp = new BasicItem("Rate Our App");
		rateApp.setDrawable(R.drawable.heart_edit);
		genieTableView.addBasicItem(rateApp);

		genieTableView.commit();
	}

	/**
	 * Builds a single row, Tell a Friend, and commits right after adding it.
	 */
	protected void createList2() {
		BasicItem tellAFriend = new BasicItem("Tell a Friend");
		tellAFriend.setDrawable(R.drawable.tell_a_friend);
		reccomendationTableView.addBasicItem(tellAFriend);

		reccomendationTableView.commit();
	}

	/**
	 * Adds two legal rows, Terms of Use then Privacy Policy, followed by this table's commit.
	 */
	protected void createList3() {
		BasicItem termsOfUse = new BasicItem("Terms of Use");
		termsOfUse.setDrawable(R.drawable.shield_1);
		legalTableView.addBasicItem(termsOfUse);

		BasicItem privacyPolicy = new BasicItem("Privacy Policy");
		privacyPolicy.setDrawable(R.drawable.key1);
		legalTableView.addBasicItem(privacyPolicy);

		legalTableView.commit();
	}

}
