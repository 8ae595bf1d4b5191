package cn.cyrenia.ckj10737631;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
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
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStandIn;

/**
 * The program's start (Main) with the backend stand-in answering from a temp folder, and what the area tests
 * share: feeding the stand-in, reading its request log, waiting for requests, and finding screens and views.
 */
public abstract class ProgramTestBase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected File data;
	protected Main main;
	private String oldData;

	@Before
	public void startProgram() throws Exception {
		data = tmp.newFolder("backend");
		oldData = System.getProperty("backend.data");
		System.setProperty("backend.data", data.getPath());
		BackendStandIn.start();
		main = Robolectric.buildActivity(Main.class).setup().get();
		idle();
	}

	@After
	public void restoreData() {
		if (oldData == null) {
			System.clearProperty("backend.data");
		} else {
			System.setProperty("backend.data", oldData);
		}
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

	/**
	 * The logged lines of the requests for the method or the last path segment (its params follow the name).
	 */
	protected List<String> requests(String method) throws IOException {
		List<String> found = new ArrayList<String>();
		for (String line : requestsLog().split("\n")) {
			if (line.startsWith(method + " ") || line.contains("/" + method + " ")) {
				found.add(line);
			}
		}
		return found;
	}

	/**
	 * The last request for the method, or null.
	 */
	protected String request(String method) throws IOException {
		List<String> found = requests(method);
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	protected int count(String method) throws IOException {
		return requests(method).size();
	}

	protected static void await(Callable<Boolean> condition) throws Exception {
		await(condition, 15000);
	}

	protected static void await(Callable<Boolean> condition, long timeout) throws Exception {
		long end = System.currentTimeMillis() + timeout;
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}
		assertTrue("timed out", condition.call());
	}

	/**
	 * Waits until the backend has logged count requests for the method, then lets the reply land.
	 */
	protected void awaitRequest(final String method, final int count) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return requests(method).size() >= count;
			}
		});
		Thread.sleep(150);
		idle();
		Thread.sleep(50);
		idle();
	}

	protected void awaitRequest(String method) throws Exception {
		awaitRequest(method, 1);
	}

	/**
	 * The page the page group shows.
	 */
	protected Activity page() {
		return main.pageGroup.pageActivityManager.getCurrentActivity();
	}

	/**
	 * A screen as its callers start it: an Intent built from the running program.
	 */
	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * A screen started from the running program with one string extra.
	 */
	protected <T extends Activity> T open(Class<T> cls, String key, String value) {
		Intent intent = new Intent(main, cls);
		intent.putExtra(key, value);
		return start(cls, intent);
	}

	protected Intent intent(Class<?> cls) {
		return new Intent(main, cls);
	}

	/**
	 * The next screen the activity started, checked by class and built from that intent.
	 */
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	protected static List<View> views(View root) {
		List<View> out = new ArrayList<View>();
		out.add(root);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.addAll(views(group.getChildAt(i)));
			}
		}
		return out;
	}

	/**
	 * The index-th view with the id on the screen (list rows included).
	 */
	protected static View byId(Activity act, int id, int index) {
		int n = 0;
		for (View v : views(act.getWindow().getDecorView())) {
			if (v.getId() == id && n++ == index) {
				return v;
			}
		}
		return null;
	}

	protected static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/**
	 * All visible texts on the screen, top-down, joined by "|".
	 */
	protected static String screen(Activity act) {
		StringBuilder sb = new StringBuilder();
		for (View v : views(act.getWindow().getDecorView())) {
			if (v instanceof TextView && v.isShown()) {
				sb.append(((TextView) v).getText()).append('|');
			}
		}
		return sb.toString();
	}
}
