/*
 * Tests the dish detail page, which loads getTakeawayProductDetail for the productId and shopId
 * extras. openDish writes the reply, opens the page and waits for the request so the views are
 * filled. The other tests change single flags in DISH with String.replace. Those flags cover the
 * signed-out case, the sold-out case, the outside-selling-time case and the case where no data
 * comes back.
 */
package cn.cyrenia.vertify.activity.take_away;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;

/**
 * the dish page (written where the menu and search first need it).
 */
@RunWith(RobolectricTestRunner.class)
public class TakeAwayProductDetailTest extends TakeawayTestBase {

	/**
	 * stock "2" with shopCartCount 1 leaves room for exactly one more add. isSoldTime "1" and
	 * isSoldOut "0" make the dish addable, and the other tests flip these two.
	 */
	private static final String DISH = "{\"retFlag\":\"1\",\"productId\":\"p1\",\"productName\":\"牛肉面\",\"price\":\"18.00\","
			+ "\"originalPrice\":\"22.00\",\"totalMonthSale\":\"120\",\"likeCount\":\"35\",\"mainPara\":\"手工拉面，牛骨汤底\","
			+ "\"prePicUrl\":\"http://127.0.0.1:1/p1.jpg\",\"stock\":\"2\",\"shopCartCount\":1,\"isSoldTime\":\"1\",\"isSoldOut\":\"0\",\"standardList\":[]}";

	/**
	 * The reply must be written before the page opens, because the page sends its request while it
	 * is being created.
	 */
	private TakeAwayProductDetail openDish(String reply) throws Exception {
		write("getTakeawayProductDetail.json", reply);
		TakeAwayProductDetail page = open(TakeAwayProductDetail.class, new Intent().putExtra("productId", "p1").putExtra("shopId", "s1"));
		awaitRequest("getTakeawayProductDetail");
		return page;
	}

	@Test
	public void showsTheDishAndAddsItToTheCart() throws Exception {
		signIn("m1");
		write("takeawayAddToShoppingcart.json", "{\"retFlag\":\"1\"}");
		TakeAwayProductDetail page = openDish(DISH);
		String sent = request("getTakeawayProductDetail");
		// The detail request is sent as JSON carrying both extras.
		assertTrue(sent, sent.contains("\"productId\":\"p1\"") && sent.contains("\"shopId\":\"s1\""));
		assertEquals("牛肉面", text(page, R.id.takeaway_product_detail_tv_name));
		// The price is shown with YYGYContants.moneyFlag in front of it.
		assertEquals(YYGYContants.moneyFlag + "18.00", text(page, R.id.takeaway_product_detail_tv_price));
		// Joins totalMonthSale and likeCount with two spaces between them.
		assertEquals("月售120  赞35", text(page, R.id.takeaway_product_detail_tv_sale));
		assertEquals("手工拉面，牛骨汤底", text(page, R.id.takeaway_product_detail_tv_content));
		// The cart count starts from the reply's shopCartCount of 1.
		assertEquals("已加入购物车 1 份", text(page, R.id.takeaway_product_detail_tv_count));

		page.findViewById(R.id.takeaway_product_detail_tv_add).performClick();
		awaitRequest("takeawayAddToShoppingcart");
		sent = request("takeawayAddToShoppingcart");
		assertTrue(sent, sent.contains("\"productId\":\"p1\"") && sent.contains("\"memberId\":\"m1\""));
		// The add reply holds only retFlag, yet the count goes from 1 to 2. The page raises it
		// from its own count once the add succeeds.
		assertEquals("已加入购物车 2 份", text(page, R.id.takeaway_product_detail_tv_count));
		// two in the cart is the whole stock: no more adding
		assertEquals(View.GONE, page.findViewById(R.id.takeaway_product_detail_tv_add).getVisibility());
		assertEquals("库存不足", text(page, R.id.takeaway_product_detail_tv_msg));
	}

	/**
	 * With no signIn, tapping add opens the login class that YYGYContants.getLoginClass returns,
	 * and no cart request is made.
	 */
	@Test
	public void signedOutAddGoesToLogin() throws Exception {
		TakeAwayProductDetail page = openDish(DISH);
		page.findViewById(R.id.takeaway_product_detail_tv_add).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(YYGYContants.getLoginClass().getName(), next.getComponent().getClassName());
		assertNull(request("takeawayAddToShoppingcart"));
	}

	@Test
	public void soldOutAndOutsideSellingTimeCannotBeAdded() throws Exception {
		// Each openDish call writes a new reply, so the two pages below each load their own
		// version of the dish.
		TakeAwayProductDetail soldOut = openDish(DISH.replace("\"isSoldOut\":\"0\"", "\"isSoldOut\":\"1\""));
		assertEquals(View.GONE, soldOut.findViewById(R.id.takeaway_product_detail_tv_add).getVisibility());
		assertEquals("售罄", text(soldOut, R.id.takeaway_product_detail_tv_msg));

		TakeAwayProductDetail offHours = openDish(DISH.replace("\"isSoldTime\":\"1\"", "\"isSoldTime\":\"0\""));
		assertEquals(View.GONE, offHours.findViewById(R.id.takeaway_product_detail_tv_add).getVisibility());
		assertEquals("非可售时间", text(offHours, R.id.takeaway_product_detail_tv_msg));
	}

	@Test
	public void noDataShowsTheLoadError() throws Exception {
		// No detail reply is written in this test, and the load view is expected to show
		// R.string.loadfail.
		TakeAwayProductDetail page = open(TakeAwayProductDetail.class, new Intent().putExtra("productId", "p9").putExtra("shopId", "s1"));
		awaitRequest("getTakeawayProductDetail");
		String shown = texts(page.findViewById(R.id.wid_loaddata));
		assertTrue(shown, shown.contains(page.getString(R.string.loadfail)));
	}
}
