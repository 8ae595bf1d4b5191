/*
 * Drives the advanced search screen. Each test first writes canned replies for the hot-key,
 * product and shop requests, then clicks through the entry, enters a keyword, switches tabs and
 * taps rows. It checks the JSON each request sent and the screen that opens. sourceId 9 is
 * expected on every request, whether the screen is reached from a dynamic page or started directly
 * by openSearch with json extras. Tab-strip children follow tabArray order, so child 0 is 商品 and
 * child 1 is 店铺.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import java.io.File;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;

@RunWith(RobolectricTestRunner.class)
public class DynAdvanceSearch3012ActTest extends DynTestBase {

	// hot keys and tabs from the backend; a keyword searches the first tab, another tab
	// searches there (shops by position); a product opens its detail, a shop its home
	@Test
	public void advancedSearch() throws Exception {
		write("advancedSearchHotKey.json", "{\"retFlag\":\"1\",\"keyArray\":[{\"keyName\":\"茶叶\"},{\"keyName\":\"茶具\"}],"
				+ "\"tabArray\":[{\"tabName\":\"商品\",\"tabType\":2},{\"tabName\":\"店铺\",\"tabType\":3}]}");
		write("advancedSearchProduct.json", "{\"retFlag\":\"1\",\"count\":\"2\",\"searchResultArray\":["
				+ "{\"id\":801,\"title\":\"龙井\",\"price\":\"20\"},{\"id\":802,\"title\":\"碧螺春\",\"price\":\"25\"}]}");
		write("advancedSearchShop.json", "{\"retFlag\":\"1\",\"count\":\"2\",\"searchResultArray\":["
				+ "{\"id\":\"g7\",\"title\":\"茶叶小铺\",\"distance\":\"1km\",\"address\":\"茶街1号\"},{\"id\":\"g8\",\"title\":\"茶馆\",\"distance\":\"2km\",\"address\":\"茶街2号\"}]}");
		openDynPage(26, "高级搜索");
		TextView entry = null;
		// The loop keeps the last TextView reading 搜索商品与店铺 anywhere under the page content. If
		// none matches, entry stays null and the click below throws.
		for (View v : views(page().findViewById(R.id.free_ll_content))) {
			if (v instanceof TextView && "搜索商品与店铺".equals(((TextView) v).getText().toString())) {
				entry = (TextView) v;
			}
		}
		entry.performClick();
		DynAdvanceSearch3012Act search = next(page(), DynAdvanceSearch3012Act.class);
		awaitRequest("advancedSearchHotKey");
		assertTrue(request("advancedSearchHotKey").contains("\"sourceId\":\"9\""));
		String hot = texts(search.findViewById(R.id.search3012_ll_hotkey)).toString();
		assertTrue(hot, hot.contains("茶叶") && hot.contains("茶具"));

		// The first tab in tabArray is 商品 (tabType 2), so a keyword entered before any tab switch
		// goes to the product request.
		enter(search, "茶");
		awaitRequest("advancedSearchProduct");
		String sent = request("advancedSearchProduct");
		assertTrue(sent, sent.contains("\"keyword\":\"茶\"") && sent.contains("\"sourceId\":\"9\""));
		ListView products = null, shops = null;
		// Only a ListView that already has an adapter counts, which skips any list view in the
		// frame that has not been filled.
		for (View v : views(search.findViewById(R.id.search3012_fra_list))) {
			if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
				products = (ListView) v;
			}
		}
		// Position 2 is the second result, 碧螺春 with id 802, so the product list has one row ahead
		// of its results.
		products.performItemClick(products.getAdapter().getView(2, null, products), 2, 2);
		assertEquals("802", next(search, BuyProductDetail.class).getIntent().getStringExtra("id"));

		((LinearLayout) search.findViewById(R.id.search3012_ll_tab)).getChildAt(1).performClick();
		awaitRequest("advancedSearchShop");
		assertTrue(request("advancedSearchShop").contains("\"keyword\":\"茶\""));
		for (View v : views(search.findViewById(R.id.search3012_fra_list))) {
			// Excluding products makes the loop pick a list other than the product one, although
			// both sit in the same frame with adapters.
			if (v instanceof ListView && v != products && ((ListView) v).getAdapter() != null) {
				shops = (ListView) v;
			}
		}
		// Position 1 is the first shop, g7. The intent is read from the application's shadow
		// rather than from the search activity's.
		shops.performItemClick(shops.getAdapter().getView(1, null, shops), 1, 1);
		Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewShopAct.class.getName(), shop.getComponent().getClassName());
		assertEquals("g7", shop.getStringExtra("groupId"));
	}

	/**
	 * Starts the search screen directly with json and functionJson extras carrying sourceId 9.
	 * Before that it writes a hot-key reply whose keyArray is the given fragment and whose tabs
	 * are 商品 then 店铺. It returns only after the hot-key request has been seen, so callers can read
	 * the hot-key row at once.
	 */
	private DynAdvanceSearch3012Act openSearch(String hotKeys) throws Exception {
		write("advancedSearchHotKey.json", "{\"retFlag\":\"1\",\"keyArray\":[" + hotKeys + "],"
				+ "\"tabArray\":[{\"tabName\":\"商品\",\"tabType\":2},{\"tabName\":\"店铺\",\"tabType\":3}]}");
		DynAdvanceSearch3012Act search = start(DynAdvanceSearch3012Act.class, intent(DynAdvanceSearch3012Act.class)
				.putExtra("json", "{\"sourceId\":\"9\"}").putExtra("functionJson", "{\"sourceId\":\"9\"}"));
		awaitRequest("advancedSearchHotKey");
		return search;
	}

	/**
	 * Sets the text and then sends a full Enter press, down then up. The tests treat that press as
	 * what starts a search on the current tab.
	 */
	private static void enter(DynAdvanceSearch3012Act search, String keyword) {
		EditText et = (EditText) search.findViewById(R.id.search3012_et_keyword);
		et.setText(keyword);
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	// a first hot keyword wider than the row gets a row of its own
	@Test
	public void wideFirstHotKey() throws Exception {
		// 400 W characters make a keyword wider than any row on the test screen, yet the layout
		// must still show it and the following 茶具.
		StringBuilder wide = new StringBuilder();
		for (int i = 0; i < 400; i++) {
			wide.append("W");
		}
		DynAdvanceSearch3012Act search = openSearch("{\"keyName\":\"" + wide + "\"},{\"keyName\":\"茶具\"}");
		String hot = texts(search.findViewById(R.id.search3012_ll_hotkey)).toString();
		assertTrue(hot, hot.contains(wide) && hot.contains("茶具"));
	}

	// a tab back from another shows the full page it kept; the shop tab asks for the page size that
	// it counts a full page by; a failed search for a new keyword offers a retry
	@Test
	public void tabsKeepTheirRowsAndFailuresOfferRetry() throws Exception {
		// Twenty product rows against a count of 40 make the first page full with more to come, so
		// the product tab has a full page to keep.
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			rows.append(i == 0 ? "" : ",").append("{\"id\":").append(900 + i).append(",\"title\":\"茶").append(i).append("\",\"price\":\"20\"}");
		}
		write("advancedSearchProduct.json", "{\"retFlag\":\"1\",\"count\":\"40\",\"searchResultArray\":[" + rows + "]}");
		write("advancedSearchShop.json", "{\"retFlag\":\"1\",\"count\":\"1\",\"searchResultArray\":["
				+ "{\"id\":\"g7\",\"title\":\"茶叶小铺\",\"distance\":\"1km\",\"address\":\"茶街1号\"}]}");
		DynAdvanceSearch3012Act search = openSearch("{\"keyName\":\"茶叶\"}");
		enter(search, "茶");
		awaitRequest("advancedSearchProduct");
		LinearLayout tabs = (LinearLayout) search.findViewById(R.id.search3012_ll_tab);
		tabs.getChildAt(1).performClick();
		awaitRequest("advancedSearchShop");
		// The shop request must ask for pageSize 20, the size the shop tab counts a full page by.
		assertTrue(request("advancedSearchShop").contains("\"pageSize\":20"));
		tabs.getChildAt(0).performClick();
		idle();
		// Going back to the product tab must not fetch again. The product request count stays at
		// 1, the list shows its kept rows starting with 茶0, and the loading view stays hidden.
		assertEquals(1, count("advancedSearchProduct"));
		assertEquals(View.VISIBLE, search.findViewById(R.id.search3012_fra_list).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.wid_loaddata).getVisibility());
		assertTrue(texts(search.findViewById(R.id.search3012_fra_list)).contains("茶0"));

		// Deleting the product reply makes the next product request fail. The second request for
		// 红茶 must then show the retry text and not the empty-result text.
		new File(data, "advancedSearchProduct.json").delete();
		enter(search, "红茶");
		awaitRequest("advancedSearchProduct", 2);
		String shown = texts(search.findViewById(R.id.search3012_fra_list)).toString();
		assertTrue(shown, shown.contains("搜索失败，点击重试"));
		assertFalse(shown, shown.contains("没有搜索到"));
	}
}
