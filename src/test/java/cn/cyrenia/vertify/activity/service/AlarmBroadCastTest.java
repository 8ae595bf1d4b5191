/*
 * Robolectric tests for the alarm receiver and the location service. The first test expects the
 * half-hour repeating alarm to be scheduled already, because it never schedules one itself. It
 * fires that alarm and runs the LBSService the alarm starts. It then checks that the service
 * stored the position taken from the location.lat and location.lng properties, broadcast it and
 * stopped itself. The second test calls the receiver directly and checks that it starts no service
 * when location is switched off.
 */
package cn.cyrenia.vertify.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.ProgramTestBase;
import cn.cyrenia.ckj10737631.YYGYContants;

@RunWith(RobolectricTestRunner.class)
public class AlarmBroadCastTest extends ProgramTestBase {

	/**
	 * Restores the static flag and clears the fake position so later tests see location on and no
	 * stale coordinates.
	 */
	@After
	public void restore() {
		HQCHApplication.isLBSopen = true;
		System.clearProperty("location.lat");
		System.clearProperty("location.lng");
	}

	/**
	 * Runs the receiver once by hand and returns the service it started, or null when it started
	 * nothing.
	 */
	private Intent alarm(Application app) {
		new AlarmBroadCast().onReceive(app, new Intent(app, AlarmBroadCast.class));
		return shadowOf(app).getNextStartedService();
	}

	// the start schedules the repeating alarm; when it rings, the location service
	// takes a new fix, stores and broadcasts it as the start does, and stops
	@Test
	public void alarmStoresNewPosition() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm scheduled = alarms.peekNextScheduledAlarm();
		// INTERVAL_HALF_HOUR is the repeat interval the alarm is expected to carry.
		assertEquals(AlarmManager.INTERVAL_HALF_HOUR, scheduled.getIntervalMs());
		System.setProperty("location.lat", "30.2741");
		System.setProperty("location.lng", "120.1551");
		// Drops broadcasts from the program start, so the location broadcast checked below can
		// only come from this alarm.
		shadowOf(app).clearBroadcastIntents();
		alarms.fireAlarm(scheduled);
		idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LBSService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records a service start, so the service is built from the recorded
		// intent and run through create and startCommand.
		LBSService lbs = Robolectric.buildService(LBSService.class, started).create().startCommand(0, 1).get();
		idle();
		// The stored pair puts longitude first and then latitude, so lat 30.2741 and lng 120.1551
		// become "120.1551,30.2741".
		assertEquals("120.1551,30.2741", YYGYContants.LOCATION);
		assertEquals("30.2741", HQCHApplication.currentLat);
		boolean located = false;
		// The |= keeps the flag true once any broadcast carries the location action, whatever its
		// position in the list.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			located |= YYGYContants.BROADCAST_ACTION_LOCATION.equals(i.getAction());
		}
		assertTrue(located);
		assertTrue(shadowOf(lbs).isStoppedBySelf());
	}

	// the alarm starts nothing when location is off in the app or in the user's "lbs_on_off"
	// preference (unset counts as on)
	@Test
	public void nothingWhenLocationOff() {
		Application app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the receiver called next already reads the preference as
		// false.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("lbs_on_off", false).commit();
		assertNull(alarm(app));
		// Removing the key returns it to unset, which counts as on, so the second null can only
		// come from isLBSopen being false.
		PreferenceManager.getDefaultSharedPreferences(app).edit().remove("lbs_on_off").commit();
		HQCHApplication.isLBSopen = false;
		assertNull(alarm(app));
	}
}
