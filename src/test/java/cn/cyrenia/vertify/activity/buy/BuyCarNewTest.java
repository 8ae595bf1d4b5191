/*
 * Drives the shopping cart screen through Robolectric against canned JSON replies. Each test
 * writes the reply files it needs, opens the cart, then clicks, long-presses or picks, and checks
 * both the views and the request bodies the screen sent. CART is the shared fixture: shop 11 holds
 * a "满100减10" promotion with two goods, and shop 12 holds one goods limited to 2 pieces. Each
 * reply file must be written before the request that reads it, and request counts build up over
 * the whole test.
 */
package cn.cyrenia.vertify.activity.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.buy.ShopCarRequestVo;
import java.io.File;

/**
 * The tall w360dp-h1600dp screen keeps the cart's rows laid out, so rows reached by index through
 * byId exist as views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BuyCarNewTest extends BuyTestBase {

	/** two shops: one with a promotion of two goods, one with a goods limited to 2 pieces */
	static final String CART = "{\"retFlag\":\"1\",\"shopItem\":["
			+ "{\"shopId\":\"11\",\"shopName\":\"一号店\",\"preferentialType\":1,\"preferentialTypes\":\"1,0\",\"activeItem\":["
			+ "{\"activityId\":\"71\",\"activityType\":2,\"activeTitle\":\"满100减10\",\"type\":\"2\",\"maxBuyNum\":0,\"shopId\":\"11\",\"subtotal\":\"99.80\",\"orderItem\":["
			+ "{\"id\":\"101\",\"productId\":\"501\",\"title\":\"保温杯\",\"price\":\"39.90\",\"number\":\"2\",\"standardValue\":\"白色\"},"
			+ "{\"id\":\"102\",\"productId\":\"502\",\"title\":\"茶叶\",\"price\":\"20.00\",\"number\":\"1\"}]}]},"
			+ "{\"shopId\":\"12\",\"shopName\":\"二号店\",\"preferentialType\":0,\"preferentialTypes\":\"\",\"activeItem\":["
			+ "{\"activityId\":\"0\",\"activityType\":0,\"activeTitle\":\"\",\"type\":\"0\",\"maxBuyNum\":2,\"shopId\":\"12\",\"subtotal\":\"16.50\",\"orderItem\":["
			+ "{\"id\":\"103\",\"productId\":\"601\",\"title\":\"苹果\",\"price\":\"5.50\",\"number\":\"3\"}]}]}]}";

	/**
	 * Writes the cart reply before starting the screen, since the load it starts reads that file.
	 * Opening counts as two cart requests, so later waits for a reload use 3.
	 */
	private BuyCarNew openCart() throws Exception {
		write("myShoppingCart_sd_activity.json", CART);
		BuyCarNew car = start(BuyCarNew.class, intent(BuyCarNew.class));
		awaitRequest("myShoppingCart_sd_activity", 2);
		return car;
	}

	// the cart lists both shops and their goods; select all gives the total, unselect all orders nothing
	@Test
	public void browseCartAndTotal() throws Exception {
		BuyCarNew car = openCart();
		// screen gathers the activity's shown text into one string, which is also passed as the
		// failure message so a failed check prints what was on screen.
		String shown = screen(car);
		assertTrue(shown, shown.contains("一号店") && shown.contains("二号店"));
		assertTrue(shown, shown.contains("保温杯") && shown.contains("茶叶") && shown.contains("苹果"));
		assertTrue(shown, shown.contains("满100减10"));
		// 79.80 is the first goods' price times its number, 39.90 × 2.
		assertTrue(shown, shown.contains("79.80"));
		assertFalse(car.findViewById(R.id.buy_ll_new_null).isShown());

		// The first click on the select-all row selects every goods, so the total is 99.80 for
		// shop 11 plus 16.50 for shop 12 (5.50 × 3) = 116.30; the second click clears it to 0.00.
		car.findViewById(R.id.buy_buycar_new_ll_iv_sel).performClick();
		assertEquals("116.30", text(car, R.id.buy_buycar_new_tv_money));
		car.findViewById(R.id.buy_buycar_new_ll_iv_sel).performClick();
		assertEquals("0.00", text(car, R.id.buy_buycar_new_tv_money));
		// With nothing selected, checkout only toasts that the selected quantity cannot be 0.
		car.findViewById(R.id.buy_buycar_new_btn_caculate).performClick();
		assertEquals("选择的数量不能为0", ShadowToast.getTextOfLatestToast());
		// The pause and idle give any background request time to arrive before asserting that no
		// order was saved.
		Thread.sleep(200);
		idle();
		assertEquals(null, request("saveShoppingOrder_sd_activity"));
	}

	// "+" saves the promotion's quantities; the purchase limit shows when exceeded
	@Test
	public void changeQuantityAndLimit() throws Exception {
		write("updateBatchShoppingNumber_sd.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\"}");
		BuyCarNew car = openCart();
		// Row 2 is the goods of shop 12, whose maxBuyNum is 2 and number 3, so its limit label
		// shows; row 0 belongs to a group with maxBuyNum 0 and hides it.
		TextView limit = (TextView) byId(car, R.id.buy_buycar_item2_tv_limitbuy, 2);
		assertEquals("限购2件", limit.getText().toString());
		assertTrue(limit.isShown());
		assertFalse(byId(car, R.id.buy_buycar_item2_tv_limitbuy, 0).isShown());

		// Pressing "+" on row 0 raises 保温杯 from 2 to 3, and the save sends every goods of that
		// promotion, the unchanged 茶叶 included, as numeric ids with their numbers.
		byId(car, R.id.buy_buycar_item2_btn_add, 0).performClick();
		awaitRequest("updateBatchShoppingNumber_sd");
		String sent = request("updateBatchShoppingNumber_sd");
		assertTrue(sent, sent.contains("\"carts\":[{\"id\":101,\"number\":3},{\"id\":102,\"number\":1}]"));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	// a long press asks, then deletes the goods and reloads the cart
	@Test
	public void deleteItem() throws Exception {
		write("deleteShopping.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\"}");
		BuyCarNew car = openCart();
		// Row 1 is 茶叶, cart id 102; its deletion sends the id as a string, unlike the numeric ids
		// of the quantity save.
		byId(car, R.id.buy_buycar_item_ll_root, 1).performLongClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定删除该商品?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitRequest("deleteShopping");
		assertTrue(request("deleteShopping").contains("\"id\":\"102\""));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// A third cart request means the delete reloaded the cart after the confirmation.
		awaitRequest("myShoppingCart_sd_activity", 3);
	}

	// checkout sends the selected ids with each shop's discount choice, then confirms the order
	@Test
	public void checkout() throws Exception {
		write("saveShoppingOrder_sd_activity.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\"}");
		BuyCarNew car = openCart();
		car.findViewById(R.id.buy_buycar_new_ll_iv_sel).performClick();
		car.findViewById(R.id.buy_buycar_new_btn_caculate).performClick();
		awaitRequest("saveShoppingOrder_sd_activity");
		String sent = request("saveShoppingOrder_sd_activity");
		assertTrue(sent, sent.contains("\"ids\":\"101,102,103\""));
		assertTrue(sent, sent.contains("\"shopId\":\"11\"") && sent.contains("\"preferentialType\":1"));
		Intent it = shadowOf(car).getNextStartedActivity();
		assertEquals(BuyOrderTempNew.class.getName(), it.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<ShopCarRequestVo> vos = (ArrayList<ShopCarRequestVo>) it.getSerializableExtra("vos");
		assertEquals(2, vos.size());
		assertEquals("12", vos.get(1).getShopId());
	}

	// a shop emptied by a delete leaves the discount choices sent with the checkout
	@Test
	public void checkoutAfterShopEmptied() throws Exception {
		write("deleteShopping.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\"}");
		write("saveShoppingOrder_sd_activity.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\"}");
		BuyCarNew car = openCart();
		// Swaps the cart reply for CART cut just before shop 12 and closed again, so the reload
		// after the delete returns only shop 11.
		write("myShoppingCart_sd_activity.json", CART.substring(0, CART.indexOf(",{\"shopId\":\"12\"")) + "]}");
		// Row 2 is 苹果, the only goods of shop 12, so deleting it empties that shop.
		byId(car, R.id.buy_buycar_item_ll_root, 2).performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitRequest("myShoppingCart_sd_activity", 3);
		car.findViewById(R.id.buy_buycar_new_ll_iv_sel).performClick();
		car.findViewById(R.id.buy_buycar_new_btn_caculate).performClick();
		awaitRequest("saveShoppingOrder_sd_activity");
		String sent = request("saveShoppingOrder_sd_activity");
		// After the reload, select-all and checkout send only 101 and 102 and no discount entry
		// for shop 12.
		assertTrue(sent, sent.contains("\"ids\":\"101,102\"") && !sent.contains("\"shopId\":\"12\""));
	}

	// select all, drop one goods, unselect all, pick one: checkout orders only the one picked
	@Test
	public void unselectAllThenPickOne() throws Exception {
		write("saveShoppingOrder_sd_activity.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\"}");
		BuyCarNew car = openCart();
		// Holds the select-all view because it is clicked twice; idle after each click lets the
		// list redraw before the next row is read.
		View all = car.findViewById(R.id.buy_buycar_new_ll_iv_sel);
		all.performClick();
		idle();
		// Row 0 is 保温杯 (id 101). The first click drops it from the full selection; the second,
		// after select-all is cleared, picks it alone.
		byId(car, R.id.buy_buycar_item2_iv_root, 0).performClick();
		idle();
		all.performClick();
		idle();
		byId(car, R.id.buy_buycar_item2_iv_root, 0).performClick();
		idle();
		car.findViewById(R.id.buy_buycar_new_btn_caculate).performClick();
		awaitRequest("saveShoppingOrder_sd_activity");
		String sent = request("saveShoppingOrder_sd_activity");
		// Only 101 is ordered, so clearing select-all also cleared 102 and 103 rather than leaving
		// them from the first selection.
		assertTrue(sent, sent.contains("\"ids\":\"101\""));
	}

	// an empty cart shows its empty view and hides checkout; a failed load shows the load error
	@Test
	public void emptyCartAndLoadError() throws Exception {
		// A successful reply with no shops gives the empty-cart toast and view and hides checkout.
		write("myShoppingCart_sd_activity.json", "{\"retFlag\":\"1\",\"shopItem\":[]}");
		BuyCarNew car = start(BuyCarNew.class, intent(BuyCarNew.class));
		awaitRequest("myShoppingCart_sd_activity", 2);
		assertEquals("购物车是空的", ShadowToast.getTextOfLatestToast());
		assertTrue(car.findViewById(R.id.buy_ll_new_null).isShown());
		assertFalse(car.findViewById(R.id.buy_buycar_new_btn_caculate).isShown());

		// Deleting the reply file makes the next load fail. The count of 4 adds this screen's two
		// requests to the earlier two, since counts are not reset between screens in one test.
		new File(data, "myShoppingCart_sd_activity.json").delete();
		BuyCarNew failed = start(BuyCarNew.class, intent(BuyCarNew.class));
		awaitRequest("myShoppingCart_sd_activity", 4);
		assertTrue(screen(failed).contains("加载失败"));
	}

	// immediate purchase uses the single-item cart and selects it at once
	@Test
	public void immediateBuySelectsAll() throws Exception {
		write("myShoppingCart_sd_activity_single.json", "{\"retFlag\":\"1\",\"shopItem\":[{\"shopId\":\"11\",\"shopName\":\"一号店\","
				+ "\"preferentialType\":0,\"preferentialTypes\":\"\",\"activeItem\":[{\"activityId\":\"0\",\"activityType\":0,\"type\":\"0\","
				+ "\"maxBuyNum\":0,\"subtotal\":\"39.90\",\"orderItem\":[{\"id\":\"105\",\"productId\":\"501\",\"title\":\"保温杯\",\"price\":\"39.90\",\"number\":\"1\"}]}]}]}");
		// An isImmediatelyBuy extra of "1" makes the screen load from the _single request.
		BuyCarNew car = start(BuyCarNew.class, intent(BuyCarNew.class).putExtra("isImmediatelyBuy", "1"));
		awaitRequest("myShoppingCart_sd_activity_single", 2);
		assertNotNull(request("myShoppingCart_sd_activity_single"));
		assertEquals("39.90", text(car, R.id.buy_buycar_new_tv_money));
		View sel = car.findViewById(R.id.buy_buycar_new_iv_sel);
		// The single goods is selected without any click, so the total is its 39.90 and
		// isSelectAll is set.
		assertTrue(car.isSelectAll && sel.isShown());
	}

	// the shop's discount choice reprices the cart with the chosen preferential type
	@Test
	public void chooseDiscountMode() throws Exception {
		BuyCarNew car = openCart();
		// The discount button of shop 11 opens a menu shaped by its preferentialTypes "1,0":
		// option 1 shows and option 2 is gone.
		byId(car, R.id.shopcar_shop_item_tv_discount, 0).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		View content = menu.getContentView();
		assertTrue(content.findViewById(R.id.dialog_selact_type1).getVisibility() == View.VISIBLE);
		assertTrue(content.findViewById(R.id.dialog_selact_type2).getVisibility() == View.GONE);
		// The third option reloads the cart with shop 11 set to preferentialType 0, and the menu
		// closes.
		content.findViewById(R.id.dialog_selact_type3).performClick();
		awaitRequest("myShoppingCart_sd_activity", 3);
		String sent = request("myShoppingCart_sd_activity");
		assertTrue(sent, sent.contains("{\"shopId\":\"11\",\"preferentialType\":0}"));
		assertFalse(menu.isShowing());
	}

	// "去凑单" of a price-cut promotion opens its product list; a goods row opens its detail
	@Test
	public void promotionAndProductFromCart() throws Exception {
		BuyCarNew car = openCart();
		// Row 0's "去凑单" passes promotion 71, its type 2 and isPlantActive "2", all as strings.
		byId(car, R.id.shopcar_second_tv_detail, 0).performClick();
		Intent it = shadowOf(car).getNextStartedActivity();
		assertEquals(BuyDisCountProductList.class.getName(), it.getComponent().getClassName());
		assertEquals("71", it.getStringExtra("activeId"));
		assertEquals("2", it.getStringExtra("activeType"));
		assertEquals("2", it.getStringExtra("isPlantActive"));

		// A goods row opens the product detail with productId 501, not the cart id 101.
		byId(car, R.id.buy_buycar_item_ll_root, 0).performClick();
		it = shadowOf(car).getNextStartedActivity();
		assertEquals(BuyProductDetail.class.getName(), it.getComponent().getClassName());
		assertEquals("501", it.getStringExtra("id"));
	}
}
