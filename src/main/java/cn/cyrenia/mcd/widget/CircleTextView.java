/*
 * TextView that draws a red filled circle behind centered white text.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 圆形底色的文字（未读数）
 */
public class CircleTextView extends TextView {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleTextView(Context context) {
		super(context);
		init();
	}

	public CircleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setColor(Color.RED);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side so the circle always fits. For example, a 40x30 px
		// view gives radius 15, centered at (20, 15).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
		// Drawing the circle before super.onDraw puts the text on top of it; in the reverse order
		// the circle would cover the text.
		super.onDraw(canvas);
	}
}
