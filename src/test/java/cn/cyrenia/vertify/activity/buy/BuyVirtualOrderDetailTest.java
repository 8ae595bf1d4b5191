/*
 * Tests the voucher-order detail screen. order() builds the detail reply around one varying
 * virtualStatus. open() writes that reply, starts the screen with order id 401 and refund status
 * 0, and waits for order_sd_virtual. virtualStatus 1 gives an unpaid order with pay and cancel
 * buttons, 2 a paid one with consumer codes and a refund button, and 3 one that offers delete. The
 * tests follow the path from the voucher order list into the detail, then each action: paying,
 * cancelling with a reason taken from BuySelectRemark, deleting, dialing the shop, opening the
 * product, and asking for a refund.
 */
package cn.cyrenia.vertify.activity.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.vo.buy.BuyOrderVo;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BuyVirtualOrderDetailTest extends BuyTestBase {

	/**
	 * useRule is sent URL-encoded, and the voucher test expects the screen to show it decoded. Of
	 * the two consumer codes, one is unused and one used, which sets the usable count.
	 */
	static String order(String virtualStatus) {
		return "{\"retFlag\":\"1\",\"retMsg\":\"ok\",\"msg\":\"请提前一天预约\",\"id\":\"401\",\"orderNumber\":\"V20260001\",\"title\":\"双人套餐\",\"picPath\":\"\","
				+ "\"number\":\"1\",\"price\":\"99.00\",\"originalPrice\":\"128.00\",\"totalPrice\":\"99.00\",\"virtualStatus\":\"" + virtualStatus + "\","
				+ "\"refundStatus\":\"0\",\"type\":1,\"onlinePayType\":3,\"groupId\":\"11\",\"virtualProductId\":\"701\",\"shopAddress\":\"北京市海淀区中关村1号\","
				+ "\"shopPhone\":\"010-12345678\",\"shopLocation\":\"116.30,39.98\",\"validDate\":\"2026-12-31\",\"useTime\":\"周一至周日\","
				+ "\"virtualTimeSlot\":\"10:00-22:00\",\"useRule\":\"%E4%B8%8D%E5%8F%AF%E5%8F%A0%E5%8A%A0\",\"usevalidDate\":\"2026-12-31\",\"useCount\":\"1\","
				+ "\"clinchTime\":\"2026-12-01 10:00\",\"consumptionCode\":[{\"consumerCode\":\"8888 0001\",\"isUse\":\"0\"},{\"consumerCode\":\"8888 0002\",\"isUse\":\"1\"}]}";
	}

	/**
	 * Starts the detail as the list would, with refundStatus 0, and returns once its detail
	 * request is made.
	 */
	private BuyVirtualOrderDetail open(String virtualStatus) throws Exception {
		write("order_sd_virtual.json", order(virtualStatus));
		BuyVirtualOrderDetail detail = start(BuyVirtualOrderDetail.class,
				intent(BuyVirtualOrderDetail.class).putExtra("orderId", "401").putExtra("refundStatus", "0"));
		awaitRequest("order_sd_virtual");
		return detail;
	}

	// from my voucher orders to the detail: codes, validity, rules, shop, order data
	@Test
	public void voucherOrderFromMyOrders() throws Exception {
		write("orderList_sd_virtual.json", "{\"retFlag\":\"1\",\"item\":[{\"id\":\"401\",\"orderNumber\":\"V20260001\",\"title\":\"双人套餐\",\"totalPrice\":\"99.00\",\"refundStatus\":\"0\"}]}");
		write("order_sd_virtual.json", order("2"));
		// isVirtual 1 makes the list use the voucher request.
		BuyMyOrderList orders = start(BuyMyOrderList.class, intent(BuyMyOrderList.class).putExtra("isVirtual", "1").putExtra("status", "0"));
		awaitRequest("orderList_sd_virtual");
		ListView lv = (ListView) orders.findViewById(R.id.buy_myorderlist_listview);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// Voucher rows start the detail for a result and pass the row's refundStatus along.
		Intent it = shadowOf(orders).getNextStartedActivityForResult().intent;
		assertEquals(BuyVirtualOrderDetail.class.getName(), it.getComponent().getClassName());
		assertEquals("0", it.getStringExtra("refundStatus"));
		BuyVirtualOrderDetail detail = start(BuyVirtualOrderDetail.class, it);
		awaitRequest("order_sd_virtual");
		String sent = request("order_sd_virtual");
		// The detail request also asks for isNeedPostage 1.
		assertTrue(sent, sent.contains("\"id\":\"401\"") && sent.contains("\"isNeedPostage\":\"1\""));

		String shown = screen(detail);
		// Only one code has isUse 0, so the screen reports one usable voucher, with the valid date
		// in brackets.
		assertTrue(shown, shown.contains("双人套餐") && shown.contains("(1张可用)") && shown.contains("(有效期至2026-12-31)"));
		// Codes are numbered from 01 in list order, each marked 未使用 or 已使用 by its isUse flag.
		assertTrue(shown, shown.contains("编码01:| 8888 0001|未使用") && shown.contains("编码02:| 8888 0002|已使用"));
		assertTrue(shown, shown.contains("不可叠加") && shown.contains("V20260001") && shown.contains(YYGYContants.moneyFlag + "128.00"));
		assertTrue(shown, shown.contains("请提前一天预约") && shown.contains("北京市海淀区中关村1号") && shown.contains("010-12345678"));
		// virtualStatus 2 shows refund and hides pay.
		assertTrue(detail.findViewById(R.id.buy_orderdetail_virtual_btn_refund).isShown());
		assertFalse(detail.findViewById(R.id.buy_orderdetail_virtual_btn_pay).isShown());
	}

	// an unpaid voucher order pays online; Alipay needs its client, which this device lacks
	@Test
	public void payNeedsAlipayClient() throws Exception {
		BuyVirtualOrderDetail detail = open("1");
		// virtualStatus 1 shows pay and cancel and hides the consumer codes.
		assertTrue(detail.findViewById(R.id.buy_orderdetail_virtual_btn_pay).isShown());
		assertTrue(detail.findViewById(R.id.buy_orderdetail_virtual_btn_cancel).isShown());
		assertFalse(detail.findViewById(R.id.buy_virtual_consumecode_ll).isShown());
		detail.findViewById(R.id.buy_orderdetail_virtual_btn_pay).performClick();
		// The pay step checks for the Alipay client first. Without it the toast appears and no
		// alipaySign request is made.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "支付宝客户端不存在，请检查".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The pause and idle let any late request be recorded before asserting that none was.
		Thread.sleep(200);
		idle();
		assertNull(request("alipaySign"));
		assertFalse(detail.isFinishing());
	}

	// cancel asks for a reason; backing out of the reason cancels nothing
	@Test
	public void cancelWithReason() throws Exception {
		write("cancelOrder_sd.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\"}");
		BuyVirtualOrderDetail detail = open("1");
		detail.findViewById(R.id.buy_orderdetail_virtual_btn_cancel).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定取消该订单?", shadowOf(dialog).getMessage().toString());
		// Confirming only asks for a reason; no cancel request is sent yet.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ShadowActivity.IntentForResult ask = shadowOf(detail).getNextStartedActivityForResult();
		// The reason screen is started with operatetype OPERATE_GET_REASON.
		assertEquals(BuyBaseParam.OPERATE_GET_REASON, ask.intent.getIntExtra("operatetype", 0));

		// Result code 0 with no data, as when backing out, must send nothing.
		shadowOf(detail).receiveResult(ask.intent, 0, null);
		Thread.sleep(300);
		idle();
		assertNull(request("cancelOrder_sd"));

		// The test runs BuySelectRemark itself from the captured intent and feeds its result back
		// into the detail.
		BuySelectRemark reason = start(BuySelectRemark.class, ask.intent);
		// OPERATE_GET_REASON gives the remark screen the title 取消原因.
		assertEquals("取消原因", text(reason, R.id.buy_selectremark_tv_title));
		((EditText) reason.findViewById(R.id.buy_selectremark_et_remark)).setText("行程有变");
		reason.findViewById(R.id.buy_selectremark_btn_sure).performClick();
		shadowOf(detail).receiveResult(ask.intent, shadowOf(reason).getResultCode(), shadowOf(reason).getResultIntent());
		awaitRequest("cancelOrder_sd");
		String sent = request("cancelOrder_sd");
		// The typed reason and the order id go into the cancel body.
		assertTrue(sent, sent.contains("\"reason\":\"行程有变\"") && sent.contains("\"id\":\"401\""));
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		// Result code 1 goes back to the caller, and the detail then closes.
		assertEquals(1, shadowOf(detail).getResultCode());
		assertTrue(detail.isFinishing());
	}

	// a used-up order can be deleted after confirming
	@Test
	public void deleteOrder() throws Exception {
		write("deleteOrder.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\"}");
		BuyVirtualOrderDetail detail = open("3");
		// virtualStatus 3 offers delete and no refund.
		assertTrue(detail.findViewById(R.id.buy_orderdetail_virtual_btn_delete).isShown());
		assertFalse(detail.findViewById(R.id.buy_orderdetail_virtual_btn_refund).isShown());
		detail.findViewById(R.id.buy_orderdetail_virtual_btn_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitRequest("deleteOrder");
		// Delete sends orderId, while the detail and cancel requests send id.
		assertTrue(request("deleteOrder").contains("\"orderId\":\"401\""));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
	}

	// call the shop, open the product, ask for a refund
	@Test
	public void callProductAndRefund() throws Exception {
		BuyVirtualOrderDetail detail = open("2");
		detail.findViewById(R.id.virtual_order_detail_contact).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		// Contacting the shop opens the dialer with the shop phone instead of placing a call.
		assertEquals("android.intent.action.DIAL", dial.getAction());
		assertEquals("tel:010-12345678", dial.getData().toString());

		detail.findViewById(R.id.virtual_order_detail_product_detail).performClick();
		Intent product = shadowOf(detail).getNextStartedActivity();
		assertEquals(BuyProductDetail.class.getName(), product.getComponent().getClassName());
		// The product link uses virtualProductId 701, not the order id.
		assertEquals("701", product.getStringExtra("id"));

		detail.findViewById(R.id.buy_orderdetail_virtual_btn_refund).performClick();
		ShadowActivity.IntentForResult refund = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(BuyRefundApplyAct.class.getName(), refund.intent.getComponent().getClassName());
		// The refund screen is started with request code 2 and gets the order id, the group id and
		// the parsed order as orderVo, the same extras BuyRefundApplyActTest's open() passes.
		assertEquals(2, refund.requestCode);
		assertEquals("401", refund.intent.getStringExtra("orderId"));
		assertEquals("11", refund.intent.getStringExtra("groupId"));
		assertEquals("V20260001", ((BuyOrderVo) refund.intent.getSerializableExtra("orderVo")).getOrderNumber());
	}
}
