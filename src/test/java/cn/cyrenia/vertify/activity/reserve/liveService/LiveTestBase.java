package cn.cyrenia.vertify.activity.reserve.liveService;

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

import backend.BackendStandIn;
import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.vertify.base.ClientPersionInfo;

/**
 * The program's start (Main, located by the run's settings), a signed-in member, and the backend
 * stand-in fed from a temp folder.
 */
public abstract class LiveTestBase {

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
		System.setProperty("location.lat", "31.2304");
		System.setProperty("location.lng", "121.4737");
		System.setProperty("location.city", "上海市");
		System.setProperty("location.street", "南京东路");
		BackendStandIn.start();
		main = Robolectric.buildActivity(Main.class).setup().get();
		idle();
		new ClientPersionInfo(main).updateUserId("m7");
	}

	@After
	public void restoreData() {
		System.clearProperty("location.lat");
		System.clearProperty("location.lng");
		System.clearProperty("location.city");
		System.clearProperty("location.street");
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

	protected int count(String method) throws IOException {
		int n = 0;
		for (String line : requestsLog().split("\n")) {
			if (line.startsWith(method + " ")) {
				n++;
			}
		}
		return n;
	}

	/** The last logged request line for a method or path. */
	protected String lastRequest(String method) throws IOException {
		String found = null;
		for (String line : requestsLog().split("\n")) {
			if (line.startsWith(method + " ")) {
				found = line;
			}
		}
		return found;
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
				return count(method) >= n;
			}
		});
		Thread.sleep(150);
		idle();
	}

	protected void awaitRequest(String method) throws Exception {
		awaitRequest(method, 1);
	}

	/** Starts the screen that the activity under test has just started, with its intent. */
	protected <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	protected <T extends Activity> T open(Class<T> cls, String key, String value) {
		Intent intent = new Intent(main, cls);
		intent.putExtra(key, value);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
