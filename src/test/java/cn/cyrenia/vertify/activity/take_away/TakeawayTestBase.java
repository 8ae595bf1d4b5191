package cn.cyrenia.vertify.activity.take_away;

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
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStandIn;
import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.vertify.base.ClientPersionInfo;

/**
 * The program's start (Main) and the backend stand-in fed from a temp folder; take-away screens
 * are then opened with the intents their callers send.
 */
public abstract class TakeawayTestBase {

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

	protected void signIn(String memberId) {
		new ClientPersionInfo(RuntimeEnvironment.getApplication()).updateUserId(memberId);
	}

	/** The delivery position the user picked (as the position pickers leave it). */
	protected static void placeUser() {
		HQCHApplication.currentPosName = "人民路";
		HQCHApplication.currentLat = "22.2";
		HQCHApplication.currentLng = "113.5";
		HQCHApplication.adCode = "820000";
	}

	protected void write(String name, String text) throws IOException {
		Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	protected String requestsLog() throws IOException {
		File log = new File(data, "requests.log");
		return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
	}

	/** The logged line of the last request for the method. */
	protected String request(String method) throws IOException {
		String found = null;
		for (String line : requestsLog().split("\n")) {
			if (line.startsWith(method + " ") || line.contains(" " + method + " ")) {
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

	/** Waits until the backend has logged the method n times, then lets the reply land. */
	protected void awaitRequest(final String method, final int times) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				int n = 0;
				for (String line : requestsLog().split("\n")) {
					if (line.startsWith(method + " ")) {
						n++;
					}
				}
				return n >= times;
			}
		});
		Thread.sleep(150);
		idle();
	}

	protected void awaitRequest(String method) throws Exception {
		awaitRequest(method, 1);
	}

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		T act = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return act;
	}

	protected static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** All visible texts under the view, top-down. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
