/*
 * Drives the hotel order list and order detail screens from canned replies. The tests check the
 * label and buttons each order state gets, the screens the buttons open and the requests they
 * send. `order` builds a single order's JSON, and each test wraps it as a list reply or merges it
 * into a detail reply. The tests wait on the order list request again after a delete, and on the
 * detail request count across two openings, because each load adds to the running request count.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import android.view.ViewGroup;

@RunWith(RobolectricTestRunner.class)
public class HotelOrdersTest extends HotelTestBase {

	/**
	 * Returns one order object with two nights of 399 each. `extra` is pasted just before the
	 * closing brace, so it must be empty or begin with a comma. For example,
	 * `",\"isEvaluate\":\"0\""` adds an evaluation flag to order o2.
	 */
	public static String order(String id, String state, String extra) {
		return "{\"orderId\":\"" + id + "\",\"orderNum\":\"HT" + id + "\",\"orderNumber\":\"HT" + id + "\",\"shopId\":\"h1\",\"shopName\":\"湖畔酒店\","
				+ "\"roomTypeName\":\"大床房\",\"priceName\":\"含早\",\"roomNum\":\"1\",\"nightNum\":\"2\",\"startTime\":\"2026-12-20\","
				+ "\"endTime\":\"2026-12-22\",\"startWeekDay\":\"周日\",\"endWeekDay\":\"周二\",\"reserveTime\":\"2026-12-01 10:00\","
				+ "\"orderPrice\":\"798\",\"refundPrice\":\"798\",\"orderState\":\"" + state + "\",\"payType\":\"1\",\"breakfastType\":\"1\","
				+ "\"cancelType\":\"3\",\"cancelRuler\":\"入住前一天18点前免费取消\",\"contactPhone\":\"057188888888\",\"location\":\"120.15,30.28\","
				+ "\"orderInfo\":\"12月01日12:00\",\"priceDetail\":[{\"liveTime\":\"12-20\",\"price\":\"399\",\"breakfastType\":\"1\"},"
				+ "{\"liveTime\":\"12-21\",\"price\":\"399\",\"breakfastType\":\"1\"}]" + extra + "}";
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	// my hotel orders by state; an unpaid one goes to pay, a stayed one to review, a row
	// to its detail; delete asks the server and reloads
	@Test
	public void myOrders() throws Exception {
		// State "-1" is the unpaid order, and state "3" with isEvaluate "0" is a stayed order not
		// yet reviewed.
		write("getMyReserveOrder.json", "{\"retFlag\":\"1\",\"count\":\"2\",\"reserveHotelOrderList\":[" + order("o1", "-1", "")
				+ "," + order("o2", "3", ",\"isEvaluate\":\"0\"") + "]}");
		write("deleteHotelOrder.json", "{\"retFlag\":\"1\"}");
		HotelOrderList act = open(HotelOrderList.class, "type", "0");
		awaitRequest("getMyReserveOrder");
		assertTrue(request("getMyReserveOrder").contains("\"type\":\"0\""));
		ListView list = (ListView) act.findViewById(R.id.reserve_hotel_orderlist_listview);
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		// Position 0 is the header, so the unpaid order is at position 1.
		View unpaid = list.getAdapter().getView(1, null, list);
		assertEquals("等待支付", text(unpaid, R.id.hotel_orderlist_item_tv_status));
		// The notice is the order's orderInfo text followed by the fixed cancellation wording.
		assertEquals("12月01日12:00前未支付订单将取消。", text(unpaid, R.id.hotel_orderlist_item_tv_notice));
		unpaid.findViewById(R.id.hotel_orderlist_item_btn3).performClick();
		Intent pay = shadowOf(act).getNextStartedActivity();
		assertEquals(HotelOrderPay.class.getName(), pay.getComponent().getClassName());
		assertEquals("o1", pay.getStringExtra("orderId"));

		View stayed = list.getAdapter().getView(2, null, list);
		stayed.findViewById(R.id.hotel_orderlist_item_root).performClick();
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(HotelOrderDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("o2", detail.getStringExtra("orderId"));
		TextView review = (TextView) stayed.findViewById(R.id.hotel_orderlist_item_btn2);
		assertEquals("评价", review.getText().toString());
		review.performClick();
		Intent comm = shadowOf(act).getNextStartedActivity();
		assertEquals(HotelCommDetail.class.getName(), comm.getComponent().getClassName());
		assertEquals("o2", comm.getStringExtra("orderId"));
		TextView delete = (TextView) stayed.findViewById(R.id.hotel_orderlist_item_btn3);
		assertEquals("删除订单", delete.getText().toString());
		delete.performClick();
		awaitRequest("deleteHotelOrder");
		assertTrue(request("deleteHotelOrder").contains("\"orderId\":\"o2\""));
		// Success makes the list load again, as the second order list request. The toast is
		// checked only after that reload.
		awaitRequest("getMyReserveOrder", 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Exactly one delete request is sent for the single click.
		assertEquals(1, count("deleteHotelOrder"));
	}

	// a row reused for an order in a state the list doesn't know keeps none of the other order's buttons
	@Test
	public void unknownStateRow() throws Exception {
		write("getMyReserveOrder.json", "{\"retFlag\":\"1\",\"count\":\"2\",\"reserveHotelOrderList\":[" + order("o1", "-1", "")
				+ "," + order("o5", "9", "") + "]}");
		HotelOrderList act = open(HotelOrderList.class, "type", "0");
		awaitRequest("getMyReserveOrder");
		ListView list = (ListView) act.findViewById(R.id.reserve_hotel_orderlist_listview);
		// The unpaid row built for position 1 is passed back in as the recycled view for the
		// unknown-state order. Any button or notice still visible from state -1 would therefore
		// show up here.
		View row = list.getAdapter().getView(2, list.getAdapter().getView(1, null, list), list);
		assertEquals(View.GONE, row.findViewById(R.id.hotel_orderlist_item_btn3).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.hotel_orderlist_item_ll_notice).getVisibility());
	}

	// an order awaiting its stay; its price breakdown; cancel leads to the cancel page;
	// an order the hotel won't let go offers no cancel
	@Test
	public void orderDetail() throws Exception {
		// `substring(1)` drops the order's opening brace, so its fields follow retFlag in one
		// top-level object.
		write("getHotelOrderDetail.json", "{\"retFlag\":\"1\"," + order("o3", "1", ",\"canCancelOrder\":\"1\"").substring(1));
		HotelOrderDetail act = open(HotelOrderDetail.class, "orderId", "o3");
		awaitRequest("getHotelOrderDetail");
		String req = request("getHotelOrderDetail");
		// The detail request also asks for refund data with isRefundOrder "1".
		assertTrue(req, req.contains("\"orderId\":\"o3\"") && req.contains("\"isRefundOrder\":\"1\""));
		assertEquals("等待入住", text(act.getWindow().getDecorView(), R.id.hotel_orderdetail_tv_state));
		assertEquals("共2晚", text(act.getWindow().getDecorView(), R.id.hotel_orderdetail_item_tv_nightnum));
		View btn2 = act.findViewById(R.id.hotel_orderdetail_btn2);
		assertEquals(View.VISIBLE, btn2.getVisibility());
		assertEquals("取消订单", ((TextView) btn2).getText().toString());

		act.findViewById(R.id.hotel_orderdetail_checkdetail).performClick();
		View prices = popup();
		// One row is added per priceDetail night, so two nights give two children.
		assertEquals(2, ((ViewGroup) prices.findViewById(R.id.hotel_reserve_price_detail_ll_dyn_add)).getChildCount());
		assertEquals("共计: 2晚", text(prices, R.id.hotel_reserve_price_detail_tv_night));

		btn2.performClick();
		Intent cancel = shadowOf(act).getNextStartedActivity();
		assertEquals(HotelCancelOrder.class.getName(), cancel.getComponent().getClassName());
		assertEquals("o3", cancel.getStringExtra("orderId"));

		// A second screen opens on an order whose canCancelOrder is "0". Its load is the second
		// detail request in this test.
		write("getHotelOrderDetail.json", "{\"retFlag\":\"1\"," + order("o4", "1", ",\"canCancelOrder\":\"0\"").substring(1));
		Activity fixed = open(HotelOrderDetail.class, "orderId", "o4");
		awaitRequest("getHotelOrderDetail", 2);
		assertEquals(View.GONE, fixed.findViewById(R.id.hotel_orderdetail_btn2).getVisibility());
	}
}
