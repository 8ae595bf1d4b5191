package cn.cyrenia.vertify.activity.tieba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;
import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.base.ClientPersionInfo;

/**
 * The program's start (Main) and the backend stand-in fed from a temp folder; forum screens are
 * started from Main the way their callers start them.
 */
public abstract class TiebaTestBase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected File data;
	protected Main main;
	private String oldData;

	@Before
	public void startProgram() throws IOException {
		data = tmp.newFolder("backend");
		oldData = System.getProperty("backend.data");
		System.setProperty("backend.data", data.getPath());
		BackendStandIn.start();
		main = Robolectric.buildActivity(Main.class).setup().get();
		idle();
		TBaseParam.TB_ID = null;
	}

	@After
	public void restoreData() {
		if (oldData == null) {
			System.clearProperty("backend.data");
		} else {
			System.setProperty("backend.data", oldData);
		}
	}

	protected void login(String userId) {
		new ClientPersionInfo(main).updateUserId(userId);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void write(String name, String text) throws IOException {
		Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	protected String requestsLog() throws IOException {
		File log = new File(data, "requests.log");
		return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
	}

	protected int count(String text, String part) {
		int n = 0;
		for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
			n++;
		}
		return n;
	}

	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}
		assertTrue("timed out", condition.call());
	}

	/**
	 * Waits until the backend has logged the n-th request for the method, then lets the reply land.
	 */
	protected void awaitRequest(final String method, final int n) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return count(requestsLog(), method + " ") >= n;
			}
		});
		Thread.sleep(150);
		idle();
	}

	protected void awaitRequest(String method) throws Exception {
		awaitRequest(method, 1);
	}

	/**
	 * Starts the screen from Main as its callers do, and builds what Main started.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T startFromMain(Intent intent) {
		main.startActivity(intent);
		return (T) next(main);
	}

	protected Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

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
		lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 1080, 4000);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	protected static String text(Activity act, int id) {
		return text(act.getWindow().getDecorView(), id);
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

	private static String firstText(View v) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
			return ((TextView) v).getText().toString();
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				String t = firstText(g.getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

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
		assertEquals("a " + method + " request with " + java.util.Arrays.toString(parts), "", log);
	}
}
