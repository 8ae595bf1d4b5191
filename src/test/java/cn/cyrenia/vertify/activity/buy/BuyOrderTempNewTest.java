/*
 * Drives the order confirmation screen the cart opens, from its temporary order load through
 * address, remark, pay choice, coupon and submission. Replies are built from CONTACT and ITEMS: a
 * test leaves out CONTACT to have no address, or edits ITEMS to give shop 12 a coupon promotion.
 * Screens picked for a result are started from the captured intent, and their result is handed
 * back with receiveResult, after which the order reloads. Request counts carry over within a test,
 * so waits are measured from a count taken just before.
 */
package cn.cyrenia.vertify.activity.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.vo.buy.ShopCarRequestVo;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BuyOrderTempNewTest extends BuyTestBase {

	/**
	 * The contact fragment ends with a comma so it can sit before ITEMS in one reply.
	 */
	static final String CONTACT = "\"contact\":{\"id\":\"9\",\"name\":\"张三\",\"phone\":\"13800000000\",\"address\":\"北京市朝阳区1号\"},";
	/**
	 * Shop 11 totals 89.80 after a 10.00 discount and offers pay on delivery (isPayMoney 1); shop
	 * 12 totals 16.50 with no discount and isPayMoney 0.
	 */
	static final String ITEMS = "\"item\":["
			+ "{\"orderId\":\"201\",\"shopId\":\"11\",\"shopName\":\"一号店\",\"count\":3,\"subtotal\":\"99.80\",\"totalPrice\":\"89.80\",\"discountPrice\":\"10.00\",\"postage\":\"0\",\"isPayInline\":1,\"isPayMoney\":1,\"activeItem\":["
			+ "{\"activityId\":\"71\",\"activityType\":2,\"activeTitle\":\"满100减10\",\"type\":\"2\",\"subtotal\":\"99.80\",\"discountPrice\":\"10.00\",\"totalPrice\":\"89.80\",\"orderItem\":["
			+ "{\"id\":\"101\",\"productId\":\"501\",\"title\":\"保温杯\",\"price\":\"39.90\",\"number\":\"2\",\"haveStore\":true},"
			+ "{\"id\":\"102\",\"productId\":\"502\",\"title\":\"茶叶\",\"price\":\"20.00\",\"number\":\"1\",\"haveStore\":true}]}]},"
			+ "{\"orderId\":\"202\",\"shopId\":\"12\",\"shopName\":\"二号店\",\"count\":3,\"subtotal\":\"16.50\",\"totalPrice\":\"16.50\",\"discountPrice\":\"0\",\"postage\":\"0\",\"isPayInline\":1,\"isPayMoney\":0,\"activeItem\":["
			+ "{\"activityId\":\"0\",\"activityType\":0,\"type\":\"0\",\"subtotal\":\"16.50\",\"discountPrice\":\"0\",\"totalPrice\":\"16.50\",\"orderItem\":["
			+ "{\"id\":\"103\",\"productId\":\"601\",\"title\":\"苹果\",\"price\":\"5.50\",\"number\":\"3\",\"haveStore\":true}]}]}]";

	/** the order screen as the cart starts it, with each shop's discount choice */
	private BuyOrderTempNew open(String reply) throws Exception {
		// A null reply deletes the file, so the first load fails.
		if (reply == null) {
			new File(data, "tempOrders_sd_activity.json").delete();
		} else {
			write("tempOrders_sd_activity.json", reply);
		}
		// Builds the discount choices as the cart sends them: shop 11 with preferentialType 1,
		// shop 12 with 0.
		ArrayList<ShopCarRequestVo> vos = new ArrayList<ShopCarRequestVo>();
		for (String shop : new String[] { "11", "12" }) {
			ShopCarRequestVo vo = new ShopCarRequestVo();
			vo.setShopId(shop);
			vo.setPreferentialType("11".equals(shop) ? 1 : 0);
			vos.add(vo);
		}
		// Counting first lets open be called several times in one test and still wait for its own
		// load.
		int before = count("tempOrders_sd_activity");
		BuyOrderTempNew temp = start(BuyOrderTempNew.class, intent(BuyOrderTempNew.class).putExtra("vos", vos));
		awaitRequest("tempOrders_sd_activity", before + 1);
		return temp;
	}

	// the order lists the shops' goods, address, each shop's pay options and discount, the total; the split tip shows
	@Test
	public void confirmOrder() throws Exception {
		BuyOrderTempNew temp = open("{\"retFlag\":\"1\",\"retMsg\":\"ok\"," + CONTACT + ITEMS + "}");
		String shown = screen(temp);
		assertTrue(shown, shown.contains("一号店") && shown.contains("保温杯") && shown.contains("二号店") && shown.contains("苹果"));
		assertTrue(shown, shown.contains("张三") && shown.contains("北京市朝阳区1号"));
		// 106.30 is the sum of the two shop totals, 89.80 + 16.50.
		assertEquals(" 106.30 元", text(temp, R.id.buy_temporder_tv_money));
		// With two shops the split tip shows.
		assertTrue(temp.findViewById(R.id.buy_temporder_tv_tip).isShown());
		assertTrue(byId(temp, R.id.buy_temporder_item_btn_paymoney, 0).isShown());
		// Shop 12 has isPayMoney 0, so its pay-on-delivery button is hidden while online pay
		// shows.
		assertFalse(byId(temp, R.id.buy_temporder_item_btn_paymoney, 1).isShown());
		assertTrue(byId(temp, R.id.buy_temporder_item_btn_payonline, 1).isShown());
		// Shop 11's discount shows as a minus, the money sign and 10.00; shop 12's zero discount
		// leaves the text empty.
		assertEquals("-" + YYGYContants.moneyFlag + " 10.00", ((TextView) byId(temp, R.id.buy_temporder_item_tv_price2, 0)).getText().toString());
		assertEquals("", ((TextView) byId(temp, R.id.buy_temporder_item_tv_price2, 1)).getText().toString());
		String sent = request("tempOrders_sd_activity");
		// The load asks for up to 999 items with postage and sends each shop's discount choice.
		assertTrue(sent, sent.contains("\"pageSize\":999") && sent.contains("\"isNeedPostage\":1") && sent.contains("\"shopId\":\"11\""));
	}

	// the address list returns the picked address; the order reloads with it
	@Test
	public void pickAddress() throws Exception {
		BuyOrderTempNew temp = open("{\"retFlag\":\"1\",\"retMsg\":\"ok\"," + CONTACT + ITEMS + "}");
		write("contactList.json", "{\"contact\":[{\"id\":\"9\",\"name\":\"张三\",\"phone\":\"13800000000\",\"address1\":\"北京市\",\"address2\":\"朝阳区1号\"},"
				+ "{\"id\":\"10\",\"name\":\"李四\",\"phone\":\"13900000000\",\"address1\":\"上海市\",\"address2\":\"浦东新区2号\"}]}");
		// The address row asks BuyAddressList for a result, passing addressType 1.
		temp.findViewById(R.id.buy_temporder_ll_address).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(temp).getNextStartedActivityForResult();
		assertEquals(BuyBaseParam.REQUEST_CODE_GET_ADDRESS, pick.requestCode);
		assertEquals(1, pick.intent.getIntExtra("addressType", 0));
		BuyAddressList list = start(BuyAddressList.class, pick.intent);
		awaitRequest("contactList");
		// Each address shows the name, two spaces and the phone, then a line break and address1
		// joined to address2.
		assertTrue(screen(list).contains("李四  13900000000\n上海市浦东新区2号"));
		ListView lv = (ListView) list.findViewById(R.id.buy_addresslist_listview);
		// Position 1 is 李四 (id 10); picking it finishes the list with result code 1.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertTrue(list.isFinishing());
		assertEquals(1, shadowOf(list).getResultCode());

		// Handing the result back updates the shown address and reloads the order with contactId
		// 10.
		shadowOf(temp).receiveResult(pick.intent, 1, shadowOf(list).getResultIntent());
		assertEquals("上海市浦东新区2号", text(temp, R.id.buy_temporder_tv_address));
		awaitRequest("tempOrders_sd_activity", 2);
		assertTrue(request("tempOrders_sd_activity").contains("\"contactId\":\"10\""));
	}

	/** the first shop's remark written, paid on delivery, submitted: what the order sent */
	private String remarkAndSubmit(BuyOrderTempNew temp) throws Exception {
		// The remark row of shop 11 asks BuySelectRemark for a result, and that screen is titled
		// "订单备注".
		byId(temp, R.id.buy_temporder_item_tv_remark, 0).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(temp).getNextStartedActivityForResult();
		assertEquals(BuyBaseParam.REQUEST_CODE_GET_REMARK, ask.requestCode);
		BuySelectRemark remark = start(BuySelectRemark.class, ask.intent);
		assertEquals("订单备注", text(remark, R.id.buy_selectremark_tv_title));
		((EditText) remark.findViewById(R.id.buy_selectremark_et_remark)).setText("送货前电话联系");
		remark.findViewById(R.id.buy_selectremark_btn_sure).performClick();
		// The result is passed back with the remark screen's own code and intent; idle lets the
		// row redraw before its text is read.
		shadowOf(temp).receiveResult(ask.intent, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
		idle();
		assertEquals("送货前电话联系", ((TextView) byId(temp, R.id.buy_temporder_item_tv_remark, 0)).getText().toString());

		// Choosing pay on delivery for shop 11 is what sends payType "0".
		byId(temp, R.id.buy_temporder_item_btn_paymoney, 0).performClick();
		temp.findViewById(R.id.buy_temporder_btn_caculate).performClick();
		awaitRequest("commitOrder_sd_activity");
		return request("commitOrder_sd_activity");
	}

	// a shop remark and the pay choice go with the submitted order
	@Test
	public void remarkAndSubmit() throws Exception {
		BuyOrderTempNew temp = open("{\"retFlag\":\"1\",\"retMsg\":\"ok\"," + CONTACT + ITEMS + "}");
		write("commitOrder_sd_activity.json", "{\"retFlag\":\"1\",\"retMsg\":\"订单提交成功\",\"ids\":\"301,302\"}");

		String sent = remarkAndSubmit(temp);
		// The commit carries the address id, every cart id, the remark, the pay choice and both
		// order ids 201 and 202.
		assertTrue(sent, sent.contains("\"contactId\":\"9\"") && sent.contains("\"ids\":\"101,102,103\""));
		assertTrue(sent, sent.contains("\"msg\":\"送货前电话联系\"") && sent.contains("\"payType\":\"0\""));
		assertTrue(sent, sent.contains("\"id\":\"201\"") && sent.contains("\"id\":\"202\""));
		// The ids in the commit reply go to BuySubOrderResult, and the order screen finishes.
		Intent it = shadowOf(temp).getNextStartedActivity();
		assertEquals(BuySubOrderResult.class.getName(), it.getComponent().getClassName());
		assertEquals("301,302", it.getStringExtra("ids"));
		assertTrue(temp.isFinishing());
	}

	// rules: no address, no submit; over the purchase limit closes; out-of-stock goods are marked
	@Test
	public void orderRules() throws Exception {
		// Without CONTACT the name row shows the add-address prompt, and submit stops at a toast.
		BuyOrderTempNew temp = open("{\"retFlag\":\"1\",\"retMsg\":\"ok\"," + ITEMS + "}");
		assertEquals("点击添加地址...", text(temp, R.id.buy_temporder_tv_name));
		temp.findViewById(R.id.buy_temporder_btn_caculate).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		idle();
		assertNull(request("commitOrder_sd_activity"));

		BuyOrderTempNew withAddress = open("{\"retFlag\":\"1\",\"retMsg\":\"ok\"," + CONTACT + ITEMS + "}");
		// A failed commit that lists product 502 marks 茶叶 (row 1) with the reason and keeps the
		// screen open.
		write("commitOrder_sd_activity.json", "{\"retFlag\":\"0\",\"retMsg\":\"库存不足\",\"outIds\":[{\"productId\":\"502\",\"standardId\":\"0\",\"reason\":\"库存不足\"}]}");
		withAddress.findViewById(R.id.buy_temporder_btn_caculate).performClick();
		awaitRequest("commitOrder_sd_activity");
		assertEquals("库存不足", ((TextView) byId(withAddress, R.id.buy_temporder_item2_tv_nostore, 1)).getText().toString());
		assertTrue(byId(withAddress, R.id.buy_temporder_item2_tv_nostore, 1).isShown());
		assertFalse(byId(withAddress, R.id.buy_temporder_item2_tv_nostore, 0).isShown());
		assertFalse(withAddress.isFinishing());

		// A load with retFlag "-2" toasts the over-limit message and closes the screen.
		BuyOrderTempNew over = open("{\"retFlag\":\"-2\",\"retMsg\":\"超过限购\"," + ITEMS + "}");
		assertEquals("商品超过限购数量，请调整后重新结算", ShadowToast.getTextOfLatestToast());
		assertTrue(over.isFinishing());
	}

	// a coupon picked for the second shop's coupon promotion goes back with that shop's items
	@Test
	public void pickCoupon() throws Exception {
		// Turns shop 12's plain group into coupon promotion 81 (activityType 3) so its coupon
		// picker appears; shop 11's price-cut promotion shows none.
		String items = ITEMS.replace("{\"activityId\":\"0\",\"activityType\":0,\"type\":\"0\"", "{\"activityId\":\"81\",\"activityType\":3,\"activeTitle\":\"店铺券\",\"type\":\"2\"");
		BuyOrderTempNew temp = open("{\"retFlag\":\"1\",\"retMsg\":\"ok\"," + CONTACT + items + "}");
		assertFalse(byId(temp, R.id.buy_temporder_select_coupon, 0).isShown());
		assertTrue(byId(temp, R.id.buy_temporder_select_coupon, 1).isShown());
		byId(temp, R.id.buy_temporder_select_coupon, 1).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(temp).getNextStartedActivityForResult();
		assertEquals(BuyBaseParam.REQUEST_CODE_GET_COUPONID, pick.requestCode);
		assertEquals("81", pick.intent.getStringExtra("activeId"));
		// The picker gets the promotion id, the group's subtotal 16.50 and group position 1.
		assertEquals("16.50", pick.intent.getStringExtra("price"));
		assertEquals(1, pick.intent.getIntExtra("groupPosition", -1));

		write("getUseActiveCoupon.json", "{\"couponItem\":[{\"couponId\":\"55\",\"couponTitle\":\"满10减2\",\"couponPrice\":\"2\",\"couponCondition\":\"10\","
				+ "\"couponNumber\":\"0\",\"couponStartTime\":\"2026-12-01\",\"couponEndTime\":\"2026-12-31\"}]}");
		BuyUsefulCoupon coupons = start(BuyUsefulCoupon.class, pick.intent);
		awaitRequest("getUseActiveCoupon");
		String sent = request("getUseActiveCoupon");
		// The coupon list sends the same promotion and price, with isPlantActive "2".
		assertTrue(sent, sent.contains("\"activeId\":\"81\"") && sent.contains("\"price\":\"16.50\"") && sent.contains("\"isPlantActive\":\"2\""));
		assertTrue(screen(coupons).contains("满10减2"));
		byId(coupons, R.id.coupon_use_txt, 0).performClick();
		// Using a coupon finishes the list with result code 1.
		assertEquals(1, shadowOf(coupons).getResultCode());

		int before = count("tempOrders_sd_activity");
		// Handing the coupon back reloads the order: shop 12's promotion carries couponsIssueId
		// 55, and shop 11's carries 0.
		shadowOf(temp).receiveResult(pick.intent, 1, shadowOf(coupons).getResultIntent());
		awaitRequest("tempOrders_sd_activity", before + 1);
		sent = request("tempOrders_sd_activity");
		assertTrue(sent, sent.contains("{\"shopId\":\"12\",\"preferentialType\":0,\"activeItem\":[{\"activityId\":\"81\",\"activityType\":\"3\",\"type\":\"2\",\"couponsIssueId\":55}]}"));
		assertTrue(sent, sent.contains("{\"shopId\":\"11\",\"preferentialType\":1,\"activeItem\":[{\"activityId\":\"71\",\"activityType\":\"2\",\"type\":\"2\",\"couponsIssueId\":0}]}"));

		// a remark written after the coupon goes with the order
		write("commitOrder_sd_activity.json", "{\"retFlag\":\"1\",\"retMsg\":\"订单提交成功\",\"ids\":\"301,302\"}");
		// The remark written after the coupon reload still goes with the commit.
		sent = remarkAndSubmit(temp);
		assertTrue(sent, sent.contains("\"msg\":\"送货前电话联系\""));
	}

	// the first load fails, a reload works: a coupon picked then goes with its promotion
	@Test
	public void couponAfterReload() throws Exception {
		// The first load fails because open is given no reply.
		BuyOrderTempNew temp = open(null);
		String items = ITEMS.replace("{\"activityId\":\"0\",\"activityType\":0,\"type\":\"0\"", "{\"activityId\":\"81\",\"activityType\":3,\"activeTitle\":\"店铺券\",\"type\":\"2\"");
		write("tempOrders_sd_activity.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\"," + CONTACT + items + "}");
		int before = count("tempOrders_sd_activity");
		// The load-error view retries with the reply written just before.
		temp.findViewById(R.id.wid_loaddata).performClick();
		awaitRequest("tempOrders_sd_activity", before + 1);
		byId(temp, R.id.buy_temporder_select_coupon, 1).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(temp).getNextStartedActivityForResult();
		// A result intent built by hand carries couponId "55" with the group and child positions
		// of the coupon promotion.
		shadowOf(temp).receiveResult(pick.intent, 1, new Intent().putExtra("couponId", "55").putExtra("groupPosition", 1).putExtra("childPosition", 0));
		awaitRequest("tempOrders_sd_activity", before + 2);
		String sent = request("tempOrders_sd_activity");
		// The coupon still reaches its promotion after the failed first load.
		assertTrue(sent, sent.contains("{\"activityId\":\"81\",\"activityType\":\"3\",\"type\":\"2\",\"couponsIssueId\":55}"));
	}
}
