/*
 * Drives the shop search screen under Robolectric, opened with the shop id g7 in its groupId
 * extra. The enter helper types a keyword and confirms it with an Enter key-up. A blank keyword is
 * refused with a toast. Any other keyword sends a searchProduct_new request carrying the shop, the
 * keyword and the page size. When a JSON reply has been written for that request, the goods fill
 * the result list and the keyword goes into the search history. Without a reply, the load-failure
 * widget shows instead.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;

@RunWith(RobolectricTestRunner.class)
public class ShopSearchActTest extends DynTestBase {

	/**
	 * Only an Enter key-up is dispatched, and idle() is called right after it, before the caller
	 * makes its checks.
	 */
	private void enter(EditText et, String text) {
		et.setText(text);
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle();
	}

	// searching inside a shop sends the shop and keyword (20 a page), lists the goods, keeps the keyword in the history; a row opens the product
	@Test
	public void searchInShop() throws Exception {
		ShopSearchAct search = Robolectric.buildActivity(ShopSearchAct.class,
				new Intent(main, ShopSearchAct.class).putExtra("groupId", "g7")).setup().get();
		EditText et = (EditText) search.findViewById(R.id.shop_search_all_et_search);
		// Two spaces count as an empty keyword: the toast refuses them and no searchProduct_new
		// request is recorded.
		enter(et, "  ");
		assertEquals("关键词不能为空!", ShadowToast.getTextOfLatestToast());
		assertNull(request("searchProduct_new"));

		// The reply lists two goods with count 2. Without this reply the search gets no data,
		// which is the case noData covers.
		write("searchProduct_new.json", "{\"retFlag\":\"1\",\"count\":\"2\",\"productList\":["
				+ "{\"id\":\"801\",\"title\":\"绿茶\",\"price\":\"20\",\"soldCount\":\"9\",\"goodRate\":\"98%\"},{\"id\":\"802\",\"title\":\"红茶\",\"price\":\"25\",\"soldCount\":\"3\",\"goodRate\":\"95%\"}]}");
		enter(et, "茶");
		awaitRequest("searchProduct_new");
		String req = request("searchProduct_new");
		assertTrue(req.contains("\"groupId\":\"g7\""));
		assertTrue(req.contains("\"keyword\":\"茶\""));
		// pageSize is matched as an unquoted JSON number, so a string "20" would fail this check.
		assertTrue(req.contains("\"pageSize\":20"));
		// While results are shown, the button beside the box reads 取消.
		assertEquals("取消", ((TextView) search.findViewById(R.id.shop_search_all_tv_cancel)).getText().toString());
		assertEquals("茶", new ClientInitInfoHelpler(search, "YOUR_APP_ID").getShopSearcgHistory());

		ListView list = (ListView) search.findViewById(R.id.shop_search_listview);
		// Position 2 yields 红茶, which is the second entry of productList, so the list holds one
		// row ahead of the goods.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("红茶", ((TextView) row.findViewById(R.id.shop_fragment_right_list_item_tv_title)).getText().toString());
		row.findViewById(R.id.shop_fragment_right_list_item_ll_root).performClick();
		// The product screen receives the tapped good's id, 802, in its id extra.
		assertEquals("802", next(search, BuyProductDetail.class).getIntent().getStringExtra("id"));

		// cancel returns to the history, which shows the keyword
		search.findViewById(R.id.shop_search_all_tv_cancel).performClick();
		assertTrue(texts(search.findViewById(R.id.shop_search_dynroot)).contains("茶"));
	}

	// no data: the search shows the load failure
	@Test
	public void noData() throws Exception {
		ShopSearchAct search = Robolectric.buildActivity(ShopSearchAct.class,
				new Intent(main, ShopSearchAct.class).putExtra("groupId", "g7")).setup().get();
		enter((EditText) search.findViewById(R.id.shop_search_all_et_search), "茶");
		awaitRequest("searchProduct_new");
		// With no reply for searchProduct_new, the wid_loaddata widget shows the loadfail string.
		assertTrue(texts(search.findViewById(R.id.wid_loaddata)).contains(search.getString(R.string.loadfail)));
	}
}
