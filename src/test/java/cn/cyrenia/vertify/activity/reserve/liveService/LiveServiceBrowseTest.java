/*
 * Covers browsing live services. The tests cover a category list sent with the device location and
 * a service detail with its booking sheet. They also cover keyword search, the comment list,
 * sharing, and chat with the provider. Each test writes the replies it expects, opens the first
 * screen and waits for its request. It then checks both the request text and what the screen
 * shows. Screens a test moves to are checked through the intent they would start, or built from it
 * with next. SERVICES is reused by LiveServiceAddressTest.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import org.robolectric.Robolectric;
import android.view.KeyEvent;
import android.widget.EditText;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.vertify.activity.share.ShareAct;
import cn.cyrenia.vertify.activity.xmpp.XChatAct;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveServiceBrowseTest extends LiveTestBase {

	/**
	 * Two services, 800 and 2500 metres away. The second, sv2, is the one every test here opens.
	 */
	static final String SERVICES = "{\"retFlag\":\"1\",\"count\":\"2\",\"liveServiceList\":["
			+ "{\"serviceId\":\"sv1\",\"name\":\"家庭保洁\",\"shopName\":\"洁净家政\",\"price\":\"¥80\",\"soldNumber\":\"12\",\"favorableRate\":\"98\",\"distance\":\"800\",\"isBeyond\":\"1\",\"isFree\":\"1\",\"isShowComment\":\"1\",\"isVisit\":\"1\"},"
			+ "{\"serviceId\":\"sv2\",\"name\":\"空调清洗\",\"shopName\":\"洁净家政\",\"price\":\"¥120\",\"soldNumber\":\"3\",\"favorableRate\":\"90\",\"distance\":\"2500\",\"isBeyond\":\"1\",\"isFree\":\"1\",\"isShowComment\":\"1\",\"isVisit\":\"0\"}]}";

	/**
	 * The detail of sv2. notes, mainPara and shareUrl are percent-encoded. Each spec carries both
	 * a shop id and price and a home-visit id and price, and the booking sheet picks between them
	 * by manner.
	 */
	static final String DETAIL = "{\"retFlag\":\"1\",\"serviceId\":\"sv2\",\"shopId\":\"p1\",\"name\":\"空调清洗\",\"shopName\":\"洁净家政\","
			+ "\"shopType\":\"1\",\"notice\":\"十年老店\",\"notes\":\"%E8%AF%B7%E6%8F%90%E5%89%8D%E9%A2%84%E7%BA%A6\",\"mainPara\":\"%3Cp%3E%E6%9C%8D%E5%8A%A1%E4%BB%8B%E7%BB%8D%3C%2Fp%3E\","
			+ "\"shareUrl\":\"http%3A%2F%2F127.0.0.1%2Fs%2Fsv2\",\"priceRange\":\"100-150\",\"soldNumber\":\"3\",\"favorableRate\":\"90\",\"commCount\":1,\"commScore\":4.6,"
			+ "\"isFree\":\"1\",\"isVisit\":\"0\",\"isShowComment\":\"1\",\"isStandard\":\"1\",\"isCollection\":\"0\",\"serviceManner\":\"3\",\"regularName\":\"规格\","
			+ "\"defaultHomePrice\":\"150\",\"defaultShopPrice\":\"100\",\"galleryPic\":[],"
			+ "\"regularList\":[{\"regularContent\":\"挂机\",\"shopRegularId\":\"r1s\",\"shopPrice\":\"100\",\"homeRegularId\":\"r1h\",\"homePrice\":\"150\"},"
			+ "{\"regularContent\":\"柜机\",\"shopRegularId\":\"r2s\",\"shopPrice\":\"140\",\"homeRegularId\":\"r2h\",\"homePrice\":\"190\"}],"
			+ "\"serviceCommentList\":[{\"memberName\":\"王先生\",\"commTime\":\"2026-11-02 10:00:00\",\"totalScore\":\"5\",\"commContent\":\"很干净\",\"regular\":\"挂机\"}]}";

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	// a category's services, opened as the headline/banner route opens it (extra
	// liveServiceSortSourceId), sent with the device location; a row opens the service's detail
	@Test
	public void categoryListsServicesAndOpensOne() throws Exception {
		write("getLiveServiceList.json", SERVICES);
		Intent route = new Intent(main, LiveServiceBase.class);
		route.putExtra("liveServiceSortSourceId", "cat5");
		LiveServiceBase act = Robolectric.buildActivity(LiveServiceBase.class, route).setup().get();
		awaitRequest("getLiveServiceList");
		String req = request("getLiveServiceList");
		// The category extra liveServiceSortSourceId is sent under the key serviceTogetherId. The
		// location is sent longitude first.
		assertTrue(req, req.contains("\"serviceTogetherId\":\"cat5\"") && req.contains("\"location\":\"121.4737,31.2304\"") && req.contains("\"memberId\":\"m7\""));
		assertEquals("南京东路", text(act.getWindow().getDecorView(), R.id.liveservice_list_tv_address));

		ListView list = (ListView) act.findViewById(R.id.liveservice_list_base_listview);
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The header count plus 1 is the second data row, sv2.
		View row = adapter.getView(list.getHeaderViewsCount() + 1, null, list);
		assertEquals("空调清洗", text(row, R.id.liveservice_list_name));
		// A distance of 2500 metres is shown as 2.5km.
		assertEquals("2.5km", text(row, R.id.liveservice_tv_distance));
		row.findViewById(R.id.liveservice_list_ll_rootview).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(FreeShopDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("sv2", next.getStringExtra("serviceId"));
	}

	// the detail shows the service; booking picks a specification and a manner and
	// hands them to the reservation screen
	@Test
	public void detailChoosesSpecAndMannerThenBooks() throws Exception {
		write("liveServiceDetail.json", DETAIL);
		FreeShopDetail act = open(FreeShopDetail.class, "serviceId", "sv2");
		awaitRequest("liveServiceDetail");
		assertTrue(request("liveServiceDetail").contains("\"serviceId\":\"sv2\""));
		View root = act.getWindow().getDecorView();
		assertEquals("空调清洗", text(root, R.id.service_detail_free_name));
		// priceRange 100-150 is shown with a yuan sign in front.
		assertEquals("¥100-150", text(root, R.id.service_detail_free_price));
		assertEquals("王先生", text(root, R.id.service_detail_username));
		// the server's detail HTML runs with script but may not read local files
		assertFalse(((WebView) act.findViewById(R.id.liveservice_detailmsg_webview)).getSettings().getAllowFileAccess());

		act.findViewById(R.id.liveservice_cancel_sure).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(pop);
		View sheet = pop.getContentView();
		// Confirming before a manner is chosen only shows a toast and starts nothing.
		sheet.findViewById(R.id.liveservice_specification_sure).performClick();
		assertEquals("请选择服务方式", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(act).getNextStartedActivity());

		// Spec buttons are tagged with their zero-based index, so tag 1 is the second spec, 柜机.
		View spec2 = sheet.findViewWithTag("1");
		spec2.performClick();
		sheet.findViewById(R.id.liveservice_specification_gohome).performClick();
		// A home visit for 柜机 shows its homePrice of 190. The intent then carries its
		// homeRegularId r2h as standardId, with serviceType 1 for the home visit.
		assertEquals("190", text(sheet, R.id.liveservice_specification_price));
		sheet.findViewById(R.id.liveservice_specification_sure).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(LiveserviceReservationsSure.class.getName(), next.getComponent().getClassName());
		assertEquals("sv2", next.getStringExtra("serviceId"));
		assertEquals("r2h", next.getStringExtra("standardId"));
		assertEquals("1", next.getStringExtra("serviceType"));
		assertEquals("柜机", next.getStringExtra("regularStr"));
		assertEquals("1", next.getStringExtra("isFree"));
		assertEquals("p1", next.getStringExtra("shopId"));
		assertEquals("190", next.getStringExtra("price"));
	}

	// searching a category from its list: an empty keyword is refused, a keyword
	// asks the backend for the category's services near the device and a hit opens its detail
	@Test
	public void searchServices() throws Exception {
		write("getLiveServiceList.json", SERVICES);
		Intent route = new Intent(main, LiveServiceBase.class);
		route.putExtra("liveServiceSortSourceId", "cat5");
		LiveServiceBase base = Robolectric.buildActivity(LiveServiceBase.class, route).setup().get();
		awaitRequest("getLiveServiceList");
		base.findViewById(R.id.local_list_imb_search).performClick();
		LiveServiceSearchAll act = next(base, LiveServiceSearchAll.class);
		EditText input = (EditText) act.findViewById(R.id.liveservice_search_all_et_search);
		// Enter with an empty field is refused with a toast.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle();
		assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
		input.setText("清洗");
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// The 2 waits for the second list request, because the category screen made the first.
		awaitRequest("getLiveServiceList", 2);
		String req = request("getLiveServiceList");
		assertTrue(req, req.contains("\"keyWord\":\"清洗\"") && req.contains("\"location\":\"121.4737,31.2304\""));
		ListView list = (ListView) act.findViewById(R.id.liveservice_search_all_listview);
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Position 2 opens sv2, the second service.
		list.performItemClick(null, 2, 2);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(FreeShopDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("sv2", next.getStringExtra("serviceId"));
	}

	// all comments of a service, from its detail; a mood tab asks for that mood only
	@Test
	public void serviceComments() throws Exception {
		write("liveServiceDetail.json", DETAIL);
		write("getServiceShopCommList.json", "{\"retFlag\":\"1\",\"count\":\"2\",\"recommendedCount\":\"1\",\"normalCount\":\"1\",\"picCount\":\"0\",\"unsatisfyCount\":\"0\","
				+ "\"serviceShopList\":[{\"memberName\":\"王先生\",\"commTime\":\"2026-11-02\",\"totalScore\":\"5\",\"commContent\":\"很干净\",\"picList\":[]},"
				+ "{\"memberName\":\"赵女士\",\"commTime\":\"2026-11-05\",\"totalScore\":\"3\",\"commContent\":\"还行\",\"picList\":[]}]}");
		FreeShopDetail detail = open(FreeShopDetail.class, "serviceId", "sv2");
		awaitRequest("liveServiceDetail");
		detail.findViewById(R.id.service_detail_but_showall).performClick();
		CommListDetail act = next(detail, CommListDetail.class);
		awaitRequest("getServiceShopCommList");
		assertTrue(request("getServiceShopCommList").contains("\"serviceId\":\"sv2\""));
		View root = act.getWindow().getDecorView();
		// The recommend tab label carries recommendedCount, which is 1 here.
		assertEquals("推荐(1)", text(root, R.id.liveservice_comment_but_recommend));
		ListView list = (ListView) act.findViewById(R.id.liveservice_comment_view_listview);
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		View second = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		assertEquals("还行", text(second, R.id.reserve_liveservice_comm_item_tv_content));
		act.findViewById(R.id.liveservice_comment_but_recommend).performClick();
		awaitRequest("getServiceShopCommList", 2);
		// Tapping the tab asks again with type 1, which is the second comment request.
		assertTrue(request("getServiceShopCommList").contains("\"type\":\"1\""));
	}

	// sharing a service hands its name and decoded link to the share screen
	@Test
	public void shareService() throws Exception {
		write("liveServiceDetail.json", DETAIL);
		FreeShopDetail detail = open(FreeShopDetail.class, "serviceId", "sv2");
		awaitRequest("liveServiceDetail");
		detail.findViewById(R.id.liveservice_detail_imb_share).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShareAct.class.getName(), share.getComponent().getClassName());
		// The content starts with the quoted service name, and targetUrl is the decoded form of
		// shareUrl.
		assertTrue(share.getStringExtra("content"), share.getStringExtra("content").startsWith("\"空调清洗\""));
		assertEquals("http://127.0.0.1/s/sv2", share.getStringExtra("targetUrl"));
	}

	// consulting the provider opens the chat with the provider's account
	@Test
	public void chatWithProvider() throws Exception {
		// Adds the provider's chat account and nickname next to shopType, since DETAIL has
		// neither.
		write("liveServiceDetail.json", DETAIL.replace("\"shopType\":\"1\"", "\"shopType\":\"1\",\"serviceJIDUserName\":\"shop_p1\",\"serviceUserNickName\":\"洁净家政客服\""));
		FreeShopDetail detail = open(FreeShopDetail.class, "serviceId", "sv2");
		awaitRequest("liveServiceDetail");
		detail.findViewById(R.id.service_detail_free_ll_service).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(XChatAct.class.getName(), chat.getComponent().getClassName());
		// Both values travel in a ServerInfoVo stored under XChatAct.SERVER_INFO_PARAM.
		ServerInfoVo server = (ServerInfoVo) chat.getSerializableExtra(XChatAct.SERVER_INFO_PARAM);
		assertEquals("shop_p1", server.getServerJid());
		assertEquals("洁净家政客服", server.getServiceName());
	}

	// a first specification as wide as the sheet's row: the booking sheet still opens and offers it
	@Test
	public void longFirstSpecOpensSheet() throws Exception {
		// String.repeat gives 512 characters. The sheet must still open, and the first spec,
		// tagged 0, must hold the whole text.
		String wide = "挂机".repeat(256);
		write("liveServiceDetail.json", DETAIL.replace("\"regularContent\":\"挂机\"", "\"regularContent\":\"" + wide + "\""));
		FreeShopDetail act = open(FreeShopDetail.class, "serviceId", "sv2");
		awaitRequest("liveServiceDetail");
		act.findViewById(R.id.liveservice_cancel_sure).performClick();
		View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(wide, ((TextView) sheet.findViewWithTag("0")).getText().toString());
	}
}
