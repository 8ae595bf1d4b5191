/*
 * Exercises the member-rights tip screen from three sides. The first test gates a home page by the
 * view power stored in ClientPersionInfo, then retries with higher power. The second feeds product
 * and news URLs to the screen's WebViewClient and checks which activity each starts. The third
 * starts the screen without its extra.
 */
package cn.cyrenia.vertify.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.vo.base.PowerTipVo;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynTestBase;

@RunWith(RobolectricTestRunner.class)
public class PowerWebViewTest extends DynTestBase {

	// a page that asks for more view power than the member's opens the member-rights tip
	// instead of the page; with enough power the page itself shows
	@Test
	public void pageAboveUserPowerOpensTip() {
		// The user id and view power are stored before the row is clicked, because the power is
		// checked when the page is opened; power "1" is below what this page asks for.
		ClientPersionInfo info = new ClientPersionInfo(main);
		info.updateUserId("1001");
		info.updateUserViewPower("1");
		clickHomeRow("会员专享");
		PowerWebView tip = next(main, PowerWebView.class);
		assertEquals("会员权益", text(tip, R.id.powerwebview_tv_title));
		assertEquals("http://127.0.0.1:18080/cms/memberPower.html", shadowOf((WebView) tip.findViewById(R.id.powerwebview_webView)).getLastLoadedUrl());
		assertFalse(screen(page()).contains("高级会员专享内容"));

		// The test goes back first so the second click starts from the home page; with power "2"
		// the page shows in place and no activity is queued.
		main.pageGroup.pageBack();
		info.updateUserViewPower("2");
		clickHomeRow("会员专享");
		assertTrue(screen(page()).contains("高级会员专享内容"));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	// the member-rights page routes its links to the article and product screens
	@Test
	public void linksOpenScreens() {
		Robolectric.buildActivity(Main.class).setup();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PowerWebView.class);
		// An empty PowerTipVo is enough to keep the screen open; `closesWithoutTip` shows that the
		// screen finishes without it.
		intent.putExtra("powerTipVo", new PowerTipVo());
		PowerWebView act = Robolectric.buildActivity(PowerWebView.class, intent).setup().get();
		WebView web = (WebView) act.findViewById(R.id.powerwebview_webView);

		// A true return means the WebView does not load the URL itself; the text after
		// `URL_PRODUCT` becomes the product's "id" extra.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, YYGYContants.URL_PRODUCT + "p1"));
		Intent product = shadowOf(act).getNextStartedActivity();
		assertEquals(BuyProductDetail.class.getName(), product.getComponent().getClassName());
		assertEquals("p1", product.getStringExtra("id"));

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, YYGYContants.URL_NEWS + "n7");
		Intent news = shadowOf(act).getNextStartedActivity();
		assertEquals(DynMsgDetail.class.getName(), news.getComponent().getClassName());
		// Articles opened from this page carry type 3 in their intent.
		assertEquals(3, news.getIntExtra("type", 0));
	}

	// without its extra the page closes at once
	@Test
	public void closesWithoutTip() {
		PowerWebView act = Robolectric.buildActivity(PowerWebView.class).setup().get();
		// With no "powerTipVo" extra, the screen is already finishing right after setup.
		assertTrue(act.isFinishing());
	}
}
