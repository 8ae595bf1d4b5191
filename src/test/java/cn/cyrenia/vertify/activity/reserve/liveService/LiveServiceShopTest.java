/*
 * Walks the shop side of live services from a category's shop list to a shop's home, its comments,
 * its own detail page and its licence pictures. Four JSON constants are written as the replies for
 * the list, home, services and comments, and the shop detail reply is written inline. Each screen
 * is reached from the one before through next, so the extras it gets come from real taps. The
 * second test opens the home directly without writing a comment reply and checks that the screen
 * survives the failed load.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;

@RunWith(RobolectricTestRunner.class)
public class LiveServiceShopTest extends LiveTestBase {

	/**
	 * Distances are metre strings that the list shows in kilometres, so 3200 reads as 3.2km.
	 */
	static final String SHOPS = "{\"retFlag\":\"1\",\"count\":\"2\",\"serviceShopList\":["
			+ "{\"shopId\":\"p1\",\"name\":\"洁净家政\",\"shopType\":\"1\",\"commScore\":4.9,\"sellCount\":\"120\",\"distance\":\"800\",\"isBeyond\":\"1\",\"isShowComment\":\"1\"},"
			+ "{\"shopId\":\"p2\",\"name\":\"快修师傅\",\"shopType\":\"2\",\"commScore\":4.2,\"sellCount\":\"35\",\"distance\":\"3200\",\"isBeyond\":\"1\",\"isShowComment\":\"1\"}]}";

	/**
	 * Reply for the shop home: name and notice fill the header, and liveServiceTypeList gives the
	 * service types.
	 */
	static final String HOME = "{\"retFlag\":\"1\",\"name\":\"快修师傅\",\"notice\":\"周末照常营业\",\"shopType\":\"2\",\"isCollect\":\"0\",\"isShowComment\":\"1\","
			+ "\"commCount\":2,\"commScore\":4.2,\"liveServiceTypeList\":[{\"serviceTypeId\":\"t1\",\"serviceTypeName\":\"家电维修\"},{\"serviceTypeId\":\"t2\",\"serviceTypeName\":\"管道疏通\"}]}";

	/**
	 * Both services belong to shop p2 and keep this order in the home list, so sv8 is the second
	 * data row.
	 */
	static final String SHOP_SERVICES = "{\"retFlag\":\"1\",\"count\":\"2\",\"liveServiceList\":["
			+ "{\"serviceId\":\"sv7\",\"name\":\"洗衣机维修\",\"price\":\"60\",\"soldNumber\":\"20\",\"favorableRate\":\"95\",\"distance\":\"3200\",\"isFree\":\"1\",\"isShowComment\":\"1\",\"isVisit\":\"1\"},"
			+ "{\"serviceId\":\"sv8\",\"name\":\"下水道疏通\",\"price\":\"90\",\"soldNumber\":\"8\",\"favorableRate\":\"88\",\"distance\":\"3200\",\"isFree\":\"1\",\"isShowComment\":\"1\",\"isVisit\":\"1\"}]}";

	/**
	 * The per-filter counts sit at the top level; recommendedCount 1 ends up in brackets on the
	 * recommend tab.
	 */
	static final String COMMENTS = "{\"retFlag\":\"1\",\"count\":\"2\",\"recommendedCount\":\"1\",\"normalCount\":\"1\",\"picCount\":\"0\",\"unsatisfyCount\":\"0\",\"serviceShopList\":["
			+ "{\"memberName\":\"李雷\",\"commTime\":\"2026-12-01\",\"totalScore\":\"5\",\"commContent\":\"修得快\",\"regular\":\"洗衣机\",\"picList\":[]},"
			+ "{\"memberName\":\"韩梅梅\",\"commTime\":\"2026-12-02\",\"totalScore\":\"3\",\"commContent\":\"来得晚\",\"regular\":\"疏通\",\"picList\":[]}]}";

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Counts data rows only, so a header or footer added by the screen does not change the numbers
	 * checked.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	// a category's shops (as the headline route opens
	// them), a shop's home with its services by type and its comments, then the shop's own page
	@Test
	public void shopsHomeCommentsAndInfo() throws Exception {
		write("getLiveServiceShopList.json", SHOPS);
		write("getLiveServiceShopHomePage.json", HOME);
		write("getLiveShopServiceList.json", SHOP_SERVICES);
		write("getServiceShopCommList.json", COMMENTS);
		write("getLiveServiceShopDetail.json", "{\"retFlag\":\"1\",\"introShop\":\"家电维修十年\",\"address\":\"长寿路1号\",\"contactPhone\":\"021-55550000\","
				+ "\"shopHour\":\"08:00-20:00\",\"sellCount\":\"35\",\"location\":\"121.44,31.24\",\"picList\":[{\"picUrl\":\"http://127.0.0.1:1/lic1.jpg\"},{\"picUrl\":\"http://127.0.0.1:1/lic2.jpg\"}],\"shopPicList\":[]}");
		Intent route = new Intent(main, LiveServiceShopBase.class);
		route.putExtra("liveServiceSortSourceId", "cat5");
		// Built from an Intent carrying the category id, as the headline route passes it; the id
		// must go out as serviceTogetherId.
		LiveServiceShopBase shops = Robolectric.buildActivity(LiveServiceShopBase.class, route).setup().get();
		awaitRequest("getLiveServiceShopList");
		assertTrue(request("getLiveServiceShopList").contains("\"serviceTogetherId\":\"cat5\""));
		ListView list = (ListView) shops.findViewById(R.id.liveservice_list_base_listview);
		assertEquals(2, rows(list));
		ListAdapter adapter = list.getAdapter();
		View second = adapter.getView(list.getHeaderViewsCount() + 1, null, list);
		assertEquals("快修师傅", text(second, R.id.item_liveservice_tv_shopname));
		assertEquals("3.2km", text(second, R.id.item_liveservice_tv_distance));
		// Tapping the second row's root opens that shop's home, so p2 must reach the service-list
		// request.
		second.findViewById(R.id.item_liveservice_ll_rootview).performClick();

		LiveServiceDetailHome home = next(shops, LiveServiceDetailHome.class);
		awaitRequest("getLiveServiceShopHomePage");
		// The home sends two requests, the home page and its service list, and both are awaited
		// before the header is read.
		awaitRequest("getLiveShopServiceList");
		assertTrue(request("getLiveShopServiceList").contains("\"shopId\":\"p2\""));
		View root = home.getWindow().getDecorView();
		assertEquals("快修师傅", text(root, R.id.liveservice_detail_home_shopname));
		assertEquals("周末照常营业", text(root, R.id.liveservice_detail_home_tv_notice));
		ListView services = (ListView) home.findViewById(R.id.liveservice_detail_home_listview);
		assertEquals(2, rows(services));
		// Position 2 counts the list's header view, so it picks the second service, sv8; only the
		// intent is checked, and FreeShopDetail is never built.
		services.performItemClick(null, 2, 2);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(FreeShopDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("sv8", detail.getStringExtra("serviceId"));

		// The comment tab reuses the same list view, so after it the count of 2 means the two
		// comments and the first data row is the first comment.
		home.findViewById(R.id.liveservice_detail_home_ll_comm).performClick();
		awaitRequest("getServiceShopCommList");
		assertEquals("推荐(1)", text(root, R.id.liveservice_detail_home_tv_recomm));
		assertEquals(2, rows(services));
		View comment = services.getAdapter().getView(services.getHeaderViewsCount(), null, services);
		assertEquals("修得快", text(comment, R.id.reserve_liveservice_comm_item_tv_content));

		home.findViewById(R.id.liveservice_detail_home_ll_shop).performClick();
		ShopDetail info = next(home, ShopDetail.class);
		awaitRequest("getLiveServiceShopDetail");
		View page = info.getWindow().getDecorView();
		assertEquals("快修师傅", text(page, R.id.shop_detail_name));
		assertEquals("长寿路1号", text(page, R.id.shop_detail_location));
		assertEquals("021-55550000", text(page, R.id.shop_detail_phone));
		assertEquals("已售出：35", text(page, R.id.shop_detail_sell));
	
		// peekNextStartedActivity leaves the intent queued, so next can still start
		// BusinessActivity from it below.
		info.findViewById(R.id.shop_detail_ll_business).performClick();
		Intent toLicences = shadowOf(info).peekNextStartedActivity();
		assertEquals(2, toLicences.getStringArrayListExtra("business").size());
		assertEquals("http://127.0.0.1:1/lic2.jpg", toLicences.getStringArrayListExtra("business").get(1));
		BusinessActivity licences = next(info, BusinessActivity.class);
		ListView pics = (ListView) licences.findViewById(R.id.liveservice_shop_business_listview);
		assertEquals(1, rows(pics)); // one row of three pictures
	}

	// The shop's comments fail to load: the shop home stays open (it crashed on the missing list)
	@Test
	public void shopCommentsFailToLoad() throws Exception {
		write("getLiveServiceShopHomePage.json", HOME);
		write("getLiveShopServiceList.json", SHOP_SERVICES);
		// Opened directly with shopId p2, and no getServiceShopCommList reply is written, so the
		// comment load fails.
		LiveServiceDetailHome home = open(LiveServiceDetailHome.class, "shopId", "p2");
		awaitRequest("getLiveShopServiceList");
		home.findViewById(R.id.liveservice_detail_home_ll_comm).performClick();
		awaitRequest("getServiceShopCommList");
		// After the failed load the header still holds the home reply's name and the activity is
		// not finishing.
		assertEquals("快修师傅", text(home.getWindow().getDecorView(), R.id.liveservice_detail_home_shopname));
		assertFalse(home.isFinishing());
	}
}
