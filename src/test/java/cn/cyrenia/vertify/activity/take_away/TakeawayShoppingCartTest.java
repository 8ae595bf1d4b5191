/*
 * Checks the cart page that groups items by shop: it lists each shop's dishes, lets only a shop
 * that meets its minimum check out, opens a shop from its name, and removes a shop after a confirm
 * dialog. Each case signs a member in and writes a canned cart reply before opening; the
 * empty-reply case checks the no-data view.
 */
package cn.cyrenia.vertify.activity.take_away;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.cyrenia.ckj10737631.R;

/**
 * the cart over all shops: a shop's dishes, its checkout, removing a shop.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeawayShoppingCartTest extends TakeawayTestBase {

	/**
	 * Shop s1 has two dishes and toSendPrice 0; shop s2 has one dish and toSendPrice 8, still
	 * short of its minimum.
	 */
	static final String CARTS = "{\"retFlag\":\"1\",\"shoppingcartList\":["
			+ "{\"shopId\":\"s1\",\"shopName\":\"老王面馆\",\"totalPrice\":\"36\",\"toSendPrice\":\"0\",\"totalCount\":\"2\",\"productList\":["
			+ "{\"productId\":\"p1\",\"productnName\":\"牛肉面\",\"regular\":\"大份\",\"sellPrice\":\"21\",\"count\":\"1\",\"shoppingcartId\":\"c1\"},"
			+ "{\"productId\":\"p2\",\"productnName\":\"炸酱面\",\"regular\":\"\",\"sellPrice\":\"15\",\"count\":\"1\",\"shoppingcartId\":\"c2\"}]},"
			+ "{\"shopId\":\"s2\",\"shopName\":\"小李快餐\",\"totalPrice\":\"12\",\"toSendPrice\":\"8\",\"totalCount\":\"1\",\"productList\":["
			+ "{\"productId\":\"p9\",\"productnName\":\"盒饭\",\"regular\":\"\",\"sellPrice\":\"12\",\"count\":\"1\",\"shoppingcartId\":\"c9\"}]}]}";

	@Test
	public void cartOverAllShops() throws Exception {
		signIn("m1");
		write("getTakeawayShoppingcart.json", CARTS);
		TakeawayShoppingCart cart = open(TakeawayShoppingCart.class, new Intent());
		awaitRequest("getTakeawayShoppingcart");
		ListView lv = (ListView) cart.findViewById(R.id.takeaway_shopppingcart_listview);
		// A header takes position 0, so the shops sit at positions 1 and 2.
		View first = lv.getAdapter().getView(1, null, lv);
		View second = lv.getAdapter().getView(2, null, lv);
		// The first dish's name, spec and count appear in that order.
		assertTrue(texts(first), texts(first).contains("牛肉面|大份|x1|"));
		assertTrue(texts(second), texts(second).contains("盒饭|"));
		// below its minimum the second shop cannot check out
		assertFalse(second.findViewById(R.id.takeaway_shoppingcart_item_tv_commit).isEnabled());

		first.findViewById(R.id.takeaway_shoppingcart_item_tv_commit).performClick();
		Intent order = shadowOf(cart).getNextStartedActivity();
		assertEquals(TakeAwayCommitOrder.class.getName(), order.getComponent().getClassName());
		// The order gets every dish id and every cart id of s1 joined by commas: p1,p2 and c1,c2.
		assertEquals("p1,p2", order.getStringExtra("productIds"));
		assertEquals("c1,c2", order.getStringExtra("shopCartId"));
		assertEquals("s1", order.getStringExtra("shopId"));

		second.findViewById(R.id.takeaway_shoppingcart_item_tv_shop).performClick();
		assertEquals("s2", shadowOf(cart).getNextStartedActivity().getStringExtra("shopId"));

		write("deleteShoppingcartShop.json", "{\"retFlag\":\"1\"}");
		second.findViewById(R.id.takeaway_shoppingcart_item_tv_delete).performClick();
		// idle lets the confirm dialog show before it is looked up.
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_with_syscolor_btn_sure).performClick();
		awaitRequest("deleteShoppingcartShop");
		assertTrue(request("deleteShoppingcartShop").contains("\"shopId\":\"s2\""));
		// A second cart call shows the cart was reloaded after the delete.
		awaitRequest("getTakeawayShoppingcart", 2);
	}

	@Test
	public void emptyCart() throws Exception {
		signIn("m1");
		write("getTakeawayShoppingcart.json", "{\"retFlag\":\"1\",\"shoppingcartList\":[]}");
		TakeawayShoppingCart cart = open(TakeawayShoppingCart.class, new Intent());
		awaitRequest("getTakeawayShoppingcart");
		// An empty shoppingcartList makes the no-data view visible.
		assertEquals(View.VISIBLE, cart.findViewById(R.id.takeaway_shopppingcart_ll_nodata).getVisibility());
	}
}
