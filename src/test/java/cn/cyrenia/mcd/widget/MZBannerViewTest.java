/*
 * Builds an MZBannerView in a bare activity with three string pages bound by TitleHolder. It then
 * checks the indicator dots, the side-page scaling, autoplay timing, pause, page-click routing and
 * hiding the indicator. Robolectric's main looper only moves when idle or idleFor is called, so
 * the test decides exactly when the autoplay timer may fire. events records page selections and
 * clicks in the order they happen, so the final string checks both what fired and its sequence.
 */
package cn.cyrenia.mcd.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.widget.mzbanner.MZHolderCreator;
import cn.cyrenia.mcd.widget.mzbanner.MZViewHolder;

/**
 * the banner the home, info and paid-content modules fill: pages from holders, autoplay,
 * indicator, page clicks, and the scale effect that ScaleYTransformer gives the side pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MZBannerViewTest {

	/**
	 * createView must run before onBind, because onBind writes into the TextView that createView
	 * stored in tv.
	 */
	static class TitleHolder implements MZViewHolder<String> {
		private TextView tv;

		@Override
		public View createView(Context context) {
			tv = new TextView(context);
			return tv;
		}

		@Override
		public void onBind(Context context, int position, String data) {
			tv.setText(data);
		}
	}

	@Test
	public void bannerPlaysAndScalesSidePages() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		final MZBannerView<String> banner = new MZBannerView<String>(act);
		// A fixed 480x240 size lets the pager lay out its pages so the transformer can set their
		// scales.
		act.setContentView(banner, new FrameLayout.LayoutParams(480, 240));
		final ArrayList<String> events = new ArrayList<String>();
		banner.setPages(Arrays.asList("春", "夏", "秋"), new MZHolderCreator<TitleHolder>() {
			@Override
			public TitleHolder createViewHolder() {
				return new TitleHolder();
			}
		});
		banner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
			@Override
			public void onPageClick(View view, int position) {
				events.add("click" + position);
			}
		});
		banner.addPageChangeLisnter(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				events.add("page" + position);
			}
		});
		banner.setIndicatorVisible(true);
		banner.start();
		// The delay is set after start; the timing asserted below assumes 2000 ms between steps.
		banner.setDelayedTime(2000);
		shadowOf(Looper.getMainLooper()).idle();

		ViewPager pager = (ViewPager) banner.findViewById(R.id.mzbanner_vp);
		LinearLayout indicators = (LinearLayout) banner.findViewById(R.id.mzbanner_indicator_container);
		assertEquals(3, indicators.getChildCount());
		// Child 0 is the centred page at full height, and child 1 is the page beside it.
		View first = pager.getChildAt(0);
		View second = pager.getChildAt(1);
		assertEquals("春", ((TextView) first).getText().toString());
		assertEquals(1f, first.getScaleY(), 0.001f);
		assertEquals("the side page is 90% high", 0.9f, second.getScaleY(), 0.001f);

		// 3100 ms is past one 2000 ms delay but short of two (4000 ms), so exactly one autoplay
		// step to item 1 is expected, logged as page1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(1, pager.getCurrentItem());
		// Clicking the page now showing reports position 1 to the click listener.
		second.performClick();
		// After pause, another 5000 ms (two delays' worth) must leave the pager on item 1, so
		// pause stops the timer.
		banner.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(1, pager.getCurrentItem());
		// page1 comes before click1 because autoplay moved the pager before the tap.
		assertEquals("[page1, click1]", events.toString());

		// Turning the indicator off sets its container to GONE rather than INVISIBLE.
		banner.setIndicatorVisible(false);
		assertEquals(View.GONE, indicators.getVisibility());
	}
}
