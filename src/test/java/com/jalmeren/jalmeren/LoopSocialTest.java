/*
 * Exercises the loops screens end to end through Robolectric, starting from the home grid, and
 * provides the helpers that LoopFriendsTest imports. Screens are chained as the app starts them:
 * each step reads the next started intent, builds that activity from it and, where a result
 * matters, hands it back with back(). Action-bar controls and menu items are reached by building
 * the screen's menu afresh. Items of the edit action bar are reached by reflection on the screen's
 * actionMode and customActionMode fields. Lists are checked as semicolon-joined row names, so each
 * expectation fixes both content and order.
 */
package com.jalmeren.jalmeren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.models.Loop;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.ActionMode;
import com.jalmeren.jalmeren.activities.loopsocial.AddLoopActivity;
import com.jalmeren.jalmeren.activities.loopsocial.AddLoopBlogActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopPublicListActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopAddFriendsActivity;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.activities.AudioPreviewActivity;
import com.jalmeren.jalmeren.activities.TextViewActivity;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.activities.loggedin.LoggedInGenieActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopMembersActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopShowActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopSocialListActivity;
import com.jalmeren.jalmeren.activities.symptoms.SymptomAreaActivity;
import com.jalmeren.jalmeren.activities.symptoms.SymptomsActivity;
import com.nordavo.cardsui.views.CardUI;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * LoopSocial: the loops list, a loop's posts and members, creating, changing, leaving
 * and following loops, posting a note (with its place), a photo, a video and a voice note, deleting a post.
 */
public class LoopSocialTest extends AppTestSupport {

	/**
	 * PNG bytes, written to disk wherever a picture, a video or the first voice note needs a real
	 * file.
	 */
	static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

	/**
	 * Writes all user keys in one commit. Calling it again with another user overwrites the same
	 * keys, and the create test relies on this to switch between Mia and Fred.
	 */
	static void signedIn(String email, String userId, String screenName) {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("email", email)
				.putString("userId", userId).putString("screenName", screenName).putBoolean("logged", true).commit();
	}

	/**
	 * Takes the next intent the screen started and fails unless it targets type, then builds and
	 * sets up that activity. Each call uses up one started intent.
	 */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The names of the rows of a list, headers included. */
	static String rows(ListView list) {
		StringBuilder names = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// A Loop row contributes its name, and any other item, such as a section heading,
			// contributes its toString.
			names.append(item instanceof Loop ? ((Loop) item).getName() : item.toString()).append(';');
		}
		return names.toString();
	}

	/**
	 * Builds a new view for the row and passes the position as both position and id, which is what
	 * the screens' item listeners receive.
	 */
	static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The menu the screen builds in the action bar. */
	static MenuBuilder menu(Activity screen) {
		// Builds a new menu on each call by casting the screen to the Sherlock options-menu
		// listener, so the screen must implement that interface.
		MenuBuilder menu = new MenuBuilder(screen);
		((com.actionbarsherlock.ActionBarSherlock.OnCreateOptionsMenuListener) screen).onCreateOptionsMenu(menu);
		return menu;
	}

	static LoopSocialListActivity openLoops() throws Exception {
		LoggedInGenieActivity home = Robolectric.buildActivity(LoggedInGenieActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		// Grid cell 5 must start the loops list; next() fails if it starts anything else.
		grid.performItemClick(null, 5, 5);
		return next(home, LoopSocialListActivity.class);
	}

	static View card(CardUI cards, int position) {
		// Takes the row view from CardUI's inner list adapter, so a card is available even when it
		// is not on screen.
		ListView list = cards.getScrollView();
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void myLoopsFriendsLoopsPostsAndMembers() throws Exception {
		signedIn("olive@loops.example", "150", "Olive Owner");
		LoopSocialListActivity loops = openLoops();
		ListView list = (ListView) loops.findViewById(R.id.myLoopsList);
		// The expected string fixes headings and order: Olive's own loop comes under My Loops and
		// Fred's comes under the friends' heading.
		waitFor(() -> rows(list).equals("My Loops;Walking Club;Family & Friends' Loops;Fred's Family;"));

		click(list, 1);
		LoopShowActivity show = next(loops, LoopShowActivity.class);
		CardUI cards = (CardUI) show.findViewById(R.id.cardsview);
		waitFor(() -> cards.getScrollView().getAdapter().getCount() == 1);
		View card = card(cards, 0);
		assertTrue(CaregiversTest.shows(card, "Fred Friend"));
		assertTrue(CaregiversTest.shows(card, "Springfield, IL"));
		// Tapping the description opens the full text in TextViewActivity. Only the start of that
		// text is checked.
		card.findViewById(R.id.description).performClick();
		Intent text = shadowOf(show).getNextStartedActivity();
		assertEquals(TextViewActivity.class.getName(), text.getComponent().getClassName());
		assertTrue(text.getStringExtra("text").startsWith("Who is in for Saturday?"));

		// Fred's loop: its members, as a member sees them
		click(list, 3);
		LoopShowActivity fred = next(loops, LoopShowActivity.class);
		bar(fred, R.id.friends).performClick();
		LoopMembersActivity members = next(fred, LoopMembersActivity.class);
		ListView memberList = (ListView) members.findViewById(R.id.friendsList);
		waitFor(() -> memberList.getAdapter() != null && memberList.getAdapter().getCount() == 1);
		assertTrue(CaregiversTest.shows(memberList.getAdapter().getView(0, null, memberList), "Olive Owner"));
		// Once the members are listed, the latest dialog the screens opened must no longer be
		// showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps an item (2 Delete, 3 Edit) of the edit action bar that the screen opened. */
	static void actionItem(Activity screen, int id) throws Exception {
		// getDeclaredField reads only the screen's own class, so both fields must be declared
		// there and not inherited. Edit mode must already be on, or the action mode read here is
		// null.
		java.lang.reflect.Field mode = screen.getClass().getDeclaredField("actionMode");
		java.lang.reflect.Field callback = screen.getClass().getDeclaredField("customActionMode");
		mode.setAccessible(true);
		callback.setAccessible(true);
		ActionMode actionMode = (ActionMode) mode.get(screen);
		((CustomActionMode) callback.get(screen)).onActionItemClicked(actionMode, actionMode.getMenu().findItem(id));
	}

	static View bar(Activity screen, int id) {
		// Finds the control by id inside the action view of the layout_item entry of a freshly
		// built menu.
		return menu(screen).findItem(R.id.layout_item).getActionView().findViewById(id);
	}

	/**
	 * Selects every item whose title equals title, so an empty string matches each untitled item.
	 * If nothing matches, the call does nothing.
	 */
	static void option(Activity screen, String title) {
		MenuBuilder menu = new MenuBuilder(screen);
		((SherlockActivity) screen).onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals(title)) {
				((SherlockActivity) screen).onOptionsItemSelected(menu.getItem(i));
			}
		}
	}

	static String alert() {
		// Validation refusals are checked through the message of the most recently created alert
		// dialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Hands the result of the screen that finished back to the screen that started it. */
	static void back(Activity from, Intent request, Activity to) {
		// Reads the finished screen's result code and intent, so call it only after that screen
		// has set its result.
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void createEditDeleteAndLeaveLoops() throws Exception {
		signedIn("mia@loops.example", "154", "Mia Manager");
		LoopSocialListActivity loops = openLoops();
		ListView list = (ListView) loops.findViewById(R.id.myLoopsList);
		waitFor(() -> loops.findViewById(R.id.listLabel).getVisibility() == View.VISIBLE);
		bar(loops, R.id.edit).performClick();
		assertEquals("No loops found.", ShadowToast.getTextOfLatestToast());

		// a new loop with a picture and a friend as member
		bar(loops, R.id.create).performClick();
		// Item 0 of the create dialog starts a new loop; item 1, used in the next test, finds a
		// public loop.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent newLoop = shadowOf(loops).getNextStartedActivity();
		AddLoopActivity add = Robolectric.buildActivity(AddLoopActivity.class, newLoop).setup().get();
		option(add, "Save");
		// Saving without a name is refused with an alert.
		assertEquals("Please specify Loop Name.", alert());
		File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "loop.png");
		Files.write(png.toPath(), PNG);
		// selectImage starts a picker, and the PNG's file URI is returned to it as the chosen
		// image.
		add.selectImage(null);
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		UITableView table = (UITableView) add.findViewById(R.id.tableView);
		((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).performClick();
		Intent pick = shadowOf(add).getNextStartedActivity();
		LoopAddFriendsActivity friends = Robolectric.buildActivity(LoopAddFriendsActivity.class, pick).setup().get();
		ListView friendList = (ListView) friends.findViewById(R.id.friendsList);
		// Five friends are expected, and only Fred's row has its add button pressed.
		waitFor(() -> friendList.getAdapter() != null && friendList.getAdapter().getCount() == 5);
		for (int i = 0; i < 5; i++) {
			View row = friendList.getAdapter().getView(i, null, friendList);
			if (CaregiversTest.shows(row, "Fred Friend")) {
				row.findViewById(R.id.add).performClick();
			}
		}
		option(friends, "Save");
		back(friends, pick, add);
		((EditText) add.findViewById(R.id.name)).setText("Mia's \"Morning\" Stretch");
		option(add, "Save");
		waitFor(add::isFinishing);
		back(add, newLoop, loops);
		waitFor(() -> rows(list).equals("My Loops;Mia's \"Morning\" Stretch;"));
		Loop created = (Loop) list.getAdapter().getItem(1);
		// The uploaded picture is expected under the path for user 154.
		assertTrue(created.getImageURL().contains("/api/Files/154/"));

		// renamed and made public
		bar(loops, R.id.edit).performClick();
		click(list, 1);
		// Item 3 is Edit, and it is expected to start AddLoopActivity for the selected loop.
		actionItem(loops, 3);
		Intent edit = shadowOf(loops).getNextStartedActivity();
		AddLoopActivity change = Robolectric.buildActivity(AddLoopActivity.class, edit).setup().get();
		((EditText) change.findViewById(R.id.name)).setText("Evening Stretch");
		change.findViewById(R.id.switchbutton).performClick();
		option(change, "Update");
		waitFor(change::isFinishing);
		back(change, edit, loops);
		waitFor(() -> rows(list).equals("My Loops;Evening Stretch;"));
		// The switch is pressed once to make the loop public, and the loop reports that as the
		// string "true".
		assertEquals("true", ((Loop) list.getAdapter().getItem(1)).getIsPublic());

		// Fred sees it among friends' loops, leaves it; Mia deletes it
		signedIn("fred@loops.example", "151", "Fred Friend");
		LoopSocialListActivity fred = openLoops();
		ListView fredList = (ListView) fred.findViewById(R.id.myLoopsList);
		waitFor(() -> rows(fredList).endsWith("Walking Club;Public Loops;Evening Stretch;"));
		bar(fred, R.id.edit).performClick();
		// Counting the semicolons gives the last row, Evening Stretch. Delete on it is expected to
		// remove the row from Fred's list.
		click(fredList, rows(fredList).split(";").length - 1);
		actionItem(fred, 2);
		waitFor(() -> rows(fredList).endsWith("Family & Friends' Loops;Walking Club;"));

		// Mia is signed in again before the loop is deleted from her original screen.
		signedIn("mia@loops.example", "154", "Mia Manager");
		bar(loops, R.id.edit).performClick();
		click(list, 1);
		actionItem(loops, 2);
		waitFor(() -> loops.findViewById(R.id.listLabel).getVisibility() == View.VISIBLE);
	}

	@Test
	public void findAndFollowAPublicLoop() throws Exception {
		signedIn("ivy@loops.example", "153", "Ivy Invited");
		LoopSocialListActivity loops = openLoops();
		ListView list = (ListView) loops.findViewById(R.id.myLoopsList);
		waitFor(() -> loops.findViewById(R.id.listLabel).getVisibility() == View.VISIBLE);
		bar(loops, R.id.create).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent find = shadowOf(loops).getNextStartedActivity();
		LoopPublicListActivity publicLoops = Robolectric.buildActivity(LoopPublicListActivity.class, find).setup().get();
		ListView found = (ListView) publicLoops.findViewById(R.id.myLoopsList);
		waitFor(() -> rows(found).contains("Healthy Recipes;"));
		// Searching for "heart" must narrow the list to Healthy Recipes alone.
		publicLoops.onQueryTextSubmit("heart");
		waitFor(() -> rows(found).equals("Healthy Recipes;"));
		click(found, 0);
		option(publicLoops, "Done");
		waitFor(publicLoops::isFinishing);
		back(publicLoops, find, loops);
		// The followed loop appears under the Public Loops heading.
		waitFor(() -> rows(list).equals("Public Loops;Healthy Recipes;"));

		// no public loop is left to follow: the list opens empty
		bar(loops, R.id.create).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		LoopPublicListActivity none = Robolectric.buildActivity(LoopPublicListActivity.class,
				shadowOf(loops).getNextStartedActivity()).setup().get();
		ListView empty = (ListView) none.findViewById(R.id.myLoopsList);
		waitFor(() -> empty.getAdapter() != null);
		// The list gets an adapter but no rows, so rows() returns the empty string.
		assertEquals("", rows(empty));
	}

	@Test
	public void postANotePhotoAndVideoThenDeleteOne() throws Exception {
		signedIn("fred@loops.example", "151", "Fred Friend");
		LoopSocialListActivity loops = openLoops();
		ListView list = (ListView) loops.findViewById(R.id.myLoopsList);
		waitFor(() -> rows(list).startsWith("My Loops;Fred's Family;"));
		click(list, 1);
		ActivityController<LoopShowActivity> screen = Robolectric.buildActivity(LoopShowActivity.class,
				shadowOf(loops).getNextStartedActivity()).setup();
		LoopShowActivity show = screen.get();
		CardUI cards = (CardUI) show.findViewById(R.id.cardsview);
		waitFor(() -> show.findViewById(R.id.listLabel).getVisibility() == View.VISIBLE);

		// a note, after the empty one the screen refuses, posted with the place the host is at
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.80);
		here.setLongitude(-89.64);
		shadowOf((LocationManager) show.getSystemService(Activity.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		bar(show, R.id.blogPost).performClick();
		AddLoopBlogActivity note = Robolectric.buildActivity(AddLoopBlogActivity.class,
				shadowOf(show).getNextStartedActivity()).setup().get();
		option(note, "Post");
		// An empty note is refused with an alert.
		assertEquals("Please specify the Note.", alert());
		((EditText) note.findViewById(R.id.blogNotes)).setText("Dinner on Sunday\nno dessert :-\\");
		java.lang.reflect.Field place = AddLoopBlogActivity.class.getDeclaredField("location");
		place.setAccessible(true);
		// Posting waits until the screen's private location field is filled, because the card is
		// expected to show Springfield, IL.
		waitFor(() -> place.get(note) != null);
		option(note, "Post");
		waitFor(note::isFinishing);
		// Pausing and resuming reloads the posts, and the new card is expected first.
		screen.pause().resume();
		waitFor(() -> cards.getScrollView().getAdapter().getCount() == 1);
		String said = ((TextView) card(cards, 0).findViewById(R.id.description)).getText().toString();
		assertTrue(said, said.startsWith("Dinner on Sunday\nno dessert :-\\"));
		assertTrue(CaregiversTest.shows(card(cards, 0), "Springfield, IL"));

		// a photo from the gallery, uploaded, then shown in the image viewer
		File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dinner.png");
		Files.write(png.toPath(), PNG);
		bar(show, R.id.selectPhoto).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The gallery returns the PNG's file URI, and the screen must then start the post screen
		// with fileType "1".
		shadowOf(show).receiveResult(shadowOf(show).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		Intent post = shadowOf(show).getNextStartedActivity();
		assertEquals("1", post.getStringExtra("fileType"));
		AddLoopBlogActivity photo = Robolectric.buildActivity(AddLoopBlogActivity.class, post).setup().get();
		option(photo, "Post");
		waitFor(photo::isFinishing);
		screen.pause().resume();
		// Waits both for the second card and for its image to become visible, since the tap below
		// needs that image view.
		waitFor(() -> cards.getScrollView().getAdapter().getCount() == 2 && card(cards, 1).findViewById(R.id.blogPostImage).getVisibility() == View.VISIBLE);
		card(cards, 1).findViewById(R.id.blogPostImage).performClick();
		Intent viewer = shadowOf(show).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("image/*", viewer.getType());

		// a video from the camera, its thumbnail made from the host's frame, both uploaded
		File mp4 = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
		// The clip's bytes are the PNG. The metadata and frame registered below are what the
		// retriever shadow returns for this path.
		Files.write(mp4.toPath(), PNG);
		ShadowMediaMetadataRetriever.addMetadata(mp4.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(mp4.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		ShadowMediaMetadataRetriever.addMetadata(mp4.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		// The frame is registered at 1,000,000 microseconds, that is one second, which is half of
		// the 2000 ms duration given above.
		ShadowMediaMetadataRetriever.addFrame(mp4.getPath(), 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		bar(show, R.id.takePhoto).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent capture = shadowOf(show).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
		shadowOf(show).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp4)));
		Intent video = shadowOf(show).getNextStartedActivity();
		// fileType "2" marks a video, as "1" marked the photo.
		assertEquals("2", video.getStringExtra("fileType"));
		AddLoopBlogActivity clip = Robolectric.buildActivity(AddLoopBlogActivity.class, video).setup().get();
		// Posting waits until the latest dialog has closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		option(clip, "Post");
		waitFor(clip::isFinishing);
		screen.pause().resume();
		waitFor(() -> cards.getScrollView().getAdapter().getCount() == 3);
		card(cards, 2).findViewById(R.id.video_play).performClick();
		Intent player = shadowOf(show).getNextStartedActivity();
		assertEquals("video/mp4", player.getType());
		// The playback URL must contain the user id 151, then a numeric segment, then the file
		// name.
		assertTrue(player.getDataString().matches(".*/api/Files/151/\\d+/clip.mp4"));
		// Exactly one thumbnail file with the loopblog_video_thumb_ prefix must end up in the
		// cache directory.
		waitFor(() -> show.getCacheDir().list((dir, name) -> name.startsWith("loopblog_video_thumb_")).length == 1);

		// the note deleted
		show.findViewById(R.id.edit).performClick();
		card(cards, 0).findViewById(R.id.description).performClick();
		actionItem(show, 2);
		// Deleting the note leaves two cards, and the first one no longer starts with the note's
		// text.
		waitFor(() -> cards.getScrollView().getAdapter().getCount() == 2
				&& !((TextView) card(cards, 0).findViewById(R.id.description)).getText().toString().startsWith("Dinner on Sunday"));
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void onATabletALoopOpensWithItsEditAndTheSymptomCheckerOpens() throws Exception {
		signedIn("olive@loops.example", "150", "Olive Owner");
		LoopSocialListActivity loops = openLoops();
		ListView list = (ListView) loops.findViewById(R.id.myLoopsList);
		waitFor(() -> rows(list).startsWith("My Loops;Walking Club;"));
		click(list, 1);
		LoopShowActivity show = next(loops, LoopShowActivity.class);
		CardUI cards = (CardUI) show.findViewById(R.id.cardsview);
		waitFor(() -> cards.getScrollView().getAdapter().getCount() == 1);
		// in edit mode a tapped post is selected, not opened
		bar(show, R.id.edit).performClick();
		card(cards, 0).findViewById(R.id.description).performClick();
		// In edit mode, tapping a post must start no activity.
		assertNull(shadowOf(show).getNextStartedActivity());

		SymptomsActivity symptoms = HealthContentTest.fromGrid(0, SymptomsActivity.class);
		symptoms.findViewById(R.id.female).performClick();
		SymptomAreaActivity areas = HealthContentTest.open(SymptomAreaActivity.class, HealthContentTest.next(symptoms, SymptomAreaActivity.class));
		// The symptom areas list three rows, and row 2 opens a sub-area that has two rows.
		waitFor(() -> HealthContentTest.rows(areas, R.id.symptomTableView) == 3);
		HealthContentTest.clickRow(areas, R.id.symptomTableView, 2);
		SymptomAreaActivity abdomen = HealthContentTest.open(SymptomAreaActivity.class, HealthContentTest.next(areas, SymptomAreaActivity.class));
		waitFor(() -> HealthContentTest.rows(abdomen, R.id.symptomTableView) == 2);
	}

	@Test
	public void recordAndShareAVoiceNote() throws Exception {
		signedIn("pat@loops.example", "152", "Pat Public");
		LoopSocialListActivity loops = openLoops();
		ListView list = (ListView) loops.findViewById(R.id.myLoopsList);
		waitFor(() -> rows(list).startsWith("My Loops;Healthy Recipes;"));
		click(list, 1);
		ActivityController<LoopShowActivity> screen = Robolectric.buildActivity(LoopShowActivity.class,
				shadowOf(loops).getNextStartedActivity()).setup();
		LoopShowActivity show = screen.get();
		CardUI cards = (CardUI) show.findViewById(R.id.cardsview);
		waitFor(() -> show.findViewById(R.id.listLabel).getVisibility() == View.VISIBLE);

		// record, stop, post; the host's microphone leaves the recording in the file. A second
		// note is recorded to the same file, and each card plays its own recording.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The two recordings have different bytes, so a card playing the wrong file fails the byte
		// comparison.
		byte[][] recordings = {PNG, "second note".getBytes()};
		for (byte[] recording : recordings) {
			bar(show, R.id.record).performClick();
			Intent recordIntent = shadowOf(show).getNextStartedActivity();
			AddLoopBlogActivity record = Robolectric.buildActivity(AddLoopBlogActivity.class, recordIntent).setup().get();
			record.findViewById(R.id.record).performClick();
			// Advances the main looper by two seconds between record and stop.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			// The path is built from the cache directory, loop_record_, the intent's loopId and
			// .wav. Both passes use the same loop, so the second write replaces the first file.
			Files.write(Paths.get(Utility.getCacheDir(record) + "loop_record_" + recordIntent.getStringExtra("loopId") + ".wav"), recording);
			record.findViewById(R.id.stop).performClick();
			option(record, "Post");
			waitFor(record::isFinishing);
		}
		screen.pause().resume();
		waitFor(() -> cards.getScrollView().getAdapter().getCount() == 2);
		// Card i must play back the bytes of recordings[i], so the cards are expected in recording
		// order.
		for (int i = 0; i < 2; i++) {
			card(cards, i).findViewById(R.id.play).performClick();
			Intent listen = shadowOf(show).getNextStartedActivity();
			assertEquals(AudioPreviewActivity.class.getName(), listen.getComponent().getClassName());
			assertTrue(listen.getStringExtra("audio_preview").contains("/api/Files/152/"));
			// Fetches the uploaded audio through its URL and compares the bytes exactly.
			try (InputStream played = new URL(listen.getStringExtra("audio_preview")).openStream()) {
				assertArrayEquals(recordings[i], played.readAllBytes());
			}
		}
	}
}
