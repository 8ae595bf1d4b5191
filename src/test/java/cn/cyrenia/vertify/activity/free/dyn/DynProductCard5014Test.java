/*
 * Checks two product-list modules on the dynamic page: the 5014 card list on row 2 and the 5005
 * nine-grid on row 3, both fed by products_sd requests. Each test reads the JSON a request
 * carried, then taps sort, sell or search buttons and waits for the next request by its running
 * count. A tapped product opens BuyProductDetail with its id, read back through next on main.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.widget.MyEditText;
import cn.cyrenia.mcd.widget.PullDownListViewAutoLoad;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;

@RunWith(RobolectricTestRunner.class)
public class DynProductCard5014Test extends DynTestBase {

	/**
	 * Two products shared by both tests. The second one, id 502 titled 竹编果篮, is the one each test
	 * taps.
	 */
	static final String PRODUCTS = "{\"item\":["
			+ "{\"id\":\"501\",\"title\":\"青瓷茶具\",\"price\":\"88\",\"oriPrice\":\"99\",\"soldCount\":\"3\",\"commentCount\":\"1\",\"activityType\":1,\"picWidth\":100,\"picHeight\":100,\"count\":2},"
			+ "{\"id\":\"502\",\"title\":\"竹编果篮\",\"price\":\"35\",\"oriPrice\":\"40\",\"soldCount\":\"7\",\"commentCount\":\"2\",\"activityType\":0,\"picWidth\":100,\"picHeight\":100,\"count\":2}]}";

	// a product category: 20 a page by sortId; sorting and a keyword search ask again; a tap opens the product
	@Test
	public void browseSearchSortAndOpen() throws Exception {
		write("products_sd.json", PRODUCTS);
		openDynPage(2, "商品卡片");
		awaitRequest("products_sd");
		String first = request("products_sd");
		assertTrue(first.contains("\"sortId\":\"11\""));
		assertTrue(first.contains("\"orderBy\":0"));
		assertTrue(first.contains("\"pageSize\":20"));

		DynProductCard5014 card = module(DynProductCard5014.class);
		PullDownListViewAutoLoad list = (PullDownListViewAutoLoad) card.findViewById(R.id.dyn_productlist5004_listview);
		ListAdapter adapter = list.getAdapter();
		// Four adapter entries for two products: header, both products, footer. Position 2 is
		// therefore the second product.
		assertEquals(4, adapter.getCount());
		View row = adapter.getView(2, null, list);
		assertEquals("竹编果篮", ((TextView) row.findViewById(R.id.dyn_product_item5014_tv_title)).getText().toString());

		// Each tap on the price button sends a new request, first with orderBy 1 and then with 2,
		// so the awaited counts are 2 and 3.
		card.findViewById(R.id.dyn_productlist5004_btn_price).performClick();
		awaitRequest("products_sd", 2);
		assertTrue(request("products_sd").contains("\"orderBy\":1"));
		card.findViewById(R.id.dyn_productlist5004_btn_price).performClick();
		awaitRequest("products_sd", 3);
		assertTrue(request("products_sd").contains("\"orderBy\":2"));

		((MyEditText) card.findViewById(R.id.dyn_productlist5004_et_keyword)).setText("茶");
		card.findViewById(R.id.dyn_productlist5004_btn_search).performClick();
		awaitRequest("products_sd", 4);
		assertTrue(request("products_sd").contains("\"keyword\":\"茶\""));

		// The row is rebuilt from the adapter as it stands after the search reply, then its root
		// is tapped.
		row = list.getAdapter().getView(2, null, list);
		row.findViewById(R.id.dyn_item5014_ll_root).performClick();
		assertEquals("502", next(main, BuyProductDetail.class).getIntent().getStringExtra("id"));
	}

	// 5005 nine-grid: two products a row, a tap opens the product; with no data the grid stays empty
	@Test
	public void nineGridAndNoData() throws Exception {
		// No products_sd reply is written yet, so the grid is left without any adapter.
		openDynPage(3, "商品九宫格");
		awaitRequest("products_sd");
		DynProductNine5005 nine = module(DynProductNine5005.class);
		PullDownListViewAutoLoad list = (PullDownListViewAutoLoad) nine.findViewById(R.id.dyn_productlist5004_listview);
		assertNull(list.getAdapter());

		write("products_sd.json", PRODUCTS);
		// The sell button asks again with sortId "12" and orderBy 4, now answered by PRODUCTS.
		nine.findViewById(R.id.dyn_productlist5004_btn_sell).performClick();
		awaitRequest("products_sd", 2);
		assertTrue(request("products_sd").contains("\"sortId\":\"12\""));
		assertTrue(request("products_sd").contains("\"orderBy\":4"));
		// header + one row of two cells + footer
		assertEquals(3, list.getAdapter().getCount());
		// Row 1 holds both products side by side, and cell 2 is product 502.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("竹编果篮", ((TextView) row.findViewById(R.id.dyn_product_item5005_tv_title2)).getText().toString());
		row.findViewById(R.id.dyn_product_item5005_rel_cell2).performClick();
		assertEquals("502", next(main, BuyProductDetail.class).getIntent().getStringExtra("id"));
	}
}
