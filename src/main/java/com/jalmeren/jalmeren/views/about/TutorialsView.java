package com.jalmeren.jalmeren.views.about;

import android.os.Bundle;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

/**
 * Help topic list, one row per feature, in display order; the date, height and weight hooks do
 * nothing here.
 */
public class TutorialsView extends BaseView {

	protected UITableView genieTableView;

	protected void handleDateEntry(Calendar date) {

	}

	protected void handleHeightEntry(String height) {

	}

	protected void handleWeightEntry(String weight) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the help_topics layout, which must hold a UITableView with id genieTableView or the
		// cast below fails.
		setContentView(R.layout.help_topics);
		genieTableView = (UITableView) findViewById(R.id.genieTableView);

		// The variable names are reused from AboutView and do not match the labels; the label
		// string and drawable decide what each row shows.
		BasicItem aboutGenie = new BasicItem("Introduction to JalmeRen");
		aboutGenie.setDrawable(R.drawable.jalmeren_cover);
		genieTableView.addBasicItem(aboutGenie);

		BasicItem news = new BasicItem("User Profile");
		news.setDrawable(R.drawable.symbol_female);
		genieTableView.addBasicItem(news);

		BasicItem tutorials = new BasicItem("Medications");
		tutorials.setDrawable(R.drawable.pill_green);
		genieTableView.addBasicItem(tutorials);

		BasicItem website = new BasicItem("Allergies");
		website.setDrawable(R.drawable.allergies);
		genieTableView.addBasicItem(website);

		BasicItem faq = new BasicItem("Conditions");
		faq.setDrawable(R.drawable.conditions);
		genieTableView.addBasicItem(faq);

		BasicItem feedback = new BasicItem("Drug Interactions");
		feedback.setDrawable(R.drawable.prescription72x72);
		genieTableView.addBasicItem(feedback);

		BasicItem errorReport = new BasicItem("Reminders & To Do List");
		errorReport.setDrawable(R.drawable.alarmclock);
		genieTableView.addBasicItem(errorReport);

		BasicItem rateApp = new BasicItem("Health History");
		rateApp.setDrawable(R.drawable.health_history);
		genieTableView.addBasicItem(rateApp);

		BasicItem tellAFriend = new BasicItem("Reports");
		tellAFriend.setDrawable(R.drawable.medical_summary);
		genieTableView.addBasicItem(tellAFriend);

		BasicItem termsOfUse = new BasicItem("Caregiver");
		termsOfUse.setDrawable(R.drawable.switch_user);
		genieTableView.addBasicItem(termsOfUse);

		BasicItem privacyPolicy = new BasicItem("Symptom Checker");
		privacyPolicy.setDrawable(R.drawable.symptoms);
		genieTableView.addBasicItem(privacyPolicy);

		BasicItem termsOfUse2 = new BasicItem("Provider Search");
		termsOfUse2.setDrawable(R.drawable.find_providers);
		genieTableView.addBasicItem(termsOfUse2);

		BasicItem privacyPolicy2 = new BasicItem("LoopSocial");
		privacyPolicy2.setDrawable(R.drawable.social);
		genieTableView.addBasicItem(privacyPolicy2);

		BasicItem privacyPolicy3 = new BasicItem("First Aid");
		privacyPolicy3.setDrawable(R.drawable.first_aid);
		genieTableView.addBasicItem(privacyPolicy3);

		BasicItem privacyPolicy4 = new BasicItem("Calculations");
		privacyPolicy4.setDrawable(R.drawable.calculator128x128);
		genieTableView.addBasicItem(privacyPolicy4);

		BasicItem privacyPolicy5 = new BasicItem("News, Videos & Blogs");
		privacyPolicy5.setDrawable(R.drawable.news);
		genieTableView.addBasicItem(privacyPolicy5);

		// Commit comes last so that all sixteen rows added above are in the table.
		genieTableView.commit();
	}

}
