/*
 * Checks the picture gallery widget in two ways. The first uses it as built on the home page of
 * the real Main activity, where it shows captions and taps open linked pages. The second builds it
 * directly from JSON style and item objects to test its dot indicators, autoplay and empty case.
 * The gallery() helper constructs the view from a page object, a style and three items. The looper
 * is drained after each step, because page switches and autoplay steps run through it.
 */
package cn.cyrenia.vertify.activity.free.typegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.free.SelfGalleryItem2Vo;
import cn.cyrenia.mcd.vo.free.SelfGalleryItemVo;

@RunWith(RobolectricTestRunner.class)
public class SelfGalleryView4012Test {

	/**
	 * Three pictures, each with a caption, so autoplay has positions 0, 1 and 2.
	 */
	private static final String ITEMS = "[{\"data_pic\":\"a.png\",\"data_text\":\"第一张\"},{\"data_pic\":\"b.png\",\"data_text\":\"第二张\"},{\"data_pic\":\"c.png\",\"data_text\":\"第三张\"}]";

	/**
	 * Every view built here belongs to page "9". Only the style JSON varies between callers.
	 */
	private SelfGalleryView4012 gallery(Activity activity, String style) {
		Gson gson = new Gson();
		ArrayList<SelfGalleryItem2Vo> items = gson.fromJson(ITEMS, new TypeToken<ArrayList<SelfGalleryItem2Vo>>() {
		}.getType());
		return new SelfGalleryView4012(activity, gson.fromJson("{\"sys_pageID\":\"9\"}", FreePageVo.class),
				gson.fromJson(style, SelfGalleryItemVo.class), items);
	}

	// the home gallery shows its captions and a tap opens the linked page
	@Test
	public void homeGalleryOpensLinkedPage() {
		// Main is fully set up and its main looper drained, so the home page and its widgets exist
		// before the content is searched.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) main.pageGroup.pageActivityManager.getCurrentActivity().findViewById(R.id.free_ll_content);
		SelfGalleryView4012 view = null;
		// If several galleries were present, the last one would be kept.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof SelfGalleryView4012) {
				view = (SelfGalleryView4012) content.getChildAt(i);
			}
		}
		assertNotNull(view);
		Gallery gallery = (Gallery) view.findViewById(R.id.self_galleryitem_gallery);
		TextView caption = (TextView) view.findViewById(R.id.self_galleryitem_top_tv);
		// The home page's gallery has three pictures, and its caption is visible with the current
		// picture's text.
		assertEquals(3, gallery.getAdapter().getCount());
		assertEquals(View.VISIBLE, caption.getVisibility());
		assertEquals("列表样式一览", caption.getText().toString());

		// Tapping position 1 switches the page group to page "4", whose title bar reads 宫格样式. The
		// looper is drained first so the switch completes.
		gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("4", main.pageGroup.pageActivityManager.getCurrentId());
		assertEquals("宫格样式", ((TextView) main.pageGroup.pageActivityManager.getCurrentActivity().findViewById(R.id.free_tv_title)).getText().toString());
	}

	// dots style: one dot per picture, the selected one red; autoplay steps every playDuration and wraps
	@Test
	public void dotsAndAutoplay() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// showText 0 hides the caption, autoplay flag "1" turns autoplay on, and it steps every
		// 300 ms.
		SelfGalleryView4012 view = gallery(activity, "{\"style_showText\":0,\"style_autoPlayFlag\":\"1\",\"style_playDuration\":\"300\"}");
		Gallery gallery = (Gallery) view.findViewById(R.id.self_galleryitem_gallery);
		LinearLayout dots = (LinearLayout) view.findViewById(R.id.self_galleryitem_point_ll);
		assertEquals(View.GONE, view.findViewById(R.id.self_galleryitem_top_tv).getVisibility());
		// One dot per picture. Before anything plays, dot 0 is red.
		assertEquals(3, dots.getChildCount());
		assertRed(dots, 0);
		// The view is attached at 320x200 so it is laid out and autoplay can run.
		activity.setContentView(view, new ViewGroup.LayoutParams(320, 200));

		// each step moves one picture on, and the last wraps to the first
		shadowOf(Looper.getMainLooper()).idle();
		int last = gallery.getSelectedItemPosition();
		int steps = 0;
		boolean wrapped = false;
		long end = System.currentTimeMillis() + 8000;
		while (steps < 4 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			int now = gallery.getSelectedItemPosition();
			if (now != last) {
				assertEquals((last + 1) % 3, now);
				wrapped |= now == 0;
				last = now;
				steps++;
			}
		}
		// Stopped and drained before the assertions, so nothing it scheduled is left to run once
		// the test ends.
		view.onDestroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, steps);
		assertTrue(wrapped);
		assertRed(dots, gallery.getSelectedItemPosition());
	}

	/**
	 * Checks that the dot at index red was created from point_red and every other dot from
	 * point_gray.
	 */
	private void assertRed(LinearLayout dots, int red) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			Drawable bg = dots.getChildAt(i).getBackground();
			assertEquals(i == red ? R.drawable.point_red : R.drawable.point_gray, shadowOf(bg).getCreatedFromResId());
		}
	}

	// no pictures: no gallery is built, only the background
	@Test
	public void noPicturesBuildsNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Gson gson = new Gson();
		// An empty item list with bgType "0" and a colour adds no child views, yet still sets a
		// background.
		SelfGalleryView4012 view = new SelfGalleryView4012(activity, gson.fromJson("{}", FreePageVo.class),
				gson.fromJson("{\"style_bgType\":\"0\",\"style_bgColor\":\"#336699\"}", SelfGalleryItemVo.class), new ArrayList<SelfGalleryItem2Vo>());
		assertEquals(0, view.getChildCount());
		assertNotNull(view.getBackground());
	}
}
