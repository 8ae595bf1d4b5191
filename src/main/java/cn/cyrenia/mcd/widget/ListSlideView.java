/*
 * ListView subclass with only the two standard constructors; it adds no behavior of its own.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 好友请求列表(行内带操作按钮的 ListView)
 */
public class ListSlideView extends ListView {

	public ListSlideView(Context context) {
		super(context);
	}

	public ListSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
