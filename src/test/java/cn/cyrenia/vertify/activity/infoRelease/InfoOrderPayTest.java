package cn.cyrenia.vertify.activity.infoRelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;

@RunWith(RobolectricTestRunner.class)
public class InfoOrderPayTest extends InfoTestBase {

	/**
	 * Opened as the publish form opens it after a priced release was accepted.
	 */
	private InfoOrderPay openPay() throws Exception {
		login();
		write("infoReleasePayDetail.json", "{\"retFlag\":\"1\",\"orderName\":\"兼职信息发布\",\"releasePrice\":\"5\",\"haveZhifubao\":\"1\",\"haveWeixin\":\"1\"}");
		InfoOrderPay act = open(InfoOrderPay.class, new Intent().putExtra("infoReleaseId", "880").putExtra("type", "1"));
		awaitRequest("infoReleasePayDetail");
		return act;
	}

	// the fee is shown; paying with Alipay commits the order, and with no Alipay on the
	// device (the billing stand-in) nothing is paid and the success panel stays hidden
	@Test
	public void alipayLeavesReleaseUnpaid() throws Exception {
		InfoOrderPay act = openPay();
		assertEquals("兼职信息发布", ((TextView) act.findViewById(R.id.info_orderpay_item_tv_name)).getText().toString());
		assertEquals(YYGYContants.moneyFlag + "5", ((TextView) act.findViewById(R.id.info_orderpay_item_tv_price)).getText().toString());
		assertEquals(View.VISIBLE, act.findViewById(R.id.info_paysource_ll_payzhifubao).getVisibility());

		write("commitInfoReleaseOrder.json", "{\"retFlag\":\"1\",\"orderId\":\"O-77\"}");
		act.findViewById(R.id.info_paysource_cb_zhifubao).performClick();
		act.findViewById(R.id.info_paysource_btn_pay).performClick();
		awaitToast("支付宝客户端不存在，请检查");
		String log = requestsLog();
		assertTrue(log, log.contains("commitInfoReleaseOrder json="));
		assertTrue(log, log.contains("\"infoReleaseId\":\"880\""));
		assertTrue(log, log.contains("\"type\":\"1\""));
		assertFalse(log, log.contains("alipaySign"));
		assertEquals(View.GONE, act.findViewById(R.id.info_paysource_paySuccess).getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.info_paysource_paymoney).getVisibility());
	}

	// WeChat: the sign is fetched for the order; a failed pay result keeps the release unpaid
	@Test
	public void weixinFailureKeepsUnpaid() throws Exception {
		InfoOrderPay act = openPay();
		write("commitInfoReleaseOrder.json", "{\"retFlag\":\"1\",\"orderId\":\"O-78\"}");
		write("weixinSign.json", "{\"retFlag\":\"1\",\"appid\":\"wx0\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
		act.findViewById(R.id.info_paysource_cb_weixin).performClick();
		act.findViewById(R.id.info_paysource_btn_pay).performClick();
		awaitRequest("/pay/infoRelease/weixinSign");
		assertTrue(requestsLog().contains("O-78"));
		act.sendBroadcast(new Intent("cn.cyrenia.weixinpayresult").putExtra("msg", -2));
		idle();
		awaitToast("支付失败,请重试");
		assertEquals(View.GONE, act.findViewById(R.id.info_paysource_paySuccess).getVisibility());
	}

	// no payment method chosen: the order is committed but nothing is paid
	@Test
	public void noPayTypeChosen() throws Exception {
		InfoOrderPay act = openPay();
		write("commitInfoReleaseOrder.json", "{\"retFlag\":\"1\",\"orderId\":\"O-79\"}");
		act.findViewById(R.id.info_paysource_btn_pay).performClick();
		awaitToast("请选择支付方式");
		assertFalse(requestsLog().contains("/pay/infoRelease/"));
	}
}
