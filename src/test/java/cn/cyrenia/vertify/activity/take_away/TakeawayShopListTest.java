/*
 * Covers the take-away entry points: the home page menu row that opens the category home, its
 * label grid, the shop list for a sub-label, and the shop-and-dish keyword search. Shop list and
 * search need a position, so those cases set one before opening. The no-position case clears the
 * application's position fields and the saved location, and puts the saved location back
 * afterwards. Sent requests are read back to check label ids, location and keyword.
 */
package cn.cyrenia.vertify.activity.take_away;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.vertify.activity.free.typelist.SelfListView4002;
import com.baidu.location.BDLocation;

/**
 * the take-away home from the home page menu, the shop list of a label, the search.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeawayShopListTest extends TakeawayTestBase {

	/**
	 * Two labels: L1 with sub-labels S1 and S2, L2 with S3.
	 */
	static final String LABELS = "{\"retFlag\":\"1\",\"labelList\":[{\"labelId\":\"L1\",\"labelName\":\"美食\",\"takeawayLabelSubList\":["
			+ "{\"subLabelId\":\"S1\",\"subLabelName\":\"面食\"},{\"subLabelId\":\"S2\",\"subLabelName\":\"快餐\"}]},"
			+ "{\"labelId\":\"L2\",\"labelName\":\"饮品\",\"takeawayLabelSubList\":[{\"subLabelId\":\"S3\",\"subLabelName\":\"奶茶\"}]}]}";

	/**
	 * Two shops and a cart count of 3 for the list page's badge.
	 */
	static final String SHOPS = "{\"retFlag\":\"1\",\"count\":\"2\",\"shopCartCount\":\"3\",\"labelList\":[],\"shopList\":["
			+ "{\"shopId\":\"s1\",\"shopName\":\"老王面馆\",\"totalScore\":4.5,\"totalMonthSale\":\"300\",\"deliveryPrice\":\"3\",\"startPrice\":\"15\",\"distance\":\"800m\",\"stockTime\":\"30\",\"isRest\":\"0\",\"activityList\":[],\"couponList\":[]},"
			+ "{\"shopId\":\"s2\",\"shopName\":\"小李快餐\",\"totalScore\":4.0,\"totalMonthSale\":\"120\",\"deliveryPrice\":\"2\",\"startPrice\":\"20\",\"distance\":\"1.2km\",\"stockTime\":\"40\",\"isRest\":\"0\",\"activityList\":[],\"couponList\":[]}]}";

	@After
	public void forgetPosition() {
		// These position fields are static on the application class, so clearing them keeps one
		// case's position out of the others.
		HQCHApplication.currentPosName = null;
		HQCHApplication.currentLat = null;
		HQCHApplication.currentLng = null;
		HQCHApplication.adCode = null;
	}

	// the home page menu row opens the take-away home; its labels and sub-labels show, a sub-label opens its shop list
	@Test
	public void homeFromTheHomePage() throws Exception {
		write("getTakeawayLabelList.json", LABELS);
		// The home activity's current page holds the menu list inside free_ll_content.
		ViewGroup content = (ViewGroup) main.pageGroup.pageActivityManager.getCurrentActivity().findViewById(R.id.free_ll_content);
		SelfListView4002 menu = null;
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof SelfListView4002) {
				menu = (SelfListView4002) content.getChildAt(i);
				break;
			}
		}
		// Clicks position 4 of that menu; the started intent shows it leads to the take-away home.
		menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 0);
		Intent start = shadowOf(main).getNextStartedActivity();
		assertEquals(TakeawayCategoryBase.class.getName(), start.getComponent().getClassName());
		// The home is built from the captured intent so it sees the same extras.
		TakeawayCategoryBase home = Robolectric.buildActivity(TakeawayCategoryBase.class, start).setup().get();
		awaitRequest("getTakeawayLabelList");

		String labels = texts(home.findViewById(R.id.takeaway_product_poplayout_ll_dynroot));
		assertTrue(labels, labels.contains("美食|") && labels.contains("饮品|"));
		GridView grid = (GridView) home.findViewById(R.id.takeaway_categorybase_gridview);
		// The grid holds L1's two sub-labels, so L1 is the label shown first.
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 is S2; the intent carries both the label L1 and the sub-label S2.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(TakeAwayShopList.class.getName(), list.getComponent().getClassName());
		assertEquals("L1", list.getStringExtra("label"));
		assertEquals("S2", list.getStringExtra("subLabel"));

		// the search button wants a keyword
		home.findViewById(R.id.takeaway_categorybase_tv_search).performClick();
		assertEquals("关键词不能为空!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	// shops near the chosen position, with the cart badge; a row opens the shop
	@Test
	public void shopsNearMe() throws Exception {
		placeUser();
		write("getTakeawayLabelList.json", LABELS);
		write("getTakeawayShopList.json", SHOPS);
		TakeAwayShopList page = open(TakeAwayShopList.class, new Intent().putExtra("label", "L1").putExtra("subLabel", "S1"));
		awaitRequest("getTakeawayShopList");
		String sent = request("getTakeawayShopList");
		// The request carries the label ids from the extras and the location and adCode of the
		// position set before opening.
		assertTrue(sent, sent.contains("\"labelId\":\"L1\"") && sent.contains("\"sublabelId\":\"S1\"")
				&& sent.contains("\"location\":\"113.5,22.2\"") && sent.contains("\"adCode\":\"820000\""));
		assertEquals("人民路", text(page, R.id.takeaway_productlist_title));
		assertEquals("3", text(page, R.id.takeaway_productlist_fl_tv_count));
		ListView list = (ListView) page.findViewById(R.id.takeaway_productlist_listview);
		// Position 2 is the second shop, so one header row precedes the shops in the list's
		// adapter.
		View row = list.getAdapter().getView(2, null, list);
		assertTrue(texts(row), texts(row).contains("小李快餐"));
		list.performItemClick(row, 2, 2);
		Intent shop = shadowOf(page).getNextStartedActivity();
		assertEquals(TakeawayShopDetail.class.getName(), shop.getComponent().getClassName());
		assertEquals("s2", shop.getStringExtra("shopId"));
	}

	// without any position the list closes at once
	@Test
	public void noPositionClosesTheList() throws Exception {
		// LOCATION_DETAIL is a static saved location; it is kept here and restored in finally so
		// later cases still have it.
		BDLocation located = YYGYContants.LOCATION_DETAIL;
		YYGYContants.LOCATION_DETAIL = null;
		forgetPosition();
		try {
			TakeAwayShopList page = open(TakeAwayShopList.class, new Intent().putExtra("label", "L1"));
			// With no position the list finishes during creation and toasts.
			assertTrue(page.isFinishing());
			assertEquals("您当前不支持定位,请进行相关设置", ShadowToast.getTextOfLatestToast());
		} finally {
			YYGYContants.LOCATION_DETAIL = located;
		}
	}

	// a keyword from the home searches shops and dishes near the position
	@Test
	public void searchShopsAndDishes() throws Exception {
		placeUser();
		write("getTakeawaySearchList.json", "{\"retFlag\":\"1\",\"count\":\"2\",\"shopList\":["
				+ "{\"shopId\":\"s1\",\"shopName\":\"老王面馆\",\"totalScore\":\"4.5\",\"distance\":\"800m\",\"deliveryPrice\":\"3\",\"startPrice\":\"15\",\"productList\":[{\"productId\":\"p1\",\"productName\":\"牛肉面\",\"price\":\"18\"}]},"
				+ "{\"shopId\":\"s2\",\"shopName\":\"面面俱到\",\"totalScore\":\"4.0\",\"distance\":\"1.2km\",\"deliveryPrice\":\"2\",\"startPrice\":\"20\",\"productList\":[]}]}");
		TakeawayproductSearchList page = open(TakeawayproductSearchList.class, new Intent().putExtra("keyWord", "面"));
		awaitRequest("getTakeawaySearchList");
		String sent = request("getTakeawaySearchList");
		assertTrue(sent, sent.contains("\"keyWord\":\"面\"") && sent.contains("\"location\":\"113.5,22.2\""));
		ListView list = (ListView) page.findViewById(R.id.takeaway_product_search_listview);
		// Positions 1 and 2 are the two shops, after a header at 0.
		String all = texts(list.getAdapter().getView(1, null, list)) + texts(list.getAdapter().getView(2, null, list));
		assertTrue(all, all.contains("老王面馆") && all.contains("面面俱到"));
	}
}
