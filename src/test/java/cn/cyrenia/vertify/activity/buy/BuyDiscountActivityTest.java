/*
 * Covers a shop's offers screen, the promotion and coupon product lists it leads to, and the
 * member's own coupon list, all fed by canned JSON replies. SHOP_OFFERS gives one shop promotion,
 * one platform promotion and one coupon. Tests open the offers screen through open, then follow
 * into the next screen by starting it with the captured intent. Claiming a coupon depends on a
 * signed-in member, and the coupon list pages by 10.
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
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import android.widget.TextView;

/**
 * The tall screen keeps the rows reached by index laid out as views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BuyDiscountActivityTest extends BuyTestBase {

	static final String SHOP_OFFERS = "{\"retFlag\":\"1\",\"activeItem\":["
			+ "{\"activeId\":\"71\",\"activeTitle\":\"满100减10\",\"activeType\":2,\"activeStartTime\":\"2026-12-01 00:00:00\",\"activeEndTime\":\"2030-12-31 00:00:00\",\"isPlantActive\":\"2\"},"
			+ "{\"activeId\":\"72\",\"activeTitle\":\"平台狂欢\",\"activeType\":1,\"isPlantActive\":\"1\"}],"
			+ "\"couponItem\":[{\"couponId\":\"55\",\"activeId\":\"81\",\"couponTitle\":\"满50减5\",\"couponPrice\":\"5\",\"couponCondition\":\"50\",\"couponNumber\":\"20\",\"isPlatForm\":2,"
			+ "\"couponStartTime\":\"2026-12-01\",\"couponEndTime\":\"2026-12-31\",\"useStatus\":\"0\"}]}";

	/**
	 * The groupId extra names the shop and goes into the offers request.
	 */
	private BuyDiscountActivity open() throws Exception {
		write("getShopPreferentialList.json", SHOP_OFFERS);
		BuyDiscountActivity shop = start(BuyDiscountActivity.class, intent(BuyDiscountActivity.class).putExtra("groupId", "11"));
		awaitRequest("getShopPreferentialList");
		return shop;
	}

	// a shop's promotions and coupons; claiming a coupon reloads the list
	@Test
	public void claimCoupon() throws Exception {
		write("receiveCoupon.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\"}");
		BuyDiscountActivity shop = open();
		assertTrue(request("getShopPreferentialList").contains("\"groupId\":\"11\""));
		String shown = screen(shop);
		// "满50可用" is built from the coupon's couponCondition of 50.
		assertTrue(shown, shown.contains("满100减10") && shown.contains("平台狂欢") && shown.contains("满50减5") && shown.contains("满50可用"));
		assertEquals("立即领券", ((TextView) byId(shop, R.id.coupon_use_txt, 0)).getText().toString());
		// The claim button sends the coupon id with its isPlatForm value. A successful claim
		// reloads the offers, which makes the second request.
		byId(shop, R.id.coupon_use_txt, 0).performClick();
		awaitRequest("receiveCoupon");
		String sent = request("receiveCoupon");
		assertTrue(sent, sent.contains("\"couponId\":\"55\"") && sent.contains("\"isPlatForm\":2"));
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		awaitRequest("getShopPreferentialList", 2);
	}

	// rule: claiming needs a signed-in member; the login screen opens instead
	@Test
	public void claimNeedsLogin() throws Exception {
		// Clearing the stored user id makes the claim open the login screen for a result instead
		// of sending a request.
		new ClientPersionInfo(main).updateUserId(null);
		BuyDiscountActivity shop = open();
		byId(shop, R.id.coupon_use_txt, 0).performClick();
		Intent it = shadowOf(shop).getNextStartedActivityForResult().intent;
		assertEquals(YYGYContants.getLoginClass().getName(), it.getComponent().getClassName());
		// The pause and idle leave time for any claim request to arrive before asserting that none
		// was sent.
		Thread.sleep(200);
		idle();
		assertNull(request("receiveCoupon"));
	}

	// a shop promotion opens its product list with the countdown and rule; a product opens its detail
	@Test
	public void promotionProducts() throws Exception {
		BuyDiscountActivity shop = open();
		ListView up = (ListView) shop.findViewById(R.id.activity_discount_lv_up);
		// Row 0 of the upper list is promotion 71; the captured intent is then reused to start the
		// product list.
		up.performItemClick(up.getChildAt(0), 0, 0);
		Intent it = shadowOf(shop).getNextStartedActivity();
		assertEquals(BuyDisCountProductList.class.getName(), it.getComponent().getClassName());
		assertEquals("71", it.getStringExtra("activeId"));

		write("getShopActiveProductList.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\",\"activeInfo\":{\"activeRule\":\"每单满100元减10元\"},\"shopProducts\":["
				+ "{\"id\":\"501\",\"title\":\"保温杯\",\"price\":\"39.90\",\"oriPrice\":\"49.90\",\"soldCount\":\"12\",\"commentCount\":\"3\",\"type\":\"1\",\"activityType\":2,\"count\":2},"
				+ "{\"id\":\"502\",\"title\":\"茶叶\",\"price\":\"20.00\",\"oriPrice\":\"25.00\",\"soldCount\":\"5\",\"commentCount\":\"0\",\"type\":\"0\",\"activityType\":2,\"count\":2}]}");
		BuyDisCountProductList list = start(BuyDisCountProductList.class, it);
		awaitRequest("getShopActiveProductList");
		String sent = request("getShopActiveProductList");
		// The product list sends activeType as a string and asks for page 1 of 20.
		assertTrue(sent, sent.contains("\"activeId\":\"71\"") && sent.contains("\"activeType\":\"2\"") && sent.contains("\"currPage\":1") && sent.contains("\"pageSize\":20"));
		String shown = screen(list);
		// "满减" names the price-cut promotion, the rule text comes from activeInfo, and "购买:5" is
		// the second product's soldCount.
		assertTrue(shown, shown.contains("满减") && shown.contains("每单满100元减10元") && shown.contains("茶叶") && shown.contains("购买:5"));
		// The countdown to the promotion's end is written in days.
		assertTrue(shown, text(list, R.id.buy_timelimit_time).contains("天"));
		ListView lv = (ListView) list.findViewById(R.id.buy_discount_product_lv);
		// Position 2 lands on the second product, 502.
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		it = shadowOf(list).getNextStartedActivity();
		assertEquals(BuyProductDetail.class.getName(), it.getComponent().getClassName());
		assertEquals("502", it.getStringExtra("id"));
	}

	// a coupon's product list: a date-only end time and a reply with no rule still show the goods
	@Test
	public void couponProducts() throws Exception {
		write("getShopActiveProductList.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\",\"shopProducts\":[{\"id\":\"501\",\"title\":\"保温杯\",\"price\":\"39.90\","
				+ "\"oriPrice\":\"49.90\",\"soldCount\":\"12\",\"commentCount\":\"3\",\"type\":\"1\",\"activityType\":3,\"count\":1}]}");
		// activeType "3" marks a coupon list. The end time has no clock part and the reply has no
		// activeInfo, yet the goods are listed.
		BuyDisCountProductList list = start(BuyDisCountProductList.class, intent(BuyDisCountProductList.class).putExtra("activeId", "81")
				.putExtra("activeType", "3").putExtra("isPlantActive", "2").putExtra("startTime", "2026-12-01").putExtra("endTime", "2026-12-31"));
		awaitRequest("getShopActiveProductList");
		String shown = screen(list);
		assertTrue(shown, shown.contains("优惠券") && shown.contains("保温杯"));
	}

	// my coupons; using one opens the coupon's products; none shows the empty view
	@Test
	public void myCoupons() throws Exception {
		write("couponList.json", "{\"couponItem\":[{\"couponId\":\"55\",\"activeId\":\"81\",\"couponTitle\":\"满50减5\",\"couponPrice\":\"5\",\"couponCondition\":\"50\","
				+ "\"couponStatus\":\"0\",\"isPlatForm\":2,\"couponStartTime\":\"2026-12-01\",\"couponEndTime\":\"2026-12-31\"},"
				+ "{\"couponId\":\"56\",\"activeId\":\"82\",\"couponTitle\":\"满20减2\",\"couponPrice\":\"2\",\"couponCondition\":\"20\",\"couponStatus\":\"1\",\"isPlatForm\":2}]}");
		BuyCouponCard card = start(BuyCouponCard.class, intent(BuyCouponCard.class));
		awaitRequest("couponList");
		// The member's coupon list asks for 10 per page.
		assertTrue(request("couponList").contains("\"pageSize\":10"));
		assertTrue(screen(card).contains("满50减5"));
		// The second coupon has couponStatus "1", so its use button is hidden. The first coupon's
		// button opens its products with its activeId and type "3".
		assertFalse(byId(card, R.id.coupon_use_txt, 1).isShown());
		byId(card, R.id.coupon_use_txt, 0).performClick();
		Intent it = shadowOf(card).getNextStartedActivity();
		assertEquals(BuyDisCountProductList.class.getName(), it.getComponent().getClassName());
		assertEquals("81", it.getStringExtra("activeId"));
		assertEquals("3", it.getStringExtra("activeType"));

		// An empty couponItem shows the empty view. The wait uses 2 because the first screen's
		// request still counts.
		write("couponList.json", "{\"couponItem\":[]}");
		BuyCouponCard none = start(BuyCouponCard.class, intent(BuyCouponCard.class));
		awaitRequest("couponList", 2);
		assertTrue(none.findViewById(R.id.activity_coupon_empty).isShown());
	}

	// ten coupons fill a page; scrolled to its end, the list asks for the next page
	@Test
	public void couponsLoadPageByPage() throws Exception {
		StringBuilder page = new StringBuilder();
		// Builds ten coupons, a full page of 10, so the list expects a further page.
		for (int i = 0; i < 10; i++) {
			page.append(i == 0 ? "" : ",").append("{\"couponId\":\"" + (60 + i) + "\",\"activeId\":\"81\",\"couponStatus\":\"0\",\"isPlatForm\":2}");
		}
		write("couponList.json", "{\"couponItem\":[" + page + "]}");
		BuyCouponCard card = start(BuyCouponCard.class, intent(BuyCouponCard.class));
		awaitRequest("couponList");
		ListView lv = (ListView) card.findViewById(R.id.activity_coupon_lv);
		// Selecting the last row and then measuring and laying out the list by hand brings its end
		// into view, which starts the next-page load.
		lv.setSelection(lv.getCount() - 1);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		awaitRequest("couponList", 2);
		// The second request asks for page 2.
		assertTrue(requests("couponList").get(1).contains("\"currPage\":2"));
	}
}
