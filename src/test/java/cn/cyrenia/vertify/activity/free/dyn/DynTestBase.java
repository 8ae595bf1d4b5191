package cn.cyrenia.vertify.activity.free.dyn;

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
import android.widget.ListAdapter;
import android.widget.TextView;

import backend.BackendStandIn;
import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.vertify.activity.free.typelist.SelfListView4002;

/**
 * The program's start (Main) and the backend stand-in fed from a temp folder; pages are opened
 * through the shipped page JSON (home menu "动态模块" → page 5 → the module's page).
 */
public abstract class DynTestBase {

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
	 * The logged lines of the requests for the method (its params follow the name).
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

	protected String request(String method) throws IOException {
		List<String> found = requests(method);
		return found.isEmpty() ? null : found.get(found.size() - 1);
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

	protected Activity page() {
		return main.pageGroup.pageActivityManager.getCurrentActivity();
	}

	protected String pageTitle() {
		return ((TextView) page().findViewById(R.id.free_tv_title)).getText().toString();
	}

	/**
	 * The first view of the class among the current page's modules.
	 */
	protected <T extends View> T module(Class<T> cls) {
		for (View v : views(page().findViewById(R.id.free_ll_content))) {
			if (cls.isInstance(v)) {
				return cls.cast(v);
			}
		}
		return null;
	}

	private static void clickRow(SelfListView4002 list, int row) {
		ListAdapter adapter = list.getAdapter();
		list.performItemClick(adapter.getView(row, null, list), row, 0);
		idle();
	}

	/**
	 * Home → the "动态模块" menu (last list on the home page) → page 5 → row of page 5.
	 */
	protected void openDynPage(int row, String title) {
		List<SelfListView4002> lists = new ArrayList<SelfListView4002>();
		for (View v : views(page().findViewById(R.id.free_ll_content))) {
			if (v instanceof SelfListView4002) {
				lists.add((SelfListView4002) v);
			}
		}
		clickRow(lists.get(lists.size() - 1), 0);
		assertEquals("动态模块", pageTitle());
		clickRow(module(SelfListView4002.class), row);
		assertEquals(title, pageTitle());
	}

	/**
	 * The next screen the activity started, checked by class and built from that intent.
	 */
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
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

	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		for (View v : views(root)) {
			if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
				out.add(((TextView) v).getText().toString());
			}
		}
		return out;
	}
}
