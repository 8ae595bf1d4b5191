/*
 * Static holders for tieba-wide settings, plus two helpers that build coloured SpannableStrings
 * for TextViews.
 */
package cn.cyrenia.vertify.activity.tieba;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import cn.cyrenia.mcd.util.PublicUtil;

/**
 * 贴吧公共参数与文字样式
 */
public class TBaseParam {

	/**
	 * 贴吧页面顶部栏颜色, 为空时用默认色
	 */
	public static String TOPMENU_BGCOLOR;

	/**
	 * 当前所在贴吧 id
	 */
	public static String TB_ID;

	/**
	 * 文字前加一个图标(宽高为 dp), 文字为 color 色
	 */
	public static SpannableString getSpanStrStartPic(Context context, String str, int drawable, int color, int w, int h) {
		// Two leading spaces: the first becomes the icon, the second stays as a gap. The colour
		// span runs from index 1 to the end, so the gap and the text are coloured. A null str
		// gives just the icon and the gap.
		SpannableString span = new SpannableString("  " + (str == null ? "" : str));
		Drawable d = context.getResources().getDrawable(drawable);
		// Bounds must be set, or the ImageSpan draws at zero size.
		d.setBounds(0, 0, PublicUtil.dip2px(w), PublicUtil.dip2px(h));
		span.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(color), 1, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * 整段文字为 color 色
	 */
	public static SpannableString getSpanStr(Context context, String str, int color) {
		// A null str becomes an empty span, so callers can pass missing text.
		SpannableString span = new SpannableString(str == null ? "" : str);
		span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
