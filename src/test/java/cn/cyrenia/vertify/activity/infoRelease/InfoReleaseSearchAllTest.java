/*
 * Robolectric tests of the keyword search screen. Each test opens it with sourceId 7, types a
 * keyword, presses Enter, then polls until the canned getInfoSearchResult reply has been shown.
 * They check the rows and their fields, the request body that was sent, and opening a detail from
 * a row. They also cover the failure view's retry and the toast for an empty result. A reply is
 * always written before the search or retry that should receive it, so each request finds its
 * reply.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;

@RunWith(RobolectricTestRunner.class)
public class InfoReleaseSearchAllTest extends InfoTestBase {

	/**
	 * Two results with count 2: the first carries a listShowDetail remark, and the second has no
	 * remark but has status 2, which the first test expects to show the row's cover view.
	 */
	static final String RESULTS = "{\"retFlag\":\"1\",\"count\":\"2\",\"searchListItem\":["
			+ "{\"infoReleaseId\":\"501\",\"title\":\"两室一厅出租\",\"price\":\"1800\",\"memberName\":\"老王\",\"location\":\"城东\",\"listShowDetail\":\"近地铁\"},"
			+ "{\"infoReleaseId\":\"502\",\"title\":\"单间出租\",\"price\":\"900\",\"memberName\":\"小李\",\"location\":\"城西\",\"status\":\"2\"}]}";

	/**
	 * Opens the screen with sourceId 7 and submits the keyword through the search box's Enter key.
	 * It returns at once, so callers still have to wait for the reply.
	 */
	private InfoReleaseSearchAll search(String keyword) {
		InfoReleaseSearchAll act = open(InfoReleaseSearchAll.class, new Intent().putExtra("sourceId", "7"));
		EditText et = (EditText) act.findViewById(R.id.info_base_search_et);
		et.setText(keyword);
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		return act;
	}

	// a keyword search lists what the server found; a row opens its detail
	@Test
	public void searchListsResultsAndOpensDetail() throws Exception {
		write("getInfoSearchResult.json", RESULTS);
		final InfoReleaseSearchAll act = search("出租");
		final ListView list = (ListView) act.findViewById(R.id.info_base_search_listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Four positions for two results: tapRow puts the header at position 0 and the
				// results at 1 and 2, which leaves one more non-result position. A count of 4
				// therefore means both results were added.
				return list.getAdapter() != null && list.getAdapter().getCount() == 4;
			}
		});
		assertEquals(View.VISIBLE, list.getVisibility());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("两室一厅出租", ((TextView) row.findViewById(R.id.info_list_tv_title)).getText().toString());
		// The price string 1800 is shown with a ¥ prefix.
		assertEquals("¥1800", ((TextView) row.findViewById(R.id.info_list_tv_price)).getText().toString());
		assertEquals("近地铁", ((TextView) row.findViewById(R.id.info_list_tv_remark)).getText().toString());
		View row2 = list.getAdapter().getView(2, null, list);
		assertEquals("单间出租", ((TextView) row2.findViewById(R.id.info_list_tv_title)).getText().toString());
		// Position 2 is the result carrying status 2, and its cover view is visible.
		assertEquals(View.VISIBLE, row2.findViewById(R.id.info_list_cover).getVisibility());

		String log = requestsLog();
		assertTrue(log, log.contains("getInfoSearchResult json="));
		assertTrue(log, log.contains("\"keyword\":\"出租\""));
		assertTrue(log, log.contains("\"sourceId\":\"7\""));
		// The request carries the typed keyword, the sourceId passed in the intent, and page 1.
		assertTrue(log, log.contains("\"currPage\":1"));

		// Position 2 is the second result, so the detail screen receives its id, 502.
		tapRow(list, 2);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(InfoReleaseDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("502", detail.getStringExtra("infoReleaseId"));
	}

	// no reply (NO_DATA): the error view offers a retry, which searches again from page 1
	@Test
	public void noDataThenRetry() throws Exception {
		// No reply file is written first, so the search gets no data and the load view shows its
		// failure text.
		final InfoReleaseSearchAll act = search("出租");
		final View load = act.findViewById(R.id.wid_loaddata);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return texts(load).contains("加载失败");
			}
		});
		write("getInfoSearchResult.json", RESULTS);
		// The reply is written before the click so that the retry's request finds it; the retry
		// then fills the same list.
		load.performClick();
		final ListView list = (ListView) act.findViewById(R.id.info_base_search_listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 4;
			}
		});
		// Once the results arrive, the load view is gone again.
		assertEquals(View.GONE, load.getVisibility());
	}

	// an empty result says so
	@Test
	public void emptyResult() throws Exception {
		// Count 0 with an empty list ends in the 暂无内容 toast instead of rows.
		write("getInfoSearchResult.json", "{\"retFlag\":\"1\",\"count\":\"0\",\"searchListItem\":[]}");
		search("没有的东西");
		awaitToast("暂无内容");
	}
}
