/*
 * Checks the self page's banner module against stubbed gallery replies. Each test writes the
 * getDynamicGallery reply, opens the self page and waits for that request. It then lays out one of
 * the two banners so its pager builds pages, and collects those pages by title. A tap on a page's
 * picture is checked by the activity it starts and the id extra it carries. The "style" field
 * decides which banner is shown, and with no reply both stay gone.
 */
package cn.cyrenia.vertify.activity.free.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.infoRelease.InfoReleaseDetail;
import cn.cyrenia.vertify.activity.reserve.liveService.FreeShopDetail;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceBase;

@RunWith(RobolectricTestRunner.class)
public class SelfViewBannerTest extends SelfModuleTestBase {

	/**
	 * Fills with title, picture file stem, integer dynamicType and the id handed on. For example
	 * ("春装上新","a",5,"71") yields a slide whose tap starts BuyProductDetail with id "71".
	 */
	private static final String ITEM = "{\"name\":\"%s\",\"picUrl\":\"http://127.0.0.1:9/%s.png\",\"dynamicType\":%d,\"dynamincId\":\"%s\"}";

	/**
	 * The style string picks the banner: "1" shows banner2 and "2" shows the side-peek banner, as
	 * the tests assert. With no items, galleryList is an empty array.
	 */
	private String gallery(String style, String... items) {
		return "{\"retFlag\":\"1\",\"style\":\"" + style + "\",\"isShowTitle\":\"1\",\"playSpeed\":\"3000\",\"backgroundType\":\"1\",\"rgb\":\"#e3f2fd\","
				+ "\"galleryList\":[" + String.join(",", items) + "]}";
	}

	/**
	 * Measures and lays out at a fixed 1080x500 because ViewPager adds its page views while
	 * measured. Without this the pager has no children and slides() returns an empty map.
	 */
	private View banner(int id) {
		View banner = module(SelfViewBanner.class).findViewById(id);
		banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
		banner.layout(0, 0, 1080, 500);
		return banner;
	}

	/**
	 * The slides the pager has built, by their title, each with its picture.
	 */
	private Map<String, View> slides(View banner, int imageId, int titleId) {
		// Keeps the last ViewPager found under the banner. If there is none, pager stays null and
		// the child loop below throws.
		ViewPager pager = null;
		for (View v : views(banner)) {
			if (v instanceof ViewPager) {
				pager = (ViewPager) v;
			}
		}
		// Insertion order follows pager child order. Two slides with the same title would leave
		// only the later one.
		Map<String, View> out = new LinkedHashMap<String, View>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Walks attached pager children, not adapter positions, so only pages the pager has
			// built are reachable. The key is the title text and the value is the picture view
			// that takes the tap.
			out.put(((TextView) page.findViewById(titleId)).getText().toString(), page.findViewById(imageId));
		}
		return out;
	}

	// the banner shows the slides with their titles; a tap opens the slide's product or release
	@Test
	public void slidesOpenProductAndRelease() throws Exception {
		// Style 1 with two slides: type 5 with id 71 and type 20 with id 72.
		write("getDynamicGallery.json", gallery("1", String.format(ITEM, "春装上新", "a", 5, "71"), String.format(ITEM, "旺铺转让", "b", 20, "72")));
		openSelfPage();
		awaitRequest("getDynamicGallery", 1);
		// The gallery request identifies its source with sourceId "20".
		assertTrue(requests("getDynamicGallery").get(0).contains("\"sourceId\":\"20\""));

		View banner = banner(R.id.selfview_bannerlayout_banner2);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// Style 1 shows banner2 and hides the other banner.
		assertEquals(View.GONE, module(SelfViewBanner.class).findViewById(R.id.selfview_bannerlayout_banner).getVisibility());
		Map<String, View> slides = slides(banner, R.id.selfview_banner_image2, R.id.selfview_banner_tv_title2);
		assertTrue(slides.keySet().toString(), slides.containsKey("春装上新") && slides.containsKey("旺铺转让"));

		// Type 5 routes to BuyProductDetail under the "id" extra, and type 20 routes to
		// InfoReleaseDetail under "infoReleaseId".
		slides.get("春装上新").performClick();
		assertEquals("71", nextIntent(main, BuyProductDetail.class).getStringExtra("id"));
		slides.get("旺铺转让").performClick();
		assertEquals("72", nextIntent(main, InfoReleaseDetail.class).getStringExtra("infoReleaseId"));
	}

	// the other style shows the same slides in the side-peek banner; 17 and 18 open services
	@Test
	public void otherStyleRoutesServices() throws Exception {
		// Style 2 with types 17, 18 and 1. The third slide is only there to be shown and is never
		// tapped.
		write("getDynamicGallery.json", gallery("2", String.format(ITEM, "上门保洁", "a", 17, "73"),
				String.format(ITEM, "家政服务", "b", 18, "74"), String.format(ITEM, "公告", "c", 1, "75")));
		openSelfPage();
		awaitRequest("getDynamicGallery", 1);
		View banner = banner(R.id.selfview_bannerlayout_banner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		Map<String, View> slides = slides(banner, R.id.selfview_banner_image, R.id.selfview_banner_tv_title);

		// Type 17 opens FreeShopDetail with "serviceId", and type 18 opens LiveServiceBase with
		// "liveServiceSortSourceId".
		slides.get("上门保洁").performClick();
		assertEquals("73", nextIntent(main, FreeShopDetail.class).getStringExtra("serviceId"));
		slides.get("家政服务").performClick();
		assertEquals("74", nextIntent(main, LiveServiceBase.class).getStringExtra("liveServiceSortSourceId"));
	}

	// no slides: the banner shows but has no pages
	@Test
	public void noSlides() throws Exception {
		// An empty galleryList still makes the style-1 banner visible, but its pager gets no
		// pages.
		write("getDynamicGallery.json", gallery("1"));
		openSelfPage();
		awaitRequest("getDynamicGallery", 1);
		View banner = banner(R.id.selfview_bannerlayout_banner2);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(slides(banner, R.id.selfview_banner_image2, R.id.selfview_banner_tv_title2).isEmpty());
	}

	// no data: both banners stay hidden
	@Test
	public void noDataLeavesBannerHidden() throws Exception {
		// No reply is written, so the banner gets no gallery data and neither layout is shown.
		openSelfPage();
		awaitRequest("getDynamicGallery", 1);
		assertEquals(View.GONE, module(SelfViewBanner.class).findViewById(R.id.selfview_bannerlayout_banner).getVisibility());
		assertEquals(View.GONE, module(SelfViewBanner.class).findViewById(R.id.selfview_bannerlayout_banner2).getVisibility());
	}
}
