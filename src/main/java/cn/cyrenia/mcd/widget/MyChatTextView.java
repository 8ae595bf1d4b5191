/*
 * Draws its own chat-bubble background before the text: a rounded rectangle in the paint colour,
 * plus an optional triangle on the left or right edge. setBgColor sets the colour and the arrow
 * side, then pads the text so it clears the arrow.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 聊天气泡文字: 圆角背景色, 箭头在左, 在右或没有
 */
public class MyChatTextView extends TextView {

	public static final int ARRORPOS_NONE = 0;
	public static final int ARRORPOS_LEFT = 1;
	public static final int ARRORPOS_RIGHT = 2;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int arrowPos = ARRORPOS_NONE;
	/**
	 * Arrow width of 6dp in pixels; it is also half the arrow's height.
	 */
	private final float arrow;

	public MyChatTextView(Context context) {
		this(context, null);
	}

	public MyChatTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		arrow = 6 * getResources().getDisplayMetrics().density;
		paint.setColor(0xFFEEEEEE);
	}

	public void setBgColor(int color, int arrowPos) {
		paint.setColor(color);
		this.arrowPos = arrowPos;
		// Base padding is 8dp, and the arrow side gets the arrow width on top: at density 2 that
		// is 16px, or 28px on the arrow side.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(pad + (arrowPos == ARRORPOS_LEFT ? (int) arrow : 0), pad,
				pad + (arrowPos == ARRORPOS_RIGHT ? (int) arrow : 0), pad);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// The rectangle leaves the arrow width free on the arrow side, where the triangle is
		// drawn.
		float left = arrowPos == ARRORPOS_LEFT ? arrow : 0;
		float right = arrowPos == ARRORPOS_RIGHT ? w - arrow : w;
		float r = 4 * getResources().getDisplayMetrics().density;
		canvas.drawRoundRect(new RectF(left, 0, right, h), r, r, paint);
		if (arrowPos != ARRORPOS_NONE) {
			// The arrow tip sits three arrow widths down, or at mid-height for short bubbles: at
			// density 2 that is 36px, while a 50px-tall bubble uses 25px.
			float y = Math.min(h / 2, 3 * arrow);
			Path path = new Path();
			if (arrowPos == ARRORPOS_LEFT) {
				path.moveTo(0, y);
				path.lineTo(left, y - arrow);
				path.lineTo(left, y + arrow);
			} else {
				path.moveTo(w, y);
				path.lineTo(right, y - arrow);
				path.lineTo(right, y + arrow);
			}
			path.close();
			canvas.drawPath(path, paint);
		}
		// super runs last so the text is painted over the bubble.
		super.onDraw(canvas);
	}
}
