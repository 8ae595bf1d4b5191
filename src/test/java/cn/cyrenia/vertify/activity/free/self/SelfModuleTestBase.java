package cn.cyrenia.vertify.activity.free.self;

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
 * Main started against the backend stand-in fed from a temp folder; the page "self" (container,
 * headline, banner) is opened from the home page menu "广告与头条".
 */
public abstract class SelfModuleTestBase {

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

	protected List<String> requests(String method) throws IOException {
		File log = new File(data, "requests.log");
		List<String> found = new ArrayList<String>();
		if (log.exists()) {
			for (String line : new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).split("\n")) {
				if (line.startsWith(method + " ")) {
					found.add(line);
				}
			}
		}
		return found;
	}

	/**
	 * Waits until the backend has logged count requests for the method, then lets the reply land.
	 */
	protected void awaitRequest(final String method, final int count) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (requests(method).size() < count && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}
		assertTrue("no request " + method, requests(method).size() >= count);
		for (int i = 0; i < 4; i++) {
			Thread.sleep(60);
			idle();
		}
	}

	protected Activity page() {
		return main.pageGroup.pageActivityManager.getCurrentActivity();
	}

	/**
	 * Home → "广告与头条" → page self.
	 */
	protected void openSelfPage() {
		for (View v : views(page().findViewById(R.id.free_ll_content))) {
			if (v instanceof SelfListView4002) {
				SelfListView4002 list = (SelfListView4002) v;
				ListAdapter adapter = list.getAdapter();
				View row = adapter.getView(0, null, list);
				if (texts(row).contains("广告与头条")) {
					list.performItemClick(row, 0, 0);
					idle();
					break;
				}
			}
		}
		assertEquals("广告与头条", ((TextView) page().findViewById(R.id.free_tv_title)).getText().toString());
	}

	protected <T extends View> T module(Class<T> cls) {
		for (View v : views(page().findViewById(R.id.free_ll_content))) {
			if (cls.isInstance(v)) {
				return cls.cast(v);
			}
		}
		return null;
	}

	/**
	 * The next screen the activity started, checked by class.
	 */
	protected static Intent next(Activity from, Class<?> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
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
