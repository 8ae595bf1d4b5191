/*
 * Helpers on top of ProgramTestBase for the forum tests: setting login state, building the
 * activity another activity just started, laying out a ListView to read its rows, reading the load
 * overlay's text, and finding a request in the request log by its fields.
 */
package cn.cyrenia.vertify.activity.tieba;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Before;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.ProgramTestBase;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import android.view.ViewGroup;
import java.util.Arrays;

/**
 * The program's start (Main) and the backend stand-in fed from a temp folder; forum screens are
 * started from Main the way their callers start them.
 */
public abstract class TiebaTestBase extends ProgramTestBase {

	/**
	 * Runs after the base start and clears the static TBaseParam.TB_ID, so a board id set in an
	 * earlier test does not leak into the next one.
	 */
	@Before
	@Override
	public void startProgram() throws Exception {
		super.startProgram();
		TBaseParam.TB_ID = null;
	}

	/**
	 * Stores the user id through ClientPersionInfo; tests pass null to log out.
	 */
	protected void login(String userId) {
		new ClientPersionInfo(main).updateUserId(userId);
	}

	/**
	 * Counts occurrences, stepping one character past each match so overlaps count: count("aaa",
	 * "aa") is 2.
	 */
	protected int count(String text, String part) {
		int n = 0;
		for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
			n++;
		}
		return n;
	}

	/**
	 * Starts the screen from Main as its callers do, and builds what Main started.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T startFromMain(Intent intent) {
		main.startActivity(intent);
		return (T) next(main);
	}

	/**
	 * Takes the next plain startActivity intent from the shadow, which removes it from the queue,
	 * and builds that class through create, start and resume. If nothing was started the intent is
	 * null and this throws; an unknown class becomes an AssertionError.
	 */
	protected Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Same as next, but for an activity started with startActivityForResult.
	 */
	protected Activity nextForResult(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The list's row at position, laid out as the list shows it.
	 */
	protected View row(ListView lv, int position) {
		// Measure and layout at a fixed 1080x4000 so the list creates its child rows; only rows
		// that fit exist, and the child index is offset by the first visible position.
		lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 1080, 4000);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * The text the load overlay shows, or null when hidden.
	 */
	protected static String loadMsg(LoadDataProgress load) {
		if (load.getVisibility() != View.VISIBLE) {
			return null;
		}
		return firstText(load);
	}

	/**
	 * Returns the first visible, non-empty TextView text in depth-first order, which is the
	 * overlay's message.
	 */
	private static String firstText(View v) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
			return ((TextView) v).getText().toString();
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				String t = firstText(g.getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * Passes when a single log line starts with the method name and a space and contains every
	 * part as a plain substring.
	 */
	protected static void assertLogged(String log, String method, String... parts) {
		for (String line : log.split("\n")) {
			if (line.startsWith(method + " ")) {
				boolean all = true;
				for (String p : parts) {
					all &= line.contains(p);
				}
				if (all) {
					return;
				}
			}
		}
		// Compares against an empty string so the failure message shows the wanted request beside
		// the whole log.
		assertEquals("a " + method + " request with " + Arrays.toString(parts), "", log);
	}
}
