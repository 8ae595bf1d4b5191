/*
 * Tests my take-away order list and one order's detail. ORDERS feeds the list with a finished,
 * unrated order and a second order. The first test follows one path: list rows, "order again",
 * delete and reload, then opening the detail from the captured intent. The second test makes the
 * detail an order awaiting acceptance, then makes the next poll fail and moves the main looper
 * clock forward. The third test checks that an empty reply leaves no order rows.
 */
package cn.cyrenia.vertify.activity.take_away;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.cyrenia.ckj10737631.R;
import android.widget.TextView;

/**
 * my take-away orders and one order's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeawayOrdersTest extends TakeawayTestBase {

	/**
	 * o1 has orderStatus "6" and isComm "0", which gives it the "再来一单" and delete buttons. o2 has
	 * orderStatus "1".
	 */
	static final String ORDERS = "{\"retFlag\":\"1\",\"count\":\"2\",\"waitCommCount\":\"1\",\"refundCount\":\"0\",\"orderList\":["
			+ "{\"orderId\":\"o1\",\"shopId\":\"s1\",\"shopName\":\"老王面馆\",\"orderPrice\":\"24\",\"orderStatus\":\"6\",\"isComm\":\"0\",\"type\":\"1\",\"payType\":\"2\","
			+ "\"productList\":[{\"productId\":\"p1\",\"productName\":\"牛肉面\",\"count\":\"1\"}]},"
			+ "{\"orderId\":\"o2\",\"shopId\":\"s2\",\"shopName\":\"小李快餐\",\"orderPrice\":\"20\",\"orderStatus\":\"1\",\"isComm\":\"0\",\"type\":\"1\",\"payType\":\"0\","
			+ "\"productList\":[{\"productId\":\"p9\",\"productName\":\"盒饭\",\"count\":\"2\"}]}]}";

	/**
	 * orderTime is a millisecond timestamp. failedAcceptancePollKeepsThePage swaps it for the
	 * current time.
	 */
	static final String DETAIL = "{\"retFlag\":\"1\",\"orderStatus\":\"6\",\"type\":\"1\",\"shopName\":\"老王面馆\",\"shopId\":\"s1\",\"isComm\":\"1\","
			+ "\"orderNumber\":\"TA0001\",\"createTime\":\"2026-01-02 12:00\",\"orderTime\":\"1767326400000\",\"payType\":\"0\",\"distance\":\"800m\","
			+ "\"deliveryAddress\":\"人民路3栋101\",\"contactPerson\":\"王\",\"sex\":\"1\",\"contactPhone\":\"13800000000\",\"shopPhone\":\"12345\",\"shopLocation\":\"113.5,22.2\","
			+ "\"packageFee\":\"1\",\"deliveryPrice\":\"3\",\"reducePrice\":\"0\",\"newUserReduce\":\"0\",\"couponPrice\":\"0\",\"totalPreferential\":\"0\",\"totalPrice\":\"24\","
			+ "\"productList\":[{\"productId\":\"p1\",\"productName\":\"牛肉面\",\"count\":\"1\",\"productPrice\":\"21\",\"standardStr\":\"大份\"}]}";

	@Test
	public void ordersAndOneOrder() throws Exception {
		signIn("m1");
		write("takeawayOrderList.json", ORDERS);
		TakeawayOrderList list = open(TakeawayOrderList.class, new Intent().putExtra("type", "0"));
		awaitRequest("takeawayOrderList");
		String sent = request("takeawayOrderList");
		// The list request sends type as a string and pageSize as the number 20.
		assertTrue(sent, sent.contains("\"type\":\"0\"") && sent.contains("\"pageSize\":20"));
		ListView lv = (ListView) list.findViewById(R.id.takeaway_orderlist_listview);
		// Orders start at adapter position 1, so position 2 is the second order.
		View second = lv.getAdapter().getView(2, null, lv);
		assertEquals("小李快餐", ((TextView) second.findViewById(R.id.takeaway_orderlist_item_tv_shop)).getText().toString());
		assertTrue(texts(lv.getAdapter().getView(1, null, lv)).contains("老王面馆"));

		// a finished, unrated order: 再来一单 opens its shop, 删除订单 deletes it and reloads
		View first = lv.getAdapter().getView(1, null, lv);
		assertEquals("再来一单", ((TextView) first.findViewById(R.id.takeaway_orderlist_item_btn3)).getText().toString());
		first.findViewById(R.id.takeaway_orderlist_item_btn3).performClick();
		// "再来一单" opens TakeawayShopDetail for o1's shop.
		Intent again = shadowOf(list).getNextStartedActivity();
		assertEquals(TakeawayShopDetail.class.getName(), again.getComponent().getClassName());
		assertEquals("s1", again.getStringExtra("shopId"));
		// The delete reply is written before the tap, because the delete request is sent right
		// after it.
		write("takeawayDeleteOrder.json", "{\"retFlag\":\"1\"}");
		first.findViewById(R.id.takeaway_orderlist_item_btn2).performClick();
		awaitRequest("takeawayDeleteOrder");
		assertTrue(request("takeawayDeleteOrder").contains("\"orderId\":\"o1\""));
		// A count of 2 waits for a second list request, which is the reload after deleting.
		awaitRequest("takeawayOrderList", 2);

		// Tapping row 1 opens TakeAwayOrderDetail with that order's orderId.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(TakeAwayOrderDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("o1", detail.getStringExtra("orderId"));

		write("takeawayOrderDetail.json", DETAIL);
		// putExtras copies the captured intent's extras, so the detail page opens as if started
		// from the list.
		TakeAwayOrderDetail page = open(TakeAwayOrderDetail.class, new Intent().putExtras(detail));
		awaitRequest("takeawayOrderDetail");
		assertTrue(request("takeawayOrderDetail").contains("\"orderId\":\"o1\""));
		assertEquals("老王面馆", text(page, R.id.takeaway_orderdetail_tv_shopname));
		String shown = texts(page.getWindow().getDecorView());
		assertTrue(shown, shown.contains("牛肉面") && shown.contains("TA0001"));
	}

	// an order awaiting acceptance: a failed acceptance poll leaves the order page as it is
	@Test
	public void failedAcceptancePollKeepsThePage() throws Exception {
		signIn("m1");
		// Status "0" with isReceipt "0" and an orderTime of now make the order one that is still
		// awaiting acceptance.
		write("takeawayOrderDetail.json", DETAIL.replace("\"orderStatus\":\"6\"", "\"orderStatus\":\"0\",\"isReceipt\":\"0\"")
				.replace("1767326400000", "" + System.currentTimeMillis()));
		TakeAwayOrderDetail page = open(TakeAwayOrderDetail.class, new Intent().putExtra("orderId", "o1"));
		// The test waits for two detail requests before it swaps in a failing reply.
		awaitRequest("takeawayOrderDetail", 2);
		write("takeawayOrderDetail.json", "{\"retFlag\":\"0\",\"retMsg\":\"系统繁忙\"}");
		// Moves the main looper clock forward six seconds so that a scheduled poll runs and
		// fetches the failing reply.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		awaitRequest("takeawayOrderDetail", 3);
		// After the failed poll the shop name from the earlier reply is still shown and the page
		// stays open.
		assertEquals("老王面馆", text(page, R.id.takeaway_orderdetail_tv_shopname));
		assertTrue(!page.isFinishing());
	}

	// no orders: the list is empty and nothing opens
	@Test
	public void noOrders() throws Exception {
		signIn("m1");
		write("takeawayOrderList.json", "{\"retFlag\":\"1\",\"count\":\"0\",\"waitCommCount\":\"0\",\"refundCount\":\"0\",\"orderList\":[]}");
		TakeawayOrderList list = open(TakeawayOrderList.class, new Intent().putExtra("type", "0"));
		awaitRequest("takeawayOrderList");
		ListView lv = (ListView) list.findViewById(R.id.takeaway_orderlist_listview);
		// Header and footer views are subtracted, so 0 means no order rows.
		assertEquals(0, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
	}
}
