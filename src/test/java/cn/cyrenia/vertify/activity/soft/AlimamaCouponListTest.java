package cn.cyrenia.vertify.activity.soft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.vertify.activity.free.dyn.DynTestBase;

@RunWith(RobolectricTestRunner.class)
public class AlimamaCouponListTest extends DynTestBase {

	// the home menu's coupon row opens the coupon page as a Java page
	@Test
	public void openedFromHomeMenu() {
		// clickHomeRow and next are helpers from DynTestBase; the screen is looked up as opened
		// from main.
		clickHomeRow("领券");
		AlimamaCouponList act = next(main, AlimamaCouponList.class);
		WebView wv = (WebView) act.findViewById(R.id.alimama_detail_wv);
		assertEquals(HQCHApplication.IP_CMS + "/cms/activity_alimamaProductList.action", shadowOf(wv).getLastLoadedUrl());
	}

	// the coupon page from the CMS; web links stay inside, Taobao schemes are handed back
	@Test
	public void couponPage() {
		AlimamaCouponList act = Robolectric.buildActivity(AlimamaCouponList.class).setup().get();
		WebView wv = (WebView) act.findViewById(R.id.alimama_detail_wv);
		assertEquals(HQCHApplication.IP_CMS + "/cms/activity_alimamaProductList.action", shadowOf(wv).getLastLoadedUrl());

		WebViewClient client = shadowOf(wv).getWebViewClient();
		// true means the client handled the link itself, and the next assertion shows it loaded
		// that link into the same WebView.
		assertTrue(client.shouldOverrideUrlLoading(wv, HQCHApplication.IP_CMS + "/cms/coupon.action?id=2"));
		assertEquals(HQCHApplication.IP_CMS + "/cms/coupon.action?id=2", shadowOf(wv).getLastLoadedUrl());
		assertFalse(client.shouldOverrideUrlLoading(wv, YYGYContants.URL_TAOBAO + "item.taobao.com/item.htm?id=9"));
		assertFalse(client.shouldOverrideUrlLoading(wv, "tmall://page"));
		// The last loaded URL is still the CMS coupon page, so neither the Taobao link nor the
		// tmall scheme was loaded in the view.
		assertEquals(HQCHApplication.IP_CMS + "/cms/coupon.action?id=2", shadowOf(wv).getLastLoadedUrl());

		act.findViewById(R.id.alimama_btn_close).performClick();
		assertTrue(act.isFinishing());
	}
}
