/*
 * Covers the order path for a live service. The reservation screen loads its slots, then takes an
 * address from my address list or from a hand-built result. It takes a slot from an alert dialog
 * of wheels and a quantity from plus and minus buttons, then submits the order. A paid order
 * continues to the payment screen. A free order calls the free-order request with the returned
 * order id and opens that same screen in its submitted state. The payment tests then drive that
 * screen alone, checking that only a WeChat success broadcast marks the order paid.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LiveServiceBookingTest extends LiveTestBase {

	/**
	 * Slot data for the picker. The first date has a 09:00 slot with 3 places and a 14:00 slot
	 * with 1. The quantity cap and the lowering test depend on these serviceSum values.
	 */
	static final String TIMES = "{\"retFlag\":\"1\",\"name\":\"空调清洗\",\"notice\":\"请保持室内有人\",\"limitCount\":\"1\",\"timeInterval\":\"1\",\"serviceTimes\":["
			+ "{\"date\":\"2026-12-20\",\"weekDay\":\"周日\",\"detailTimes\":[{\"startTime\":\"09:00:00\",\"endTime\":\"11:00:00\",\"status\":\"1\",\"serviceSum\":\"3\"},"
			+ "{\"startTime\":\"14:00:00\",\"endTime\":\"16:00:00\",\"status\":\"1\",\"serviceSum\":\"1\"}]},"
			+ "{\"date\":\"2026-12-21\",\"weekDay\":\"周一\",\"detailTimes\":[{\"startTime\":\"09:00:00\",\"endTime\":\"11:00:00\",\"status\":\"1\",\"serviceSum\":\"2\"}]}]}";

	/**
	 * Two addresses. The second, a2, is the one chosen in reserveWithAddressAndTime, and its
	 * location and contact must reach the order.
	 */
	static final String ADDRESSES = "{\"retFlag\":\"1\",\"count\":\"2\",\"addressList\":["
			+ "{\"addressId\":\"a1\",\"addressName\":\"人民广场\",\"contactPerson\":\"李雷\",\"contactPhone\":\"13800000001\",\"location\":\"121.47,31.23\"},"
			+ "{\"addressId\":\"a2\",\"addressName\":\"外滩中心\",\"contactPerson\":\"韩梅梅\",\"contactPhone\":\"13800000002\",\"location\":\"121.49,31.24\"}]}";

	/** The reservation screen as the service detail starts it. */
	private LiveserviceReservationsSure reserve(String isFree) {
		// These extras match those the detail's booking sheet sends in LiveServiceBrowseTest, for
		// the 柜机 home-visit spec at 190.
		Intent intent = new Intent(main, LiveserviceReservationsSure.class);
		intent.putExtra("serviceId", "sv2");
		intent.putExtra("standardId", "r2h");
		intent.putExtra("serviceType", "1");
		intent.putExtra("regularStr", "柜机");
		intent.putExtra("isFree", isFree);
		intent.putExtra("shopId", "p1");
		intent.putExtra("price", "190");
		return Robolectric.buildActivity(LiveserviceReservationsSure.class, intent).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Opens the time picker, picks the given slot of the first date, confirms. */
	private void pickFirstDateSlot(LiveserviceReservationsSure act) {
		act.findViewById(R.id.liveservicereservations_sure_time).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms without turning any wheel, so the first date's first slot is taken. In TIMES
		// that is 2026-12-20 09:00:00.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the chosen time is on screen before the caller reads it.
		idle();
	}

	// confirm a paid reservation: address from my service addresses,
	// time from the slot picker, two units, a remark; the order goes to the backend and payment opens
	@Test
	public void reserveWithAddressAndTime() throws Exception {
		write("getSubmitOrderDetail.json", TIMES);
		write("getMyServiceAddressList.json", ADDRESSES);
		write("submitServiceOrder.json", "{\"retFlag\":\"1\",\"orderId\":\"o88\"}");
		LiveserviceReservationsSure act = reserve("1");
		awaitRequest("getSubmitOrderDetail");
		View root = act.getWindow().getDecorView();
		assertEquals("空调清洗", text(root, R.id.liveservicereservations_sure_name));
		// serviceType 1 is shown as the home-visit manner after the spec name. It is later sent as
		// serviceManner 1.
		assertEquals("规格详情：柜机,上门服务", text(root, R.id.liveservicereservations_sure_introduce));
		// The price comes from the price extra, not from the slot reply.
		assertEquals("¥190", text(root, R.id.liveservicereservations_sure_price));

		act.findViewById(R.id.liveservicereservations_sure_ll_addressroot).performClick();
		ShadowActivity.IntentForResult forAddress = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(LiveServiceMyAddress.class.getName(), forAddress.intent.getComponent().getClassName());
		LiveServiceMyAddress mine = Robolectric.buildActivity(LiveServiceMyAddress.class, forAddress.intent).setup().get();
		awaitRequest("getMyServiceAddressList");
		ListView list = (ListView) mine.findViewById(R.id.liveservice_myaddress_listview);
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Position 2 selects the second address, a2. The location text below and the contact phone
		// 13800000002 in the order both confirm it.
		list.performItemClick(null, 2, 2);
		assertTrue(mine.isFinishing());
		// The list finishes with result code 4, and the reservation screen takes that code as an
		// address result.
		assertEquals(4, shadowOf(mine).getResultCode());
		shadowOf(act).receiveResult(forAddress.intent, 4, shadowOf(mine).getResultIntent());
		assertEquals("外滩中心", text(root, R.id.liveservicereservations_sure_location));

		pickFirstDateSlot(act);
		assertEquals("2026-12-20 09:00:00", text(root, R.id.liveservicereservations_sure_time));
		// One click raises the quantity from its starting 1 to 2, which is sent as reserveNum.
		act.findViewById(R.id.liveservicereservations_sure_number_add).performClick();
		assertEquals("2", text(root, R.id.liveservicereservations_sure_number));
		((EditText) act.findViewById(R.id.liveservicereservations_sure_edit_remarks)).setText("请带梯子");
		act.findViewById(R.id.liveservicereservations_sure_submit).performClick();

		awaitRequest("submitServiceOrder");
		String req = request("submitServiceOrder");
		// endTime 11:00:00 is the end of the chosen slot. The contact fields come from address a2.
		for (String field : new String[] { "\"serviceId\":\"sv2\"", "\"standardId\":\"r2h\"", "\"reserveNum\":\"2\"", "\"serviceManner\":\"1\"",
				"\"serviceLocation\":\"121.49,31.24\"", "\"serviceAddress\":\"外滩中心\"", "\"startTime\":\"2026-12-20 09:00:00\"",
				"\"endTime\":\"2026-12-20 11:00:00\"", "\"contactPerson\":\"韩梅梅\"", "\"contactPhone\":\"13800000002\"", "\"remark\":\"请带梯子\"",
				"\"shopId\":\"p1\"", "\"memberId\":\"m7\"" }) {
			assertTrue(field + " in " + req, req.contains(field));
		}
		// A paid service, opened with isFree 1, moves to payment with isFree 0 and the new order
		// id o88. The reservation screen then closes.
		Intent pay = shadowOf(act).getNextStartedActivity();
		assertEquals(LiveServiceOnlinePayment.class.getName(), pay.getComponent().getClassName());
		assertEquals("o88", pay.getStringExtra("orderId"));
		assertEquals("0", pay.getStringExtra("isFree"));
		assertTrue(act.isFinishing());
	}

	// Reservation rules: no submit before a time and (on-site) an address are chosen, no more units
	// than the slot has, at least one unit; a free service takes the free-order step and shows the submitted panel,
	// whose 查看订单 opens my service orders
	@Test
	public void reservationRulesAndFreeOrder() throws Exception {
		write("getSubmitOrderDetail.json", TIMES);
		write("submitServiceOrder.json", "{\"retFlag\":\"1\",\"orderId\":\"o89\"}");
		write("freeReserveOrder.json", "{\"retFlag\":\"1\"}");
		// With isFree 2 the service is free: the money field shows 0, and after submit the
		// free-order step runs.
		LiveserviceReservationsSure act = reserve("2");
		awaitRequest("getSubmitOrderDetail");
		assertEquals("0", text(act.getWindow().getDecorView(), R.id.liveservicereservations_sure_money));

		// Until a time is chosen, both submit and the plus button are refused with the same toast.
		act.findViewById(R.id.liveservicereservations_sure_submit).performClick();
		assertEquals("请先选择服务时间", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.liveservicereservations_sure_number_add).performClick();
		assertEquals("请先选择服务时间", ShadowToast.getTextOfLatestToast());
		// The quantity starts at 1, so reducing it is refused even before anything is chosen.
		act.findViewById(R.id.liveservicereservations_sure_number_reduce).performClick();
		assertEquals("数量不能小于1", ShadowToast.getTextOfLatestToast());

		pickFirstDateSlot(act);
		// The chosen slot has 3 places. The first two clicks take the quantity from 1 to 3, and
		// the third is refused, leaving 3.
		for (int i = 0; i < 3; i++) {
			act.findViewById(R.id.liveservicereservations_sure_number_add).performClick();
		}
		assertEquals("超过最大可预约数量", ShadowToast.getTextOfLatestToast());
		assertEquals("3", text(act.getWindow().getDecorView(), R.id.liveservicereservations_sure_number));
		act.findViewById(R.id.liveservicereservations_sure_submit).performClick();
		assertEquals("请先选择服务地址", ShadowToast.getTextOfLatestToast());
		// The address is checked only after the time, and so far no order request has been sent.
		assertEquals(0, count("submitServiceOrder"));

		act.findViewById(R.id.liveservicereservations_sure_ll_addressroot).performClick();
		// The result is built by hand with the two keys the screen reads, baiduAddress and
		// location, under result code 4. The address list activity is never built.
		Intent address = new Intent().putExtra("baiduAddress", "人民广场").putExtra("location", "121.47,31.23");
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, 4, address);
		act.findViewById(R.id.liveservicereservations_sure_submit).performClick();
		awaitRequest("submitServiceOrder");
		assertTrue(request("submitServiceOrder").contains("\"serviceAddress\":\"人民广场\""));
		awaitRequest("freeReserveOrder");
		// The free-order request carries o89, the id returned by submitServiceOrder, so it can
		// only be sent after that reply arrives.
		assertTrue(request("freeReserveOrder").contains("\"orderId\":\"o89\""));
		Intent done = shadowOf(act).getNextStartedActivity();
		assertEquals(LiveServiceOnlinePayment.class.getName(), done.getComponent().getClassName());
		// The free path opens the payment screen with isFree 1. That screen shows the submitted
		// panel and never asks for pay details.
		assertEquals("1", done.getStringExtra("isFree"));
		LiveServiceOnlinePayment panel = Robolectric.buildActivity(LiveServiceOnlinePayment.class, done).setup().get();
		assertEquals(View.VISIBLE, panel.findViewById(R.id.liveservice_online_ll_afterpay).getVisibility());
		assertEquals("订单提交成功", text(panel.getWindow().getDecorView(), R.id.liveservice_online_tv_afterpay_success));
		assertEquals(0, count("getServiceOrderPayDetail"));

		// 查看订单 lists the orders of every type, as the member centre's 全部 does
		write("getServiceOrderList.json", LiveServiceOrdersTest.ORDERS);
		panel.findViewById(R.id.liveservice_preddfined_sucess_see).performClick();
		LiveServiceOrderList orders = next(panel, LiveServiceOrderList.class);
		awaitRequest("getServiceOrderList");
		// type 0 is the filter for orders of every type.
		assertTrue(request("getServiceOrderList"), request("getServiceOrderList").contains("\"type\":\"0\""));
		ListView list = (ListView) orders.findViewById(R.id.liveservice_orderlist_listview);
		// ORDERS is expected to give two order rows.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	// paying a service order: the order's amount and shop; no method chosen is
	// refused; Alipay (the stand-in: no Alipay account on the device) leaves the order unpaid
	@Test
	public void payOrderStaysUnpaid() throws Exception {
		// Both payment methods are offered, since haveWeixin and haveZhifubao are 1. orderPrice
		// 380 appears as ¥380 in both the price and the confirm button.
		write("getServiceOrderPayDetail.json", "{\"retFlag\":\"1\",\"shopId\":\"p1\",\"shopName\":\"洁净家政\",\"orderPrice\":\"380\",\"restTime\":\"2026-12-16 12:00\",\"haveWeixin\":\"1\",\"haveZhifubao\":\"1\"}");
		Intent intent = new Intent(main, LiveServiceOnlinePayment.class);
		intent.putExtra("orderId", "o88");
		intent.putExtra("isFree", "0");
		LiveServiceOnlinePayment act = Robolectric.buildActivity(LiveServiceOnlinePayment.class, intent).setup().get();
		awaitRequest("getServiceOrderPayDetail");
		assertTrue(request("getServiceOrderPayDetail").contains("\"orderId\":\"o88\""));
		View root = act.getWindow().getDecorView();
		assertEquals("洁净家政", text(root, R.id.liveservice_online_shopname));
		assertEquals("¥380", text(root, R.id.liveservice_online_price));
		assertEquals("确认支付¥380", text(root, R.id.liveservice_online_alipay_sure));

		act.findViewById(R.id.liveservice_online_alipay_sure).performClick();
		// Confirming with no method chosen only shows a toast.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		act.findViewById(R.id.liveservice_online_alipay).performClick();
		act.findViewById(R.id.liveservice_online_alipay_sure).performClick();
		// The toast reporting the missing Alipay client appears only after the click returns, so
		// the test polls for it.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "支付宝客户端不存在，请检查".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The pause and the idle give any late work time to send a sign request before the log is
		// checked. Comparing against empty text makes a failure read "sign asked".
		Thread.sleep(300);
		idle();
		assertEquals("", requestsLog().contains("/pay/liveService/alipaySign") ? "sign asked" : "");
		// The order stays payable: the before-pay panel is shown, the after-pay panel is hidden
		// and no result is set for the caller.
		assertEquals(View.VISIBLE, act.findViewById(R.id.liveservice_online_ll_beforepay).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.liveservice_online_ll_afterpay).getVisibility());
		assertNull(shadowOf(act).getResultIntent());
	}

	// WeChat pay: the sign request carries the order; the payment counts as made only when the
	// WeChat callback broadcasts success, a failure keeps the order payable
	@Test
	public void weChatPayFollowsTheCallback() throws Exception {
		write("getServiceOrderPayDetail.json", "{\"retFlag\":\"1\",\"shopId\":\"p1\",\"shopName\":\"洁净家政\",\"orderPrice\":\"380\",\"restTime\":\"2026-12-16 12:00\",\"haveWeixin\":\"1\",\"haveZhifubao\":\"1\"}");
		write("weixinSign.json", "{\"retFlag\":\"1\",\"appid\":\"wx0\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
		Intent intent = new Intent(main, LiveServiceOnlinePayment.class);
		intent.putExtra("orderId", "o88");
		intent.putExtra("isFree", "0");
		LiveServiceOnlinePayment act = Robolectric.buildActivity(LiveServiceOnlinePayment.class, intent).setup().get();
		awaitRequest("getServiceOrderPayDetail");
		act.findViewById(R.id.liveservice_online_wechat).performClick();
		act.findViewById(R.id.liveservice_online_alipay_sure).performClick();
		// Choosing WeChat and confirming sends the sign request carrying the order id and the
		// member id.
		awaitRequest("/pay/liveService/weixinSign");
		String req = request("/pay/liveService/weixinSign");
		assertTrue(req, req.contains("\"orderId\":\"o88\"") && req.contains("\"memberId\":\"m7\""));

		// msg -2 is a failure. It shows a toast and keeps the before-pay panel, so the later
		// success broadcast is still honoured.
		act.sendBroadcast(new Intent("cn.cyrenia.weixinpayresult").putExtra("msg", -2));
		idle();
		assertEquals("支付失败,请重试", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, act.findViewById(R.id.liveservice_online_ll_beforepay).getVisibility());
		// msg 0 is success. The screen shows the after-pay panel and sets result code 1 for its
		// caller.
		act.sendBroadcast(new Intent("cn.cyrenia.weixinpayresult").putExtra("msg", 0));
		idle();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, act.findViewById(R.id.liveservice_online_ll_afterpay).getVisibility());
		assertEquals(1, shadowOf(act).getResultCode());
	}

	// Picking a slot with fewer places lowers the quantity to that slot's places
	@Test
	public void smallerSlotLowersQuantity() throws Exception {
		write("getSubmitOrderDetail.json", TIMES);
		LiveserviceReservationsSure act = reserve("1");
		awaitRequest("getSubmitOrderDetail");
		// The first slot has 3 places, so two clicks raise the quantity from 1 to 3.
		pickFirstDateSlot(act);
		act.findViewById(R.id.liveservicereservations_sure_number_add).performClick();
		act.findViewById(R.id.liveservicereservations_sure_number_add).performClick();
		assertEquals("3", text(act.getWindow().getDecorView(), R.id.liveservicereservations_sure_number));

		act.findViewById(R.id.liveservicereservations_sure_time).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup wheels = (ViewGroup) dialog.findViewById(android.R.id.custom);
		((NumberPicker) ((ViewGroup) wheels.getChildAt(0)).getChildAt(1)).setValue(1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2026-12-20 14:00:00", text(act.getWindow().getDecorView(), R.id.liveservicereservations_sure_time));
		// The quantity of 3 is lowered to that slot's single place.
		assertEquals("1", text(act.getWindow().getDecorView(), R.id.liveservicereservations_sure_number));
	}
}
