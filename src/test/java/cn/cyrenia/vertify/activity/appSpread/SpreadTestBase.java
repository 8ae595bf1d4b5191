package cn.cyrenia.vertify.activity.appSpread;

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
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;
import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.vertify.base.ClientPersionInfo;

/**
 * The program's start (Main), a signed-in member, and the backend stand-in fed from a temp folder;
 * the promoter hub is opened as the person centre opens it.
 */
public abstract class SpreadTestBase {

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
		new ClientPersionInfo(main).updateUserId("1001");
		YYGYContants.MemberType = 0;
		YYGYContants.SMS_LAST_SENDTIME = 0;
		YYGYContants.SMS_COUTTIME = 0;
	}

	/**
	 * The promoter hub as the person centre opens it (no extras), its summary answered with the json.
	 */
	protected SpreadPersonCenter hub(String summaryJson) throws Exception {
		write("getSpreadPoint.json", summaryJson);
		SpreadPersonCenter hub = start(SpreadPersonCenter.class, intent(SpreadPersonCenter.class));
		awaitRequest("getSpreadPoint");
		return hub;
	}

	/**
	 * Clicks the view with the id in the dialog shown last.
	 */
	protected static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	/**
	 * The row view the list's own adapter makes for the position (headers not counted).
	 */
	protected static View row(ListView list, int position) {
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return a.getView(position, null, list);
	}

	/**
	 * Clicks the shown text view with exactly this text.
	 */
	protected static void clickText(Activity act, String text) {
		for (View v : views(act.getWindow().getDecorView())) {
			if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
				v.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	protected static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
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
	 * The logged line of the last request for the method (its params follow the name).
	 */
	protected String request(String method) throws IOException {
		String found = null;
		for (String line : requestsLog().split("\n")) {
			if (line.startsWith(method + " ") || line.contains("/" + method + " ")) {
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
	 * Waits until the backend has logged count requests for the method, then lets the reply land.
	 */
	protected void awaitRequest(final String method, final int count) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				int n = 0;
				for (String line : requestsLog().split("\n")) {
					if (line.startsWith(method + " ") || line.contains("/" + method + " ")) {
						n++;
					}
				}
				return n >= count;
			}
		});
		Thread.sleep(150);
		idle();
		Thread.sleep(50);
		idle();
	}

	/**
	 * How many requests for the method the backend has logged so far.
	 */
	protected int count(String method) throws IOException {
		int n = 0;
		for (String line : requestsLog().split("\n")) {
			if (line.startsWith(method + " ") || line.contains("/" + method + " ")) {
				n++;
			}
		}
		return n;
	}

	protected void awaitRequest(String method) throws Exception {
		awaitRequest(method, 1);
	}

	/**
	 * A screen as its callers start it: an Intent built from the running program.
	 */
	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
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
