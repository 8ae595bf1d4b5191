package cn.cyrenia.vertify.base;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class PowerWebViewTest {

	// J-base-4: the member-rights page routes its links to the article and product screens
	@Test
	public void linksOpenScreens() {
		Robolectric.buildActivity(Main.class).setup();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PowerWebView.class);
		intent.putExtra("powerTipVo", new PowerTipVo());
		PowerWebView act = Robolectric.buildActivity(PowerWebView.class, intent).setup().get();
		WebView web = (WebView) act.findViewById(R.id.powerwebview_webView);

		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, YYGYContants.URL_PRODUCT + "p1"));
		Intent product = shadowOf(act).getNextStartedActivity();
		assertEquals(BuyProductDetail.class.getName(), product.getComponent().getClassName());
		assertEquals("p1", product.getStringExtra("id"));

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, YYGYContants.URL_NEWS + "n7");
		Intent news = shadowOf(act).getNextStartedActivity();
		assertEquals(DynMsgDetail.class.getName(), news.getComponent().getClassName());
		assertEquals(3, news.getIntExtra("type", 0));
	}

	// without its extra the page closes at once
	@Test
	public void closesWithoutTip() {
		PowerWebView act = Robolectric.buildActivity(PowerWebView.class).setup().get();
		assertTrue(act.isFinishing());
	}
}
