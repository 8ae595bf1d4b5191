package cn.cyrenia.vertify.activity.persion;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.cyrenia.ckj10737631.ProgramTestBase;

/**
 * The program's start (Main) and the backend stand-in fed from a temp folder.
 */
public abstract class AccountTestBase extends ProgramTestBase {

	/**
	 * The screen the activity started for a result, built from that intent.
	 */
	protected <T extends Activity> T startedForResult(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertTrue(cls.getName().equals(intent.getComponent().getClassName()));
		return start(cls, intent);
	}
}
