/*
 * Exercises the shop screen NewShopAct, both opened directly with a groupId and as the 店铺首页 module
 * on row 27. A shop reply built from SHOP is written before the activity starts. It is often
 * edited with String.replace to add coupons, a service account or collection state. openShop waits
 * for that first request. Tests then switch tabs, tap header icons and coupon cards, and check the
 * requests, toasts and started screens. This covers the signed-out path to login and a detail tab
 * running without its shop.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.vertify.activity.buy.BuyDisCountProductList;
import cn.cyrenia.vertify.activity.xmpp.XChatAct;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NewShopActTest extends DynTestBase {

	/**
	 * Base shop reply. Tests inject fields by replacing the exact fragments "isCollection":"0" and
	 * "couponList":[], so changing those fragments stops the edits from matching and the tests
	 * lose their coupons or service account. The first sortInfo id, s1, is what the product tab
	 * asks for.
	 */
	private static final String SHOP = "{\"retFlag\":\"1\",\"style_tabPosition\":\"0\",\"sys_moduleType\":\"1\",\"isCollection\":\"0\","
			+ "\"shopName\":\"茶叶小铺\",\"shopNotice\":\"新茶上市\",\"shopType\":\"1\",\"commScore\":4.6,\"commCount\":\"12\","
			+ "\"normalCount\":\"2\",\"recommendedCount\":\"9\",\"unsatisfyCount\":\"1\",\"openHour\":\"09:00-21:00\","
			+ "\"activityList\":[],\"couponList\":[],\"shopPicList\":[],"
			+ "\"sortInfo\":[{\"id\":\"s1\",\"name\":\"绿茶\"},{\"id\":\"s2\",\"name\":\"红茶\"}],"
			+ "\"shopIntroduce\":\"老字号茶庄\",\"shopAddress\":\"茶街1号\",\"telnumber\":\"12345\",\"shopLocation\":\"113.5,22.2\"}";

	/**
	 * Kept as a name string, so the check compares class names without referring to that class.
	 */
	private static final String BusinessActivityName = "cn.cyrenia.vertify.activity.reserve.liveService.BusinessActivity";

	/**
	 * One coupon with couponNumber "3". couponFavouriteAndChat adds a copy with id c2 and
	 * couponNumber "0", which shows 使用 instead of 领取.
	 */
	private static final String COUPON = "{\"couponId\":\"c1\",\"activeId\":\"a1\",\"couponPrice\":\"5\",\"couponCondition\":\"50\","
			+ "\"couponNumber\":\"3\",\"couponTime\":\"2026-12-31\",\"isPlatForm\":0}";

	private NewShopAct openShop() throws Exception {
		return openShop(SHOP);
	}

	/**
	 * Writes the reply, starts the activity with groupId g7 and returns once the shop request has
	 * gone out.
	 */
	private NewShopAct openShop(String shopJson) throws Exception {
		write("getProductGroupInfo_new.json", shopJson);
		NewShopAct shop = Robolectric.buildActivity(NewShopAct.class,
				new Intent(main, NewShopAct.class).putExtra("groupId", "g7")).setup().get();
		awaitRequest("getProductGroupInfo_new");
		return shop;
	}

	// the shop home module placed by the page JSON loads its shop into the page
	@Test
	public void shopHomeModule() throws Exception {
		write("getProductGroupInfo_new.json", SHOP);
		// The row-27 module uses groupId g7 from the page JSON, as the request check shows.
		openDynPage(27, "店铺首页");
		DynShopDetail shop = module(DynShopDetail.class);
		awaitRequest("getProductGroupInfo_new");
		assertTrue(request("getProductGroupInfo_new").contains("\"groupId\":\"g7\""));
		// Polls until the shop name reaches the page title, since the reply is shown after the
		// request is recorded.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "茶叶小铺".equals(((TextView) page().findViewById(R.id.dyn_shopdetail_tv_title)).getText().toString());
			}
		});
	}

	// the shop home loads the shop by groupId, shows its header and the product tab; the comment and detail tabs load theirs
	@Test
	public void shopHomeWithItsTabs() throws Exception {
		// Two products for the product tab, which asks once the shop is loaded.
		write("searchProduct_new.json", "{\"retFlag\":\"1\",\"count\":\"2\",\"productList\":["
				+ "{\"id\":\"801\",\"title\":\"龙井\",\"price\":\"20\"},{\"id\":\"802\",\"title\":\"碧螺春\",\"price\":\"25\"}]}");
		// Two comments for the comment tab. Empty like, unlike and picture lists keep their rows
		// simple.
		write("getNewShopCommList.json", "{\"retFlag\":\"1\",\"count\":\"2\",\"productCommentList\":["
				+ "{\"memberName\":\"小王\",\"commContent\":\"好茶\",\"totalScore\":\"5\",\"commTime\":\"2026-01-02\",\"likeDish\":[],\"unLikeDish\":[],\"picList\":[]},"
				+ "{\"memberName\":\"小李\",\"commContent\":\"还行\",\"totalScore\":\"3\",\"commTime\":\"2026-01-03\",\"likeDish\":[],\"unLikeDish\":[],\"picList\":[]}]}");
		write("getProductShopQualificationPicList.json", "{\"retFlag\":\"1\",\"picList\":[{\"picUrl\":\"http://127.0.0.1:1/l.jpg\"}]}");
		NewShopAct shop = openShop();
		String req = request("getProductGroupInfo_new");
		assertTrue(req, req.contains("\"groupId\":\"g7\""));
		assertEquals("茶叶小铺", ((TextView) shop.findViewById(R.id.dyn_shopdetail_tv_title)).getText().toString());
		assertEquals("公告：新茶上市", ((TextView) shop.findViewById(R.id.dyn_shopdetail_tv_notice)).getText().toString());
		// commCount 12 feeds the all-comments tab label.
		assertEquals("全部(12)", ((TextView) shop.findViewById(R.id.dyn_shopdetail_comm_tv_all)).getText().toString());

		awaitRequest("searchProduct_new");
		req = request("searchProduct_new");
		// The product tab asks for the shop's groupId and the first sort entry, s1.
		assertTrue(req, req.contains("\"groupId\":\"g7\"") && req.contains("\"sortId\":\"s1\""));
		List<String> all = texts(shop.getWindow().getDecorView());
		assertTrue(all.toString(), all.contains("龙井") && all.contains("碧螺春"));

		// Switches to the comment tab. idle runs the posted tab work before the request is
		// awaited.
		shop.findViewById(R.id.dyn_shopdetail_ll_two).performClick();
		idle();
		awaitRequest("getNewShopCommList");
		req = request("getNewShopCommList");
		assertTrue(req, req.contains("\"groupId\":\"g7\"") && req.contains("\"pageSize\":20"));
		ListView comments = (ListView) shop.findViewById(R.id.shop_comm_fragment_listview);
		assertTrue(texts(comments).toString(), texts(comments).contains("好茶") && texts(comments).contains("还行"));

		// The detail tab shows shopIntroduce and shopAddress from the shop reply.
		shop.findViewById(R.id.dyn_shopdetail_ll_three).performClick();
		idle();
		all = texts(shop.getWindow().getDecorView());
		assertTrue(all.toString(), all.contains("老字号茶庄") && all.contains("茶街1号"));
		// The licence row fetches the picture list, then starts the business activity with it.
		shop.findViewById(R.id.shop_detail_fragment_ll_zizhi).performClick();
		awaitRequest("getProductShopQualificationPicList");
		assertEquals(BusinessActivityName, shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
	}

	/** The take/use button of the index-th coupon card. */
	private static View coupon(NewShopAct shop, int index) {
		// Coupon cards sit in couponList order, so index 0 is the first coupon.
		ViewGroup cards = (ViewGroup) shop.findViewById(R.id.dyn_shopdetail_ll_root_coupon);
		return cards.getChildAt(index).findViewById(R.id.shop_new_coupon_take);
	}

	// signed out: the coupon, the favourite and the service chat each ask for login first and send nothing
	@Test
	public void shopActionsNeedLogin() throws Exception {
		// serviceOpenState "1" is added so the chat icon is active, and one coupon so a card
		// exists.
		NewShopAct shop = openShop(SHOP.replace("\"couponList\":[]", "\"couponList\":[" + COUPON + "]")
				.replace("\"isCollection\":\"0\"", "\"serviceOpenState\":\"1\",\"isCollection\":\"0\""));
		coupon(shop, 0).performClick();
		shop.findViewById(R.id.dyn_shopdetail_icon_fav).performClick();
		shop.findViewById(R.id.dyn_shopdetail_icon_msg).performClick();
		// Three login starts, one per tap, read in tap order.
		for (int i = 0; i < 3; i++) {
			assertEquals(YYGYContants.getLoginClass().getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		}
		assertNull(request("receiveCoupon"));
		assertNull(request("saveShopCollection"));
	}

	// take a coupon (the shop reloads), use a taken one, favourite and unfavourite the shop, chat with its service
	@Test
	public void couponFavouriteAndChat() throws Exception {
		new ClientPersionInfo(main).updateUserId("1001");
		write("receiveCoupon.json", "{\"retFlag\":\"1\"}");
		write("saveShopCollection.json", "{\"retFlag\":\"1\"}");
		write("deleteShopCollection.json", "{\"retFlag\":\"1\"}");
		// Two coupons, c1 still available and c2 with couponNumber "0", plus a service account for
		// the chat.
		NewShopAct shop = openShop(SHOP.replace("\"couponList\":[]", "\"couponList\":[" + COUPON + "," + COUPON.replace("c1", "c2")
				.replace("\"couponNumber\":\"3\"", "\"couponNumber\":\"0\"") + "]").replace("\"isCollection\":\"0\"",
				"\"serviceOpenState\":\"1\",\"serviceJIDUserName\":\"10737631_kefu\",\"isCollection\":\"0\""));
		assertEquals("领取", ((TextView) coupon(shop, 0)).getText().toString());
		assertEquals("使用", ((TextView) coupon(shop, 1)).getText().toString());
		coupon(shop, 0).performClick();
		awaitRequest("receiveCoupon");
		assertTrue(request("receiveCoupon").contains("\"couponId\":\"c1\""));
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		// Taking a coupon reloads the shop, so a second getProductGroupInfo_new is awaited.
		awaitRequest("getProductGroupInfo_new", 2);
		coupon(shop, 1).performClick();
		Intent use = shadowOf(shop).getNextStartedActivity();
		assertEquals(BuyDisCountProductList.class.getName(), use.getComponent().getClassName());
		// Using a taken coupon opens BuyDisCountProductList with activeType "3".
		assertEquals("3", use.getStringExtra("activeType"));

		shop.findViewById(R.id.dyn_shopdetail_icon_fav).performClick();
		awaitRequest("saveShopCollection");
		assertTrue(request("saveShopCollection").contains("\"shopId\":\"g7\""));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// A second tap after a successful save sends deleteShopCollection instead.
		shop.findViewById(R.id.dyn_shopdetail_icon_fav).performClick();
		awaitRequest("deleteShopCollection");
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());

		shop.findViewById(R.id.dyn_shopdetail_icon_msg).performClick();
		Intent chat = shadowOf(shop).getNextStartedActivity();
		assertEquals(XChatAct.class.getName(), chat.getComponent().getClassName());
		// The chat screen gets the page request code and a ServerInfoVo holding the
		// serviceJIDUserName from the reply.
		assertEquals(XChatAct.REQUEST_FORM_PAGE, chat.getIntExtra(XChatAct.REQUEST_FROM_PARAM, -1));
		assertEquals("10737631_kefu", ((ServerInfoVo) chat.getSerializableExtra(XChatAct.SERVER_INFO_PARAM)).getServerJid());
	}

	// no shop data: the header stays unfilled and no product request goes out
	@Test
	public void noShopData() throws Exception {
		// No shop reply is written for g0, so the request gets no shop data.
		NewShopAct shop = Robolectric.buildActivity(NewShopAct.class,
				new Intent(main, NewShopAct.class).putExtra("groupId", "g0")).setup().get();
		awaitRequest("getProductGroupInfo_new");
		assertEquals(View.VISIBLE, shop.findViewById(R.id.dyn_shopdetail_viewpager).getVisibility());
		assertTrue(!"茶叶小铺".equals(((TextView) shop.findViewById(R.id.dyn_shopdetail_tv_title)).getText().toString()));
		// Products are asked only once a shop has loaded.
		assertNull(request("searchProduct_new"));
	}

	// the detail tab that Android recreates without its shop builds its view; the location row
	// says it has no position, a failed licence request ends its dialog and says so, and a reply
	// that comes after the tab is gone opens nothing
	@Test
	public void detailTabRecreatedWithoutItsShop() throws Exception {
		NewShopAct shop = openShop();
		// A tab made with null arguments, as when Android recreates it without its shop.
		ShopDetailFragment tab = ShopDetailFragment.newInstance(null, null, null, false);
		// commitNow attaches the tab at once, so getView is ready for the clicks below.
		shop.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		tab.getView().findViewById(R.id.shop_detail_fragment_ll_location).performClick();
		assertEquals("该服务商不支持定位", ShadowToast.getTextOfLatestToast());
		tab.getView().findViewById(R.id.shop_detail_fragment_ll_zizhi).performClick();
		// No licence reply exists yet, so the request fails. The loading dialog must be dismissed
		// and the failure toasted.
		awaitRequest("getProductShopQualificationPicList");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("获取数据失败,请重试", ShadowToast.getTextOfLatestToast());

		write("getProductShopQualificationPicList.json", "{\"retFlag\":\"1\",\"picList\":[{\"picUrl\":\"http://127.0.0.1:1/l.jpg\"}]}");
		tab.getView().findViewById(R.id.shop_detail_fragment_ll_zizhi).performClick();
		// The tab is removed before the successful reply is handled, so that late reply must start
		// nothing.
		shop.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
		awaitRequest("getProductShopQualificationPicList", 2);
		assertNull(shadowOf(shop).getNextStartedActivity());
	}
}
