/*
 * Checks the server's refusals for devices and inbox messages through the Device and Notification
 * models. Each call returns false or an empty list and leaves the reason in getRemoteError. The
 * device test goes through the consent steps in order: sync before authorizing, authorize, then a
 * callback that reports a refusal.
 */
package br.com.rentevia.jalmeren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.rentevia.jalmeren.api.models.Device;
import br.com.rentevia.jalmeren.api.models.Notification;

import org.junit.Test;

/**
 * The server's rules for devices and inbox messages, as user 2 (no devices, empty inbox).
 */
public class DeviceInboxRulesTest extends ApiServerHarness {

	/**
	 * Builds a device of user 2 with the given maker and id. Nothing is sent until a call on it.
	 */
	private static Device device(String manufacturer, String deviceId) {
		Device device = new Device();
		device.setUserId("2");
		device.setDeviceManufacturer(manufacturer);
		device.setDeviceId(deviceId);
		return device;
	}

	@Test
	public void devicesNeedTheMakersConsent() {
		Device scale = device("Stepwise", "12");
		// Syncing before any authorization fails because the device is not connected.
		assertFalse(scale.syncData());
		assertEquals("Device is not connected.", scale.getRemoteError());
		// The same device id under another manufacturer is unknown to the server.
		Device wrongMaker = device("Pulsar", "12");
		assertFalse(wrongMaker.authorize());
		assertEquals("Device not found.", wrongMaker.getRemoteError());

		assertTrue(scale.authorize());
		// authorize leaves the request token and secret in the device's JSON, and the next call
		// needs both.
		String token = scale.getJson().get("requestToken").getAsString();
		String secret = scale.getJson().get("requestSecret").getAsString();
		// The callback URL carries the token under denied, so the grant is refused and the method
		// returns false.
		assertFalse(scale.authorizeUserService("http://localhost/callback?denied=" + token, token, secret));
		assertEquals("Authorization was not granted.", scale.getRemoteError());
	}

	@Test
	public void deletingAnUnknownMessageFails() {
		Notification notification = new Notification();
		notification.setUserId("2");
		// User 2's inbox starts empty.
		assertTrue(notification.all().isEmpty());
		// Deleting a message id that is not in the inbox fails with the server's message.
		notification.setId("99");
		assertFalse(notification.destroy());
		assertEquals("Message not found.", notification.getRemoteError());
	}
}
