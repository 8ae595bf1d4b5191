/*
 * Draws a vertical letter index bar. The letters are read from the static
 * FriendFragment.pinyinList on every draw and every touch, and spread evenly over the height.
 * Touching or dragging selects the letter under the finger, highlights it, tints the bar and tells
 * the listener to show that letter. Lifting the finger clears the selection and tells the listener
 * to hide it.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.cyrenia.vertify.activity.xmpp.xf.FriendFragment;

import java.util.List;

/**
 * 好友列表右侧的字母索引条: 字母取自 FriendFragment.pinyinList, 按下或滑过一个字母时通知监听者显示该字母, 抬起时通知隐藏
 */
public class MySlideView extends View {

	public interface onTouchListener {
		/**
		 * hidden is false while a letter is being selected and true on release.
		 */
		void showTextView(String s, boolean hidden);
	}

	private onTouchListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no letter is highlighted.
	 */
	private int selected = -1;

	public MySlideView(Context context) {
		super(context);
		init();
	}

	public MySlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListener(onTouchListener listener) {
		this.listener = listener;
	}

	/**
	 * 页面重新可见时清除选中的字母
	 */
	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Reset when the window becomes visible again, so a highlight from an earlier touch does
		// not linger.
		if (visibility == View.VISIBLE) {
			selected = -1;
			setBackgroundColor(Color.TRANSPARENT);
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		List<String> letters = FriendFragment.pinyinList;
		if (letters.size() == 0) {
			return;
		}
		// Each letter gets an equal slot: a 260px bar with 26 letters gives 10px per slot.
		float itemHeight = (float) getHeight() / letters.size();
		for (int i = 0; i < letters.size(); i++) {
			paint.setColor(i == selected ? Color.parseColor("#d32f2f") : Color.parseColor("#616161"));
			// The baseline is the slot centre plus a third of the text size, which roughly centres
			// the glyphs in the slot.
			canvas.drawText(letters.get(i), getWidth() / 2f, itemHeight * i + itemHeight / 2 + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<String> letters = FriendFragment.pinyinList;
		// An empty list or zero height consumes the event early, which avoids dividing by zero and
		// reading past the list.
		if (letters.size() == 0 || getHeight() == 0) {
			return true;
		}
		// Maps y to a slot: y = 95 on a 260px bar with 26 letters gives 9. Clamping is needed
		// because drags above or below the view give indexes below 0 or past the end.
		int index = (int) (event.getY() / getHeight() * letters.size());
		index = Math.max(0, Math.min(letters.size() - 1, index));
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				setBackgroundColor(Color.parseColor("#22000000"));
				// The listener hears only when the letter changes, not on every move.
				if (index != selected) {
					selected = index;
					invalidate();
					if (listener != null) {
						listener.showTextView(letters.get(index), false);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setBackgroundColor(Color.TRANSPARENT);
				selected = -1;
				invalidate();
				if (listener != null) {
					// On release, reports the letter under the final touch point with hidden set
					// to true.
					listener.showTextView(letters.get(index), true);
				}
				break;
		}
		return true;
	}
}
