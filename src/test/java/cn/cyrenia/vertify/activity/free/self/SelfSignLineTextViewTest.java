/*
 * Checks the one-line label module SelfSignLineTextView. On the home page, the 宣传视频(MP4) label
 * shows in one line, left-aligned and vertically centred, bold, in colour 0xff333333. Built
 * directly from a SelfDefineItemVo, a label maps the style_textAlign codes to a gravity and keeps
 * the style_bgColor background.
 */
package cn.cyrenia.vertify.activity.free.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.Gson;

import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.free.SelfDefineItemVo;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class SelfSignLineTextViewTest {

	/**
	 * Searches only the direct children of the group and needs the whole text to match. Returns
	 * null when no label matches.
	 */
	static SelfSignLineTextView findLine(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof SelfSignLineTextView && text.equals(((SelfSignLineTextView) child).getText().toString())) {
				return (SelfSignLineTextView) child;
			}
		}
		return null;
	}

	// the home page shows its styled one-line labels from the page JSON
	@Test
	public void homePageShowsStyledLine() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Activity page = main.pageGroup.pageActivityManager.getCurrentActivity();
		SelfSignLineTextView line = findLine((ViewGroup) page.findViewById(R.id.free_ll_content), "宣传视频(MP4)");
		assertNotNull(line);
		assertEquals(1, line.getMaxLines());
		assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, line.getGravity());
		assertEquals(Typeface.DEFAULT_BOLD, line.getTypeface());
		assertEquals(0xff333333, line.getCurrentTextColor());
		assertNotNull(findLine((ViewGroup) page.findViewById(R.id.free_ll_content), "网页视频"));
	}

	// alignment codes: 1 centre, 2 right; any other keeps the default gravity
	@Test
	public void alignmentCodes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The default gravity is read from a plain TextView, so the check holds whatever the
		// platform default is.
		int defaultGravity = new TextView(activity).getGravity();
		assertEquals(Gravity.CENTER, line(activity, "1").getGravity());
		assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, line(activity, "2").getGravity());
		// Code 7 has no mapping, so the gravity stays at the default.
		assertEquals(defaultGravity, line(activity, "7").getGravity());
	}

	// the configured background colour stays on the line
	@Test
	public void configuredBackground() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SelfDefineItemVo vo = new Gson().fromJson("{\"data_text\":\"公告\",\"style_bgType\":\"0\",\"style_bgColor\":\"#d32f2f\"}", SelfDefineItemVo.class);
		// The six-digit colour is read as opaque, so #d32f2f becomes 0xffd32f2f. The background
		// must also be a ColorDrawable.
		assertEquals(0xffd32f2f, ((ColorDrawable) new SelfSignLineTextView(activity, vo).getBackground()).getColor());
	}

	private SelfSignLineTextView line(Activity activity, String align) {
		// Only the text and the alignment are set, so every other style stays at its default.
		SelfDefineItemVo vo = new Gson().fromJson("{\"data_text\":\"公告\",\"style_textAlign\":\"" + align + "\"}", SelfDefineItemVo.class);
		return new SelfSignLineTextView(activity, vo);
	}
}
