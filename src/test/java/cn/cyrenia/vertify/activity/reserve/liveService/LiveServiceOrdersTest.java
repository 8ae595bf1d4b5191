/*
 * Covers the member's service order list and the screens it leads to: payment, status tracking,
 * the order detail with its cancel form, and the confirmation dialog for order actions. ORDERS
 * holds an unpaid order o1 (status -1) and a waiting order o2 (status 1); tests stage it as it is
 * or with a field replaced, and stage TRACE and DETAIL for the screens that follow. The helpers
 * row and text build a list row straight from the adapter, skipping header views, and read a
 * TextView from it, so rows are checked without scrolling. Requests are checked as JSON text by
 * the quoted key and value they must contain.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;

@RunWith(RobolectricTestRunner.class)
public class LiveServiceOrdersTest extends LiveTestBase {

	/**
	 * The list's state label and third button follow each order's status: -1 gives payment and 1
	 * gives tracking. confirmFinishAsksFirst swaps "status":"1" for "status":"2" by plain text,
	 * which hits only o2, because o1's "status":"-1" does not contain that pattern.
	 */
	public static final String ORDERS = "{\"retFlag\":\"1\",\"count\":\"2\",\"serviceOrderList\":["
			+ "{\"orderId\":\"o1\",\"serviceId\":\"sv1\",\"shopId\":\"p1\",\"shopName\":\"洁净家政\",\"serviceName\":\"家庭保洁\",\"totalPrice\":\"80\",\"reserveTime\":\"2026-12-20 09:00\",\"regular\":\"两小时\",\"status\":\"-1\",\"isEvaluate\":\"0\",\"isShowComment\":\"1\"},"
			+ "{\"orderId\":\"o2\",\"serviceId\":\"sv2\",\"shopId\":\"p1\",\"shopName\":\"洁净家政\",\"serviceName\":\"空调清洗\",\"totalPrice\":\"380\",\"reserveTime\":\"2026-12-21 14:00\",\"regular\":\"柜机\",\"status\":\"1\",\"isEvaluate\":\"0\",\"isShowComment\":\"1\"}]}";

	/**
	 * Reply for traceOrderState: the tracking screen reads status, service name and address from
	 * the top level and makes one timeline row per statusList entry, each date a full date-time
	 * string that the row splits into a day part and a time part.
	 */
	static final String TRACE = "{\"retFlag\":\"1\",\"count\":\"2\",\"shopId\":\"p1\",\"shopName\":\"洁净家政\",\"serviceName\":\"空调清洗\",\"regular\":\"柜机\","
			+ "\"serviceTime\":\"2026-12-21 14:00\",\"totalPrice\":\"380\",\"contactPerson\":\"韩梅梅\",\"contactPhone\":\"13800000002\",\"address\":\"外滩中心\","
			+ "\"serviceManner\":\"1\",\"isFree\":\"1\",\"status\":\"1\",\"statusList\":["
			+ "{\"msg\":\"订单已提交\",\"date\":\"2026-12-16 10:20:00\"},{\"msg\":\"商家已确认\",\"date\":\"2026-12-16 10:35:00\"}]}";

	/**
	 * Casts without a check, so id must name a TextView, or a subclass, inside root; an id that is
	 * not found there gives a NullPointerException.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Adds getHeaderViewsCount so that index 0 is the first data row; getView with a null
	 * convertView builds a fresh, detached row whose buttons still carry the listeners the adapter
	 * set, which is what the tests click.
	 */
	private static View row(ListView list, int index) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(list.getHeaderViewsCount() + index, null, list);
	}

	// my service orders as the personal centre opens them (type "0");
	// an unpaid order offers payment, a confirmed one its tracking; the tracking screen shows the
	// order and its timeline, and its shop button opens the shop's home
	@Test
	public void ordersAndTracking() throws Exception {
		write("getServiceOrderList.json", ORDERS);
		write("traceOrderState.json", TRACE);
		// Type 0 is what the personal centre passes, and the list request must echo it.
		LiveServiceOrderList act = open(LiveServiceOrderList.class, "type", "0");
		awaitRequest("getServiceOrderList");
		assertTrue(request("getServiceOrderList").contains("\"type\":\"0\""));
		ListView list = (ListView) act.findViewById(R.id.liveservice_orderlist_listview);
		// Header and footer views are subtracted because the list may wrap its adapter; two orders
		// must give two data rows.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		View unpaid = row(list, 0);
		assertEquals("未付款", text(unpaid, R.id.item_myappointment_state));
		assertEquals("付款", text(unpaid, R.id.item_myappointment_btn3));
		// The unpaid row's third button starts LiveServiceOnlinePayment with that row's orderId,
		// o1.
		unpaid.findViewById(R.id.item_myappointment_btn3).performClick();
		Intent pay = shadowOf(act).getNextStartedActivity();
		assertEquals(LiveServiceOnlinePayment.class.getName(), pay.getComponent().getClassName());
		assertEquals("o1", pay.getStringExtra("orderId"));

		View waiting = row(list, 1);
		assertEquals("待服务", text(waiting, R.id.item_myappointment_state));
		assertEquals("状态跟踪", text(waiting, R.id.item_myappointment_btn3));
		waiting.findViewById(R.id.item_myappointment_btn3).performClick();
		// next gives the started activity itself, so the test can go on inside the tracking
		// screen; getNextStartedActivity is used only where the intent alone is checked.
		LiveserviceStateTracking track = next(act, LiveserviceStateTracking.class);
		awaitRequest("traceOrderState");
		assertTrue(request("traceOrderState").contains("\"orderId\":\"o2\""));
		View root = track.getWindow().getDecorView();
		// The tracking header takes its state from the reply's status 1, giving the same word as
		// the list row.
		assertEquals("待服务", text(root, R.id.state_tracking_state));
		assertEquals("空调清洗", text(root, R.id.state_tracking_servicename));
		assertEquals("外滩中心", text(root, R.id.state_tracking_location));
		ListView timeline = (ListView) track.findViewById(R.id.state_tracking_listview);
		assertEquals(2, timeline.getAdapter().getCount() - timeline.getHeaderViewsCount() - timeline.getFooterViewsCount());
		View first = row(timeline, 0);
		assertEquals("订单已提交", text(first, R.id.liveservice_trace_tv_ordermsg));
		// From a full date-time, the row shows month-day in one view and hour:minute in the other,
		// dropping the year and the seconds.
		assertEquals("12-16", text(first, R.id.liveservice_order_trace_tv_time));
		assertEquals("10:20", text(first, R.id.liveservice_order_trace_tv_detailtime));

		// The shop button opens LiveServiceDetailHome with the shopId from the tracking reply, p1.
		track.findViewById(R.id.state_tracking_deatil).performClick();
		Intent shop = shadowOf(track).getNextStartedActivity();
		assertEquals(LiveServiceDetailHome.class.getName(), shop.getComponent().getClassName());
		assertEquals("p1", shop.getStringExtra("shopId"));
	}

	/**
	 * Reply for getServiceOrderDetail, read by both the detail screen and the cancel form;
	 * orderNum is what the form shows, and the detail screen joins contactPerson and contactPhone
	 * with one space.
	 */
	static final String DETAIL = "{\"retFlag\":\"1\",\"orderNum\":\"LS20261216002\",\"serviceId\":\"sv2\",\"serveName\":\"空调清洗\",\"shopName\":\"洁净家政\",\"regular\":\"柜机\","
			+ "\"reserverNum\":\"2\",\"totalPrice\":\"380\",\"serviceTime\":\"2026-12-21 14:00\",\"address\":\"外滩中心\",\"contactPerson\":\"韩梅梅\","
			+ "\"contactPhone\":\"13800000002\",\"createTime\":\"2026-12-16 10:20\",\"status\":\"1\",\"refundStatus\":\"0\",\"onlinePayType\":\"1\"}";

	// an order's detail (opened from its row), then cancelling it:
	// the reason, the contact and an 11-digit mobile number are required before the request goes
	@Test
	public void orderDetailAndCancel() throws Exception {
		write("getServiceOrderList.json", ORDERS);
		write("getServiceOrderDetail.json", DETAIL);
		write("cancelLiveServiceOrder.json", "{\"retFlag\":\"1\"}");
		LiveServiceOrderList act = open(LiveServiceOrderList.class, "type", "0");
		awaitRequest("getServiceOrderList");
		ListView list = (ListView) act.findViewById(R.id.liveservice_orderlist_listview);
		// Tapping the row's root, not one of its buttons, opens the detail for o2.
		row(list, 1).findViewById(R.id.item_myappointment_ll_root).performClick();
		LivaeServiceOrderDetail detail = next(act, LivaeServiceOrderDetail.class);
		awaitRequest("getServiceOrderDetail");
		assertTrue(request("getServiceOrderDetail").contains("\"orderId\":\"o2\""));
		View root = detail.getWindow().getDecorView();
		// The detail header uses its own wording for status 1, not the list's state text.
		assertEquals("等待服务", text(root, R.id.liveservice_appointment_detail_head_state));
		assertEquals("LS20261216002", text(root, R.id.liveservice_appointment_detail_tv_ordernumber));
		assertEquals("韩梅梅 13800000002", text(root, R.id.liveservice_appointment_detail_tv_contact));
		assertEquals("取消预约", text(root, R.id.liveservice_appointment_detail_tv_btn2));

		detail.findViewById(R.id.liveservice_appointment_detail_tv_btn2).performClick();
		// The cancel form fetches the detail again, so the second getServiceOrderDetail request is
		// awaited before its order number is read.
		LiveServiceCancelOrder cancel = next(detail, LiveServiceCancelOrder.class);
		awaitRequest("getServiceOrderDetail", 2);
		View form = cancel.getWindow().getDecorView();
		assertEquals("LS20261216002", text(form, R.id.liveservice_cancel_tv_ordernumber));
		View send = cancel.findViewById(R.id.liveservice_cancel_order_sure);
		// The checks run in order (reason, then contact, then phone), and each failed tap shows
		// one toast and sends nothing.
		send.performClick();
		assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
		cancel.findViewById(R.id.liveservice_cancel_why).performClick();
		// The reasons list is a PopupWindow, so it is taken from the application's shadow, not the
		// activity's.
		PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		reasons.getContentView().findViewById(R.id.liveservice_cancel_reason_reson2).performClick();
		// The chosen reason's text is written into the why field and is later sent as
		// refundReason.
		assertEquals("临时有事取消预约", text(form, R.id.liveservice_cancel_why));
		send.performClick();
		assertEquals("请填写联系人", ShadowToast.getTextOfLatestToast());
		((EditText) cancel.findViewById(R.id.liveservice_cancel_ed_contacts)).setText("韩梅梅");
		((EditText) cancel.findViewById(R.id.liveservice_cancel_ed_telephone)).setText("+8613800000002");
		// With a country prefix the number fails the format rule, and count confirms that no
		// cancel request went out.
		send.performClick();
		assertEquals("手机号码格式有误", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("cancelLiveServiceOrder"));
		((EditText) cancel.findViewById(R.id.liveservice_cancel_ed_telephone)).setText("13800000002");
		send.performClick();
		awaitRequest("cancelLiveServiceOrder");
		String req = request("cancelLiveServiceOrder");
		assertTrue(req, req.contains("\"orderId\":\"o2\"") && req.contains("\"refundReason\":\"临时有事取消预约\"")
				&& req.contains("\"contactPerson\":\"韩梅梅\"") && req.contains("\"contactPhone\":\"13800000002\""));
		// The form is asserted finishing right after the request is recorded, without waiting.
		assertTrue(cancel.isFinishing());
		assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
	}

	// Order actions ask first: declining the confirmation sends nothing; confirming a finished
	// service sends it (operation 1) and the list reloads
	@Test
	public void confirmFinishAsksFirst() throws Exception {
		// The replace moves only o2 to status 2, so its third button asks to confirm completion
		// while o1 stays unpaid.
		write("getServiceOrderList.json", ORDERS.replace("\"status\":\"1\"", "\"status\":\"2\""));
		write("operationLiveServiceOrder.json", "{\"retFlag\":\"1\"}");
		LiveServiceOrderList act = open(LiveServiceOrderList.class, "type", "0");
		awaitRequest("getServiceOrderList");
		ListView list = (ListView) act.findViewById(R.id.liveservice_orderlist_listview);
		View inService = row(list, 1);
		assertEquals("确认完成", text(inService, R.id.item_myappointment_btn3));

		inService.findViewById(R.id.item_myappointment_btn3).performClick();
		// The tap opens a dialog instead of sending; the newest one is taken from
		// ShadowAlertDialog.
		Dialog ask = ShadowAlertDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.dialog_cancel).performClick();
		// Idle, sleep and idle again give any request started by the cancel tap time to be
		// recorded before the zero count is read.
		idle();
		Thread.sleep(200);
		idle();
		assertEquals(0, count("operationLiveServiceOrder"));

		inService.findViewById(R.id.item_myappointment_btn3).performClick();
		// Confirming sends operation type 1 together with o2's id.
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
		awaitRequest("operationLiveServiceOrder");
		String req = request("operationLiveServiceOrder");
		assertTrue(req, req.contains("\"type\":\"1\"") && req.contains("\"orderId\":\"o2\""));
		// After success the list is fetched again, so the second getServiceOrderList request is
		// awaited before the toast is checked.
		awaitRequest("getServiceOrderList", 2);
		assertEquals("确认订单成功", ShadowToast.getTextOfLatestToast());
	}
}
