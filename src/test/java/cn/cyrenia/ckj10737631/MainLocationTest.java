/*
 * Checks that starting Main reads the device location supplied through system properties, stores
 * it in the shared location fields and broadcasts that a location is available. The test sets the
 * location.* properties, launches Main and drains the main looper so posted work runs. It then
 * inspects the static fields and the broadcasts the application sent.
 */
package cn.cyrenia.ckj10737631;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;

/**
 * The start locates the device (Baidu location stand-in fed by the run's settings) and tells
 * the screens that wait for it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainLocationTest {

	@After
	public void clearSettings() {
		// Clears all five properties after each test, so later tests in the same JVM do not see
		// this location.
		System.clearProperty("location.lat");
		System.clearProperty("location.lng");
		System.clearProperty("location.city");
		System.clearProperty("location.street");
		System.clearProperty("location.adcode");
	}

	@Test
	public void startFillsTheLocationAndBroadcastsIt() {
		System.setProperty("location.lat", "31.2304");
		System.setProperty("location.lng", "121.4737");
		System.setProperty("location.city", "上海市");
		System.setProperty("location.street", "南京东路");
		System.setProperty("location.adcode", "310101");
		Robolectric.buildActivity(Main.class).setup();
		// Runs work that start-up posted to the main looper, so it is finished before the asserts.
		shadowOf(Looper.getMainLooper()).idle();

		// LOCATION is longitude then latitude, joined by a comma: 121.4737 and 31.2304 give
		// "121.4737,31.2304".
		assertEquals("121.4737,31.2304", YYGYContants.LOCATION);
		assertEquals("上海市", YYGYContants.LOCATION_DETAIL.getCity());
		assertEquals("南京东路", YYGYContants.LOCATION_DETAIL.getStreet());
		assertEquals("31.2304", HQCHApplication.currentLat);
		assertEquals("121.4737", HQCHApplication.currentLng);
		// The current position name comes from the street, not the city.
		assertEquals("南京东路", HQCHApplication.currentPosName);
		assertEquals("310101", HQCHApplication.adCode);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		boolean located = false;
		// A single broadcast with the location action is enough; broadcasts with other actions are
		// ignored.
		for (Intent i : sent) {
			located |= YYGYContants.BROADCAST_ACTION_LOCATION.equals(i.getAction());
		}
		assertTrue(located);
	}
}
