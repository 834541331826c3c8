/*
 * Shows the tutorial topics as a single table. onCreate inflates the help topics layout, binds the
 * table field, and then adds one icon-labeled BasicItem row per topic, sixteen in all, before a
 * single commit. Unlike AboutView, the rows are built inline in onCreate rather than in separate
 * builder methods. The date, height and weight entry hooks are left empty, so those inputs do
 * nothing on this screen.
 */
package com.jalmeren.jalmeren.views.about;

import android.os.Bundle;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class TutorialsView extends BaseView {

	/**
	 * Bound in onCreate and only usable after it. It shares its id name with the About screen's
	 * first table but is looked up here in a different layout.
	 */
	protected UITableView genieTableView;

	/**
	 * Empty hook, so date input is ignored here, as are the height and weight hooks that follow.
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
		setContentView(R.layout.help_topics);
		// Must run after setContentView so the id resolves in the inflated help topics layout.
		// Every add below dereferences this field.
		genieTableView = (UITableView) findViewById(R.id.genieTableView);

		// Rows appear in the order they are added, so moving a block reorders the list. Each row
		// gets its drawable before it is added to the table.
		BasicItem introductionItem = new BasicItem("Introduction to JalmeRen");
		introductionItem.setDrawable(R.drawable.jalmeren_cover);
		genieTableView.addBasicItem(introductionItem);

		BasicItem userProfileItem = new BasicItem("User Profile");
		userProfileItem.setDrawable(R.drawable.symbol_female);
		genieTableView.addBasicItem(userProfileItem);

		BasicItem medicationsItem = new BasicItem("Medications");
		medicationsItem.setDrawable(R.drawable.pill_green);
		genieTableView.addBasicItem(medicationsItem);

		BasicItem allergiesItem = new BasicItem("Allergies");
		allergiesItem.setDrawable(R.drawable.allergies);
		genieTableView.addBasicItem(allergiesItem);

		BasicItem conditionsItem = new BasicItem("Conditions");
		conditionsItem.setDrawable(R.drawable.conditions);
		genieTableView.addBasicItem(conditionsItem);

		BasicItem drugInteractionsItem = new BasicItem("Drug Interactions");
		drugInteractionsItem.setDrawable(R.drawable.prescription72x72);
		genieTableView.addBasicItem(drugInteractionsItem);

		BasicItem remindersItem = new BasicItem("Reminders & To Do List");
		remindersItem.setDrawable(R.drawable.alarmclock);
		genieTableView.addBasicItem(remindersItem);

		BasicItem healthHistoryItem = new BasicItem("Health History");
		healthHistoryItem.setDrawable(R.drawable.health_history);
		genieTableView.addBasicItem(healthHistoryItem);

		BasicItem reportsItem = new BasicItem("Reports");
		reportsItem.setDrawable(R.drawable.medical_summary);
		genieTableView.addBasicItem(reportsItem);

		BasicItem caregiverItem = new BasicItem("Caregiver");
		caregiverItem.setDrawable(R.drawable.switch_user);
		genieTableView.addBasicItem(caregiverItem);

		BasicItem symptomCheckerItem = new BasicItem("Symptom Checker");
		symptomCheckerItem.setDrawable(R.drawable.symptoms);
		genieTableView.addBasicItem(symptomCheckerItem);

		BasicItem providerSearchItem = new BasicItem("Provider Search");
		providerSearchItem.setDrawable(R.drawable.find_providers);
		genieTableView.addBasicItem(providerSearchItem);

		BasicItem loopSocialItem = new BasicItem("LoopSocial");
		loopSocialItem.setDrawable(R.drawable.social);
		genieTableView.addBasicItem(loopSocialItem);

		BasicItem firstAidItem = new BasicItem("First Aid");
		firstAidItem.setDrawable(R.drawable.first_aid);
		genieTableView.addBasicItem(firstAidItem);

		BasicItem calculationsItem = new BasicItem("Calculations");
		calculationsItem.setDrawable(R.drawable.calculator128x128);
		genieTableView.addBasicItem(calculationsItem);

		BasicItem newsItem = new BasicItem("News, Videos & Blogs");
		newsItem.setDrawable(R.drawable.news);
		genieTableView.addBasicItem(newsItem);

		// A single commit after all sixteen rows. A row added below this line would come after the
		// commit.
		genieTableView.commit();
	}

}
