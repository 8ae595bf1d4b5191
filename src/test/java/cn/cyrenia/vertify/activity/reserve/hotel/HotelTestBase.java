package cn.cyrenia.vertify.activity.reserve.hotel;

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
 * The program's start (Main), a signed-in member, and the backend stand-in fed from a temp folder.
 */
public abstract class HotelTestBase {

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
		new ClientPersionInfo(main).updateUserId("m7");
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

	protected <T extends Activity> T open(Class<T> cls, String key, String value) {
		Intent intent = new Intent(main, cls);
		intent.putExtra(key, value);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Taps a day in the calendar popup the way a finger would: the month's row of the picker, laid
	 * out at phone width, gets a touch at that day's cell (rows: title, week names, then weeks).
	 */
	protected static void tapDay(cn.cyrenia.mcd.widget.canlendarListview.DayPickerView picker, java.util.Calendar day) {
		java.util.Calendar now = java.util.Calendar.getInstance();
		int offset = (day.get(java.util.Calendar.YEAR) - now.get(java.util.Calendar.YEAR)) * 12
				+ day.get(java.util.Calendar.MONTH) - now.get(java.util.Calendar.MONTH);
		android.view.View month = picker.getAdapter().getView(offset, null, picker);
		int width = 700;
		month.measure(android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
		month.layout(0, 0, width, month.getMeasuredHeight());
		float row = 44 * month.getResources().getDisplayMetrics().density;
		java.util.Calendar first = (java.util.Calendar) day.clone();
		first.set(java.util.Calendar.DAY_OF_MONTH, 1);
		int index = first.get(java.util.Calendar.DAY_OF_WEEK) - 1 + day.get(java.util.Calendar.DAY_OF_MONTH) - 1;
		float x = (index % 7 + 0.5f) * width / 7f;
		float y = (index / 7 + 2.5f) * row;
		long t = android.os.SystemClock.uptimeMillis();
		month.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		month.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	protected static java.util.Calendar daysFromToday(int days) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.DATE, days);
		return c;
	}

	protected static String ymd(java.util.Calendar c) {
		return c.get(java.util.Calendar.YEAR) + "-" + (c.get(java.util.Calendar.MONTH) + 1) + "-" + c.get(java.util.Calendar.DATE);
	}

	protected static android.view.View popup() {
		return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
