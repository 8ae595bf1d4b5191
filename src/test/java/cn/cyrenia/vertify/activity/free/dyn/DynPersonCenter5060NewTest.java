/*
 * Robolectric tests for the member-centre module DynPersonCenter5060New, opened on the dyn page at
 * entry ROW. Signed out, it shows the unlogin block, which opens the login class. Signed in with
 * getVipLevel and getSpreadPoint replies, it shows the name and points, and its cells open their
 * screens. A third test walks the five style2 grids. Most targets are started for result from main
 * and read with nextForResult, while message centre, cards and coupons are started from page().
 */
package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
import cn.cyrenia.vertify.activity.persion.PersionCollection;
import cn.cyrenia.vertify.activity.reserve.hotel.HotelOrderList;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceOrderList;
import cn.cyrenia.vertify.activity.tieba.TMytopicAndComment;
import cn.cyrenia.vertify.activity.xmpp.xf.XfMsgCenter;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class DynPersonCenter5060NewTest extends DynTestBase {

	/**
	 * Entry index passed to openDynPage by every test here.
	 */
	private static final int ROW = 25;

	private Intent nextForResult() {
		// Robolectric removes the intent it returns, so each call reads the next one in click
		// order. A click that started nothing makes this throw on a null result.
		return shadowOf(main).getNextStartedActivityForResult().intent;
	}

	/**
	 * Returns the first TextView with exactly this text, or null. Callers dereference the result,
	 * so a missing text fails with an exception.
	 */
	private static View withText(View root, String text) {
		for (View v : views(root)) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				return v;
			}
		}
		return null;
	}

	// logged out, the configured member centre shows the login prompt, which opens the login screen
	@Test
	public void loggedOutPromptOpensLogin() throws Exception {
		openDynPage(ROW, "会员中心(模块)");
		DynPersonCenter5060New center = module(DynPersonCenter5060New.class);
		assertEquals(View.VISIBLE, center.findViewById(R.id.person_center_ll_info_unlogin).getVisibility());
		assertEquals(View.GONE, center.findViewById(R.id.person_center_ll_info_center).getVisibility());
		center.findViewById(R.id.person_center_ll_info_unlogin).performClick();
		assertEquals(YYGYContants.getLoginClass().getName(), nextForResult().getComponent().getClassName());
	}

	// logged in, the name and points show and the module cells open their screens
	@Test
	public void loggedInShowsNameAndOpensModules() throws Exception {
		ClientPersionInfo info = new ClientPersionInfo(main);
		info.updateUserId("1001");
		info.updateUserNikeName("小红");
		// The numberList entry with mouduleType "1", funType "1" and number "2" becomes the badge
		// "2" on the first cell of the orders grid.
		write("getVipLevel.json", "{\"point\":\"66\",\"coins\":\"3\",\"signedStatus\":0,\"vipLevel\":\"银卡\","
				+ "\"numberList\":[{\"mouduleType\":\"1\",\"funType\":\"1\",\"number\":\"2\"}]}");
		// The test waits for both this request and getVipLevel before reading the module, since
		// either reply can still be arriving.
		write("getSpreadPoint.json", "{\"idSpread\":\"1\",\"points\":\"12\",\"spreadUrl\":\"\"}");
		openDynPage(ROW, "会员中心(模块)");
		awaitRequest("getSpreadPoint");
		awaitRequest("getVipLevel");
		DynPersonCenter5060New center = module(DynPersonCenter5060New.class);
		assertEquals("小红", ((TextView) center.findViewById(R.id.person_center_tv_username)).getText().toString());
		assertEquals(View.VISIBLE, center.findViewById(R.id.person_center_ll_info_center).getVisibility());
		// Signed in, the centre block is shown and the left info block is hidden.
		assertEquals(View.GONE, center.findViewById(R.id.person_center_ll_info_left).getVisibility());
		assertEquals("66", ((TextView) center.findViewById(R.id.person_center_tv_points)).getText().toString());
		assertTrue(texts(center).contains("我的订单"));

		// orders: the first cell of the order module is waiting payment
		LinearLayout orders = (LinearLayout) center.findViewById(R.id.person_center_style2_ll_root);
		// the badge of the waiting-payment cell carries the count the backend gives
		assertEquals("2", ((TextView) orders.getChildAt(0).findViewById(R.id.person_center_style2_singleitem_tv_num)).getText().toString());
		orders.getChildAt(0).performClick();
		Intent order = nextForResult();
		assertEquals(BuyMyOrderList.class.getName(), order.getComponent().getClassName());
		// The waiting-payment cell opens the order list with status "4".
		assertEquals("4", order.getStringExtra("status"));

		// favourites: the single row
		((View) withText(center, "全部收藏").getParent().getParent()).performClick();
		// The row holding "全部收藏" is two parents above the text, and that is the view that opens
		// PersionCollection.
		assertEquals(PersionCollection.class.getName(), nextForResult().getComponent().getClassName());

		// message centre
		center.findViewById(R.id.person_center_service).performClick();
		// The message centre is started from page() with a plain start, not for result from main.
		Intent msg = shadowOf(page()).getNextStartedActivity();
		assertEquals(XfMsgCenter.class.getName(), msg.getComponent().getClassName());

		// promoter hub
		center.findViewById(R.id.person_center_spread_ll_points).performClick();
		assertEquals(SpreadPersonCenter.class.getName(), nextForResult().getComponent().getClassName());
	}

	/**
	 * Taps child 0 of a style2 grid and returns the for-result intent that the tap started.
	 */
	private Intent tapFirst(View grid) {
		((LinearLayout) grid).getChildAt(0).performClick();
		return nextForResult();
	}

	// page_19's module entries: voucher orders, hotel and home-service orders, the forum module and the
	// card and coupon counts open their screens; the forum cell lists the member's own topics
	@Test
	public void moduleEntriesOpenTheirScreens() throws Exception {
		new ClientPersionInfo(main).updateUserId("1001");
		// An empty numberList gives no badges. The points value alone is enough for the signed-in
		// layout.
		write("getVipLevel.json", "{\"point\":\"6\",\"numberList\":[]}");
		// Two topics, checked later as an adapter count of 2 once TMytopicAndComment loads them.
		write("getMyTopicList.json", "{\"topicList\":[{\"topicId\":\"t1\",\"title\":\"周末去哪玩\",\"tiebaName\":\"城市生活吧\","
				+ "\"commentNum\":\"3\"},{\"topicId\":\"t5\",\"title\":\"二手自行车\",\"tiebaName\":\"跳蚤市场\",\"commentNum\":\"0\"}]}");
		openDynPage(ROW, "会员中心(模块)");
		awaitRequest("getVipLevel");
		DynPersonCenter5060New center = module(DynPersonCenter5060New.class);
		List<View> grids = new ArrayList<View>();
		for (View v : views(center)) {
			if (v.getId() == R.id.person_center_style2_ll_root) {
				grids.add(v);
			}
		}
		// Five grids in layout order. Index 0 is the orders grid used in the other test; 1 to 4
		// are vouchers, hotel, home services and the forum.
		assertEquals(5, grids.size());

		Intent vouchers = tapFirst(grids.get(1));
		assertEquals(BuyMyOrderList.class.getName(), vouchers.getComponent().getClassName());
		// The extras differ per grid: vouchers use isVirtual "1", hotel orders type "-1" and
		// home-service orders type "1".
		assertEquals("1", vouchers.getStringExtra("isVirtual"));
		Intent hotel = tapFirst(grids.get(2));
		assertEquals(HotelOrderList.class.getName(), hotel.getComponent().getClassName());
		assertEquals("-1", hotel.getStringExtra("type"));
		Intent services = tapFirst(grids.get(3));
		assertEquals(LiveServiceOrderList.class.getName(), services.getComponent().getClassName());
		assertEquals("1", services.getStringExtra("type"));

		center.findViewById(R.id.person_center_ll_cards).performClick();
		assertEquals(BuyVipCard.class.getName(), shadowOf(page()).getNextStartedActivity().getComponent().getClassName());
		center.findViewById(R.id.person_center_ll_coupons).performClick();
		assertEquals(BuyCouponCard.class.getName(), shadowOf(page()).getNextStartedActivity().getComponent().getClassName());

		// The forum cell's intent is started for real, so TMytopicAndComment issues getMyTopicList
		// itself.
		TMytopicAndComment mine = start(TMytopicAndComment.class, tapFirst(grids.get(4)));
		awaitRequest("getMyTopicList");
		assertEquals(2, ((ListView) mine.findViewById(R.id.t_mytopic_lv)).getAdapter().getCount());
	}
}
