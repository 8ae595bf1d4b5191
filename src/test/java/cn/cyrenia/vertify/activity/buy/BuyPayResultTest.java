/*
 * Drives the pay-result screen under Robolectric. It starts the screen with a parsed order and
 * checks the number and amount fields. It then follows the return-to-orders link into the order
 * list, and a row tap into the order detail. Before each step it writes the JSON reply the backend
 * will serve, and it waits for the matching named request before reading the screen. The second
 * test covers the voucher-order branch and a start with no order extra.
 */
package cn.cyrenia.vertify.activity.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.ListView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.vo.buy.BuyOrderVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;

@RunWith(RobolectricTestRunner.class)
public class BuyPayResultTest extends BuyTestBase {

	// the paid order's number and amount; my orders; a real order's goods
	@Test
	public void resultThenOrdersThenDetail() throws Exception {
		// The order is parsed from JSON by JsonParserBuy rather than filled by setters. Only id,
		// number and total are set, and those are the only fields the result screen is checked on.
		BuyOrderVo paid = JsonParserBuy.parseJson2Vo("{\"id\":\"301\",\"orderNumber\":\"NO20260001\",\"totalPrice\":\"89.80\"}", BuyOrderVo.class);
		BuyPayResult result = start(BuyPayResult.class, intent(BuyPayResult.class).putExtra("buyOrderVo", paid));
		assertEquals("NO20260001", text(result, R.id.buy_payresult_item_tv_ordernumber));
		assertEquals("订单金额: " + YYGYContants.moneyFlag, text(result, R.id.buy_payresult_tv_moneyflag));
		assertEquals("89.80", text(result, R.id.buy_payresult_tv_price));

		// The list reply is written before the click, so it is in place when the order list makes
		// its first request. The second entry is the row the screen check below looks for.
		write("orderList_sd.json", "{\"retFlag\":\"1\",\"item\":[{\"id\":\"301\",\"orderNumber\":\"NO20260001\",\"title\":\"保温杯等2件\",\"totalPrice\":\"89.80\"},"
				+ "{\"id\":\"302\",\"orderNumber\":\"NO20260002\",\"title\":\"苹果\",\"totalPrice\":\"16.50\"}]}");
		result.findViewById(R.id.buy_payresult_ll_returnorder).performClick();
		// The result screen closes itself when it hands over to the order list.
		assertTrue(result.isFinishing());
		BuyMyOrderList orders = next(result, BuyMyOrderList.class);
		awaitRequest("orderList_sd");
		// The expected row text is the order-number line, a newline, then the title, two spaces,
		// the money sign and the price.
		assertTrue(screen(orders).contains("订单号: NO20260002\n苹果  " + YYGYContants.moneyFlag + "16.50"));

		write("order_sd.json", "{\"id\":\"301\",\"orderNumber\":\"NO20260001\",\"totalPrice\":\"89.80\",\"item\":["
				+ "{\"title\":\"保温杯\",\"price\":\"39.90\",\"number\":\"2\",\"standardValue\":\"白色\"},{\"title\":\"茶叶\",\"price\":\"20.00\",\"number\":\"1\"}]}");
		ListView lv = (ListView) orders.findViewById(R.id.buy_myorderlist_listview);
		// Tapping the first row, order 301, must start the detail for a result with that order's
		// id. The test then starts BuyOrderDetail itself from the captured intent, because
		// Robolectric only records the launch.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent it = shadowOf(orders).getNextStartedActivityForResult().intent;
		assertEquals("301", it.getStringExtra("orderId"));
		BuyOrderDetail detail = start(BuyOrderDetail.class, it);
		awaitRequest("order_sd");
		String shown = screen(detail);
		// The detail must list both goods, the quantity in the form "2 X", and the first item's
		// spec value.
		assertTrue(shown, shown.contains("订单号: NO20260001") && shown.contains("保温杯") && shown.contains("2 X") && shown.contains("白色") && shown.contains("茶叶"));
		assertTrue(request("order_sd").contains("\"id\":\"301\""));
	}

	// a voucher order's result opens the voucher orders; no orders data shows the load error
	@Test
	public void virtualOrdersAndNoData() throws Exception {
		BuyOrderVo paid = JsonParserBuy.parseJson2Vo("{\"id\":\"303\",\"orderNumber\":\"NO20260003\",\"totalPrice\":\"30.00\"}", BuyOrderVo.class);
		// Setting isVirtual to "1" switches the return link to the voucher order list, whose
		// request name carries the _virtual suffix.
		BuyPayResult result = start(BuyPayResult.class, intent(BuyPayResult.class).putExtra("buyOrderVo", paid).putExtra("isVirtual", "1"));
		result.findViewById(R.id.buy_payresult_ll_returnorder).performClick();
		BuyMyOrderList orders = next(result, BuyMyOrderList.class);
		awaitRequest("orderList_sd_virtual");
		// This test writes no reply for the voucher list, so the list gets no data and must show
		// 加载失败. Its request still asks for status -2.
		assertTrue(request("orderList_sd_virtual").contains("\"status\":\"-2\""));
		assertTrue(screen(orders).contains("加载失败"));

		// Started without a buyOrderVo extra, the result screen finishes at once.
		BuyPayResult none = start(BuyPayResult.class, intent(BuyPayResult.class));
		assertTrue(none.isFinishing());
	}
}
