/*
 * Tests the screen shown after orders are submitted. It loads the orders named by the ids extra,
 * lets each order awaiting payment pick Alipay or WeChat, and pays. The tests check that an order
 * counts as paid only when the orderState request answers retFlag 1; an Alipay answer or a WeChat
 * broadcast alone does not move on. alipayAnswers() swaps PayTask's static payResult field through
 * reflection, and the @After method puts back the first value it saw, so later tests get the
 * default answer.
 */
package cn.cyrenia.vertify.activity.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.buy.BuyOrderVo;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BuySubOrderResultTest extends BuyTestBase {

	/** one order to pay online (Alipay or WeChat), one paid on delivery */
	static final String ORDERS = "{\"retFlag\":\"1\",\"item\":["
			+ "{\"id\":\"301\",\"orderNumber\":\"NO20260001\",\"totalPrice\":\"89.80\",\"status\":\"4\",\"onlinePayType\":3,\"payType\":0},"
			+ "{\"id\":\"302\",\"orderNumber\":\"NO20260002\",\"totalPrice\":\"16.50\",\"status\":\"0\",\"onlinePayType\":0,\"payType\":0}]}";

	/**
	 * Holds payResult from before the first swap. Null means no test changed it, which is how
	 * restorePayTask knows to skip.
	 */
	private String oldPayResult;

	private BuySubOrderResult open() throws Exception {
		write("orders_sd.json", ORDERS);
		// ids lists both orders separated by a comma and is sent on unchanged, as the request
		// check below shows.
		BuySubOrderResult result = start(BuySubOrderResult.class, intent(BuySubOrderResult.class).putExtra("ids", "301,302"));
		awaitRequest("orders_sd");
		return result;
	}

	/** The billing stand-in answers unpaid; only a test sets what it answers. */
	private void alipayAnswers(String answer) throws Exception {
		// payResult is static, hence the null target in get and set.
		Field field = PayTask.class.getDeclaredField("payResult");
		field.setAccessible(true);
		// Only the first call saves the old value, so a test that swaps twice still restores the
		// original.
		if (oldPayResult == null) {
			oldPayResult = (String) field.get(null);
		}
		field.set(null, answer);
	}

	@After
	public void restorePayTask() throws Exception {
		if (oldPayResult != null) {
			// Restoring reuses alipayAnswers; since oldPayResult is already set, it is not
			// overwritten.
			alipayAnswers(oldPayResult);
		}
	}

	// the new orders show; paying by Alipay through the stand-in leaves the order unpaid
	@Test
	public void payByAlipayStaysUnpaid() throws Exception {
		BuySubOrderResult result = open();
		String shown = screen(result);
		assertTrue(shown, shown.contains("订单号: NO20260001") && shown.contains("89.80") && shown.contains("订单号: NO20260002"));
		assertTrue(request("orders_sd").contains("\"ids\":\"301,302\""));

		write("alipaySign.json", "{\"sign\":\"c2lnbg== x\",\"signStr\":\"partner=\\\"2088\\\"&out_trade_no=\\\"NO20260001\\\"\"}");
		// The pay method is picked before the pay button, both in the first order's row.
		byId(result, R.id.buy_orderdetail_rel_payzhifubao, 0).performClick();
		byId(result, R.id.buy_ordertemp_item_btn_pay, 0).performClick();
		awaitRequest("alipaySign");
		assertTrue(request("alipaySign").contains("\"orderId\":\"301\""));
		// With the default Alipay answer, the 支付失败 toast appears asynchronously, so the test polls
		// for it.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "支付失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A failed Alipay answer must not even ask the backend for the order state.
		assertNull(request("orderState"));
		assertNull(shadowOf(result).getNextStartedActivity());
	}

	// rules: pay only for orders awaiting payment; paid only when the backend confirms it
	@Test
	public void paidOnlyByBackendCheck() throws Exception {
		BuySubOrderResult result = open();
		assertTrue(byId(result, R.id.buy_ordertemp_item_btn_pay, 0).isShown());
		// Order 302 has status 0 and pay type 0, so it shows neither the pay button nor the Alipay
		// choice.
		assertFalse(byId(result, R.id.buy_ordertemp_item_btn_pay, 1).isShown());
		assertFalse(byId(result, R.id.buy_orderdetail_rel_payzhifubao, 1).isShown());
		byId(result, R.id.buy_ordertemp_item_btn_pay, 0).performClick();
		// Paying without a chosen method only shows a toast.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		// Alipay now reports success, but the order still counts as paid only if orderState
		// confirms it.
		alipayAnswers("resultStatus={9000};memo={};result={}");
		write("alipaySign.json", "{\"sign\":\"c2lnbg==\",\"signStr\":\"partner=\\\"2088\\\"\"}");
		write("orderState.json", "{\"retFlag\":\"0\",\"retMsg\":\"订单未支付\"}");
		byId(result, R.id.buy_orderdetail_rel_payzhifubao, 0).performClick();
		byId(result, R.id.buy_ordertemp_item_btn_pay, 0).performClick();
		// retFlag 0 from orderState keeps the screen open and shows the backend's message.
		awaitRequest("orderState");
		assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(result).getNextStartedActivity());

		write("orderState.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\"}");
		byId(result, R.id.buy_ordertemp_item_btn_pay, 0).performClick();
		// The second payment run's state check is the second orderState request.
		awaitRequest("orderState", 2);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		Intent it = shadowOf(result).getNextStartedActivity();
		assertEquals(BuyPayResult.class.getName(), it.getComponent().getClassName());
		// The result screen receives the paid order itself as a serializable extra.
		assertEquals("NO20260001", ((BuyOrderVo) it.getSerializableExtra("buyOrderVo")).getOrderNumber());
		assertTrue(result.isFinishing());
	}

	// WeChat: the pay entry's "paid" broadcast is checked with the backend too
	@Test
	public void weixinPaidChecksBackend() throws Exception {
		BuySubOrderResult result = open();
		write("weixinSign.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\",\"appid\":\"wx0\",\"partnerid\":\"1\",\"prepayid\":\"p\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
		write("orderState.json", "{\"retFlag\":\"0\",\"retMsg\":\"订单未支付\"}");
		byId(result, R.id.buy_orderdetail_rel_weixin, 0).performClick();
		byId(result, R.id.buy_ordertemp_item_btn_pay, 0).performClick();
		awaitRequest("weixinSign");
		// msg 0 in the WeChat result broadcast is taken as paid, which still triggers the
		// orderState check.
		result.sendBroadcast(new Intent("cn.cyrenia.weixinpayresult").putExtra("msg", 0));
		awaitRequest("orderState");
		assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(result).getNextStartedActivity());
	}
}
