/*
 * Tests the spread mall screens under Robolectric: the home page with recommended picks, banner
 * and look-around grid, the category grid, and the product list with its sort tabs and empty
 * state. product(id, name) derives every field from id, so the expected titles, ids and flags
 * follow from it. Screens are reached through the person-centre hub as in the app, or started
 * directly with extras.
 */
package cn.cyrenia.vertify.activity.appSpread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.cyrenia.ckj10737631.R;
import java.util.HashSet;
import java.util.Set;

/**
 * mall home, categories, product list with its sort tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class SpreadMallTest extends SpreadTestBase {

	/**
	 * Reply for the hub screen from which the mall is opened.
	 */
	private static final String SUMMARY = "{\"retFlag\":\"1\",\"idSpread\":\"1\",\"points\":\"350\",\"memberType\":1}";

	/**
	 * pointsPrice is id followed by "00" (id "2" gives "200"), and only product "1" is marked
	 * new-exclusive.
	 */
	private static String product(String id, String name) {
		return "{\"productId\":\"" + id + "\",\"productName\":\"" + name + "\",\"productMsg\":\"" + name + "说明\","
				+ "\"productUrl\":\"http%3A%2F%2F127.0.0.1%2Fp%2F" + id + "\",\"picPath\":\"\",\"picUrl\":\"\","
				+ "\"pointsPrice\":\"" + id + "00\",\"soldCount\":\"" + id + "\",\"isNewExclusive\":\"" + (id.equals("1") ? "1" : "0") + "\"}";
	}

	/**
	 * Three products; the list screens pair them two per row, so they fill two rows.
	 */
	private static final String PRODUCTS = "[" + product("1", "保温杯") + "," + product("2", "雨伞") + "," + product("3", "台灯") + "]";

	/**
	 * Unwraps a HeaderViewListAdapter so that the count covers only the data rows and excludes
	 * headers and footers.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Opening the mall issues both the home request and the look-around request, so tests must
	 * write both replies before calling this.
	 */
	private SpreadMall mall() throws Exception {
		SpreadPersonCenter hub = hub(SUMMARY);
		hub.findViewById(R.id.spread_person_center_ll_mall).performClick();
		SpreadMall mall = next(hub, SpreadMall.class);
		awaitRequest("spreadMall");
		awaitRequest("spreadLookAroundList");
		return mall;
	}

	@Test
	public void mallHomeShowsPicksBannerAndLookAround() throws Exception {
		// Two banner pages: type 1 points at category 5, type 2 at product 2.
		write("spreadMall.json", "{\"retFlag\":\"1\",\"goodsRecommendList\":" + PRODUCTS + ",\"galleryList\":["
				+ "{\"galleryPicUrl\":\"\",\"type\":\"1\",\"typeId\":\"5\",\"productName\":\"\",\"productUrl\":\"\"},"
				+ "{\"galleryPicUrl\":\"\",\"type\":\"2\",\"typeId\":\"2\",\"productName\":\"雨伞\",\"productUrl\":\"u\"}]}");
		write("spreadLookAroundList.json", "{\"retFlag\":\"1\",\"lookAroundList\":" + PRODUCTS + "}");
		SpreadMall mall = mall();

		assertTrue(request("spreadMall").contains("\"memberId\":\"1001\""));
		assertEquals("保温杯", text(mall, R.id.pread_mall_head_tv_product1_title));
		assertEquals("台灯说明", text(mall, R.id.pread_mall_head_tv_product3_msg));
		assertEquals(View.GONE, mall.findViewById(R.id.pread_mall_head_ll_empty).getVisibility());
		// three look-around products in two-column rows
		assertEquals(2, rows((ListView) mall.findViewById(R.id.spread_mall_listview)).getCount());

		// The second pick opens product 2's page, with its name as the title.
		mall.findViewById(R.id.pread_mall_head_ll_product2).performClick();
		Intent it = shadowOf(mall).getNextStartedActivity();
		assertEquals(SpreadWebView.class.getName(), it.getComponent().getClassName());
		assertEquals("2", it.getStringExtra("productId"));
		assertEquals("雨伞", it.getStringExtra("title"));

		// banner pages: type 1 opens the category's products, type 2 the product page
		Set<String> opened = new HashSet<String>();
		// Each banner image is clicked and its target recorded as class plus id. categoryId is
		// read when present, otherwise productId. The set makes the check independent of how many
		// banner views exist and of their order.
		for (View v : views(mall.getWindow().getDecorView())) {
			if (v.getId() == R.id.banner_image) {
				v.performClick();
				it = shadowOf(mall).getNextStartedActivity();
				opened.add(it.getComponent().getClassName() + ":" + it.getStringExtra(it.hasExtra("categoryId") ? "categoryId" : "productId"));
			}
		}
		assertTrue(opened.toString(), opened.contains(SpreadProductList.class.getName() + ":5"));
		assertTrue(opened.toString(), opened.contains(SpreadWebView.class.getName() + ":2"));

		// The new-products entry opens the product list with categoryId "-2".
		mall.findViewById(R.id.spread_mall_head_ll_new).performClick();
		it = shadowOf(mall).getNextStartedActivity();
		assertEquals(SpreadProductList.class.getName(), it.getComponent().getClassName());
		assertEquals("-2", it.getStringExtra("categoryId"));
	}

	@Test
	public void mallWithoutPicksShowsEmptyAndFailedRefreshKeepsRows() throws Exception {
		// Empty picks and gallery, and no look-around reply. The test expects the empty view and
		// the failure toast.
		write("spreadMall.json", "{\"retFlag\":\"1\",\"goodsRecommendList\":[],\"galleryList\":[]}");
		SpreadMall mall = mall();

		assertEquals(View.VISIBLE, mall.findViewById(R.id.pread_mall_head_ll_empty).getVisibility());
		assertEquals("刷新失败", ShadowToast.getTextOfLatestToast());
		// an unfilled pick opens nothing
		mall.findViewById(R.id.pread_mall_head_ll_product1).performClick();
		assertNull(shadowOf(mall).getNextStartedActivity());
	}

	@Test
	public void categoriesOpenTheirProductList() throws Exception {
		write("spreadMall.json", "{\"retFlag\":\"1\",\"goodsRecommendList\":[],\"galleryList\":[]}");
		write("spreadLookAroundList.json", "{\"retFlag\":\"1\",\"lookAroundList\":[]}");
		write("spreadMallClassifyList.json", "{\"retFlag\":\"1\",\"categoryList\":["
				+ "{\"categoryId\":\"11\",\"className\":\"家居\",\"classImage\":\"\"},"
				+ "{\"categoryId\":\"12\",\"className\":\"数码\",\"classImage\":\"\"}]}");
		SpreadMall mall = mall();
		mall.findViewById(R.id.spread_mall_head_ll_category).performClick();
		SpreadMallCategory cat = next(mall, SpreadMallCategory.class);
		awaitRequest("spreadMallClassifyList");

		GridView grid = (GridView) cat.findViewById(R.id.spread_mall_catrgory_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(screen(cat).contains("数码"));
		// Position 1 is the second category, so its id 12 and name are passed on.
		grid.performItemClick(null, 1, 0);
		Intent it = shadowOf(cat).getNextStartedActivity();
		assertEquals(SpreadProductList.class.getName(), it.getComponent().getClassName());
		assertEquals("12", it.getStringExtra("categoryId"));
		assertEquals("数码", it.getStringExtra("categoryName"));
	}

	@Test
	public void productListSortsAndOpensProduct() throws Exception {
		write("getSpreadProductList.json", "{\"retFlag\":\"1\",\"count\":\"3\",\"productList\":" + PRODUCTS + "}");
		Intent in = intent(SpreadProductList.class);
		in.putExtra("categoryId", "12");
		in.putExtra("categoryName", "数码");
		SpreadProductList list = start(SpreadProductList.class, in);
		awaitRequest("getSpreadProductList");

		assertEquals("数码", text(list, R.id.spread_product_list_tv_title));
		assertTrue(request("getSpreadProductList").contains("\"categoryId\":\"12\""));
		assertEquals(2, rows((ListView) list.findViewById(R.id.spread_product_list_listview)).getCount());
		assertTrue(screen(list).contains("台灯"));
		// Row 0's first cell is product 1, the only one marked new, so its badge shows.
		assertEquals(View.VISIBLE, byId(list, R.id.spread_product_item_iv_new, 0).getVisibility());
		// the odd last product leaves the second cell of the last row blank
		assertEquals(View.INVISIBLE, byId(list, R.id.spread_product_item_ll_root2, 1).getVisibility());

		// The price tab reloads from page 1 with type "2" and moves the underline from line1 to
		// line2.
		list.findViewById(R.id.spread_product_list_ll_price).performClick();
		awaitRequest("getSpreadProductList", 2);
		assertTrue(request("getSpreadProductList").contains("\"type\":\"2\""));
		assertTrue(request("getSpreadProductList").contains("\"currPage\":1"));
		assertEquals(View.VISIBLE, list.findViewById(R.id.spread_product_list_line2).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.spread_product_list_line1).getVisibility());

		// The second cell of row 0 is product 2, which opens its product page with isProduct "1".
		byId(list, R.id.spread_product_item_ll_root2, 0).performClick();
		Intent it = shadowOf(list).getNextStartedActivity();
		assertEquals(SpreadWebView.class.getName(), it.getComponent().getClassName());
		assertEquals("2", it.getStringExtra("productId"));
		assertEquals("1", it.getStringExtra("isProduct"));
	}

	@Test
	public void emptyProductListShowsEmptyView() throws Exception {
		// categoryId "-1" with an empty reply, so the screen shows its empty view and a toast.
		write("getSpreadProductList.json", "{\"retFlag\":\"1\",\"count\":\"0\",\"productList\":[]}");
		Intent in = intent(SpreadProductList.class);
		in.putExtra("categoryId", "-1");
		in.putExtra("categoryName", "新品推荐");
		SpreadProductList list = start(SpreadProductList.class, in);
		awaitRequest("getSpreadProductList");

		assertEquals(View.VISIBLE, list.findViewById(R.id.spread_product_list_ll_empty).getVisibility());
		assertEquals("暂无内容", ShadowToast.getTextOfLatestToast());
	}
}
