/*
 * Drives the member-centre module reached from row 24 of the dynamic-modules page through
 * Robolectric, checking what it shows and which screen each tap starts. Every test opens the page
 * with openDynPage and finds the DynPersonCenter5060 view with module. A signed-in member is made
 * by storing a user id through ClientPersionInfo. Reply JSON for the module's requests, such as
 * getVipLevel and getSpreadPoint, is written before the request is sent. awaitRequest waits until
 * a request has gone out, and request reads back the body it carried. Started screens are taken in
 * order from the shadow of main, for starts made for a result, or of the current page, for plain
 * starts.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.vertify.activity.appSpread.SpreadPersonCenter;
import cn.cyrenia.vertify.activity.buy.BuyCouponCard;
import cn.cyrenia.vertify.activity.buy.BuyMyOrderList;
import cn.cyrenia.vertify.activity.buy.BuyVipCard;
import cn.cyrenia.vertify.activity.buy.BuyVirtualOrderDetail;
import cn.cyrenia.vertify.activity.persion.PersionCollection;
import cn.cyrenia.vertify.activity.persion.SmsLogin;
import cn.cyrenia.vertify.activity.reserve.hotel.HotelOrderList;
import cn.cyrenia.vertify.activity.reserve.hotel.HotelOrdersTest;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceOrderList;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceOrdersTest;
import cn.cyrenia.vertify.activity.tieba.TMsg;
import cn.cyrenia.vertify.activity.tieba.TMyCollection;
import cn.cyrenia.vertify.activity.tieba.TMyHistory;
import cn.cyrenia.vertify.activity.tieba.TMytopicAndComment;
import cn.cyrenia.vertify.activity.xmpp.xf.XfMsgCenter;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class DynPersonCenter5060Test extends DynTestBase {

	/**
	 * Row of the dynamic-modules list that leads to the 会员中心 page. openDynPage asserts that title,
	 * so a wrong row fails at once instead of in a later check.
	 */
	private static final int ROW = 24;

	/**
	 * Starts made for a result through main are read here rather than from the page. Each call
	 * takes the next one off Robolectric's record. With none left, the getter returns null and
	 * reading .intent throws.
	 */
	private Intent nextForResult() {
		return shadowOf(main).getNextStartedActivityForResult().intent;
	}

	/**
	 * Plain starts made through the current page, one per call. Returns null once the record is
	 * empty, which is how the drain loops below stop.
	 */
	private Intent nextStarted() {
		return shadowOf(page()).getNextStartedActivity();
	}

	// logged out, the member centre offers login; the head opens SmsLogin for a result
	@Test
	public void loggedOutHeadOpensLogin() throws Exception {
		// No user id has been stored, so the module builds its signed-out state.
		openDynPage(ROW, "会员中心");
		DynPersonCenter5060 center = module(DynPersonCenter5060.class);
		assertEquals(View.VISIBLE, center.findViewById(R.id.person_center_login_txt).getVisibility());
		assertEquals(View.GONE, center.findViewById(R.id.person_center_pmsg).getVisibility());
		// texts collects only visible TextViews, so this also proves the orders row is shown while
		// signed out.
		assertTrue(texts(center).contains("我的订单"));

		center.findViewById(R.id.person_center_login_head).performClick();
		// Tapping the head starts SmsLogin for a result through main, not as a plain start from
		// the page.
		assertEquals(SmsLogin.class.getName(), nextForResult().getComponent().getClassName());

		// an order row asks for login first (the app's login screen), from the page group; no order list opens
		center.findViewById(R.id.person_center_wait_pay).performClick();
		// Order rows go to whatever YYGYContants.getLoginClass returns, not straight to SmsLogin.
		// This start is also made for a result through main.
		assertEquals(YYGYContants.getLoginClass().getName(), nextForResult().getComponent().getClassName());
		// Drains every plain start left on the page, so a BuyMyOrderList opened alongside the
		// login screen would fail the test.
		for (Intent i = nextStarted(); i != null; i = nextStarted()) {
			assertTrue(!BuyMyOrderList.class.getName().equals(i.getComponent().getClassName()));
		}
		// Without a user id the module never asks for the VIP level. request gives null for a
		// request that was never sent.
		assertEquals(null, request("getVipLevel"));
	}

	// logged in, the profile, points and level show; the rows open their screens
	@Test
	public void loggedInShowsProfileAndOpensRows() throws Exception {
		// The id and nickname are stored before the page opens, so the module builds its signed-in
		// state from the start.
		ClientPersionInfo info = new ClientPersionInfo(main);
		info.updateUserId("1001");
		info.updateUserNikeName("小明");
		// signedStatus 1 is what turns the sign label into 已签到 below. The point and vipLevel
		// values come back unchanged in their TextViews.
		write("getVipLevel.json", "{\"point\":\"120\",\"coins\":\"8\",\"signedStatus\":1,\"vipLevel\":\"金卡会员\"}");
		// idSpread "1" keeps the spread block shown with its 35 points; becomePromoter shows that
		// "0" hides it.
		write("getSpreadPoint.json", "{\"idSpread\":\"1\",\"points\":\"35\",\"spreadUrl\":\"\"}");
		openDynPage(ROW, "会员中心");
		// Both fetches must have been sent before any check. The points text can still lag behind
		// the request, hence the await that follows.
		awaitRequest("getVipLevel");
		awaitRequest("getSpreadPoint");
		final DynPersonCenter5060 center = module(DynPersonCenter5060.class);
		// Polls until the spread points reach their TextView, because the reply is shown only
		// after it is handled, later than the request is recorded.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "35".equals(((TextView) center.findViewById(R.id.person_center_spread_tv_points)).getText().toString());
			}
		});
		// The VIP-level request carries the stored user id "1001".
		assertTrue(request("getVipLevel").contains("1001"));
		assertEquals("小明", ((TextView) center.findViewById(R.id.person_center_names)).getText().toString());
		assertEquals(View.GONE, center.findViewById(R.id.person_center_login_txt).getVisibility());
		assertEquals("120", ((TextView) center.findViewById(R.id.person_center_points)).getText().toString());
		assertEquals("金卡会员", ((TextView) center.findViewById(R.id.person_center_viplevel)).getText().toString());
		assertEquals("已签到", ((TextView) center.findViewById(R.id.person_center_is_sign)).getText().toString());

		// orders: waiting payment
		center.findViewById(R.id.person_center_wait_pay).performClick();
		// The waiting-payment row opens BuyMyOrderList as a plain start from the page, passing
		// status "4" as a string extra.
		Intent orders = nextStarted();
		assertEquals(BuyMyOrderList.class.getName(), orders.getComponent().getClassName());
		assertEquals("4", orders.getStringExtra("status"));

		// favourites: the second cell of the collection row is 商品
		LinearLayout favs = (LinearLayout) center.findViewById(R.id.dyn_ll_bottom_collection);
		// Picks the cell by index, so reordering the children of dyn_ll_bottom_collection changes
		// which collection type is opened.
		favs.getChildAt(1).performClick();
		Intent fav = nextStarted();
		assertEquals(PersionCollection.class.getName(), fav.getComponent().getClassName());
		assertEquals("2", fav.getStringExtra("collectionType"));
		assertEquals("我的收藏", fav.getStringExtra("titleName"));

		// message centre
		center.findViewById(R.id.person_center_service).performClick();
		// The message-centre row is a plain start with no extras checked.
		assertEquals(XfMsgCenter.class.getName(), nextStarted().getComponent().getClassName());

		// promoter hub: the spread points open it from the page group
		center.findViewById(R.id.person_center_spread_ll_points).performClick();
		// Unlike the order and favourite rows, the promoter hub is started for a result through
		// main.
		assertEquals(SpreadPersonCenter.class.getName(), nextForResult().getComponent().getClassName());
	}

	// not yet a promoter: the join button asks the backend and opens the promoter hub on success
	@Test
	public void becomePromoter() throws Exception {
		// Signed in, but no getVipLevel reply is written because this test only follows the
		// promoter path.
		new ClientPersionInfo(main).updateUserId("1001");
		// idSpread "0" marks a member who is not a promoter. The spread block is then hidden and
		// only the join image is left to tap.
		write("getSpreadPoint.json", "{\"idSpread\":\"0\"}");
		write("becomeSpread.json", "{\"retFlag\":\"1\"}");
		openDynPage(ROW, "会员中心");
		awaitRequest("getSpreadPoint");
		DynPersonCenter5060 center = module(DynPersonCenter5060.class);
		assertEquals(View.GONE, center.findViewById(R.id.person_center_spread_ll_root).getVisibility());
		center.findViewById(R.id.person_center_spread_iv_nospread).performClick();
		// retFlag "1" in becomeSpread.json is the success that lets the hub open. Here it is a
		// plain start from the page, unlike the result start from the points row.
		awaitRequest("becomeSpread");
		assertEquals(SpreadPersonCenter.class.getName(), nextStarted().getComponent().getClassName());
	}

	// daily sign-in; a refusal is told and nothing is fetched again, a success refreshes the points
	@Test
	public void dailySignIn() throws Exception {
		new ClientPersionInfo(main).updateUserId("1001");
		// signedStatus 0 gives the 签到 label, so the sign button still asks the backend when
		// tapped.
		write("getVipLevel.json", "{\"point\":\"120\",\"signedStatus\":0}");
		// retFlag "0" is a refusal, and its retMsg becomes the toast text.
		write("signed.json", "{\"retFlag\":\"0\",\"retMsg\":\"今天已签过\"}");
		openDynPage(ROW, "会员中心");
		awaitRequest("getVipLevel");
		DynPersonCenter5060 center = module(DynPersonCenter5060.class);
		assertEquals("签到", ((TextView) center.findViewById(R.id.person_center_is_sign)).getText().toString());
		// The VIP-level fetches are counted here, so a refetch after the refusal would show up as
		// a larger count.
		int fetched = requests("getVipLevel").size();
		center.findViewById(R.id.person_center_signss).performClick();
		awaitRequest("signed");
		// The sign-in request carries the stored user id.
		assertTrue(request("signed").contains("1001"));
		assertEquals("今天已签过", ShadowToast.getTextOfLatestToast());
		// A refusal must not refresh the member data.
		assertEquals(fetched, requests("getVipLevel").size());

		// Rewriting both replies turns the next tap into a success whose refetch brings 125 points
		// and signedStatus 1.
		write("signed.json", "{\"retFlag\":\"1\"}");
		write("getVipLevel.json", "{\"point\":\"125\",\"signedStatus\":1}");
		center.findViewById(R.id.person_center_signss).performClick();
		// With a count, awaitRequest waits until that many getVipLevel requests exist, here one
		// more than before the taps.
		awaitRequest("getVipLevel", fetched + 1);
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertEquals("125", ((TextView) center.findViewById(R.id.person_center_points)).getText().toString());
		assertEquals("已签到", ((TextView) center.findViewById(R.id.person_center_is_sign)).getText().toString());
	}

	/**
	 * Counts data rows only. A ListView with headers or footers reports them in its adapter's
	 * getCount, so both are subtracted. For example, 4 entries with one header and one footer give
	 * 2.
	 */
	private static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/**
	 * Returns the parent of the first TextView, in views order, whose text equals text; that
	 * parent is taken as the tappable cell. Gives null when nothing matches, and the callers then
	 * throw on performClick.
	 */
	private static View cell(View root, String text) {
		for (View v : views(root)) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				return (View) v.getParent();
			}
		}
		return null;
	}

	// the forum block shows; logged out it asks for login, logged in it opens my
	// topics (the member's rows), history, collections, messages, and the forum tab of the favourites
	@Test
	public void forumBlockOpensMyLists() throws Exception {
		// Two topics for the member's own list; the rows check below expects exactly these two.
		write("getMyTopicList.json", "{\"topicList\":[{\"topicId\":\"t1\",\"title\":\"周末去哪玩\",\"tiebaName\":\"城市生活吧\","
				+ "\"commentNum\":\"3\"},{\"topicId\":\"t5\",\"title\":\"二手自行车\",\"tiebaName\":\"跳蚤市场\",\"commentNum\":\"0\"}]}");
		// No user id yet, so the forum block is seen while signed out first.
		openDynPage(ROW, "会员中心");
		DynPersonCenter5060 center = module(DynPersonCenter5060.class);
		assertEquals(View.VISIBLE, center.findViewById(R.id.person_center_ll_tieba).getVisibility());
		center.findViewById(R.id.person_center_tb_tiezi).performClick();
		// Signed out, the topics entry goes to the login class through main.
		assertEquals(YYGYContants.getLoginClass().getName(), nextForResult().getComponent().getClassName());
		for (Intent i = nextStarted(); i != null; i = nextStarted()) {
			assertTrue(!TMytopicAndComment.class.getName().equals(i.getComponent().getClassName()));
		}

		// Storing the id after the page is built is enough, because the next tap checks the login
		// state when it is clicked.
		new ClientPersionInfo(main).updateUserId("1001");
		center.findViewById(R.id.person_center_tb_tiezi).performClick();
		// start builds TMytopicAndComment from the recorded intent, so its own getMyTopicList
		// request runs with the stored id.
		TMytopicAndComment mine = start(TMytopicAndComment.class, nextStarted());
		awaitRequest("getMyTopicList");
		assertTrue(request("getMyTopicList").contains("1001"));
		// The two topics in the reply give two data rows once header and footer are removed.
		assertEquals(2, rows((ListView) mine.findViewById(R.id.t_mytopic_lv)));
		assertTrue(screen(mine).contains("二手自行车"));

		center.findViewById(R.id.person_center_tb_history).performClick();
		assertEquals(TMyHistory.class.getName(), nextStarted().getComponent().getClassName());
		center.findViewById(R.id.person_center_tb_collection).performClick();
		assertEquals(TMyCollection.class.getName(), nextStarted().getComponent().getClassName());
		center.findViewById(R.id.person_center_tb_msg).performClick();
		assertEquals(TMsg.class.getName(), nextStarted().getComponent().getClassName());
		// Finds the cell by its 帖子 label rather than by index; it opens the favourites with
		// collectionType "4".
		cell(center.findViewById(R.id.dyn_ll_bottom_collection), "帖子").performClick();
		assertEquals("4", nextStarted().getStringExtra("collectionType"));
	}

	// the hotel and home-service blocks open the member's order lists by state
	@Test
	public void hotelAndServiceOrders() throws Exception {
		new ClientPersionInfo(main).updateUserId("1001");
		// Two hotel orders built by HotelOrdersTest.order, both with "-1" as their second
		// argument. count "2" matches the list size.
		write("getMyReserveOrder.json", "{\"retFlag\":\"1\",\"count\":\"2\",\"reserveHotelOrderList\":["
				+ HotelOrdersTest.order("o1", "-1", "") + "," + HotelOrdersTest.order("o2", "-1", "") + "]}");
		// Reuses the service orders of LiveServiceOrdersTest; the list below expects two rows from
		// them.
		write("getServiceOrderList.json", LiveServiceOrdersTest.ORDERS);
		openDynPage(ROW, "会员中心");
		DynPersonCenter5060 center = module(DynPersonCenter5060.class);
		assertEquals(View.VISIBLE, center.findViewById(R.id.person_reserve_hotel_ll_root).getVisibility());
		assertEquals(View.VISIBLE, center.findViewById(R.id.person_center_ll_liveservice_root).getVisibility());

		// The unpaid hotel row opens HotelOrderList, whose request asks with type "-1".
		center.findViewById(R.id.person_center_reservehotel_notpay).performClick();
		HotelOrderList hotel = start(HotelOrderList.class, nextStarted());
		awaitRequest("getMyReserveOrder");
		assertTrue(request("getMyReserveOrder").contains("\"type\":\"-1\""));
		assertEquals(2, rows((ListView) hotel.findViewById(R.id.reserve_hotel_orderlist_listview)));

		// The pending-payment service row opens LiveServiceOrderList, whose request asks with type
		// "1".
		center.findViewById(R.id.personal_center_line_pending_paymen).performClick();
		LiveServiceOrderList service = start(LiveServiceOrderList.class, nextStarted());
		awaitRequest("getServiceOrderList");
		assertTrue(request("getServiceOrderList").contains("\"type\":\"1\""));
		assertEquals(2, rows((ListView) service.findViewById(R.id.liveservice_orderlist_listview)));
	}

	// the product row holds coupons and member cards; each lists the member's own
	@Test
	public void couponsAndMemberCards() throws Exception {
		new ClientPersionInfo(main).updateUserId("1001");
		// Two coupons, one with couponStatus "0" and one with "1"; both titles must appear in the
		// member's list.
		write("couponList.json", "{\"couponItem\":[{\"couponId\":\"55\",\"activeId\":\"81\",\"couponTitle\":\"满50减5\",\"couponPrice\":\"5\","
				+ "\"couponCondition\":\"50\",\"couponStatus\":\"0\",\"isPlatForm\":2},{\"couponId\":\"56\",\"activeId\":\"82\","
				+ "\"couponTitle\":\"满20减2\",\"couponPrice\":\"2\",\"couponCondition\":\"20\",\"couponStatus\":\"1\",\"isPlatForm\":2}]}");
		// Two member cards from two shops, with empty icons.
		write("vipCard.json", "{\"itemList\":[{\"groupId\":\"11\",\"shopName\":\"一号店\",\"vipCardName\":\"金卡\",\"shopIcon\":\"\"},"
				+ "{\"groupId\":\"12\",\"shopName\":\"二号店\",\"vipCardName\":\"银卡\",\"shopIcon\":\"\"}]}");
		openDynPage(ROW, "会员中心");
		// dyn_ll_bottom is the product row; its cells are found by their labels through cell.
		View products = module(DynPersonCenter5060.class).findViewById(R.id.dyn_ll_bottom);

		cell(products, "优惠券").performClick();
		BuyCouponCard coupons = start(BuyCouponCard.class, nextStarted());
		awaitRequest("couponList");
		assertTrue(screen(coupons).contains("满50减5") && screen(coupons).contains("满20减2"));

		cell(products, "会员卡").performClick();
		BuyVipCard cards = start(BuyVipCard.class, nextStarted());
		awaitRequest("vipCard");
		assertTrue(screen(cards).contains("一号店") && screen(cards).contains("二号店"));
	}

	// the voucher block opens the member's unused voucher orders, a row its detail
	@Test
	public void voucherOrders() throws Exception {
		new ClientPersionInfo(main).updateUserId("1001");
		// Two unused voucher orders with ids 401 and 402. The tap below must pass the second one's
		// id.
		write("orderList_sd_virtual.json", "{\"retFlag\":\"1\",\"item\":[{\"id\":\"401\",\"orderNumber\":\"V20260001\",\"title\":\"双人套餐\","
				+ "\"totalPrice\":\"99.00\",\"refundStatus\":\"0\"},{\"id\":\"402\",\"orderNumber\":\"V20260002\",\"title\":\"洗车券\","
				+ "\"totalPrice\":\"30.00\",\"refundStatus\":\"0\"}]}");
		openDynPage(ROW, "会员中心");
		DynPersonCenter5060 center = module(DynPersonCenter5060.class);
		assertEquals(View.VISIBLE, center.findViewById(R.id.person_center_ll_virtual).getVisibility());
		// The unused-voucher row opens BuyMyOrderList, which asks orderList_sd_virtual with status
		// "2".
		center.findViewById(R.id.person_center_virtual_unuse).performClick();
		BuyMyOrderList orders = start(BuyMyOrderList.class, nextStarted());
		awaitRequest("orderList_sd_virtual");
		assertTrue(request("orderList_sd_virtual").contains("\"status\":\"2\""));
		ListView lv = (ListView) orders.findViewById(R.id.buy_myorderlist_listview);
		assertTrue(screen(orders).contains("双人套餐") && screen(orders).contains("洗车券"));
		// Position and id 1 select the second order. The order list starts BuyVirtualOrderDetail
		// for a result with that order's id "402".
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent detail = shadowOf(orders).getNextStartedActivityForResult().intent;
		assertEquals(BuyVirtualOrderDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("402", detail.getStringExtra("orderId"));
	}
}
