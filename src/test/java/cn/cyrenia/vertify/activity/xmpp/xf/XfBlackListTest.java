/*
 * Drives the blacklist screen under Robolectric by placing the JSON reply for the blackList call,
 * building XfBlackList and polling until its list adapter holds the expected rows. It then checks
 * a row's text, the logged request and the intent that a row click starts. The second test starts
 * with no reply, waits for the load view, supplies the reply and clicks that view so the screen
 * fetches again.
 */
package cn.cyrenia.vertify.activity.xmpp.xf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.xmpptool.ChatTestBase;
import cn.cyrenia.mcd.xmpptool.ChatTestState;

@RunWith(RobolectricTestRunner.class)
public class XfBlackListTest extends ChatTestBase {

	/**
	 * Two entries, so awaitRows expects 2 data rows. The second entry, 10737631_52_0, is the one
	 * the first test reads and clicks.
	 */
	private static final String LIST = "{\"blackList\":[{\"jid\":\"10737631_51_0\",\"nickName\":\"推销员\"},"
			+ "{\"jid\":\"10737631_52_0\",\"nickName\":\"骗子\"}]}";

	/**
	 * The file name selects the backend call this text answers, here blackList.
	 */
	private void write(String text) throws Exception {
		write("blackList.json", text);
	}

	/**
	 * Polls through ChatTestState.waitFor because the list fills after a background load. The
	 * adapter count includes header and footer views, so with one header and no footer, rows = 2
	 * means a count of 3; a null adapter counts as not ready yet.
	 */
	private void awaitRows(final ListView list, final int rows) throws Exception {
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows + list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
	}

	// the blocked users of the signed-in chat account; a row opens that profile
	@Test
	public void listsBlockedUsers() throws Exception {
		write(LIST);
		XfBlackList act = Robolectric.buildActivity(XfBlackList.class).setup().get();
		ListView list = (ListView) act.findViewById(R.id.xf_blacklist_lv);
		awaitRows(list, 2);
		// Adapter positions start with the header views, so first + 1 is the second data row, 骗子,
		// whatever the header count is.
		int first = list.getHeaderViewsCount();
		View row = list.getAdapter().getView(first + 1, null, list);
		assertEquals("骗子", ((TextView) row.findViewById(R.id.xf_blacklist_tv_name)).getText().toString());
		String log = requestsLog();
		// The closing quote in the expected text means the user id goes out bare, without an @
		// part.
		assertTrue(log, log.contains("blackList ") && log.contains("\"userJID\":\"10737631_5_0\""));

		list.performItemClick(row, first + 1, 0);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(XfPersonDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("10737631_52_0", next.getStringExtra("jid"));
		assertEquals("骗子", next.getStringExtra("name"));
	}

	// no answer from the backend: the load view offers a retry, which fills the list
	@Test
	public void noDataRetries() throws Exception {
		XfBlackList act = Robolectric.buildActivity(XfBlackList.class).setup().get();
		// The load view only becomes visible after the first fetch finds no reply. The reply is
		// written after that, so the click alone is what fills the list.
		final View load = act.findViewById(R.id.wid_loaddata);
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return load.getVisibility() == View.VISIBLE;
			}
		});
		write(LIST);
		load.performClick();
		awaitRows((ListView) act.findViewById(R.id.xf_blacklist_lv), 2);
		assertEquals(View.GONE, load.getVisibility());
	}
}
