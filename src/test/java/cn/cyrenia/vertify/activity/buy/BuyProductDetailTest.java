/*
 * Tests the product detail screen across several cases: showing a product loaded by id, adding it
 * to the cart, the two buy-now paths that depend on the product's isVirtual flag, and the
 * load-error and signed-out cases. Each test writes its reply JSON first, then opens the screen
 * through open(). open() waits for the productDetail_sd request, so assertions see loaded views.
 * Requests are checked by their recorded body, and clicks by the activity each one starts.
 */
package cn.cyrenia.vertify.activity.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class BuyProductDetailTest extends BuyTestBase {

	/**
	 * This is a real (non-voucher) product. The buy-now test derives the voucher version by
	 * swapping isVirtual to 1, so that field must stay written exactly as "isVirtual":"0".
	 */
	private static final String CUP = "{\"id\":\"501\",\"title\":\"保温杯\",\"price\":\"39.90\",\"soldCount\":\"12\",\"picPath\":\"\",\"isVirtual\":\"0\"}";

	/**
	 * Returns only after the detail request is made, so a reply file should already be written;
	 * with none, the screen shows its load error.
	 */
	private BuyProductDetail open(String id) throws Exception {
		BuyProductDetail detail = start(BuyProductDetail.class, intent(BuyProductDetail.class).putExtra("id", id));
		awaitRequest("productDetail_sd");
		return detail;
	}

	// the product a caller names by extra id: name, price, sold count
	@Test
	public void showsProduct() throws Exception {
		write("productDetail_sd.json", CUP);
		BuyProductDetail detail = open("501");
		assertEquals("保温杯", text(detail, R.id.buy_productdetail_tv_title));
		assertEquals(YYGYContants.moneyFlag + "39.90", text(detail, R.id.buy_productdetail_tv_price));
		// The sold count is shown after the 已售 prefix with no space.
		assertEquals("已售12", text(detail, R.id.buy_productdetail_tv_sellnum));
		assertTrue(request("productDetail_sd").contains("\"id\":\"501\""));
		// The load-error panel is hidden once data arrives.
		assertFalse(detail.findViewById(R.id.buy_productdetail_loaddata).isShown());
	}

	// add to cart sends the product and one piece for the member
	@Test
	public void addToCart() throws Exception {
		write("productDetail_sd.json", CUP);
		write("addShopping.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\"}");
		BuyProductDetail detail = open("501");
		detail.findViewById(R.id.buy_productdetail_btn_add).performClick();
		awaitRequest("addShopping");
		String sent = request("addShopping");
		// memberId 1001 is the member BuyTestBase signs in before each test.
		assertTrue(sent, sent.contains("\"productId\":\"501\"") && sent.contains("\"number\":\"1\"") && sent.contains("\"memberId\":\"1001\""));
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
	}

	// buy now: a real product opens the cart's immediate purchase, a voucher its virtual purchase
	@Test
	public void buyNowOpensCartModes() throws Exception {
		write("productDetail_sd.json", CUP);
		write("addShopping_single.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\"}");
		BuyProductDetail detail = open("501");
		detail.findViewById(R.id.buy_productdetail_btn_buy).performClick();
		// For a real product, buy now goes through addShopping_single and must then open BuyCarNew
		// with isImmediatelyBuy set to 1.
		awaitRequest("addShopping_single");
		Intent it = shadowOf(detail).getNextStartedActivity();
		assertEquals(BuyCarNew.class.getName(), it.getComponent().getClassName());
		assertEquals("1", it.getStringExtra("isImmediatelyBuy"));

		write("productDetail_sd.json", CUP.replace("\"isVirtual\":\"0\"", "\"isVirtual\":\"1\""));
		write("addShopping_virtual.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\"}");
		BuyProductDetail voucher = start(BuyProductDetail.class, intent(BuyProductDetail.class).putExtra("id", "502"));
		// The second screen is a new activity, so its detail request is the second one of that
		// name and the wait counts to 2.
		awaitRequest("productDetail_sd", 2);
		voucher.findViewById(R.id.buy_productdetail_btn_buy).performClick();
		awaitRequest("addShopping_virtual");
		it = shadowOf(voucher).getNextStartedActivity();
		assertEquals(BuyCarNew.class.getName(), it.getComponent().getClassName());
		assertEquals("1", it.getStringExtra("isBuyVirtual"));
		// A voucher purchase sets isBuyVirtual instead of isImmediatelyBuy; the two modes are
		// never set together.
		assertNull(it.getStringExtra("isImmediatelyBuy"));
	}

	// no data: the load error shows and a tap reloads; buying needs a signed-in member
	@Test
	public void noDataAndSignIn() throws Exception {
		// No reply file exists yet, so the first load fails.
		final BuyProductDetail detail = open("501");
		assertTrue(screen(detail).contains("加载失败"));
		write("productDetail_sd.json", CUP);
		detail.findViewById(R.id.buy_productdetail_loaddata).performClick();
		// The reload is not tied to a new request count here, so the test polls until the title is
		// shown.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "保温杯".equals(text(detail, R.id.buy_productdetail_tv_title));
			}
		});

		// Clearing the user id signs the member out. The add click must then open the login class
		// instead of calling the backend.
		new ClientPersionInfo(main).updateUserId(null);
		detail.findViewById(R.id.buy_productdetail_btn_add).performClick();
		Intent it = shadowOf(detail).getNextStartedActivity();
		assertEquals(YYGYContants.getLoginClass().getName(), it.getComponent().getClassName());
		// The pause and idle give any stray request time to be recorded before asserting that none
		// was made.
		Thread.sleep(200);
		idle();
		assertNull(request("addShopping"));
	}
}
