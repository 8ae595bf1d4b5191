/*
 * Exercises Main's page group from a fresh start: which page shows first, how goNextPage moves
 * between pages and fills the back history, and how pressing back on the home page asks to exit.
 * Each test starts Main, drains the main looper, then reads the current page id and the title view
 * of the page the page manager shows.
 */
package cn.cyrenia.ckj10737631;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cyrenia.vertify.PageGroup;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

	private Main main;

	@Before
	public void start() {
		main = Robolectric.buildActivity(Main.class).setup().get();
		// Drains the work posted during start-up, so the first page is in place before any test
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String currentId() {
		return main.pageGroup.pageActivityManager.getCurrentId();
	}

	private String title() {
		// Reads the title from the current page's own view tree, so it reflects the page shown
		// rather than Main's layout.
		return ((TextView) main.pageGroup.pageActivityManager.getCurrentActivity().findViewById(R.id.free_tv_title)).getText().toString();
	}

	// the home page from the shipped page JSON; the signature check ran behind it
	@Test
	public void startShowsHomePage() {
		assertEquals("1", currentId());
		assertEquals("首页", title());
		// Besides showing the home page, the start leaves a toast containing this text and marks
		// Main as finishing.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("非官方出品"));
		assertTrue(main.isFinishing());
	}

	// go to a page, back, home; back on the home page asks to exit
	@Test
	public void goBackAndHome() {
		PageGroup group = main.pageGroup;
		// Opening page 2 from page 1 with the third argument true records one history entry.
		group.goNextPage("1", "2", true, "0", null, null);
		assertEquals("2", currentId());
		assertEquals("城市选择", title());
		assertEquals(1, group.activityHistoryList.size());

		// From page 2, with the third argument false and the fourth "3", this call ends back on
		// page 1 rather than on page "3".
		group.goNextPage("2", "3", false, "3", null, null);
		assertEquals("1", currentId());
		assertEquals("首页", title());

		group.goNextPage("1", "2", true, "0", null, null);
		// Going from 2 to 1 with the fourth argument "2" lands on the home page and empties the
		// history, which the back-press check below relies on.
		group.goNextPage("2", "1", true, "2", null, null);
		assertEquals("1", currentId());
		assertTrue(group.activityHistoryList.isEmpty());

		// No dialog exists before back is pressed, so the dialog read afterwards was opened by
		// onBackPressed.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		main.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals(main.getString(R.string.exit_msg), shadowOf(exit).getMessage().toString());
	}

	// the same page is not opened twice; a page opened without showAD leaves no history
	@Test
	public void samePageAndNoHistoryRules() {
		PageGroup group = main.pageGroup;
		// A target equal to the source page adds no history.
		group.goNextPage("1", "1", true, "0", null, null);
		assertTrue(group.activityHistoryList.isEmpty());
		// With the third argument false the page changes but no history is kept, and the view
		// main_ll_ad stays visible.
		group.goNextPage("1", "2", false, "0", null, null);
		assertEquals("2", currentId());
		assertTrue(group.activityHistoryList.isEmpty());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_ll_ad).getVisibility());
	}
}
