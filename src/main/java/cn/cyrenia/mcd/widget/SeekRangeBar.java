/*
 * A two-thumb range bar whose low and high values stay within 0 to 100, with low never above high.
 * onTouchEvent maps the finger position to a progress value along the track between the thumb
 * radii. On down it picks the nearer thumb, and on moves it feeds setProgressLow or
 * setProgressHigh, each of which clamps, redraws and notifies the listener. Touches are ignored
 * until setEditable(true) is called.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块区间条, 低端和高端进度都在 0-100; 拖动或设置进度时通知监听
 */
public class SeekRangeBar extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mThumbRadius;
	private double progressLow = 0;
	private double progressHigh = 100;
	private boolean editable = false;
	/**
	 * 0 means no drag, 1 means the low thumb and 2 means the high thumb.
	 */
	private int dragging = 0;
	private OnSeekBarChangeListener mListener;

	public SeekRangeBar(Context context) {
		this(context, null);
	}

	public SeekRangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mThumbRadius = 12 * context.getResources().getDisplayMetrics().density;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setProgressLow(double progress) {
		// Clamped to the range 0 to progressHigh; e.g. with high at 60, setProgressLow(75) stores
		// 60. The listener is notified even when the value is unchanged.
		progressLow = Math.max(0, Math.min(progress, progressHigh));
		notifyChange();
	}

	public void setProgressHigh(double progress) {
		progressHigh = Math.min(100, Math.max(progress, progressLow));
		notifyChange();
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
	}

	private void notifyChange() {
		invalidate();
		if (mListener != null) {
			mListener.onProgressChanged(this, progressLow, progressHigh);
		}
	}

	private float trackLength() {
		return getWidth() - 2 * mThumbRadius;
	}

	private float xOf(double progress) {
		// 0 sits at the left thumb's center and 100 at the right one; e.g. width 200 and radius 12
		// give a track of 176, so 50 maps to 100.
		return mThumbRadius + (float) (trackLength() * progress / 100.0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is fixed at three thumb radii whatever the height spec says.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (mThumbRadius * 3));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		mPaint.setStrokeWidth(mThumbRadius / 3);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawLine(mThumbRadius, cy, getWidth() - mThumbRadius, cy, mPaint);
		mPaint.setColor(Color.rgb(0xE8, 0x3E, 0x3E));
		canvas.drawLine(xOf(progressLow), cy, xOf(progressHigh), cy, mPaint);
		canvas.drawCircle(xOf(progressLow), cy, mThumbRadius, mPaint);
		canvas.drawCircle(xOf(progressHigh), cy, mThumbRadius, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before layout, or in a view too narrow for both thumbs, the track length is not positive
		// and the division below would fail.
		if (!editable || trackLength() <= 0) {
			return false;
		}
		double progress = Math.max(0, Math.min(100, (event.getX() - mThumbRadius) * 100.0 / trackLength()));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下处离哪个滑块近就拖哪个
			dragging = Math.abs(progress - progressLow) <= Math.abs(progress - progressHigh) ? 1 : 2;
			// Overlapping thumbs tie on distance, so the side of the touch decides instead, which
			// lets the range widen either way.
			if (progressLow == progressHigh) {
				dragging = progress < progressLow ? 1 : 2;
			}
			// Keeps a parent scroll view from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (dragging == 1) {
				setProgressLow(progress);
			} else if (dragging == 2) {
				setProgressHigh(progress);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				dragging = 0;
			}
			return true;
		// Cancel and any other action end the drag without changing progress.
		default:
			dragging = 0;
			return true;
		}
	}

	public interface OnSeekBarChangeListener {
		void onProgressChanged(SeekRangeBar seekBar, double progressLow, double progressHigh);
	}
}
