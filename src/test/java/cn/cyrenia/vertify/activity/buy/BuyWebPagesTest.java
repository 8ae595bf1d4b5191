/*
 * Checks the buy module's web-page screens under Robolectric. Each test writes the JSON reply that
 * a screen's request will receive, starts the screen with an intent and waits for that request. It
 * then compares the URL the shadow WebView last loaded, or the activity a click starts, with a
 * fixed expectation. Every expected URL carries userId=1001, so all four tests rely on the same
 * user id being in place before they run.
 */
package cn.cyrenia.vertify.activity.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;

/**
 * The tall w360dp-h1600dp screen gives the member-card list room to lay out its rows, so
 * getChildAt in memberCards finds a real child view at position 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BuyWebPagesTest extends BuyTestBase {

	// a promotion page from the cart's extras (the reply may repeat them); a product link opens the product
	@Test
	public void promotionPage() throws Exception {
		// The reply repeats the id and type that the extras already give, so the URL must come out
		// the same whichever of the two the screen reads.
		write("getActiveIdWithDynamicId.json", "{\"activeId\":\"72\",\"activeType\":\"1\"}");
		BuyActivityDetailWebView page = start(BuyActivityDetailWebView.class, intent(BuyActivityDetailWebView.class)
				.putExtra("activityId", "72").putExtra("activityType", "1").putExtra("activityTitle", "平台狂欢"));
		awaitRequest("getActiveIdWithDynamicId");
		assertEquals("平台狂欢", text(page, R.id.buy_activity_detail_tv_title));
		WebView wv = (WebView) page.findViewById(R.id.buy_activity_detail_wv);
		// The URL takes activityType=1 and activityId=72 from the extras and appends userId 1001.
		// Its appId is the literal placeholder, while the member-card and points pages use the
		// numeric appId.
		assertEquals(HQCHApplication.NEWFORM_SUBMIT + "/cms/activity_index.action?appId=YOUR_APP_ID&activityType=1&activityId=72&userId=1001",
				shadowOf(wv).getLastLoadedUrl());
		// Calling the WebView client directly with a url-active: link acts like a tap on a product
		// link in the page. The part after the colon, 501, must arrive as the product detail's id
		// extra.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "url-active:501");
		Intent it = shadowOf(page).getNextStartedActivity();
		assertEquals(BuyProductDetail.class.getName(), it.getComponent().getClassName());
		assertEquals("501", it.getStringExtra("id"));
	}

	// a promotion reached by its dynamic id takes the id and type from the reply
	@Test
	public void promotionPageByDynamicId() throws Exception {
		write("getActiveIdWithDynamicId.json", "{\"activeId\":\"73\",\"activeType\":\"2\",\"activeTitle\":\"周末满减\"}");
		BuyActivityDetailWebView page = start(BuyActivityDetailWebView.class, intent(BuyActivityDetailWebView.class).putExtra("dynamicId", "9001"));
		awaitRequest("getActiveIdWithDynamicId");
		// Only the dynamicId extra is given, so the request must carry it. Everything else on
		// screen comes from the reply: title 周末满减, type 2 and id 73.
		assertTrue(request("getActiveIdWithDynamicId").contains("\"dynamicId\":\"9001\""));
		assertEquals("周末满减", text(page, R.id.buy_activity_detail_tv_title));
		WebView wv = (WebView) page.findViewById(R.id.buy_activity_detail_wv);
		assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith("activityType=2&activityId=73&userId=1001"));
	}

	// my member cards; a card opens its page for this member and shop
	@Test
	public void memberCards() throws Exception {
		write("vipCard.json", "{\"itemList\":[{\"groupId\":\"11\",\"shopName\":\"一号店\",\"vipCardName\":\"金卡\",\"shopIcon\":\"\"},"
				+ "{\"groupId\":\"12\",\"shopName\":\"二号店\",\"vipCardName\":\"银卡\",\"shopIcon\":\"\"}]}");
		BuyVipCard cards = start(BuyVipCard.class, intent(BuyVipCard.class));
		awaitRequest("vipCard");
		String shown = screen(cards);
		assertTrue(shown, shown.contains("一号店") && shown.contains("金卡") && shown.contains("二号店"));
		ListView lv = (ListView) cards.findViewById(R.id.activity_vip_lv);
		// Position 2 gives groupId 12, the second card, so the list has one row ahead of the two
		// cards.
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		Intent it = shadowOf(cards).getNextStartedActivity();
		assertEquals("12", it.getStringExtra("groupId"));
		// The intent captured from the click is started as it is, so the detail page is tested
		// with exactly the extras the list sent.
		BuyVipDetailWebView card = start(BuyVipDetailWebView.class, it);
		WebView wv = (WebView) card.findViewById(R.id.buy_vip_detail_wv);
		// This page uses the IP_CMS host rather than NEWFORM_SUBMIT, and it appends groupId 12
		// after userId.
		assertEquals(HQCHApplication.IP_CMS + "/cms/activity_memberCard.action?appId=10737631&userId=1001&groupId=12", shadowOf(wv).getLastLoadedUrl());
	}

	// points page, or gold coins page with coins "1"
	@Test
	public void pointsAndCoins() throws Exception {
		VipLevelDetailWebView points = start(VipLevelDetailWebView.class, intent(VipLevelDetailWebView.class));
		WebView wv = (WebView) points.findViewById(R.id.buy_vip_detail_wv);
		assertEquals(HQCHApplication.NEWFORM_SUBMIT + "/cms/activity_integral.action?appId=10737631&userId=1001", shadowOf(wv).getLastLoadedUrl());
		// The same screen given a coins extra of "1" switches from activity_integral to
		// activity_gold on the same host.
		VipLevelDetailWebView coins = start(VipLevelDetailWebView.class, intent(VipLevelDetailWebView.class).putExtra("coins", "1"));
		wv = (WebView) coins.findViewById(R.id.buy_vip_detail_wv);
		assertEquals(HQCHApplication.NEWFORM_SUBMIT + "/cms/activity_gold.action?appId=10737631&userId=1001", shadowOf(wv).getLastLoadedUrl());
	}
}
