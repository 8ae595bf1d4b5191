/*
 * Robolectric tests of a subcategory's release list. Opening it sends two requests:
 * getSubcategoryList for the filter settings and getSubcategorySearchList for the rows. openList
 * waits for both to go out before the test acts. The tests check the rows and the filter bar the
 * settings allow, and the price sort and keyword requests. They also cover the failure retry, a
 * search reply that has no list, and loading a search's second page from the list footer. Canned
 * replies are swapped between steps so that each later request gets different rows.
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
public class InfoSubCategorySourceListTest extends InfoTestBase {

	/**
	 * Two releases, 701 and 702, under filterConditionList, the key this screen reads its rows
	 * from; count 2 means there is no further page.
	 */
	static final String LIST = "{\"retFlag\":\"1\",\"count\":\"2\",\"filterConditionList\":["
			+ "{\"infoReleaseId\":\"701\",\"title\":\"三室出租\",\"price\":\"2600\",\"location\":\"城东\"},"
			+ "{\"infoReleaseId\":\"702\",\"title\":\"合租单间\",\"price\":\"700\",\"location\":\"城北\"}]}";
	/**
	 * Filter settings: isFilter and showPrice on, showDistance off, and one template item named 户型
	 * with two options, which the filter bar is expected to use as its category label.
	 */
	static final String FILTERS = "{\"retFlag\":\"1\",\"isCategoryAppSubCates\":\"1\",\"isFilter\":\"1\",\"showDistance\":\"0\",\"showPrice\":\"1\","
			+ "\"infoReleaseTemplateItemList\":[{\"infoReleaseTemplateItemId\":\"91\",\"name\":\"户型\",\"type\":\"1\","
			+ "\"infoReleaseTemplateOptionsList\":[{\"infoReleaseTemplateOptionId\":\"911\",\"name\":\"一室\"},{\"infoReleaseTemplateOptionId\":\"912\",\"name\":\"两室\"}]}]}";

	/**
	 * Opened as the home's category grid opens it (location off).
	 */
	private InfoSubCategorySourceList openList() throws Exception {
		// Extras as the home grid passes them: subcategory 31, source 7, location off, and the
		// menu title.
		InfoSubCategorySourceList act = open(InfoSubCategorySourceList.class, new Intent().putExtra("categoryAppSub", "31")
				.putExtra("sourceId", "7").putExtra("isOpenLocation", "0").putExtra("title", "房屋出租"));
		// Both requests are awaited so that tests which write a reply only afterwards, such as the
		// retry, do not race the first load.
		awaitRequest("getSubcategoryList");
		awaitRequest("getSubcategorySearchList");
		return act;
	}

	/**
	 * Polls until the list's adapter has exactly rows positions. Two of those positions are not
	 * releases, so 4 means two releases.
	 */
	private static void awaitRows(final ListView list, final int rows) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
	}

	// a subcategory lists its releases with the sort bar the server allows; sorting by
	// price and a keyword search ask again; a row opens its detail
	@Test
	public void listSortSearchAndOpen() throws Exception {
		write("getSubcategorySearchList.json", LIST);
		write("getSubcategoryList.json", FILTERS);
		InfoSubCategorySourceList act = openList();
		final ListView list = (ListView) act.findViewById(R.id.info_subcategory_source_list_listview);
		awaitRows(list, 4);
		assertEquals("房屋出租", ((TextView) act.findViewById(R.id.info_subcategory_source_list_menu_title)).getText().toString());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("合租单间", ((TextView) row.findViewById(R.id.info_list_tv_title)).getText().toString());
		String log = requestsLog();
		// The subcategory id comes from the categoryAppSub extra, and the page size is 20.
		assertTrue(log, log.contains("\"categoryAppSubId\":\"31\""));
		assertTrue(log, log.contains("\"pageSize\":20"));

		// the filter bar: 3rd-level category named by the template, distance hidden
		final View filterBar = act.findViewById(R.id.info_subcategory_ll_search_filter);
		// The bar only turns visible once the filter reply has been handled, so it is awaited
		// rather than checked at once.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return filterBar.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("户型", ((TextView) act.findViewById(R.id.info_subcategory_source_list_tv_spinner)).getText().toString());
		// showDistance 0 hides the distance sort.
		assertEquals(View.GONE, act.findViewById(R.id.info_subcategory_source_list_ll_distance).getVisibility());

		// Tapping the price sort sends a new list request with priceOrderBy 1.
		act.findViewById(R.id.info_subcategory_source_list_ll_price).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return requestsLog().contains("\"priceOrderBy\":1");
			}
		});
		// The short sleep and idle let the sort's reply reach the list before the search, so the
		// two requests do not overlap.
		Thread.sleep(100);
		idle();

		EditText et = (EditText) act.findViewById(R.id.info_subcategory_ll_search_et);
		et.setText("单间");
		// Enter in the subcategory search box sends the keyword with the next list request.
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return requestsLog().contains("\"keyword\":\"单间\"");
			}
		});
		Thread.sleep(100);
		idle();
		// The reply is still LIST, so after the search the list again holds the same two releases.
		awaitRows(list, 4);

		// Position 1 is the first release, 701.
		tapRow(list, 1);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(InfoReleaseDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("701", detail.getStringExtra("infoReleaseId"));
	}

	// no data (list and filters; a filter reply arriving later would hide the error view): the
	// error view's retry loads the list's page 1 again
	@Test
	public void noDataThenRetry() throws Exception {
		// Neither reply is written, so both the list and the filter requests get no data.
		InfoSubCategorySourceList act = openList();
		final View load = act.findViewById(R.id.wid_loaddata);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return texts(load).contains("加载失败");
			}
		});
		// Only the list reply is written before the retry, so the filter bar stays hidden; this
		// shows the retry reloads only the list.
		write("getSubcategorySearchList.json", LIST);
		load.performClick();
		awaitRows((ListView) act.findViewById(R.id.info_subcategory_source_list_listview), 4);
		assertEquals(View.GONE, act.findViewById(R.id.info_subcategory_ll_search_filter).getVisibility());
	}

	// a search reply without a list empties the list, and the next search is still sent
	@Test
	public void searchReplyWithoutList() throws Exception {
		write("getSubcategorySearchList.json", LIST);
		InfoSubCategorySourceList act = openList();
		ListView list = (ListView) act.findViewById(R.id.info_subcategory_source_list_listview);
		awaitRows(list, 4);
		// A reply with count 0 and no filterConditionList key.
		write("getSubcategorySearchList.json", "{\"retFlag\":\"1\",\"count\":\"0\"}");
		EditText et = (EditText) act.findViewById(R.id.info_subcategory_ll_search_et);
		et.setText("单间");
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Two positions left means the earlier releases were removed, not kept.
		awaitRows(list, 2);
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Three list requests in all: the first load, the empty search, and this repeated search,
		// showing that an empty reply does not stop later searches.
		awaitRequest("getSubcategorySearchList", 3);
	}

	// after a keyword search (23 found, 2 a page), the footer loads the search's next
	// page and adds it below
	@Test
	public void searchLoadsMore() throws Exception {
		write("getSubcategorySearchList.json", LIST);
		InfoSubCategorySourceList act = openList();
		ListView list = (ListView) act.findViewById(R.id.info_subcategory_source_list_listview);
		awaitRows(list, 4);
		// Count 23 makes the search report more pages than the two rows it returns.
		String found = LIST.replace("\"count\":\"2\"", "\"count\":\"23\"");
		// Replacing 70 turns ids 701 and 702 into 801 and 802 (and price 700 into 800), so the
		// search's rows can be told apart from the first load's.
		write("getSubcategorySearchList.json", found.replace("70", "80"));
		EditText et = (EditText) act.findViewById(R.id.info_subcategory_ll_search_et);
		et.setText("单间");
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		awaitRequest("getSubcategorySearchList", 2);
		// The next page's reply gets ids 901 and 902; it is written before the footer click so
		// that the page-2 request receives it.
		write("getSubcategorySearchList.json", found.replace("70", "90"));
		((View) act.findViewById(R.id.pulldownlistview_foot_tv_tip).getParent()).performClick();
		awaitRequest("getSubcategorySearchList", 3);
		// Index 2 is the third list request, the footer's load, which must repeat the keyword and
		// ask for page 2.
		String more = requests("getSubcategorySearchList").get(2);
		assertTrue(more, more.contains("\"keyword\":\"单间\"") && more.contains("\"currPage\":2"));
		// Six positions: the two search rows plus the two added below them.
		awaitRows(list, 6);
		tapRow(list, 1);
		assertEquals("801", shadowOf(act).getNextStartedActivity().getStringExtra("infoReleaseId"));
		// Position 3 is the first appended row, 901, so the new page follows the search's rows
		// instead of replacing them.
		tapRow(list, 3);
		assertEquals("901", shadowOf(act).getNextStartedActivity().getStringExtra("infoReleaseId"));
	}
}
