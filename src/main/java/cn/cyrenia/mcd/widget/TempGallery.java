/*
 * A Gallery that adds only the two standard constructors and suppresses the deprecation warnings
 * Gallery raises.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 图片切换模块用的Gallery
 */
@SuppressWarnings("deprecation")
public class TempGallery extends Gallery {

	public TempGallery(Context context) {
		super(context);
	}

	public TempGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
