/*
 * Opens Devices & Apps from the profile menu as a signed-in user and works on the device list. It
 * connects a device by following the authorization page's Allow link in the WebView, syncs and
 * disconnects a connected one, and opens the store page of another. page fetches a URL's HTML
 * directly, so links and text on the server's pages can be checked. The last test opens the
 * prescription savings card screen and checks which drawable it shows.
 */
package com.jalmeren.jalmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import br.com.rentevia.jalmeren.api.models.Device;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.activities.myprofile.DevicesAndAppsActivity;
import com.jalmeren.jalmeren.activities.myprofile.OptionsMenuProfileActivity;
import com.jalmeren.jalmeren.activities.myprofile.PrescriptionSavingsCardActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Profile menu ▸ Devices & Apps as user1 (seed: Stepwise Band and Scale, Pulsar Cuff connected):
 * connect a device through the maker's page, sync, disconnect, buy; and the savings card.
 */
public class DevicesAndAppsTest extends AppTestSupport {

	private static DevicesAndAppsActivity open() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("email", "user1@mail.example")
				.putString("password", "PASSWORD_PLACEHOLDER_1").putString("userId", "1").putBoolean("logged", true).commit();
		// The profile menu is built without the wait used below, because it shows its rows without
		// a server call.
		OptionsMenuProfileActivity menu = Robolectric.buildActivity(OptionsMenuProfileActivity.class).setup().get();
		((ViewGroup) ((ViewGroup) menu.findViewById(R.id.devicesAppsTableView)).getChildAt(0))
				.getChildAt(0).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		DevicesAndAppsActivity devices = Robolectric.buildActivity(DevicesAndAppsActivity.class, intent).setup().get();
		// The device list loads from the server. It is ready once the adapter exists and holds
		// five rows.
		waitFor(() -> list(devices) != null && list(devices).getCount() == 5);
		return devices;
	}

	private static ListAdapter list(DevicesAndAppsActivity devices) {
		return ((ListView) devices.findViewById(R.id.pinnedList)).getAdapter();
	}

	private static Device device(DevicesAndAppsActivity devices, int position) {
		return (Device) list(devices).getItem(position);
	}

	private static View row(DevicesAndAppsActivity devices, int position, int id) {
		// A fresh row view is inflated each time, with no recycled view and no parent, so it
		// reflects the current item state.
		return list(devices).getView(position, null, null).findViewById(id);
	}

	private static String page(String url) throws Exception {
		// readAllBytes needs Java 9 or later. The stream is closed by try-with-resources.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void connectThroughTheMakersPage() throws Exception {
		DevicesAndAppsActivity devices = open();
		assertEquals("Stepwise Band", device(devices, 1).getDeviceModel());
		assertEquals("false", device(devices, 1).getConnected());
		row(devices, 1, R.id.relativeListItem).performClick();

		// The authorization screen is started only after the server answers, so the test waits for
		// any started activity before taking it.
		waitFor(() -> shadowOf(devices).peekNextStartedActivity() != null);
		Intent authorization = shadowOf(devices).getNextStartedActivity();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, authorization).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.webView);
		String url = authorization.getStringExtra("url");
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		// A link that is not the maker's redirect keeps the page open.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url.replaceAll("authorize.*", ""));
		assertFalse(web.isFinishing());
		// The Allow link is taken from the live page HTML, so its URL, including any parameters,
		// is whatever the server issued.
		Matcher allow = Pattern.compile("href=\"([^\"]*)\">Allow").matcher(page(url));
		assertTrue(allow.find());
		// Following the Allow link is what finishes the WebView screen with a result.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, allow.group(1));
		assertTrue(web.isFinishing());

		// The WebView's result code and intent are passed back under the same intent the device
		// list started, as the list's result handling expects.
		shadowOf(devices).receiveResult(authorization, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		waitFor(() -> device(devices, 1).getConnected().equals("true"));
		// Only the device that was authorized changes. Position 2 stays disconnected.
		assertEquals("false", device(devices, 2).getConnected());
	}

	@Test
	public void syncDisconnectAndBuy() throws Exception {
		DevicesAndAppsActivity devices = open();
		assertEquals("Pulsar Cuff", device(devices, 4).getDeviceModel());
		// Tapping a connected device outside edit mode asks to sync.
		row(devices, 4, R.id.relativeListItem).performClick();
		AlertDialog sync = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sync Now?", shadowOf(sync).getMessage().toString());
		sync.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A second dialog, different from the confirmation and showing, appears once the sync call
		// has answered.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != sync && ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Selecting an item titled Edit switches the list into edit mode, so the next row tap
		// selects instead of syncing.
		devices.onOptionsItemSelected(new MenuBuilder(devices).add("Edit"));
		row(devices, 4, R.id.relativeListItem).performClick();
		// The action-mode item with id 2 is the one whose effect, polled below, is that position 4
		// becomes disconnected.
		devices.actionMode.getMenu().performIdentifierAction(2, 0);
		waitFor(() -> device(devices, 4).getConnected().equals("false"));

		row(devices, 3, R.id.buy).performClick();
		Intent store = shadowOf(devices).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), store.getComponent().getClassName());
		// The store page is fetched over HTTP and checked for its text, which shows the intent
		// carries a working URL.
		assertTrue(page(store.getStringExtra("url")).contains("Buy a Pulsar device."));
	}

	@Test
	public void savingsCardFromTheProfileMenu() {
		// No sign-in is set up here.
		OptionsMenuProfileActivity menu = Robolectric.buildActivity(OptionsMenuProfileActivity.class).setup().get();
		((ViewGroup) ((ViewGroup) menu.findViewById(R.id.prescriptionSavingsCardTableView))
				.getChildAt(0)).getChildAt(0).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		PrescriptionSavingsCardActivity card = Robolectric.buildActivity(PrescriptionSavingsCardActivity.class, intent).setup().get();
		// The check is on the resource id the ImageView's drawable was created from.
		assertEquals(R.drawable.family_wize_genie_card_horizontal, shadowOf(((ImageView)
				card.findViewById(R.id.photo_preview)).getDrawable()).getCreatedFromResId());
	}
}
