package cn.cyrenia.vertify.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import cn.cyrenia.ckj10737631.HQCHApplication;

@RunWith(RobolectricTestRunner.class)
public class AlarmBroadCastTest {

	@After
	public void restore() {
		HQCHApplication.isLBSopen = false;
	}

	private Intent alarm(Application app) {
		new AlarmBroadCast().onReceive(app, new Intent(app, AlarmBroadCast.class));
		return shadowOf(app).getNextStartedService();
	}

	// J-xmpp-21: the alarm starts the location service when location is on in the app and the
	// user's "lbs_on_off" preference (unset counts as on); either one off, nothing starts
	@Test
	public void startsLocationOnlyWhenBothOn() {
		Application app = RuntimeEnvironment.getApplication();
		assertNull(alarm(app));

		HQCHApplication.isLBSopen = true;
		assertEquals(LBSService.class.getName(), alarm(app).getComponent().getClassName());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("lbs_on_off", false).commit();
		assertNull(alarm(app));
	}
}
