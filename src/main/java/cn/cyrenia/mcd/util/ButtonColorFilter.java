/*
 * Gives a view a press-darkening look: the listener from setButtonFocusChanged applies a filter
 * built from BT_SELECTED on press and clears it on release or cancel. setFilter puts the same
 * filter on the view's background and, for an ImageView, on its image drawable.
 */
package cn.cyrenia.mcd.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 按下时变暗的按钮效果
 */
public class ButtonColorFilter {

	/** 按下时的颜色矩阵（亮度降低） */
	public static final float[] BT_SELECTED = new float[] {
			1, 0, 0, 0, -50,
			0, 1, 0, 0, -50,
			0, 0, 1, 0, -50,
			0, 0, 0, 1, 0 };

	public static void setButtonFocusChanged(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setFilter(v, new ColorMatrixColorFilter(new ColorMatrix(BT_SELECTED)));
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					setFilter(v, null);
					break;
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling,
				// such as click detection, still runs.
				return false;
			}
		});
	}

	private static void setFilter(View v, ColorMatrixColorFilter filter) {
		Drawable background = v.getBackground();
		if (background != null) {
			background.setColorFilter(filter);
		}
		if (v instanceof ImageView) {
			Drawable drawable = ((ImageView) v).getDrawable();
			if (drawable != null) {
				drawable.setColorFilter(filter);
			}
		}
		// Changing a drawable's filter does not redraw the view by itself, so invalidate makes the
		// new look show.
		v.invalidate();
	}
}
