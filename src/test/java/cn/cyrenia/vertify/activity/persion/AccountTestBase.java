package cn.cyrenia.vertify.activity.persion;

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

/**
 * The program's start (Main) and the backend stand-in fed from a temp folder.
 */
public abstract class AccountTestBase {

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
	 * Idles the main looper until the condition holds (network replies arrive on a worker thread).
	 */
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
	 * Waits until the backend has logged a request for the method, then lets the reply land.
	 */
	protected void awaitRequest(final String method) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return requestsLog().contains(method + " ");
			}
		});
		Thread.sleep(100);
		idle();
	}

	/**
	 * The screen the activity started for a result, built from that intent.
	 */
	protected <T extends Activity> T startedForResult(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertTrue(cls.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
