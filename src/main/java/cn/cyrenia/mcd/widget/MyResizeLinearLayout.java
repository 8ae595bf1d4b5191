/*
 * Reports each size change to one listener with the new and old sizes, for example when the window
 * shrinks to make room for the soft keyboard.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 尺寸变化(如软键盘弹出)时通知监听者的 LinearLayout
 */
public class MyResizeLinearLayout extends LinearLayout {

	private OnResizeListener listener;

	public MyResizeLinearLayout(Context context) {
		super(context);
	}

	public MyResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// super runs first, then the listener; on the first layout oldw and oldh are 0.
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			listener.OnResize(w, h, oldw, oldh);
		}
	}

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}
}
