/*
 * Exercises a take-away shop page and the screens it starts: the menu with a spec popup and cart
 * bar, the review and facts tabs, coupons, favourites, chat and the in-shop search. Most cases go
 * through openShop, which writes canned replies for shop detail, menu and cart and waits for the
 * first two calls. When a case needs a later reply, such as the cart after an add, it rewrites
 * that reply before the triggering action and then waits for the call's second occurrence. Menu
 * rows are built straight from the list adapter and clicked, and started screens are read back as
 * intents.
 */
package cn.cyrenia.vertify.activity.take_away;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.vertify.activity.reserve.liveService.BusinessActivity;

/**
 * a shop's menu, a dish with a spec into the cart, checkout.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeawayShopDetailTest extends TakeawayTestBase {

	/**
	 * Shop with a minimum order of 15; isCollection 0 makes the favourite click send operation 1,
	 * and telnumber and shopAddress feed the facts tab.
	 */
	static final String SHOP = "{\"retFlag\":\"1\",\"shopId\":\"s1\",\"shopName\":\"老王面馆\",\"totalScore\":4.5,\"isRest\":\"0\",\"startPrice\":\"15\","
			+ "\"deliveryPrice\":\"3\",\"isCollection\":\"0\",\"notice\":\"欢迎光临\",\"selfTakeType\":\"1\",\"commCount\":\"8\","
			+ "\"activityList\":[],\"couponList\":[],\"shopPicList\":[],\"qualifyPicList\":[],\"shopAddress\":\"人民路2号\",\"telnumber\":\"12345\",\"location\":\"113.5,22.2\"}";

	/**
	 * One category with two dishes: p1 has a 份量 spec with 大份 at +3 and 小份 at +0, p2 has none.
	 */
	static final String MENU = "{\"retFlag\":\"1\",\"categoryList\":[{\"name\":\"面食\",\"productList\":["
			+ "{\"productId\":\"p1\",\"productName\":\"牛肉面\",\"price\":\"18\",\"stock\":\"10\",\"shopCartCount\":0,\"isSoldTime\":\"1\",\"isSoldOut\":\"0\",\"totalMonthSale\":\"50\",\"standardList\":["
			+ "{\"standardTitle\":\"份量\",\"detailStandard\":[{\"standardId\":\"st1\",\"standardName\":\"大份\",\"addPrice\":\"3\",\"haveStock\":\"1\"},"
			+ "{\"standardId\":\"st2\",\"standardName\":\"小份\",\"addPrice\":\"0\",\"haveStock\":\"1\"}]}]},"
			+ "{\"productId\":\"p2\",\"productName\":\"炸酱面\",\"price\":\"15\",\"stock\":\"10\",\"shopCartCount\":0,\"isSoldTime\":\"1\",\"isSoldOut\":\"0\",\"totalMonthSale\":\"20\",\"standardList\":[]}]}]}";

	/**
	 * Cart after adding p1 as 大份: price 18 plus add price 3 gives sellPrice and totalPrice 21;
	 * toSendPrice 0 means the minimum is met, and c1 is the cart id checkout must pass on.
	 */
	static final String CART = "{\"retFlag\":\"1\",\"shoppingcartList\":[{\"shopId\":\"s1\",\"totalPrice\":\"21\",\"toSendPrice\":\"0\",\"totalCount\":\"1\",\"packageFee\":\"1\","
			+ "\"productList\":[{\"productId\":\"p1\",\"productnName\":\"牛肉面\",\"regular\":\"大份\",\"sellPrice\":\"21\",\"count\":\"1\",\"stock\":\"10\",\"shoppingcartId\":\"c1\"}]}]}";

	@After
	public void forgetPosition() {
		// currentPosName is static on the application class, so clearing it keeps one case's
		// position out of the next.
		HQCHApplication.currentPosName = null;
	}

	private TakeawayShopDetail openShop(String cart) throws Exception {
		// The position is set before the page opens so the shop calls are made with it.
		placeUser();
		write("getTakeawayShopDetail.json", SHOP);
		write("takeawayProductList.json", MENU);
		write("getTakeawayShoppingcart.json", cart);
		TakeawayShopDetail shop = open(TakeawayShopDetail.class, new Intent().putExtra("shopId", "s1"));
		// The cart call is not awaited here; cases that read the cart bar wait for it themselves.
		awaitRequest("getTakeawayShopDetail");
		awaitRequest("takeawayProductList");
		return shop;
	}

	private static ListAdapter menu(TakeawayShopDetail shop) {
		ListView right = (ListView) shop.findViewById(R.id.takeaway_shop_product_fragment_lv_right);
		ListAdapter a = right.getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added,
		// so the wrapped adapter is returned to index rows without header positions.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Depth-first search for the first TextView whose text equals the given string exactly; it
	 * returns null when none matches, so a caller clicking the result fails with a
	 * NullPointerException if the text is missing.
	 */
	private static TextView find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				// Children are searched in order and the first hit returns at once, so with
				// repeated texts the earliest one in the tree wins.
				TextView t = find(((ViewGroup) root).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	public void menuSpecCartAndCheckout() throws Exception {
		signIn("m1");
		write("takeawayAddToShoppingcart.json", "{\"retFlag\":\"1\"}");
		TakeawayShopDetail shop = openShop("{\"retFlag\":\"1\",\"shoppingcartList\":[]}");
		assertTrue(request("getTakeawayShopDetail").contains("\"shopId\":\"s1\""));
		assertEquals("老王面馆", text(shop, R.id.takeaway_shopdetail_tv_title));
		// With an empty cart the bottom button shows the money sign plus the shop's startPrice,
		// here 15.
		assertEquals(YYGYContants.moneyFlag + "15起送", text(shop, R.id.takeaway_shopdetail_bottom_tv_commit));

		ListAdapter menu = menu(shop);
		ViewGroup parent = (ViewGroup) shop.findViewById(R.id.takeaway_shop_product_fragment_lv_right);
		View dish = null, plain = null;
		// Rows are matched by dish name rather than by position; the trailing bar makes the probe
		// match the name as a whole entry in the joined text.
		for (int i = 0; i < menu.getCount(); i++) {
			View row = menu.getView(i, null, parent);
			String t = texts(row);
			if (t.contains("牛肉面|")) {
				dish = row;
			} else if (t.contains("炸酱面|")) {
				plain = row;
			}
		}
		// p1 has a spec list, so its row shows the choose-spec control; p2 has none, so its row
		// shows the add control.
		assertEquals(View.VISIBLE, dish.findViewById(R.id.takeaway_shop_fragment_rightlist_item_tv_choseregular).getVisibility());
		assertEquals(View.VISIBLE, plain.findViewById(R.id.takeaway_shop_fragment_rightlist_item_ll_add).getVisibility());

		// the spec popup: no choice → refused; 大份 → added with its spec id
		dish.findViewById(R.id.takeaway_shop_fragment_rightlist_item_tv_choseregular).performClick();
		// idle lets pending main-thread work run so the popup exists before getLatestPopupWindow
		// reads it.
		idle();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View popView = pop.getContentView();
		// Confirming with no spec chosen must toast and send no add request.
		popView.findViewById(R.id.takeaway_regular_pop_tv_selected).performClick();
		assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
		assertNull(request("takeawayAddToShoppingcart"));
		find(popView, "大份").performClick();
		assertEquals("大份", ((TextView) popView.findViewById(R.id.takeaway_regular_pop_tv_regular)).getText().toString());
		// The cart reply is replaced before confirming so the reload after the add returns the
		// one-item cart.
		write("getTakeawayShoppingcart.json", CART);
		popView.findViewById(R.id.takeaway_regular_pop_tv_selected).performClick();
		awaitRequest("takeawayAddToShoppingcart");
		String sent = request("takeawayAddToShoppingcart");
		// standardIds carries st1, the id of 大份, not its name.
		assertTrue(sent, sent.contains("\"productId\":\"p1\"") && sent.contains("\"standardIds\":\"st1\"") && sent.contains("\"shopId\":\"s1\""));
		// The second cart call is the reload after the add; the first came when the page opened.
		awaitRequest("getTakeawayShoppingcart", 2);

		// the cart reaches the minimum: checkout opens the order with the cart's ids
		assertEquals("去结算", text(shop, R.id.takeaway_shopdetail_bottom_tv_commit));
		// With toSendPrice 0 the bar switches to checkout and the badge shows the cart's
		// totalCount of 1.
		assertEquals("1", text(shop, R.id.takeaway_shopdetail_bottom_tv_count));
		shop.findViewById(R.id.takeaway_shopdetail_bottom_tv_commit).performClick();
		Intent order = shadowOf(shop).getNextStartedActivity();
		assertEquals(TakeAwayCommitOrder.class.getName(), order.getComponent().getClassName());
		// productIds and shopCartId come from the cart reply's p1 and c1.
		assertEquals("p1", order.getStringExtra("productIds"));
		assertEquals("c1", order.getStringExtra("shopCartId"));
		assertEquals("s1", order.getStringExtra("shopId"));
	}

	// below the minimum order the bottom button tells the gap and does not check out
	@Test
	public void belowTheMinimumNoCheckout() throws Exception {
		signIn("m1");
		// Same cart with toSendPrice 4, so the bar reads the gap: 差, the money sign, 4, then 起送.
		TakeawayShopDetail shop = openShop(CART.replace("\"toSendPrice\":\"0\"", "\"toSendPrice\":\"4\""));
		awaitRequest("getTakeawayShoppingcart");
		assertEquals("差" + YYGYContants.moneyFlag + "4起送", text(shop, R.id.takeaway_shopdetail_bottom_tv_commit));
		shop.findViewById(R.id.takeaway_shopdetail_bottom_tv_commit).performClick();
		Intent next = shadowOf(shop).getNextStartedActivity();
		// Either nothing starts or something other than the order screen does.
		assertTrue(next == null || !TakeAwayCommitOrder.class.getName().equals(next.getComponent().getClassName()));
	}

	// the reviews tab loads the shop's reviews and filters them; the facts tab shows the shop and dials it
	@Test
	public void reviewsAndFacts() throws Exception {
		// Two reviews, one scored 5 and one with an empty score, for the recycled-row check below.
		write("takeawayCommList.json", "{\"retFlag\":\"1\",\"commScore\":\"4.6\",\"qualityScore\":\"4.5\",\"performanceScore\":\"4.7\",\"satisfyRage\":\"95%\","
				+ "\"allCount\":\"2\",\"goodCount\":\"1\",\"commonlyCount\":\"1\",\"picCount\":\"0\",\"badCount\":\"0\",\"count\":\"2\",\"commList\":["
				+ "{\"memberName\":\"小王\",\"commContent\":\"面很筋道\",\"totalScore\":\"5\",\"commTime\":\"2026-01-02\",\"likeDish\":[],\"unLikeDish\":[],\"picList\":[]},"
				+ "{\"memberName\":\"小李\",\"commContent\":\"送得慢\",\"totalScore\":\"\",\"commTime\":\"2026-01-03\",\"likeDish\":[],\"unLikeDish\":[],\"picList\":[]}]}");
		TakeawayShopDetail shop = openShop("{\"retFlag\":\"1\",\"shoppingcartList\":[]}");
		// The second tab opens reviews; idle lets the tab attach and make its first load, sent
		// with type 1.
		shop.findViewById(R.id.takeaway_shopdetail_ll_two).performClick();
		idle();
		awaitRequest("takeawayCommList");
		String sent = request("takeawayCommList");
		assertTrue(sent, sent.contains("\"shopId\":\"s1\"") && sent.contains("\"type\":\"1\""));
		ListView reviews = (ListView) shop.findViewById(R.id.shop_comm_fragment_listview);
		String shown = "";
		// This loop walks the ListView's own adapter, header positions included, and joins every
		// row's text.
		for (int i = 0; i < reviews.getAdapter().getCount(); i++) {
			shown += texts(reviews.getAdapter().getView(i, null, reviews));
		}
		assertTrue(shown, shown.contains("面很筋道") && shown.contains("送得慢"));
		// a row recycled for a review without score shows no score, not the previous reviewer's
		ListAdapter comments = ((HeaderViewListAdapter) reviews.getAdapter()).getWrappedAdapter();
		View row = comments.getView(0, null, reviews);
		TextView score = (TextView) row.findViewById(R.id.reserve_liveservice_comm_item_tv_score);
		assertEquals("5.0", score.getText().toString());
		// Passing the first row back as the convert view rebinds it for the second review; its
		// score text must become empty instead of staying 5.0.
		comments.getView(1, row, reviews);
		assertEquals("", score.getText().toString());
		// The bad-review filter reloads with type 4, seen in the second commList call.
		shop.findViewById(R.id.takeaway_comm_head_tv_bad).performClick();
		awaitRequest("takeawayCommList", 2);
		assertTrue(request("takeawayCommList").contains("\"type\":\"4\""));

		shop.findViewById(R.id.takeaway_shopdetail_ll_three).performClick();
		idle();
		assertEquals("人民路2号", text(shop, R.id.shop_detail_fragment_tv_location));
		shop.findViewById(R.id.shop_detail_fragment_ll_phone).performClick();
		// The phone row starts a dial intent built as tel: plus telnumber.
		Intent dial = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:12345", dial.getDataString());
	}

	// claim a coupon (the shop reloads), favourite the shop, no chat without a service account
	@Test
	public void couponFavouriteAndChat() throws Exception {
		signIn("m1");
		placeUser();
		// Two shop coupons are spliced into the shop reply: k1 with status 0 and k2 with status 1.
		write("getTakeawayShopDetail.json", SHOP.replace("\"couponList\":[]", "\"couponList\":["
				+ "{\"couponId\":\"k1\",\"couponPrice\":\"5\",\"couponCondition\":\"30\",\"couponEndTime\":\"2026-12-31\",\"couponStatus\":\"0\",\"isPlatForm\":\"0\"},"
				+ "{\"couponId\":\"k2\",\"couponPrice\":\"3\",\"couponCondition\":\"20\",\"couponEndTime\":\"2026-12-31\",\"couponStatus\":\"1\",\"isPlatForm\":\"0\"}]"));
		write("takeawayProductList.json", MENU);
		write("getTakeawayShoppingcart.json", "{\"retFlag\":\"1\",\"shoppingcartList\":[]}");
		write("getTakeawayCoupon.json", "{\"retFlag\":\"1\"}");
		write("takeawayCollectionShop.json", "{\"retFlag\":\"1\"}");
		TakeawayShopDetail shop = open(TakeawayShopDetail.class, new Intent().putExtra("shopId", "s1"));
		awaitRequest("getTakeawayShopDetail");
		View root = shop.getWindow().getDecorView();
		assertTrue(texts(root).contains("可使用|"));
		// find returns the first claim button in tree order, which the request check below shows
		// belongs to k1.
		find(root, "立即领取").performClick();
		awaitRequest("getTakeawayCoupon");
		assertTrue(request("getTakeawayCoupon").contains("\"couponId\":\"k1\""));
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		// A successful claim reloads the shop, seen as the second shop detail call.
		awaitRequest("getTakeawayShopDetail", 2);

		shop.findViewById(R.id.takeaway_shopdetail_icon_fav).performClick();
		awaitRequest("takeawayCollectionShop");
		sent(request("takeawayCollectionShop"), "\"operation\":\"1\"");
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		shop.findViewById(R.id.takeaway_shopdetail_icon_msg).performClick();
		// SHOP carries no customer-service account, so the message icon only toasts.
		assertEquals("商家暂未设置客服", ShadowToast.getTextOfLatestToast());
	}

	// a second shop page opened over the first: the first page's menu still adds to its own shop
	@Test
	public void firstShopPageKeepsItsShop() throws Exception {
		signIn("m1");
		write("takeawayAddToShoppingcart.json", "{\"retFlag\":\"1\"}");
		TakeawayShopDetail first = openShop("{\"retFlag\":\"1\",\"shoppingcartList\":[]}");
		// A second page for s2 opens on top using the same canned replies; waiting for the second
		// menu call makes sure it has loaded.
		open(TakeawayShopDetail.class, new Intent().putExtra("shopId", "s2"));
		awaitRequest("takeawayProductList", 2);
		ListAdapter menu = menu(first);
		ViewGroup parent = (ViewGroup) first.findViewById(R.id.takeaway_shop_product_fragment_lv_right);
		for (int i = 0; i < menu.getCount(); i++) {
			View row = menu.getView(i, null, parent);
			if (texts(row).contains("炸酱面|")) {
				// Adds p2, the dish without specs, from the first page's menu.
				row.findViewById(R.id.takeaway_shop_fragment_rightlist_item_iv_add).performClick();
			}
		}
		awaitRequest("takeawayAddToShoppingcart");
		// The add must name s1, the first page's shop, even though a page for s2 opened later.
		sent(request("takeawayAddToShoppingcart"), "\"shopId\":\"s1\"");
	}

	/**
	 * Passes the whole request as the failure message so a mismatch shows what was sent.
	 */
	private static void sent(String line, String part) {
		assertTrue(line, line.contains(part));
	}

	// the shop's own search: its dishes by keyword, a plain dish into the cart, the cart bar
	@Test
	public void searchInTheShop() throws Exception {
		signIn("m1");
		TakeawayShopDetail shop = openShop("{\"retFlag\":\"1\",\"shoppingcartList\":[]}");
		shop.findViewById(R.id.takeaway_shopdetail_icon_search).performClick();
		Intent ask = shadowOf(shop).getNextStartedActivity();
		assertEquals(TakeawayShopSearch.class.getName(), ask.getComponent().getClassName());
		assertEquals("s1", ask.getStringExtra("shopId"));
		// The search screen receives the shop id and its startPrice 15 so its own bar can show the
		// minimum.
		assertEquals("15", ask.getStringExtra("startPrice"));

		write("searchTakeawayShopProduct.json", "{\"retFlag\":\"1\",\"productList\":["
				+ "{\"productId\":\"p2\",\"productName\":\"炸酱面\",\"price\":\"15\",\"stock\":\"10\",\"shopCartCount\":0,\"isSoldTime\":\"1\",\"isSoldOut\":\"0\",\"standardList\":[]},"
				+ "{\"productId\":\"p3\",\"productName\":\"打卤面\",\"price\":\"14\",\"stock\":\"10\",\"shopCartCount\":0,\"isSoldTime\":\"1\",\"isSoldOut\":\"0\",\"standardList\":[]}]}");
		// putExtras copies the captured intent's extras, so the search screen is opened as the
		// shop page would open it.
		TakeawayShopSearch search = open(TakeawayShopSearch.class, new Intent().putExtras(ask));
		assertEquals(YYGYContants.moneyFlag + "15起送", text(search, R.id.takeaway_shop_search_tv_commit));
		search.findViewById(R.id.takeaway_shop_search_tv_search).performClick();
		assertEquals("关键词不能为空!", ShadowToast.getTextOfLatestToast());
		((TextView) search.findViewById(R.id.takeaway_shop_search_et_search)).setText("面");
		search.findViewById(R.id.takeaway_shop_search_tv_search).performClick();
		awaitRequest("searchTakeawayShopProduct");
		sent(request("searchTakeawayShopProduct"), "\"keyWord\":\"面\"");
		ListView lv = (ListView) search.findViewById(R.id.takeaway_shop_search_listview);
		// Two returned dishes give a count of 2, so position 1 is p3.
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(1, null, lv);
		assertTrue(texts(row).contains("打卤面|"));

		write("takeawayAddToShoppingcart.json", "{\"retFlag\":\"1\"}");
		// The cart reply is rewritten before the add so the reload returns a cart that meets the
		// minimum.
		write("getTakeawayShoppingcart.json", CART);
		row.findViewById(R.id.takeaway_shop_fragment_rightlist_item_iv_add).performClick();
		awaitRequest("takeawayAddToShoppingcart");
		sent(request("takeawayAddToShoppingcart"), "\"productId\":\"p3\"");
		awaitRequest("getTakeawayShoppingcart", 2);
		// The reloaded cart has toSendPrice 0, so the search bar switches to checkout.
		assertEquals("去结算", text(search, R.id.takeaway_shop_search_tv_commit));
	}

	// the detail tab that Android recreates without its shop builds its view; its location and
	// licence rows still answer
	@Test
	public void detailTabRecreatedWithoutItsShop() throws Exception {
		TakeawayShopDetail shop = openShop("{\"retFlag\":\"1\",\"shoppingcartList\":[]}");
		// The no-argument constructor builds the tab without the shop it is normally given, as
		// when Android recreates it.
		TakeawayShopDetailFragment tab = new TakeawayShopDetailFragment();
		// commitNow attaches the tab synchronously so its view exists for the clicks below.
		shop.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		tab.getView().findViewById(R.id.shop_detail_fragment_ll_location).performClick();
		assertEquals("该服务商不支持定位", ShadowToast.getTextOfLatestToast());
		tab.getView().findViewById(R.id.shop_detail_fragment_ll_zizhi).performClick();
		assertEquals(BusinessActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
	}
}
