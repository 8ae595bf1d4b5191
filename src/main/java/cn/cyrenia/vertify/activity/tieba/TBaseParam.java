package cn.cyrenia.vertify.activity.tieba;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 社区公用参数与文字处理
 */
public class TBaseParam {

	/**
	 * 以 color 着色的文字
	 */
	public static SpannableString getSpanStr(Context context, String text, int color) {
		SpannableString span = new SpannableString(text == null ? "" : text);
		span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
