/*
 * Checks the hotel gallery, the single review, order cancelling, the city picker and the notice
 * web page. Each test writes the reply for a screen's request, opens the screen and checks both
 * the request fields and the views built from the reply. The cancel tests share one detail reply,
 * `ORDER`. `cancelRules` confirms that form checks stop the cancel request from being sent.
 * `noticePage` calls the web page's `WebViewClient` directly with phone, map and plain links, and
 * changes `YYGYContants.LOCATION` only inside try/finally.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;

@RunWith(RobolectricTestRunner.class)
public class HotelScreensTest extends HotelTestBase {

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Builds n picture objects, g1 to gn, comma-joined without brackets, so callers wrap them in a
	 * picList array.
	 */
	private static String pics(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= n; i++) {
			sb.append(i > 1 ? "," : "").append("{\"picUrl\":\"http://127.0.0.1:18080/g").append(i).append(".jpg\"}");
		}
		return sb.toString();
	}

	// the hotel's photos, three a row; a tab asks for its kind; a photo opens the viewer there
	@Test
	public void gallery() throws Exception {
		write("hotelGallery.json", "{\"retFlag\":\"1\",\"count\":\"4\",\"picList\":[" + pics(4) + "]}");
		HotelGallery act = open(HotelGallery.class, "shopId", "h1");
		awaitRequest("hotelGallery");
		assertTrue(request("hotelGallery").contains("\"shopId\":\"h1\""));
		assertTrue(request("hotelGallery").contains("\"type\":\"0\""));
		ListView list = (ListView) act.findViewById(R.id.hotel_gallery_listview);
		// Three photos per row means four photos fill two rows: three in the first, one in the
		// second.
		assertEquals(2, rows(list));

		// The second data row holds only the fourth photo. Its empty slot is made INVISIBLE rather
		// than GONE.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.hotel_gallery_item_iv2).getVisibility());
		row.findViewById(R.id.hotel_gallery_item_iv1).performClick();
		Intent viewer = shadowOf(act).getNextStartedActivity();
		assertEquals(PhotoViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer starts at index 3, the zero-based place of the fourth photo among all four
		// URLs.
		assertEquals(3, viewer.getIntExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, -1));
		ArrayList<String> urls = viewer.getStringArrayListExtra(PhotoViewPagerActivity.PARAM_PICURLS);
		assertEquals(4, urls.size());

		write("hotelGallery.json", "{\"retFlag\":\"1\",\"count\":\"1\",\"picList\":[" + pics(1) + "]}");
		act.findViewById(R.id.hotel_gallery_pic3).performClick();
		awaitRequest("hotelGallery", 2);
		// The first load asked for type "0". This tab asks for type "2", and its one-photo reply
		// leaves one row.
		assertTrue(request("hotelGallery").contains("\"type\":\"2\""));
		assertEquals(1, rows(list));
	}

	// my review of a stay, with scores, photos and the hotel's reply
	@Test
	public void myReview() throws Exception {
		write("getMySingleCommDetail.json", "{\"retFlag\":\"1\",\"memberName\":\"小王\",\"commTime\":\"2026-12-01\","
				+ "\"commContent\":\"早餐丰富\",\"replyContent\":\"欢迎再来\",\"roomTypeName\":\"大床房\",\"totalScore\":4.5,"
				+ "\"healthScore\":5.0,\"serviceScore\":4.0,\"locationScore\":4.5,\"performanceScore\":4.5,\"picList\":[" + pics(4) + "]}");
		HotelCheckSingleComm act = open(HotelCheckSingleComm.class, "orderId", "o9");
		awaitRequest("getMySingleCommDetail");
		assertTrue(request("getMySingleCommDetail").contains("\"orderId\":\"o9\""));
		assertEquals("早餐丰富", text(act, R.id.reserve_hotel_comm_single_item_tv_content));
		assertEquals("商家回复：欢迎再来", text(act, R.id.reserve_hotel_comm_single_item_tv_reply));
		assertEquals("5.0", text(act, R.id.reserve_hotel_comm_single_score_healthy));
		ViewGroup pics = (ViewGroup) act.findViewById(R.id.reserve_hotel_comm_single_item_dyn_add_root);
		int shown = 0;
		// Photos are added inside row groups, so the children of every group are summed to count
		// four however they are split.
		for (int i = 0; i < pics.getChildCount(); i++) {
			shown += ((ViewGroup) pics.getChildAt(i)).getChildCount();
		}
		assertEquals(4, shown);
	}

	/**
	 * The detail reply both cancel tests load. Its refundPrice and dates feed the cancel page's
	 * price and time lines.
	 */
	private static final String ORDER = "{\"retFlag\":\"1\",\"orderId\":\"o9\",\"orderNum\":\"HT20261201\",\"shopName\":\"湖畔酒店\","
			+ "\"roomTypeName\":\"大床房\",\"priceName\":\"含早\",\"breakfastType\":\"1\",\"cancelType\":\"3\",\"reserveTime\":\"2026-12-01 10:00\","
			+ "\"refundPrice\":\"398\",\"startTime\":\"2026-12-20\",\"endTime\":\"2026-12-22\",\"nightNum\":\"2\",\"cancelRuler\":\"入住前一天18点前免费取消\"}";

	// cancel an order with a reason and a contact; the page closes on success
	@Test
	public void cancelOrder() throws Exception {
		write("getHotelOrderDetail.json", ORDER);
		write("cancelHotelOrder.json", "{\"retFlag\":\"1\"}");
		HotelCancelOrder act = open(HotelCancelOrder.class, "orderId", "o9");
		awaitRequest("getHotelOrderDetail");
		assertTrue(request("getHotelOrderDetail").contains("\"isRefundOrder\":\"1\""));
		assertEquals("湖畔酒店", text(act, R.id.hotel_cancelorder_tv_hotelname));
		assertEquals("大床房-含早", text(act, R.id.hotel_cancelorder_tv_roomtype));
		// The page builds this line from startTime, endTime and nightNum.
		assertEquals("12月20日 -12月22日 | 共2晚", text(act, R.id.hotel_ordercancel_tv_time));
		assertEquals("¥398", text(act, R.id.hotel_ordercancel_tv_price));

		act.findViewById(R.id.hotel_ordercancel_ll_reason).performClick();
		popup().findViewById(R.id.hotle_cancel_pop_item_tv2).performClick();
		// The chosen reason's text keeps a trailing space, and choosing the second item sends
		// cancelReason "2".
		assertEquals("临时有事取消行程 ", text(act, R.id.hotel_ordercancel_tv_reason));
		((TextView) act.findViewById(R.id.hotel_ordercancel_et_contact)).setText("王明");
		((TextView) act.findViewById(R.id.hotel_ordercancel_et_phone)).setText("13800138000");
		act.findViewById(R.id.hotel_cancelorder_btn_submit).performClick();
		awaitRequest("cancelHotelOrder");
		String req = request("cancelHotelOrder");
		assertTrue(req, req.contains("\"cancelReason\":\"2\"") && req.contains("\"contactPhone\":\"13800138000\"")
				&& req.contains("\"contactPeople\":\"王明\"") && req.contains("\"orderId\":\"o9\""));
		// The page finishes on its own after a successful cancel reply.
		assertTrue(act.isFinishing());
	}

	// cancelling needs a reason, a contact and a well-formed mobile number; nothing is sent before
	@Test
	public void cancelRules() throws Exception {
		write("getHotelOrderDetail.json", ORDER);
		HotelCancelOrder act = open(HotelCancelOrder.class, "orderId", "o9");
		awaitRequest("getHotelOrderDetail");
		View submit = act.findViewById(R.id.hotel_cancelorder_btn_submit);
		TextView contact = (TextView) act.findViewById(R.id.hotel_ordercancel_et_contact);
		TextView phone = (TextView) act.findViewById(R.id.hotel_ordercancel_et_phone);

		// The checks run in a fixed order: reason, then contact, then phone, then phone format.
		// Each click shows only the first check that fails.
		submit.performClick();
		assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.hotel_ordercancel_ll_reason).performClick();
		popup().findViewById(R.id.hotle_cancel_pop_item_tv4).performClick();
		submit.performClick();
		assertEquals("请填写联系人", ShadowToast.getTextOfLatestToast());
		contact.setText("王明");
		// Whitespace alone counts as no phone number.
		phone.setText("  ");
		submit.performClick();
		assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
		// Ten digits starting with 2 fails the mobile number format check.
		phone.setText("2380013800");
		submit.performClick();
		assertEquals("手机号码格式有误", ShadowToast.getTextOfLatestToast());
		// Waiting, then running pending tasks, gives any stray request time to appear before the
		// count is checked.
		Thread.sleep(300);
		idle();
		assertEquals(0, count("cancelHotelOrder"));
		assertTrue(!act.isFinishing());
	}

	// city: the hotel cities with their letter rows; a tap returns code and name
	@Test
	public void cityList() throws Exception {
		// isLetter marks the first city under each letter. Only those rows show the letter
		// heading.
		write("getHotelCityList.json", "{\"retFlag\":\"1\",\"cityList\":[{\"cityId\":\"0571\",\"cityName\":\"杭州\",\"letter\":\"H\",\"isLetter\":true},"
				+ "{\"cityId\":\"0572\",\"cityName\":\"湖州\",\"letter\":\"H\",\"isLetter\":false},"
				+ "{\"cityId\":\"0574\",\"cityName\":\"宁波\",\"letter\":\"N\",\"isLetter\":true}]}");
		HotelCityList act = open(HotelCityList.class, "from", "test");
		awaitRequest("getHotelCityList");
		ListView list = (ListView) act.findViewById(R.id.hotel_citylist_listview);
		// The list has no header, so the adapter count equals the three cities.
		assertEquals(3, list.getAdapter().getCount());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, second.findViewById(R.id.dyn_location3013_letter).getVisibility());
		View third = list.getAdapter().getView(2, null, list);
		assertEquals("N", ((TextView) third.findViewById(R.id.dyn_location3013_letter)).getText().toString());
		assertEquals(View.VISIBLE, third.findViewById(R.id.dyn_location3013_letter).getVisibility());

		// A tap finishes the picker and returns the tapped city's code and name as RESULT_OK.
		list.performItemClick(second, 1, 1);
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals("0572", shadowOf(act).getResultIntent().getStringExtra("cityCode"));
		assertEquals("湖州", shadowOf(act).getResultIntent().getStringExtra("cityName"));
	}

	// notice page: the hotel's page loads; its phone link opens the dialer, its map link
	// routes from here, or says the hotel can't be located while this device has no location
	@Test
	public void noticePage() throws Exception {
		Intent intent = new Intent(main, HotelDetailMsg.class);
		// shareUrl arrives URL-encoded, and the page loads it decoded.
		intent.putExtra("shareUrl", "http%3A%2F%2F127.0.0.1%3A18080%2Fcms%2Fhotel%3Fid%3Dh1");
		intent.putExtra("hotelName", "湖畔酒店");
		HotelDetailMsg act = Robolectric.buildActivity(HotelDetailMsg.class, intent).setup().get();
		WebView web = (WebView) act.findViewById(R.id.hotel_detailmsg_webview);
		assertEquals("http://127.0.0.1:18080/cms/hotel?id=h1", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();

		// A phone link is handled by the page, not loaded, and opens the dialer with a tel: URI
		// for the number after the prefix.
		assertTrue(client.shouldOverrideUrlLoading(web, YYGYContants.URL_PHONE + "057188888888"));
		Intent dial = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:057188888888", dial.getDataString());

		String oldLocation = YYGYContants.LOCATION;
		try {
			// With no device location, a map link only gets the toast saying the hotel can't be
			// located.
			YYGYContants.LOCATION = null;
			client.shouldOverrideUrlLoading(web, YYGYContants.URL_LOCATION + "120.15,30.28");
			assertEquals("该酒店不支持定位", ShadowToast.getTextOfLatestToast());
			YYGYContants.LOCATION = "120.10,30.20";
			client.shouldOverrideUrlLoading(web, YYGYContants.URL_LOCATION + "120.15,30.28");
			// With a location set, the page tries to open a map app. None resolves in the test
			// environment, so the install prompt shows.
			assertEquals("请先安装地图应用", ShadowToast.getTextOfLatestToast());
			// a map link without a coordinate pair can't be routed either
			client.shouldOverrideUrlLoading(web, YYGYContants.URL_LOCATION + "120.15");
			assertEquals("该酒店不支持定位", ShadowToast.getTextOfLatestToast());
		} finally {
			// Restores the shared static location so other tests see its earlier value.
			YYGYContants.LOCATION = oldLocation;
		}
		// An ordinary link is also consumed. The last loaded URL stays the hotel page, so the
		// WebView does not navigate.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/other"));
		assertEquals("http://127.0.0.1:18080/cms/hotel?id=h1", shadowOf(web).getLastLoadedUrl());
	}
}
