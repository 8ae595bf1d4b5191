/*
 * Tests the commission mall module on a dynamic page. Its WebView loads the url from the
 * getCommissionSystemH5 reply. A link followed there opens CommissionSystemH5Act on that link, and
 * an hbmmshare: link in that screen opens ShareAct with copy text built from the link's fields.
 * With no reply written, the WebView loads nothing.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.webkit.WebView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.vertify.activity.share.ShareAct;

@RunWith(RobolectricTestRunner.class)
public class DynConnectHbViewTest extends DynTestBase {

	// the mall module loads the address the server gives; a link opens the mall screen, whose share link opens sharing
	@Test
	public void mallOpensLinksAndShares() throws Exception {
		write("getCommissionSystemH5.json", "{\"retFlag\":\"1\",\"url\":\"http://127.0.0.1/mall/index.html\"}");
		openDynPage(9, "分佣商城");
		awaitRequest("getCommissionSystemH5");
		DynConnectHbView mall = module(DynConnectHbView.class);
		WebView web = (WebView) mall.findViewById(R.id.dyn_5057_webview);
		assertEquals("http://127.0.0.1/mall/index.html", shadowOf(web).getLastLoadedUrl());

		// Handing the link to the WebView client, as a tap would, must open a new screen on that
		// link rather than navigate inside the module.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/mall/deal/7.html");
		CommissionSystemH5Act screen = next(page(), CommissionSystemH5Act.class);
		WebView web2 = (WebView) screen.findViewById(R.id.dyn_5057_webview);
		assertEquals("http://127.0.0.1/mall/deal/7.html", shadowOf(web2).getLastLoadedUrl());

		// The share link's fields are separated by ,,, and the percent-encoded title must arrive
		// decoded as 杯子, followed by the price 9.9. The true result shows that the client handled
		// the link itself.
		assertTrue(shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2,
				"hbmmshare:http://127.0.0.1/p/7,,,%E6%9D%AF%E5%AD%90,,,9.9,,,5,,,http://127.0.0.1/buy/7"));
		ShareAct share = next(screen, ShareAct.class);
		assertTrue(share.getIntent().getStringExtra("copyTxt").startsWith("杯子\n【券后价】9.9元"));
		assertEquals("1", share.getIntent().getStringExtra("isSharePic"));
	}

	// no data: nothing is loaded
	@Test
	public void noData() throws Exception {
		openDynPage(9, "分佣商城");
		awaitRequest("getCommissionSystemH5");
		WebView web = (WebView) module(DynConnectHbView.class).findViewById(R.id.dyn_5057_webview);
		// With no reply written, the request still goes out but the WebView is never given a URL.
		assertEquals(null, shadowOf(web).getLastLoadedUrl());
	}
}
