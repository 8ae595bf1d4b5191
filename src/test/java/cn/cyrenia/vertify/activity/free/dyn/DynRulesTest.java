/*
 * Covers rules of several dynamic screens: paging in the multi-source and plain nine-grids,
 * payment confirmation, video playback and liking, the form WebView's certificate handling, and
 * the article detail. The grid tests reach private scroll and load-more methods by reflection to
 * trigger paging without touch scrolling. The other tests build their activities directly with
 * Robolectric.buildActivity and the extras those screens read. They then check toasts, started
 * screens and the requests recorded.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.view.View;
import android.webkit.WebView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.widget.ElasticScrollView;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import android.os.Bundle;
import android.widget.ListView;
import cn.cyrenia.mcd.vo.dyn.Dyn5007ReturnVo;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.widget.PullDownListViewAutoLoad;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class DynRulesTest extends DynTestBase {

	/**
	 * First page of two products, each with count 30. The grid tests expect further page requests
	 * after it.
	 */
	private static final String PAGE1 = "{\"item\":[{\"id\":\"601\",\"title\":\"手工皂\",\"price\":\"18\",\"soldCount\":\"5\",\"commentCount\":\"2\",\"count\":30},"
			+ "{\"id\":\"602\",\"title\":\"蜂蜜\",\"price\":\"60\",\"soldCount\":\"1\",\"commentCount\":\"0\",\"count\":30}]}";

	/**
	 * The page's scroll view reached its end: it asks its non-scrolling lists for the next page.
	 */
	private void scrollToEnd() throws Exception {
		// onScrollChanged is not public on ElasticScrollView, so it is reached by reflection. A
		// top of 100000 lies past any content here, which the view treats as the end. idle then
		// runs the posted paging work.
		Method onScrollChanged = ElasticScrollView.class.getDeclaredMethod("onScrollChanged", int.class, int.class, int.class, int.class);
		onScrollChanged.setAccessible(true);
		onScrollChanged.invoke(page().findViewById(R.id.free_sv), 0, 100000, 0, 0);
		idle();
	}

	// after a failed next page the grid still pages on, asking for the same page again
	@Test
	public void nineGridPagesOnAfterAFailedPage() throws Exception {
		write("productsTogether_sd.json", PAGE1);
		openDynPage(6, "多来源商品九宫格");
		awaitRequest("productsTogether_sd");
		// Deleting the reply file makes the next page request fail.
		new File(data, "productsTogether_sd.json").delete();
		scrollToEnd();
		awaitRequest("productsTogether_sd", 2);
		assertTrue(request("productsTogether_sd").contains("\"currPage\":2"));
		scrollToEnd();
		awaitRequest("productsTogether_sd", 3);
		// The failed page does not count as loaded, so the next trigger asks for page 2 again
		// rather than page 3.
		assertTrue(request("productsTogether_sd").contains("\"currPage\":2"));
	}

	// while a next page is on its way, a second footer trigger sends nothing
	@Test
	public void nineGridAsksOncePerPage() throws Exception {
		write("products_sd.json", PAGE1);
		openDynPage(3, "商品九宫格");
		awaitRequest("products_sd");
		DynProductNine5005 nine = module(DynProductNine5005.class);
		PullDownListViewAutoLoad list = (PullDownListViewAutoLoad) nine.findViewById(R.id.dyn_productlist5004_listview);
		// loadMore is private on PullDownListView. onFootRefreshComplete between the two calls
		// resets the list's own footer state, so only the module itself can hold back the second
		// request.
		Method loadMore = PullDownListView.class.getDeclaredMethod("loadMore");
		loadMore.setAccessible(true);
		loadMore.invoke(list);
		list.onFootRefreshComplete();
		loadMore.invoke(list);
		awaitRequest("products_sd", 2);
		// Sleeps and idles so that a late extra request would have time to be recorded before the
		// count.
		Thread.sleep(300);
		idle();
		assertEquals(2, requests("products_sd").size());
	}

	// a failed WeChat payment asks the server nothing; a server that does not confirm sets no result
	@Test
	public void paymentNeedsServerConfirmation() throws Exception {
		new ClientPersionInfo(main).updateUserId("1001");
		// A pay detail with one item and both payment methods offered.
		write("getPayOrderDetail.json", "{\"retFlag\":\"1\",\"haveWeixin\":\"1\",\"haveZhifubao\":\"1\",\"payItem\":[{\"id\":\"502\",\"name\":\"单篇\",\"price\":\"3\",\"sourceType\":\"1\"}]}");
		write("payReadCommitOrder.json", "{\"retFlag\":\"1\",\"orderId\":\"7002\"}");
		write("weixinSign.json", "{\"retFlag\":\"1\",\"appid\":\"APP_ID_PLACEHOLDER\"}");
		// Builds the pay screen for sourceId "502" with type "1".
		DynPaySourceOrderPay pay = Robolectric.buildActivity(DynPaySourceOrderPay.class,
				new Intent(main, DynPaySourceOrderPay.class).putExtra("type", "1").putExtra("sourceId", "502")).setup().get();
		awaitRequest("getPayOrderDetail");
		// Selects the item and the weixin method, then pays; the weixinSign request follows.
		pay.findViewById(R.id.pay_source_orderpay_item_iv_check3).performClick();
		pay.findViewById(R.id.dyn_paysource_cb_weixin).performClick();
		pay.findViewById(R.id.dyn_paysource_btn_pay).performClick();
		awaitRequest("weixinSign");

		// A msg of -2 in the payment-result broadcast is a failure. It is toasted, and no
		// orderState check goes out.
		pay.sendBroadcast(new Intent("cn.cyrenia.weixinpayresult").putExtra("msg", -2));
		idle();
		assertEquals("支付失败,请重试", ShadowToast.getTextOfLatestToast());
		assertNull(request("orderState"));

		// retFlag "0" from orderState means payment is not confirmed. The activity stays open and
		// no result is set.
		write("orderState.json", "{\"retFlag\":\"0\",\"retMsg\":\"未支付\"}");
		pay.sendBroadcast(new Intent("cn.cyrenia.weixinpayresult").putExtra("msg", 0));
		idle();
		awaitRequest("orderState");
		assertFalse(pay.isFinishing());
		// 0 equals Activity.RESULT_CANCELED, the value when setResult was never called.
		assertEquals(0, shadowOf(pay).getResultCode());
	}

	// an encrypted address is not decrypted here (no key in this source), so it does not play; like and buy need a login
	@Test
	public void videoRules() throws Exception {
		// videoUrl is not a playable address, so tapping play shows the address error and keeps
		// the cover visible.
		write("payVideoDetail.json", "{\"retFlag\":\"1\",\"title\":\"夜景\",\"price\":\"0\",\"isPay\":\"0\",\"isBuy\":\"0\",\"isCollection\":\"0\",\"playNumber\":\"3\","
				+ "\"createTime\":\"2026-03-07\",\"picUrl\":\"\",\"videoUrl\":\"c2VjcmV0\",\"videoSourceList\":[]}");
		DynPaySourceVideoDetail video = Robolectric.buildActivity(DynPaySourceVideoDetail.class,
				new Intent(main, DynPaySourceVideoDetail.class).putExtra("payReadContentId", "603")).setup().get();
		awaitRequest("payVideoDetail");
		video.findViewById(R.id.player_bg_play).performClick();
		assertEquals("播放地址错误！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, video.findViewById(R.id.player_fl_bg).getVisibility());

		// Every view with the like id in the whole window is clicked. Signed out, each click goes
		// to login.
		for (View v : views(video.getWindow().getDecorView())) {
			if (v.getId() == R.id.dyn_video_detail_like) {
				v.performClick();
			}
		}
		assertEquals(YYGYContants.getLoginClass().getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
		// No collectSource request is sent without a login.
		assertNull(request("collectSource"));
	}

	// a page with a certificate error is not loaded
	@Test
	public void formCancelsOnSslError() throws Exception {
		write("getDynFormInfo.json", "{\"retFlag\":\"1\",\"appUrl\":\"https%3A%2F%2F127.0.0.1%2Fform\",\"shareUrl\":\"\"}");
		DynMsgSubmit3011Act form = Robolectric.buildActivity(DynMsgSubmit3011Act.class,
				new Intent(main, DynMsgSubmit3011Act.class).putExtra("jumpType", 1).putExtra("formId", "72")).setup().get();
		awaitRequest("getDynFormInfo");
		WebView web = (WebView) form.findViewById(R.id.dyn_msgsubmit3011_webview);
		final boolean[] cancelled = new boolean[1];
		// Only cancel is overridden, so a true flag proves the client refused the page. The
		// SslError passed is null, which works only while the client decides without reading it.
		SslErrorHandler handler = new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		};
		shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, null);
		assertTrue(cancelled[0]);
	}

	// the article detail: type 3 takes the id from a search result; an article closed to comments offers none and lists none;
	// no data shows the failure
	@Test
	public void articleDetailRules() throws Exception {
		// With type 3 the article id is taken from the Dyn5007ReturnVo stored under "vo" in the
		// "bund" bundle.
		Dyn5007ReturnVo found = new Dyn5007ReturnVo();
		found.setId("77");
		Bundle bund = new Bundle();
		bund.putSerializable("vo", found);
		// openComment "0" closes the article to comments, so the comment entry is hidden.
		write("detail.json", "{\"retFlag\":\"1\",\"id\":\"77\",\"title\":\"闭馆通知\",\"openComment\":\"0\",\"browseCount\":\"1\",\"commentCount\":\"0\"}");
		DynMsgDetail detail = Robolectric.buildActivity(DynMsgDetail.class,
				new Intent(main, DynMsgDetail.class).putExtra("type", 3).putExtra("bund", bund)).setup().get();
		awaitRequest("detail");
		assertTrue(request("detail").contains("\"id\":\"77\""));
		assertEquals(View.GONE, detail.findViewById(R.id.dyn_msgdetail_tv_comment).getVisibility());
		// no comments answered: the list stays empty
		awaitRequest("getCommentList");
		assertNull(((ListView) detail.findViewById(R.id.dyn_msgdetail_lv_comment)).getAdapter());

		// Without detail.json the second activity's request fails, and wid_loaddata shows the
		// loadfail string.
		new File(data, "detail.json").delete();
		DynMsgDetail none = Robolectric.buildActivity(DynMsgDetail.class,
				new Intent(main, DynMsgDetail.class).putExtra("type", 3).putExtra("bund", bund)).setup().get();
		// Counts 2 because the first activity already sent one detail request.
		awaitRequest("detail", 2);
		assertTrue(texts(none.findViewById(R.id.wid_loaddata)).contains(none.getString(R.string.loadfail)));
	}
}
