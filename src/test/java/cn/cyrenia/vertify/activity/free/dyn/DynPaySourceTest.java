/*
 * Robolectric tests for the pay-to-read screens: the source page, album, article and video
 * details, full-screen video, the order screen and the purchased list. Each test stages server
 * replies with write and starts a screen, either from the dyn page or directly with an intent. It
 * then waits for the named request and checks the request body, the visible views and the next
 * started activity. signIn stores member id 1001 through ClientPersionInfo. Tests that skip signIn
 * exercise the signed-out branches, and dialog confirmations go through clickYes on the latest
 * dialog.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.widget.MZBannerView;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import android.util.Base64;
import java.io.File;
import java.util.concurrent.Callable;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class DynPaySourceTest extends DynTestBase {

	/**
	 * The stored id "1001" is what purchasedList later expects as memberId in its request.
	 */
	private void signIn() {
		new ClientPersionInfo(main).updateUserId("1001");
	}

	/**
	 * Presses dialog_yes on the most recently shown dialog, so this must follow the dialog under
	 * test. idle() runs afterwards, before the caller checks for a started activity.
	 */
	private void clickYes() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_yes).performClick();
		idle();
	}

	// the pay-to-read entry opens the source; categories show in the grid and open their album
	@Test
	public void browseSource() throws Exception {
		// Layout type "2" with two sort items yields the grid row read below. Its cells show the
		// items in order: 91 as cell 1 and 92 as cell 2.
		write("getPayReadSource.json", "{\"retFlag\":\"1\",\"layoutType\":\"2\",\"sourceType\":\"1\",\"sourceName\":\"精品课程\",\"payReadSortCount\":\"2\","
				+ "\"sortListItem\":[{\"sortId\":\"91\",\"name\":\"摄影入门\",\"subtitle\":\"12 讲\",\"isPay\":\"1\"},{\"sortId\":\"92\",\"name\":\"家常菜\",\"subtitle\":\"8 讲\",\"isPay\":\"0\"}],"
				+ "\"galleryItem\":[{\"id\":\"301\",\"name\":\"本周推荐\",\"sourceType\":\"2\"}]}");
		openDynPage(10, "付费阅读");
		TextView entry = null;
		// Same last-match lookup as in the other tests: a missing "精品课程" entry gives a null entry
		// and an exception on click.
		for (View v : views(page().findViewById(R.id.free_ll_content))) {
			if (v instanceof TextView && "精品课程".equals(((TextView) v).getText().toString())) {
				entry = (TextView) v;
			}
		}
		entry.performClick();
		DynPaySourceBase base = next(page(), DynPaySourceBase.class);
		awaitRequest("getPayReadSource");
		// The sourceId 81 is not written anywhere in this test; it reaches the request through the
		// dyn page entry that was clicked.
		assertTrue(request("getPayReadSource").contains("\"sourceId\":\"81\""));
		assertTrue(request("getPayReadSource").contains("\"pageSize\":20"));
		assertEquals("精品课程", text(base, R.id.dyn_pay_menu_title));

		ListView list = (ListView) base.findViewById(R.id.pay_listview);
		ListAdapter adapter = list.getAdapter();
		View row = null;
		// Rows are built fresh through getView with no convert view. The last row containing
		// pay_rel_nine_cell1 is taken as the grid row.
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, list);
			if (v.findViewById(R.id.pay_rel_nine_cell1) != null) {
				row = v;
			}
		}
		assertEquals("摄影入门", ((TextView) row.findViewById(R.id.dyn_pay_nine_title1)).getText().toString());
		assertEquals("家常菜", ((TextView) row.findViewById(R.id.dyn_pay_nine_title2)).getText().toString());
		// Cell 2 maps to the second sort item, so the album intent carries sortId "92" and title
		// "家常菜" taken from that item.
		row.findViewById(R.id.pay_rel_nine_cell2).performClick();
		Intent album = shadowOf(base).getNextStartedActivity();
		assertEquals(DynPaySourceSortDetail.class.getName(), album.getComponent().getClassName());
		assertEquals("92", album.getStringExtra("sortId"));
		assertEquals("家常菜", album.getStringExtra("title"));
	}

	// a reply that fails the check closes the screen; a banner item opens by its own source type
	@Test
	public void sourceRules() throws Exception {
		// Layout "3" with no sort items and one gallery item of sourceType "2". The asserts below
		// show that source type 2 opens DynPaySourceTxtDetail, with the item id 301 as sourceId.
		write("getPayReadSource.json", "{\"retFlag\":\"1\",\"layoutType\":\"3\",\"sourceType\":\"1\",\"sourceName\":\"课程\",\"payReadSortCount\":\"0\","
				+ "\"sortListItem\":[],\"galleryItem\":[{\"id\":\"301\",\"name\":\"本周推荐\",\"sourceType\":\"2\"}]}");
		Intent intent = new Intent(main, DynPaySourceBase.class).putExtra("sourceId", "81");
		DynPaySourceBase base = start(DynPaySourceBase.class, intent);
		awaitRequest("getPayReadSource");
		MZBannerView banner = (MZBannerView) base.findViewById(R.id.dyn_paysource_base_banner);
		View page = null;
		for (View v : views(banner)) {
			// Any descendant with a click listener other than the banner itself counts as a banner
			// page, and the last one found is clicked.
			if (v.hasOnClickListeners() && v != banner) {
				page = v;
			}
		}
		page.performClick();
		Intent opened = shadowOf(base).getNextStartedActivity();
		assertEquals(DynPaySourceTxtDetail.class.getName(), opened.getComponent().getClassName());
		assertEquals("301", opened.getStringExtra("sourceId"));

		// With retFlag "0" the screen finishes and toasts the client_init_error string, not the
		// retMsg text in the reply.
		write("getPayReadSource.json", "{\"retFlag\":\"0\",\"retMsg\":\"资源已下架\"}");
		DynPaySourceBase closed = start(DynPaySourceBase.class, intent);
		// The count 2 is used because getPayReadSource was already served once in this test, for
		// the first screen.
		awaitRequest("getPayReadSource", 2);
		assertTrue(closed.isFinishing());
		assertEquals(base.getString(R.string.client_init_error), ShadowToast.getTextOfLatestToast());
	}

	// an unbought album shows its price; buying and favouriting need a login; signed in, buy opens the payment for the album (type 2)
	@Test
	public void albumBuyAndFavourite() throws Exception {
		// isPay "1" with isBuy "0" keeps the buy button visible. The price reads as moneyFlag
		// followed by "30", and totalNumber "2" becomes "共2个内容".
		write("getPayReadTypeDetail.json", "{\"retFlag\":\"1\",\"price\":\"30\",\"isPay\":\"1\",\"isBuy\":\"0\",\"isCollection\":\"0\",\"totalNumber\":\"2\","
				+ "\"videoSourceList\":[{\"id\":\"401\",\"name\":\"第一讲\",\"sourceType\":\"1\",\"isPay\":\"1\"},{\"id\":\"402\",\"name\":\"第二讲\",\"sourceType\":\"2\",\"isPay\":\"1\"}]}");
		Intent intent = new Intent(main, DynPaySourceSortDetail.class).putExtra("sortId", "91").putExtra("title", "摄影入门");
		DynPaySourceSortDetail album = start(DynPaySourceSortDetail.class, intent);
		awaitRequest("getPayReadTypeDetail");
		assertTrue(request("getPayReadTypeDetail").contains("\"typeId\":\"91\""));
		assertEquals(YYGYContants.moneyFlag + "30", text(album, R.id.dyn_pay_sort_price));
		assertEquals("共2个内容", text(album, R.id.dyn_pay_sort_count));
		assertEquals(View.VISIBLE, album.findViewById(R.id.dyn_pay_sort_buynow).getVisibility());

		// Signed out, buy opens the login class, and favourite sends no collectSource request at
		// all (request returns null).
		album.findViewById(R.id.dyn_pay_sort_buynow).performClick();
		assertEquals(YYGYContants.getLoginClass().getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
		album.findViewById(R.id.dyn_pay_sort_collection).performClick();
		assertNull(request("collectSource"));

		// The screen is not restarted after signIn, so the login state is read when each button is
		// clicked.
		signIn();
		album.findViewById(R.id.dyn_pay_sort_buynow).performClick();
		Intent pay = shadowOf(album).getNextStartedActivity();
		assertEquals(DynPaySourceOrderPay.class.getName(), pay.getComponent().getClassName());
		// Type "2" marks an album purchase, with the album id 91 as sourceId; a single article
		// uses type "1", as readArticle shows.
		assertEquals("2", pay.getStringExtra("type"));
		assertEquals("91", pay.getStringExtra("sourceId"));

		write("collectSource.json", "{\"retFlag\":\"1\"}");
		album.findViewById(R.id.dyn_pay_sort_collection).performClick();
		awaitRequest("collectSource");
		// Favouriting the album uses the same type, "2", as buying it.
		assertTrue(request("collectSource").contains("\"type\":\"2\""));
		assertTrue(request("collectSource").contains("\"sourceId\":\"91\""));
	}

	// a free article shows its HTML; a paid unbought one shows only the pay tip, whose yes opens the payment (type 1); unfavourite uses the same type as favourite
	@Test
	public void readArticle() throws Exception {
		signIn();
		// isCollection "1" makes the collection icon an unfavourite action, which sends
		// deletePayReadCollection with type "1", the article type.
		write("getPayReadNews.json", "{\"retFlag\":\"1\",\"id\":\"501\",\"title\":\"构图十法\",\"createTime\":\"2026-03-05\",\"browseCount\":\"7\",\"isPay\":\"0\",\"isCollection\":\"1\","
				+ "\"mainPara\":\"%3Cp%3E%E4%B8%89%E5%88%86%E6%B3%95%3C%2Fp%3E\"}");
		DynPaySourceTxtDetail free = start(DynPaySourceTxtDetail.class, new Intent(main, DynPaySourceTxtDetail.class).putExtra("sourceId", "501"));
		awaitRequest("getPayReadNews");
		assertTrue(request("getPayReadNews").contains("\"payReadContentId\":\"501\""));
		assertEquals("构图十法", text(free, R.id.payread_txt_tv_title));
		WebView web = (WebView) free.findViewById(R.id.payread_txt_webView);
		// mainPara is percent-encoded in the reply and reaches loadDataWithBaseURL decoded, as the
		// expected HTML shows.
		assertEquals("<p>三分法</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		write("deletePayReadCollection.json", "{\"retFlag\":\"1\"}");
		free.findViewById(R.id.payread_txt_iv_collection).performClick();
		awaitRequest("deletePayReadCollection");
		assertTrue(request("deletePayReadCollection").contains("\"type\":\"1\""));

		// Signed in but paid and unbought, so no HTML is loaded; instead a dialog shows the payTip
		// text.
		write("getPayReadNews.json", "{\"retFlag\":\"1\",\"id\":\"502\",\"title\":\"光圈与快门\",\"isPay\":\"1\",\"isBuy\":\"0\",\"payTip\":\"本文需付费 3 元\","
				+ "\"mainPara\":\"%3Cp%3E%E4%BB%98%E8%B4%B9%3C%2Fp%3E\"}");
		DynPaySourceTxtDetail paid = start(DynPaySourceTxtDetail.class, new Intent(main, DynPaySourceTxtDetail.class).putExtra("sourceId", "502"));
		// This is the second getPayReadNews in this test; the first served the free article.
		awaitRequest("getPayReadNews", 2);
		assertNull(shadowOf((WebView) paid.findViewById(R.id.payread_txt_webView)).getLastLoadDataWithBaseURL());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("本文需付费 3 元"));
		clickYes();
		Intent pay = shadowOf(paid).getNextStartedActivity();
		assertEquals(DynPaySourceOrderPay.class.getName(), pay.getComponent().getClassName());
		assertEquals("1", pay.getStringExtra("type"));
		assertEquals("502", pay.getStringExtra("sourceId"));
	}

	// a paid article asks a signed-out reader to sign in and shows nothing
	@Test
	public void paidArticleNeedsLogin() throws Exception {
		// Same paid reply, but with no signIn the dialog shows the login prompt instead of payTip,
		// and its yes opens the login class.
		write("getPayReadNews.json", "{\"retFlag\":\"1\",\"id\":\"502\",\"title\":\"光圈与快门\",\"isPay\":\"1\",\"isBuy\":\"0\",\"payTip\":\"本文需付费 3 元\",\"mainPara\":\"x\"}");
		DynPaySourceTxtDetail paid = start(DynPaySourceTxtDetail.class, new Intent(main, DynPaySourceTxtDetail.class).putExtra("sourceId", "502"));
		awaitRequest("getPayReadNews");
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请登录后查看您的权限"));
		clickYes();
		assertEquals(YYGYContants.getLoginClass().getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf((WebView) paid.findViewById(R.id.payread_txt_webView)).getLastLoadDataWithBaseURL());
	}

	// a reader who leaves before the article comes back from the pay screen is asked nothing after
	@Test
	public void articleArrivingAfterLeavingShowsNothing() throws Exception {
		write("getPayReadNews.json", "{\"retFlag\":\"1\",\"id\":\"502\",\"title\":\"光圈与快门\",\"isPay\":\"1\",\"isBuy\":\"0\",\"payTip\":\"本文需付费 3 元\",\"mainPara\":\"x\"}");
		DynPaySourceTxtDetail paid = start(DynPaySourceTxtDetail.class, new Intent(main, DynPaySourceTxtDetail.class).putExtra("sourceId", "502"));
		awaitRequest("getPayReadNews");
		// Records how many dialogs were shown before the screen gets a cancelled result and is
		// finished. The later getPayReadNews reply must not add one.
		int shown = ShadowDialog.getShownDialogs().size();
		// A cancelled result for request code 1 leads to a second getPayReadNews call, which the
		// wait below depends on.
		paid.onActivityResult(1, Activity.RESULT_CANCELED, null);
		paid.finish();
		awaitRequest("getPayReadNews", 2);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	// a free video with a plain ("*") address plays from the cover; a paid unbought one asks to pay instead;
	// a bought one with an encrypted address plays; full screen gets the address and position
	@Test
	public void watchVideo() throws Exception {
		write("payVideoDetail.json", "{\"retFlag\":\"1\",\"title\":\"延时摄影\",\"price\":\"0\",\"isPay\":\"0\",\"isBuy\":\"0\",\"isCollection\":\"0\",\"playNumber\":\"12\","
				+ "\"createTime\":\"2026-03-06\",\"picUrl\":\"\",\"videoUrl\":\"*http://127.0.0.1/v/1.mp4\",\"videoSourceList\":[]}");
		DynPaySourceVideoDetail video = start(DynPaySourceVideoDetail.class, new Intent(main, DynPaySourceVideoDetail.class).putExtra("payReadContentId", "601"));
		awaitRequest("payVideoDetail");
		assertTrue(request("payVideoDetail").contains("\"payReadContentId\":\"601\""));
		assertTrue(texts(video.getWindow().getDecorView()).contains("延时摄影"));
		// Free (price "0", isPay "0"), so play hides the cover frame player_fl_bg.
		video.findViewById(R.id.player_bg_play).performClick();
		assertEquals(View.GONE, video.findViewById(R.id.player_fl_bg).getVisibility());
		video.findViewById(R.id.player_fullscreen).performClick();
		Intent full = shadowOf(video).getNextStartedActivity();
		assertEquals(VideoFullScreen.class.getName(), full.getComponent().getClassName());
		assertEquals("http://127.0.0.1/v/1.mp4", full.getStringExtra("videoUrl"));
		// Starts VideoFullScreen from the recorded intent. Back without playback returns RESULT_OK
		// and progress 0; a missing extra would read as the default -1.
		VideoFullScreen screen = start(VideoFullScreen.class, full);
		screen.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("progress", -1));

		signIn();
		// isPay "1" and isBuy "0" while signed in: play leaves the cover visible and shows the
		// payTip dialog, whose yes opens the order screen.
		write("payVideoDetail.json", "{\"retFlag\":\"1\",\"title\":\"夜景\",\"price\":\"5\",\"isPay\":\"1\",\"isBuy\":\"0\",\"payTip\":\"观看需付费 5 元\",\"isCollection\":\"0\","
				+ "\"playNumber\":\"3\",\"createTime\":\"2026-03-07\",\"picUrl\":\"\",\"videoUrl\":\"c2VjcmV0\",\"videoSourceList\":[]}");
		DynPaySourceVideoDetail paid = start(DynPaySourceVideoDetail.class, new Intent(main, DynPaySourceVideoDetail.class).putExtra("payReadContentId", "602"));
		awaitRequest("payVideoDetail", 2);
		paid.findViewById(R.id.player_bg_play).performClick();
		assertEquals(View.VISIBLE, paid.findViewById(R.id.player_fl_bg).getVisibility());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("观看需付费 5 元"));
		clickYes();
		assertEquals(DynPaySourceOrderPay.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());

		// a bought one whose address the server sends encrypted (AES, key set as aes.key) plays from the decrypted address
		System.setProperty("aes.key", "test-key-1234567");
		try {
			Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
			aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("test-key-1234567".getBytes("UTF-8"), "AES"));
			String sealed = Base64.encodeToString(aes.doFinal("http://127.0.0.1/v/3.mp4".getBytes("UTF-8")), Base64.NO_WRAP);
			write("payVideoDetail.json", "{\"retFlag\":\"1\",\"title\":\"星空\",\"price\":\"5\",\"isPay\":\"1\",\"isBuy\":\"1\",\"isCollection\":\"0\","
					+ "\"playNumber\":\"8\",\"createTime\":\"2026-03-08\",\"picUrl\":\"\",\"videoUrl\":\"" + sealed + "\",\"videoSourceList\":[]}");
			DynPaySourceVideoDetail bought = start(DynPaySourceVideoDetail.class, new Intent(main, DynPaySourceVideoDetail.class).putExtra("payReadContentId", "603"));
			// Third payVideoDetail call in this test, one for each started video screen.
			awaitRequest("payVideoDetail", 3);
			bought.findViewById(R.id.player_bg_play).performClick();
			assertEquals(View.GONE, bought.findViewById(R.id.player_fl_bg).getVisibility());
			bought.findViewById(R.id.player_fullscreen).performClick();
			assertEquals("http://127.0.0.1/v/3.mp4", shadowOf(bought).getNextStartedActivity().getStringExtra("videoUrl"));
		} finally {
			System.clearProperty("aes.key");
		}
	}

	// pay for an item: choose it, Alipay finds no account (stand-in), WeChat pays and the server confirms → result 1
	@Test
	public void payForContent() throws Exception {
		signIn();
		// Two pay items. The asserts below show row 1 hidden and the items in rows 2 and 3, in
		// reply order.
		write("getPayOrderDetail.json", "{\"retFlag\":\"1\",\"haveWeixin\":\"1\",\"haveZhifubao\":\"1\",\"payTip\":\"购买后永久可看\",\"haveTip\":\"1\","
				+ "\"payItem\":[{\"id\":\"502\",\"name\":\"单篇\",\"price\":\"3\",\"sourceType\":\"1\"},{\"id\":\"91\",\"name\":\"整个专辑\",\"subtitle\":\"含 12 篇\",\"price\":\"30\",\"sourceType\":\"2\"}]}");
		Intent intent = new Intent(main, DynPaySourceOrderPay.class).putExtra("type", "1").putExtra("sourceId", "502");
		DynPaySourceOrderPay pay = start(DynPaySourceOrderPay.class, intent);
		awaitRequest("getPayOrderDetail");
		assertEquals(View.GONE, pay.findViewById(R.id.pay_source_orderpay_item_ll_1).getVisibility());
		assertEquals("单篇", text(pay, R.id.pay_source_orderpay_item_tv_name2));
		assertEquals("整个专辑", text(pay, R.id.pay_source_orderpay_item_tv_name3));

		// First guard: with no item chosen, pay toasts and sends no payReadCommitOrder.
		pay.findViewById(R.id.dyn_paysource_btn_pay).performClick();
		assertEquals("请选择购买项目", ShadowToast.getTextOfLatestToast());
		assertNull(request("payReadCommitOrder"));

		// haveTip "1", so the description opens a dialog holding the payTip text.
		pay.findViewById(R.id.dyn_paysource_orderpay_description).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("购买后永久可看"));

		write("payReadCommitOrder.json", "{\"retFlag\":\"1\",\"orderId\":\"7001\"}");
		// check3 selects the third row, the album item (id 91, sourceType 2). That is why the
		// order carries sourceId 91 and type 2, although the screen was opened for article 502
		// with type 1.
		pay.findViewById(R.id.pay_source_orderpay_item_iv_check3).performClick();
		pay.findViewById(R.id.dyn_paysource_btn_pay).performClick();
		// Second guard: an item is chosen but no payment method, so still no order request.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		assertNull(request("payReadCommitOrder"));
		pay.findViewById(R.id.dyn_paysource_cb_zhifubao).performClick();
		pay.findViewById(R.id.dyn_paysource_btn_pay).performClick();
		awaitRequest("payReadCommitOrder");
		assertTrue(request("payReadCommitOrder").contains("\"sourceId\":\"91\""));
		assertTrue(request("payReadCommitOrder").contains("\"type\":\"2\""));
		// The missing-client toast for the zhifubao option is polled with await. No alipaySign
		// request follows it.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "支付宝客户端不存在，请检查".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(request("alipaySign"));

		// The weixinSign request carries orderId 7001 from the commit reply. The result code stays
		// 0 until the order is confirmed.
		write("weixinSign.json", "{\"retFlag\":\"1\",\"appid\":\"APP_ID_PLACEHOLDER\"}");
		pay.findViewById(R.id.dyn_paysource_cb_weixin).performClick();
		pay.findViewById(R.id.dyn_paysource_btn_pay).performClick();
		awaitRequest("weixinSign");
		assertTrue(request("weixinSign").contains("7001"));
		assertEquals(0, shadowOf(pay).getResultCode());

		write("orderState.json", "{\"retFlag\":\"1\"}");
		// The "cn.cyrenia.weixinpayresult" broadcast with msg 0 leads to an orderState request.
		// After its retFlag "1" reply the result is 1 and the screen finishes.
		pay.sendBroadcast(new Intent("cn.cyrenia.weixinpayresult").putExtra("msg", 0));
		idle();
		awaitRequest("orderState");
		assertEquals(1, shadowOf(pay).getResultCode());
		assertTrue(pay.isFinishing());
	}

	// purchased content lists the member's items; an album row opens the album; with no data nothing shows
	@Test
	public void purchasedList() throws Exception {
		signIn();
		// Adapter position 1 holds the first item, so item positions are one higher than their
		// index in itemList.
		write("getBuySourceList.json", "{\"retFlag\":\"1\",\"isBuyAll\":\"0\",\"itemListCount\":\"2\",\"itemList\":["
				+ "{\"readId\":\"91\",\"name\":\"摄影入门\",\"payType\":\"2\",\"sourceType\":\"1\"},{\"readId\":\"502\",\"name\":\"光圈与快门\",\"payType\":\"1\",\"sourceType\":\"2\"}]}");
		DynPaySourcePurchased bought = start(DynPaySourcePurchased.class, new Intent(main, DynPaySourcePurchased.class));
		awaitRequest("getBuySourceList");
		assertTrue(request("getBuySourceList").contains("\"memberId\":\"1001\""));
		ListView list = (ListView) bought.findViewById(R.id.pay_source_purchased);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("摄影入门", ((TextView) row.findViewById(R.id.dyn_pay_buy_item_tv_name)).getText().toString());
		// payType "2" opens the album with readId as sortId. The next row, payType "1", opens by
		// readId as sourceId ("502").
		list.performItemClick(row, 1, 0);
		Intent album = shadowOf(bought).getNextStartedActivity();
		assertEquals(DynPaySourceSortDetail.class.getName(), album.getComponent().getClassName());
		assertEquals("91", album.getStringExtra("sortId"));
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
		assertEquals("502", shadowOf(bought).getNextStartedActivity().getStringExtra("sourceId"));

		// Deleting the staged file leaves the next getBuySourceList without a reply, which brings
		// up the loadfail text.
		new File(data, "getBuySourceList.json").delete();
		DynPaySourcePurchased none = start(DynPaySourcePurchased.class, new Intent(main, DynPaySourcePurchased.class));
		awaitRequest("getBuySourceList", 2);
		assertTrue(texts(none.findViewById(R.id.wid_loaddata)).contains(none.getString(R.string.loadfail)));
	}
}
