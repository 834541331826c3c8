/*
 * Robolectric tests that walk the about, news and video screens by clicking table rows and menu
 * items, and check the intent each click starts: a web page, a mail draft, the store page or the
 * next screen. The static helpers from HealthContentTest do the stepping, and waitFor holds the
 * test until lists and dialogs change. mail and title join two parts of an intent into one string,
 * so one assertEquals checks both. The rating part changes the server's data, and the final list
 * read expects that change.
 */
package com.jalmeren.jalmeren;

import static com.jalmeren.jalmeren.HealthContentTest.clickRow;
import static com.jalmeren.jalmeren.HealthContentTest.menu;
import static com.jalmeren.jalmeren.HealthContentTest.next;
import static com.jalmeren.jalmeren.HealthContentTest.open;
import static com.jalmeren.jalmeren.HealthContentTest.rows;
import static com.jalmeren.jalmeren.HealthContentTest.select;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.activities.about.AboutActivity;
import com.jalmeren.jalmeren.activities.about.TutorialsActivity;
import com.jalmeren.jalmeren.activities.loggedoff.LoggedOffGenieActivity;
import com.jalmeren.jalmeren.activities.news.NewsActivity;
import com.jalmeren.jalmeren.activities.videos.VideoCategoriesActivity;
import com.jalmeren.jalmeren.activities.videos.VideoRatingActivity;
import com.jalmeren.jalmeren.activities.videos.VideosActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * About and feedback, health news and the videos with their rating and suggestion, from the
 * "?" of the logged-off home.
 */
public class AboutNewsVideosTest extends AppTestSupport {

	/**
	 * Takes the next started activity, so it must be called once per click. The assert fails if
	 * that intent is not a SENDTO mail.
	 */
	private static String mail(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		return intent.getDataString() + " " + intent.getStringExtra(Intent.EXTRA_SUBJECT);
	}

	private static AboutActivity about() {
		// setup takes the activity through create, start and resume, so its views exist and can be
		// clicked.
		LoggedOffGenieActivity home = Robolectric.buildActivity(LoggedOffGenieActivity.class).setup().get();
		home.findViewById(R.id.question).performClick();
		// Builds the About screen from the intent the question button started.
		return open(AboutActivity.class, next(home, AboutActivity.class));
	}

	@Test
	public void aboutPagesFeedbackAndNews() throws Exception {
		AboutActivity about = about();
		clickRow(about, R.id.genieTableView, 4);
		assertEquals("http://www.healthapp.example/mobile/FAQ.html", next(about, WebViewActivity.class).getStringExtra("url"));
		clickRow(about, R.id.genieTableView, 5);
		// The result joins the mailto data string and the subject with a space.
		assertEquals("mailto:care@healthapp.example Suggestions", mail(about));
		clickRow(about, R.id.reccomendationTableView, 0);
		// This row's mail has no recipient, so the data string is just "mailto:" and the space
		// comes from the join.
		assertEquals("mailto: HealthApp Android App", mail(about));
		clickRow(about, R.id.genieTableView, 7);
		// The rate row opens the store page with this app's package id.
		assertEquals("market://details?id=com.jalmeren.jalmeren", shadowOf(about).getNextStartedActivity().getDataString());
		clickRow(about, R.id.legalTableView, 1);
		assertEquals("Privacy Policy", next(about, WebViewActivity.class).getStringExtra("title"));
		clickRow(about, R.id.genieTableView, 2);
		TutorialsActivity tutorials = open(TutorialsActivity.class, next(about, TutorialsActivity.class));
		// Only checks that there is more than one tutorial row, not what they say.
		assertEquals(true, rows(tutorials, R.id.genieTableView) > 1);

		clickRow(about, R.id.genieTableView, 1);
		NewsActivity news = open(NewsActivity.class, next(about, NewsActivity.class));
		clickRow(news, R.id.newsTableView, 0);
		assertEquals("CNN Health http://edition.cnn.com/HEALTH", title(next(news, WebViewActivity.class)));
		clickRow(news, R.id.federalTableView, 1);
		assertEquals("Center for Disease Control http://m.cdc.gov/", title(next(news, WebViewActivity.class)));
	}

	private static String title(Intent intent) {
		return intent.getStringExtra("title") + " " + intent.getStringExtra("url");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void watchRateAndSuggestVideos() throws Exception {
		// Opens the news screen straight from an empty intent, skipping the about screen.
		NewsActivity news = open(NewsActivity.class, new Intent());
		clickRow(news, R.id.jalmeRenTableView, 2);
		VideoCategoriesActivity categories = open(VideoCategoriesActivity.class, next(news, VideoCategoriesActivity.class));
		// The categories fill in later, so the test waits until the table reports two rows.
		waitFor(() -> rows(categories, R.id.videosListTableView) == 2);
		clickRow(categories, R.id.videosListTableView, 0);
		VideosActivity videos = open(VideosActivity.class, next(categories, VideosActivity.class));
		waitFor(() -> rows(videos, R.id.videosListTableView) == 2);

		select(videos, menu(videos), "Suggest a Video");
		assertEquals("mailto:support@mail.example Suggest a Video", mail(videos));

		// Finds the videoTitle view in the third child of the table's first child group.
		android.view.View title = ((android.view.ViewGroup) ((android.view.ViewGroup) videos.findViewById(R.id.videosListTableView)).getChildAt(0)).getChildAt(2).findViewById(R.id.videoTitle);
		// Climbs the parents until one has a click listener, since the listener may sit on an
		// enclosing view rather than the title.
		while (!title.hasOnClickListeners()) {
			title = (android.view.View) title.getParent();
		}
		title.performClick();
		Intent watch = next(videos, WebViewActivity.class);
		// Watching opens the web view with that video's URL.
		assertEquals("http://videos.example/watch/12", watch.getStringExtra("url"));
		WebViewActivity player = open(WebViewActivity.class, watch);
		select(player, menu(player), "Rate Video");
		VideoRatingActivity rating = open(VideoRatingActivity.class, next(player, VideoRatingActivity.class));
		// Name and current rating are joined, so one assert checks both.
		assertEquals("Walking for a healthy heart Current Rating: 3.0", text(rating, R.id.videoName) + " " + text(rating, R.id.currentRating));
		rating.findViewById(R.id.rateVideo).performClick();
		// No star chosen: the server refuses the rating and the screen stays.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(false, rating.isFinishing());
		((android.view.ViewGroup) rating.findViewById(R.id.starsContainer)).getChildAt(4).performClick();
		// With the fifth star (index 4) now chosen, submitting is accepted and the screen
		// finishes.
		rating.findViewById(R.id.rateVideo).performClick();
		waitFor(rating::isFinishing);
		// The default of 0 makes a missing extra fail the assert rather than throw.
		assertEquals(5, shadowOf(rating).getResultIntent().getIntExtra("currentRating", 0));

		// The list, fetched again, shows the new average and the view counted.
		VideosActivity again = open(VideosActivity.class, new Intent().putExtra("categoryId", "1"));
		// The category is given as an extra, and the test waits for the two rows as before.
		waitFor(() -> rows(again, R.id.videosListTableView) == 2);
		android.view.View row = ((android.view.ViewGroup) ((android.view.ViewGroup) again.findViewById(R.id.videosListTableView)).getChildAt(0)).getChildAt(2);
		assertEquals("4.0 Viewed 8", ((TextView) row.findViewById(R.id.ratingValue)).getText() + " "
				+ ((TextView) row.findViewById(R.id.viewedVideo)).getText());
	}
}
