package cn.cyrenia.vertify.activity.infoRelease;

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
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import backend.BackendStandIn;
import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.vertify.base.ClientPersionInfo;

/**
 * The program's start (Main) and the backend stand-in fed from a temp folder; info screens are
 * started from the running Main's page group, as the page modules that open them do.
 */
public abstract class InfoTestBase {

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

	protected void login() {
		ClientPersionInfo info = new ClientPersionInfo(main);
		info.updateUserId("1001");
		info.updateUserToken("tk1001");
	}

	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}
		assertTrue("timed out", condition.call());
	}

	protected void awaitRequest(final String method) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return requestsLog().contains(method + " ");
			}
		});
		Thread.sleep(100);
		idle();
	}

	protected static void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Starts a screen from the running program (the page group hosting the pages) and builds it.
	 */
	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		intent.setClass(main, cls);
		main.pageGroup.startActivity(intent);
		Intent started = shadowOf(main.pageGroup).getNextStartedActivity();
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	/**
	 * The screen the activity started next, built from that intent.
	 */
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Lays the list out so its rows exist, then taps row n (rows start at 1 behind the header).
	 */
	protected static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 1600);
	}

	/**
	 * The texts of the visible views under root, top-down.
	 */
	protected static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof android.widget.TextView) {
			sb.append(((android.widget.TextView) v).getText()).append('|');
		}
		if (v instanceof android.view.ViewGroup && !(v instanceof android.widget.AdapterView)) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	protected static void tapRow(ListView list, int position) {
		layout(list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
